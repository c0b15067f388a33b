/*
 * Collects an English-format shipping address, checks each field in turn and submits it through
 * the shop API, then posts an AddressEvent on the RxBus and closes when the server reports
 * success. Country and city are picked rather than typed, and their lists load lazily. When a
 * picker is requested while its list is empty, it starts a load, and the load's success callback
 * calls the picker again. City depends on the chosen country, so picking a different country
 * clears the city list and field, and the next city tap fetches cities afresh.
 */
package com.calladex.health.function.shop.view

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calladex.health.R
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.model.AddressEvent
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.KeyBoardUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_addaddress_en.*

class AddAddressEnActivity : BaseSimpleActivity<BaseModelPresenter<BaseView>, BaseView>() {
    override fun createPresenter(): BaseModelPresenter<BaseView> {
        return BaseModelPresenter()
    }

    // Each picker is built once on its first show and then reused; onDestroy dismisses both.
    private var pvOptionsCountry: OptionsPickerView<String>? = null
    private var pvOptionsCity: OptionsPickerView<String>? = null

    // Country names from the server; an empty list means not loaded yet, which is what makes
    // showCountryPicker fetch first.
    private var options1Items: MutableList<String> = ArrayList()
    // Cities for the current country; cleared on a country change so the next city tap reloads for
    // the new country.
    private val options2Items = ArrayList<String>()

    // Last picked country and city; showCityPicker refuses to open while country is empty, and
    // loadCity sends country as its query.
    private var country: String = ""
    private var city: String = ""

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_addaddress_en)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        // The title bar's right-hand text view serves as the Save button.
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.save)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.add_address)
        // Returning true consumes the touch, so the field doesn't take focus for typing; the
        // picker call runs for each touch event the field receives.
        findViewById<EditText>(R.id.et_address_country).setOnTouchListener { v, event ->
            showCountryPicker()
            true
        }
        findViewById<EditText>(R.id.et_address_city).setOnTouchListener { v, event ->
            showCityPicker()
            true
        }
        // Save stops at the first empty field with that field's own toast, in the order name,
        // phone, email, street, apartment, postal code, country, city; only emptiness is checked,
        // so a single space passes.
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            KeyBoardUtils.closeKeybord(et_name, this)
            var name = et_name.text.toString()
            var phone = et_phone.text.toString()
            var email = et_email.text.toString()
            var address = et_address.text.toString()

            //地址（公寓）
            var address_apartment = et_address_apartment.text.toString()

            var address_postal_code = et_address_postal_code.text.toString()
            // These locals shadow the country and city fields and read the text the pickers wrote
            // into the inputs.
            var country = et_address_country.text.toString()
            var city = et_address_city.text.toString()
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(R.string.receiver_name_tip)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(R.string.receiver_phone_tip)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(email)) {
                ToastUtil.show(R.string.receiver_email_hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(address)) {
                ToastUtil.show(R.string.receiver_address_en_hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(address_apartment)) {
                ToastUtil.show(R.string.receiver_address_apartment_hint)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(address_postal_code)) {
                ToastUtil.show(R.string.address_postal_code_tip)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(country)) {
                ToastUtil.show(R.string.receiver_address_country_hint)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(city)) {
                ToastUtil.show(R.string.receiver_address_city_hint)
                return@setOnClickListener
            }
            // The dialog is dismissed first thing in the observer, so it closes for any response,
            // including null.
            showLoadingDialog()
            // Every argument is a String, so a reordering would still compile; the order here must
            // match addressAddEn's parameters.
            ServiceGenerator.shopApiService.addressAddEn(phone, name, country, city, address_apartment, address, email,address_postal_code)
                    .observe(this, Observer<ApiResponse<Any>> { response ->
                        dismissProgressDialog()
                        if (response != null) {
                            // 200 in error means success; the AddressEvent tells RxBus subscribers
                            // that an address was added before this screen closes.
                            if (response.error == 200) {
                                RxBus.post(AddressEvent())
                                finishActivity()
                            } else {
                                ToastUtil.show(response.msg)
                            }
                        }
                    })
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {

        }
    }

    // First tap: the list is empty, so loadCountry runs, fills the list and calls back here, and
    // the picker then shows. If the server returns no countries, a toast appears and the next tap
    // requests again.
    private fun showCountryPicker() {
        if (options1Items.isEmpty()) {
            loadCountry()
            return
        }
        KeyBoardUtils.closeKeybord(et_phone, getContext())
        if (pvOptionsCountry == null) {
            // options1 indexes options1Items. With Spain already picked, choosing France clears
            // the city list and field. A first pick, or picking Spain again, keeps the city.
            pvOptionsCountry = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                val tx = options1Items[options1]
                if (!TextUtils.isEmpty(country) && !TextUtils.equals(tx, country)) {
                    options2Items.clear()
                    et_address_city.setText("")
                    city = ""
                }
                this.country = tx
                et_address_country?.setText(country)
            })
                    .setTitleText("")
                    .setDividerColor(resources.getColor(R.color.background))
                    .setTextColorCenter(resources.getColor(R.color.text_normal))
                    .setContentTextSize(15)
                    .setSubmitColor(resources.getColor(R.color.text_normal))//确定按钮文字颜色
                    .setCancelColor(resources.getColor(R.color.text_normal))//取消按钮文字颜色
                    .setTitleBgColor(resources.getColor(R.color.bar_bg))//标题背景颜色
                    .setTitleSize(15)//标题文字大小
                    .setSubCalSize(15)//确定和取消文字大小
                    .setSubmitText(StringUtil.getById(R.string.ok))//确认按钮文字
                    .setCancelText(StringUtil.getById(R.string.cancel))
                    .build()
        }
        // The list is set on every show, not only at build time, so the reused picker shows the
        // current items.
        pvOptionsCountry?.setPicker(options1Items)
        pvOptionsCountry?.show()
    }

    // The country check comes before the lazy load because loadCity needs a country to query.
    private fun showCityPicker() {
        if (TextUtils.isEmpty(country)) {
            ToastUtil.show(R.string.receiver_address_country_hint)
            return
        }
        if (options2Items.isEmpty()) {
            loadCity()
            return
        }
        KeyBoardUtils.closeKeybord(et_phone, getContext())
        if (pvOptionsCity == null) {
            // options1 indexes options2Items, which setPicker below hands to the picker before
            // each show.
            pvOptionsCity = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                this.city = options2Items[options1]
                et_address_city?.setText(city)
            })
                    .setTitleText("")
                    .setDividerColor(resources.getColor(R.color.background))
                    .setTextColorCenter(resources.getColor(R.color.text_normal))
                    .setContentTextSize(15)
                    .setSubmitColor(resources.getColor(R.color.text_normal))//确定按钮文字颜色
                    .setCancelColor(resources.getColor(R.color.text_normal))//取消按钮文字颜色
                    .setTitleBgColor(resources.getColor(R.color.bar_bg))//标题背景颜色
                    .setTitleSize(15)//标题文字大小
                    .setSubCalSize(15)//确定和取消文字大小
                    .setSubmitText(StringUtil.getById(R.string.ok))//确认按钮文字
                    .setCancelText(StringUtil.getById(R.string.cancel))
                    .build()
        }
        pvOptionsCity?.setPicker(options2Items)
        pvOptionsCity?.show()

    }

    // Called with no argument, the same endpoint returns countries; loadCity passes a country to
    // get its cities. On an error code the server's msg is shown, and on a null response only the
    // dialog closes.
    private fun loadCountry() {
        showLoadingDialog()
        ServiceGenerator.shopApiService.addressCountryOrCity()
                .observe(this, Observer<ApiResponse<List<String>>> { response ->
                    dismissProgressDialog()
                    if (null != response) {
                        if (response.error == 200) {
                            if (response.data != null && !response.data!!.isEmpty()) {
                                // Clearing before addAll keeps repeated loads from duplicating
                                // entries.
                                options1Items.clear()
                                options1Items.addAll(response.data!!)
                                showCountryPicker()
                            } else {
                                ToastUtil.show(R.string.empty_data)
                            }
                        } else {
                            ToastUtil.show(response.msg)
                        }
                    }
                })
    }

    // Fetches cities for the current country, then re-enters showCityPicker so the picker opens
    // once the list is non-empty.
    private fun loadCity() {
        showLoadingDialog()
        ServiceGenerator.shopApiService.addressCountryOrCity(country)
                .observe(this, Observer<ApiResponse<List<String>>> { response ->
                    dismissProgressDialog()
                    if (null != response) {
                        if (response.error == 200) {
                            if (response.data != null && !response.data!!.isEmpty()) {
                                options2Items.clear()
                                options2Items.addAll(response.data!!)
                                showCityPicker()
                            } else {
                                ToastUtil.show(R.string.empty_data)
                            }
                        } else {
                            ToastUtil.show(response.msg)
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the picker windows from outliving the activity.
        pvOptionsCountry?.dismiss()
        pvOptionsCity?.dismiss()
    }

}

/*
 * Screen for adding a delivery address. It validates four text fields, sends the name, phone,
 * picked province, city and area, and detail line to AddAddressPresenter.save, and closes once
 * saveSuccess arrives. The province, city and area come from a three-level picker. The picker's
 * data is read from the province.json asset on a background thread the first time the picker is
 * requested. showPickerView and initJsonData cooperate through isLoaded and isLoading: the first
 * call starts loading and returns, then the worker thread calls showPickerView again on the UI
 * thread when parsing is done.
 */
package com.calladex.health.function.shop.view

import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calladex.health.R
import com.calladex.health.function.shop.interfaces.AddAddressView
import com.calladex.health.function.shop.model.JsonBean
import com.calladex.health.function.shop.presenter.AddAddressPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.GetJsonDataUtil
import com.calladex.health.lib.utils.KeyBoardUtils
import com.calladex.health.lib.utils.ToastUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_addaddress.*

import org.json.JSONArray

/**
 * Description: 新增收货地址
 */
class AddAddressActivity : BaseSimpleActivity<AddAddressPresenter, AddAddressView>(), AddAddressView {


    /**
     * Set once initJsonData has filled the three option lists; until then showPickerView loads
     * instead of showing.
     */
    private var isLoaded = false
    /**
     * Guards against starting a second loading thread while the first is still parsing.
     */
    private var isLoading = false
    private var options1Items: List<JsonBean> = ArrayList()
    /**
     * Parallel to options1Items: entry i holds the city names of province i.
     */
    private val options2Items = ArrayList<ArrayList<String>>()
    /**
     * Entry [i][j] holds the area names of city j in province i.
     */
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    private var pvOptions: OptionsPickerView<Any>? = null
    /**
     * Picked province, city and area, empty until a picker selection is made; these, not the
     * et_address1 text, are what save receives.
     */
    private var provice = ""
    private var city = ""
    private var area = ""
    override fun createPresenter(): AddAddressPresenter {
        return AddAddressPresenter()
    }

    override fun initViews() {
        super.initViews()

        setContentView(R.layout.activity_addaddress)

        iv_back.setOnClickListener { onBackPressed() }
        tv_right.visibility = View.VISIBLE
        tv_right.text = getString(R.string.save)
        tv_title.text = getString(R.string.add_address)


        ll_address.setOnClickListener { showPickerView() }
        // Returning true consumes the touch, so tapping the field opens the picker rather than
        // editing it.
        et_address1.setOnTouchListener { view, motionEvent ->
            showPickerView()
            true
        }
        tv_right.setOnClickListener {
            KeyBoardUtils.closeKeybord(et_address2, this)
            val name: String = et_name.text.toString()
            val phone: String = et_phone.text.toString()
            val addr1: String = et_address1.text.toString()
            val addr2: String = et_address2.text.toString()
            // Checks run in the order name, phone, picked region, detail address; the first empty
            // field shows its own toast and stops the save.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(R.string.receiver_name_tip)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(R.string.receiver_phone_tip)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(addr1)) {
                ToastUtil.show(R.string.receiver_address_tip)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(addr2)) {
                ToastUtil.show(R.string.receiver_address_tip1)
                return@setOnClickListener
            }
            mPresenter.save(phone, name, provice, city, area, addr2)
        }
        tv_delete.setOnClickListener {  }
    }

    override fun saveSuccess() {
        finishActivity()
    }
    fun showPickerView() {
        KeyBoardUtils.closeKeybord(et_phone, context)
        if (!isLoaded) {
            if (isLoading) {
                return
            }
            isLoading = true
            Thread(Runnable { // 写子线程中的操作,解析省市区数据
                initJsonData()
                runOnUiThread {
                    showPickerView()
                }
            }).start()
            return
        }
        // The picker is built once and reused; later calls only reload its data and show it.
        if (pvOptions == null) { // 条件选择器
            pvOptions = OptionsPickerBuilder(this,
                    OnOptionsSelectListener { options1, option2, options3, v ->
                        provice = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
                        city = if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][option2] else ""
                        area = if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][option2].size > 0) options3Items[options1][option2][options3] else ""
                        val address: String = "$provice $city $area"
                        et_address1.setText(address)
                    })
                    .setTitleText("")
                    .setDividerColor(resources.getColor(R.color.background))
                    .setTextColorCenter(resources.getColor(R.color.text_normal)) //设置选中项文字颜色
                    .setContentTextSize(15)
                    .setSubmitColor(resources.getColor(R.color.text_normal))
                    .setCancelColor(resources.getColor(R.color.text_normal))
                    .setTitleBgColor(resources.getColor(R.color.bar_bg))
                    .setTitleSize(15)
                    .setSubCalSize(15).build()


        }
        pvOptions?.setPicker(options1Items, options2Items, options3Items)
        pvOptions?.show()
    }

    fun initJsonData() {
//        1、读取assets本地json文件
        val str = GetJsonDataUtil().getJson(this, "province.json")

        parseData(str).let { options1Items = it }

        for (i in options1Items.indices) {
            val cityList = ArrayList<String>()
            val pcArea = ArrayList<ArrayList<String>>()
            for (j in options1Items[i].cityList.indices) {
                val cityName = options1Items[i].cityList[j].name
                cityList.add(cityName)

                val areaList = ArrayList<String>()
                areaList.addAll(options1Items[i].cityList[j].area)

                pcArea.add(areaList)
            }
            options2Items.add(cityList)

            options3Items.add(pcArea)
        }
        isLoaded = true
    }

    /**
     * Turns each element of the JSON array into a JsonBean with Gson; on any exception it prints
     * the trace and returns the entries parsed before the failure.
     */
    fun parseData(result: String): ArrayList<JsonBean> {
        //Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java) as JsonBean
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isLoaded = false
        }
        return detail
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the picker if it was ever built.
        pvOptions?.dismiss()
    }
}

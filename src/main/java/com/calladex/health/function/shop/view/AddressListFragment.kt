/*
 * Shows the user's saved addresses in a list that highlights one selected entry, and fetches them
 * from the presenter each time the fragment resumes. The creation arguments set the mode. In
 * select mode, tapping a row marks that address, posts it on RxBus as a select event and finishes
 * the host activity. In normal mode, rows with type 1 are highlighted. The presenter passes loaded
 * data to refresh, which sets each bean's isSelected before the adapter receives the list, and
 * convert reads that flag to show the selection marker.
 */
package com.calladex.health.function.shop.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.interfaces.AddressListView
import com.calladex.health.function.shop.model.AddressBean
import com.calladex.health.function.shop.model.AddressEvent
import com.calladex.health.function.shop.model.TYPE_SELECT
import com.calladex.health.function.shop.presenter.AddressListPresenter
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.concatAddress
import kotlinx.android.synthetic.main.fragment_address_list.view.*
import kotlinx.android.synthetic.main.item_address.view.*

class AddressListFragment : BaseSimpleFragment<AddressListPresenter, AddressListView>(), AddressListView {

    var from: Int? = FROM_NORMAL
    var address_id: Int? = -1

    // The click handlers read the fragment's from field when they fire, so taps do nothing unless
    // the fragment was opened in select mode.
    private var adapter = object : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: AddressBean) {
            helper.itemView.apply {
                iv_select.isSelected = item.isSelected
                if (iv_select.isSelected) {
                    ll_select.visibility = View.VISIBLE
                } else {
                    ll_select.visibility = View.GONE
                }
                tv_address.text = item.concatAddress(LanguageConfig.isChinese())
                // A Chinese locale pairs the name with the mobile number, and other locales pair
                // it with the email.
                tv_info.text = if (LanguageConfig.isChinese()) {
                    "${item.user_name} ${item.mobile}"
                } else {
                    "${item.user_name} ${item.email}"
                }
                // Marks this address as the chosen one, broadcasts it and closes the picker
                val select = {
                    data.forEach {
                        // Clearing every row first leaves only the tapped address selected when
                        // the list is redrawn.
                        it.isSelected = false
                    }
                    item.isSelected = true
                    notifyDataSetChanged()
                    RxBus.post(AddressEvent(TYPE_SELECT, item))
                    activity?.finish()
                }

                setOnClickListener {
                    if (from == FROM_SELECT) {
                        select()
                    }
                }

                ll_select.setOnClickListener {
                    if (from == FROM_SELECT) {
                        select()
                    }
                }
            }
        }
    }

    override fun createPresenter() = AddressListPresenter()

    companion object {

        val FROM_NORMAL = 0
        var FROM_SELECT = 1
            private set

        // The "data" and "id" keys are read back in initFragmentChildView, so they must match
        // there.
        fun instance(from: Int, address_id: Int): AddressListFragment {
            val args = Bundle()
            args.putInt("data", from)
            args.putInt("id", address_id)
            val fragment = AddressListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater!!.inflate(R.layout.fragment_address_list, null)
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than once means the list is fetched again whenever the fragment
        // returns to the foreground, such as after the add screen opened by tv_right closes.
        mPresenter.load()
    }

    override fun initFragmentChildView(view: View?) {
        // These values replace the field defaults. Without arguments both become null, which
        // matches neither mode in refresh.
        from = arguments?.getInt("data")
        address_id = arguments?.getInt("id")
        requireView().tv_right.visibility = View.VISIBLE
        requireView().tv_right.text = getString(R.string.add_new)
        requireView().tv_title.text = getString(R.string.address_management)

        requireView().iv_back.setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().tv_right.setOnClickListener {
            // Adding is refused once the list holds 10 addresses. For example, with 10 loaded rows
            // a tap shows a toast instead of opening the add screen.
            if (adapter.data.size >= 10) {
                ToastUtil.show(R.string.cannot_add_more_address)
            } else {
                Router.navi2addAddress(activity!!)
            }
        }

        requireView().recycler_view.layoutManager = LinearLayoutManager(context)
        requireView().recycler_view.adapter = adapter
    }

    override fun refresh(data: List<AddressBean>?) {
        // In select mode, only beans whose id equals address_id are marked, so address_id 7 marks
        // the bean with id 7. In normal mode, every bean with type 1 is marked. Any other from
        // value leaves the flags as loaded.
        when (from) {
            FROM_SELECT -> {
                data?.forEach {
                    it.isSelected = it.id == address_id
                }
            }
            FROM_NORMAL -> {
                data?.forEach {
                    it.isSelected = it.type == 1
                }
            }
        }

        // Null data is passed to the adapter as null rather than as an empty list.
        adapter.setNewData(data?.toMutableList())
    }

    override fun initFragmentData(savedInstanceState: Bundle?) {

    }

}

/*
 * Shows one order status as a paged list that can be refreshed, and carries out the actions each
 * order row offers: pay, confirm receipt, open the detail screen and delete. The fragment asks
 * OrdersListPresenter for work, and the presenter answers through the OrderListView callbacks such
 * as refresh, loadMoreSuccess, deleteSuccess and getPaySuccess. Paying splits by locale: Chinese
 * locales send the order id alone and follow the server's pay_type, while other locales collect a
 * card in a dialog and confirm through Stripe, whose result comes back in onActivityResult. A
 * successful payment or receipt reloads the whole page.
 */
package com.calladex.health.function.shop.view

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.adapter.OrderListAdapter
import com.calladex.health.function.shop.interfaces.OrderListView
import com.calladex.health.function.shop.model.OrderBean
import com.calladex.health.function.shop.model.OrderEvent
import com.calladex.health.function.shop.model.PayBean
import com.calladex.health.function.shop.presenter.OrdersListPresenter
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.utils.KeyBoardUtils
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.payByAliPay
import com.calladex.health.lib.utils.payByWX
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.jpay.wxpay.JPay
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.dialog_pay_card.view.*
import kotlinx.android.synthetic.main.fragment_orders_list.view.*

/**
 * One page of OrdersActivity: the orders of one status (page n shows status n + 1: 1 all, 2 to
 * pay, 3 to receive, 4 completed, 5 closed), with paging and the actions of each order.
 */
class OrdersListFragment : BaseSimpleFragment<OrdersListPresenter, OrderListView>(), OrderListView {

    // The order status this page lists; initFragmentChildView sets it from the "data" argument,
    // and until then it stays 1 (all orders).
    private var status = 1
    // The four row callbacks, in order: pay, confirm receipt by order id, open the detail screen,
    // and ask before deleting. The delete callback passes on the row position so that
    // deleteSuccess can remove that row.
    private val adapter = OrderListAdapter(ArrayList(), { pay(it) }, { mPresenter.receive(it.id) },
            { _, order -> Router.navi2orderDetail(activity!!, order.id) }, { pos, order -> showDeleteConfirmDialog(order, pos) })
    // Built only outside Chinese locales; while it is null, the Stripe branch of getPaySuccess and
    // the handling in onActivityResult do nothing.
    private var stripe: Stripe? = null
    private var dialogStripe: AlertDialog? = null
    private var dialogDelete: DialogTwoButton? = null
    private var orderEvents: Disposable? = null

    companion object {
        /**
         * Stores the page index, not the status; initFragmentChildView adds one, so instance(2)
         * lists status 3.
         */
        fun instance(pos: Int): OrdersListFragment {
            val fragment = OrdersListFragment()
            fragment.arguments = Bundle().apply { putInt("data", pos) }
            return fragment
        }
    }

    override fun createPresenter() = OrdersListPresenter()

    override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater!!.inflate(R.layout.fragment_orders_list, container, false)
    }

    override fun initFragmentChildView(view: View?) {
        // A missing argument reads as 0, so the page then lists status 1, all orders.
        status = (arguments?.getInt("data") ?: 0) + 1
        requireView().swipeRefresh.setOnRefreshListener { mPresenter.load(status) }
        requireView().recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().recyclerView.adapter = adapter
        // Paging asks the presenter with false as the second argument, unlike the swipe refresh
        // above, which passes the status alone.
        adapter.loadMoreModule.setOnLoadMoreListener { mPresenter.load(status, false) }
        // Receipts and deletions made on any page or on the detail screen reload every page while
        // it has its view; a page whose view comes back reloads on resume.
        orderEvents = RxBus.toObservable(OrderEvent::class.java).subscribe { mPresenter.load(status) }
        if (!LanguageConfig.isChinese()) {
            PaymentConfiguration.init(requireContext(), "YOUR_STRIPE_PUBLISHABLE_KEY")
            stripe = Stripe(requireContext(), PaymentConfiguration.getInstance(requireContext()).publishableKey)
        }
    }

    override fun initFragmentData(savedInstanceState: Bundle?) {

    }

    // Reloads on every resume, so an order paid or received on the detail screen shows its state.
    override fun onResume() {
        super.onResume()
        // Shows the spinner before the load starts; refresh turns it off again.
        requireView().swipeRefresh.isRefreshing = true
        mPresenter.load(status)
    }

    override fun refresh(data: List<OrderBean>?) {
        requireView().swipeRefresh.isRefreshing = false
        adapter.setNewData(data?.toMutableList())
        // The empty text follows the adapter's data after the replacement, not the list that came
        // in.
        requireView().tv_empty.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun loadMoreSuccess(data: List<OrderBean>) {
        // An empty page means there are no more orders, so paging ends instead of asking again.
        if (data.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.addData(data)
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun loadMoreFailed() {
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun deleteSuccess(pos: Int) {
        // pos is the row position taken when the delete dialog was opened.
        adapter.removeAt(pos)
        requireView().tv_empty.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun receiveSuccess() {
        mPresenter.load(status)
    }

    /**
     * Chinese locales pay the way the server chose; other locales enter a card first.
     */
    private fun pay(order: OrderBean) {
        if (LanguageConfig.isChinese()) {
            mPresenter.pay(order.id)
        } else {
            val view = View.inflate(context, R.layout.dialog_pay_card, null)
            view.tv_ok.setOnClickListener {
                // Closes the keyboard of whichever card field has focus; with no field focused,
                // the cast gives null.
                KeyBoardUtils.closeKeybord(view.card_widget.findFocus() as? EditText, context)
                // When the widget yields no params, nothing happens and the dialog stays open;
                // otherwise the dialog closes and the order is paid with the card.
                view.card_widget.paymentMethodCreateParams?.let {
                    dialogStripe?.dismiss()
                    mPresenter.pay(order.id, it)
                }
            }
            dialogStripe = AlertDialog.Builder(context).setView(view).create()
            dialogStripe?.show()
        }
    }

    /**
     * pay_type 1 goes to WeChat Pay and 2 to Alipay; anything else is confirmed with Stripe.
     */
    override fun getPaySuccess(data: PayBean) {
        when (data.pay_type) {
            1 -> payByWX(activity!!, data.appid, data.mch_id, data.prepay_id, data.nonce_str, data.timestamp, "YOUR_WXPAY_SIGN_KEY", object : JPay.WxPayListener {
                override fun onPaySuccess() = paySuccess()

                override fun onPayError(errorCode: Int, message: String) = ToastUtil.show(R.string.pay_failed)

                override fun onPayCancel() = ToastUtil.show(R.string.pay_canceled)
            })
            2 -> payByAliPay(activity!!, data.data, object : com.jpay.alipay.JPay.AliPayListener {
                override fun onPaySuccess() = paySuccess()

                override fun onPayError(errorCode: Int, message: String) = ToastUtil.show(R.string.pay_failed)

                override fun onPayCancel() = ToastUtil.show(R.string.pay_canceled)
            })
            else -> stripe?.confirmPayment(this, ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(data.params!!, data.client_secret!!))
        }
    }

    private fun paySuccess() {
        ToastUtil.show(R.string.pay_success)
        mPresenter.load(status)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        stripe?.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                // Only Succeeded counts as paid; RequiresPaymentMethod shows the failure text, and
                // any other status shows nothing.
                if (result.intent.status == StripeIntent.Status.Succeeded) {
                    paySuccess()
                } else if (result.intent.status == StripeIntent.Status.RequiresPaymentMethod) {
                    ToastUtil.show(R.string.pay_failed)
                }
            }

            override fun onError(e: Exception) {
                ToastUtil.show(R.string.pay_failed)
            }
        })
    }

    private fun showDeleteConfirmDialog(order: OrderBean, pos: Int) {
        dialogDelete = DialogTwoButton(activity, object : DialogCallBack() {
            override fun commit() {
                super.commit()
                // The delete goes through the presenter; the row leaves the list only when
                // deleteSuccess is called.
                mPresenter.delete(order.id, pos)
            }
        })
        dialogDelete?.setTitle(getString(R.string.order_delete_confirm_title))
        dialogDelete?.setContent(getString(R.string.order_delete_confirm_content), true)
        dialogDelete?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the subscription made when the view was set up, so each view holds one
        // subscription.
        orderEvents?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialogs kept in fields so that they do not outlive the fragment.
        dialogStripe?.dismiss()
        dialogDelete?.dismiss()
    }
}

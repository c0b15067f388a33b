/*
 * Shows one shop order and drives the actions its status allows: paying, tracking and confirming
 * receipt, deleting, or buying again. initViews reads the key under "data", asks the presenter to
 * load it, and sets up Stripe only outside the Chinese locale. refresh repaints the whole screen
 * from an OrderBean, and receiveSuccess and paySuccess reload through initData so that a status
 * change is picked up again. Paying splits by locale: the Chinese path calls pay with the id
 * alone, while the other collects card details first; getPaySuccess then picks WX, AliPay or
 * Stripe by pay_type, and Stripe's outcome comes back through onActivityResult. The countdown
 * timer and both dialogs are kept in fields so that onDestroy can stop them.
 */
package com.calladex.health.function.shop.view

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import solvivan.org.homeba_cn.data.domain.CartBean

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.adapter.OrderGoodsAdapter
import com.calladex.health.function.shop.interfaces.OrderDetailView
import com.calladex.health.function.shop.model.OrderBean
import com.calladex.health.function.shop.model.ORDER_DELETE_SUCCESS
import com.calladex.health.function.shop.model.OrderEvent
import com.calladex.health.function.shop.model.PayBean
import com.calladex.health.function.shop.presenter.OrderDetailPresenter
import com.calladex.health.function.web.WebActivity
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.KeyBoardUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.payByAliPay
import com.calladex.health.lib.utils.payByWX
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.google.gson.GsonBuilder
import com.jpay.wxpay.JPay
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent

import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.android.synthetic.main.dialog_pay_card.view.*

import java.lang.ref.WeakReference

class OrderDetailActivity : BaseSimpleActivity<OrderDetailPresenter, OrderDetailView>(), OrderDetailView {

    override fun createPresenter(): OrderDetailPresenter {
        return OrderDetailPresenter()
    }

    /**
     * Kept so startTimer can cancel a running countdown before it starts a new one, and so
     * onDestroy can stop it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set from the "data" extra in initViews. Every load and reload passes this value to the
     * presenter.
     */
    private var id_2: String = ""
    /**
     * Kept so the OK button and onDestroy can dismiss the card dialog.
     */
    private var dialogStripe: AlertDialog? = null
    private var dialogDelete: DialogTwoButton? = null

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_order_detail)
        iv_back.setOnClickListener { onBackPressed() }
        tv_title.text = getString(R.string.order_detail)
        // Must be set before initData runs, because the load reads id_2.
        id_2 = intent.getStringExtra("data")
        initData()
        initStripe()
    }

    private var stripe: Stripe? = null
    /**
     * Runs only outside the Chinese locale. In the Chinese locale stripe stays null, so the later
     * stripe?. calls there do nothing.
     */
    private fun initStripe() {
        if (!LanguageConfig.isChinese()) {
            PaymentConfiguration.init(getContext()!!, "YOUR_STRIPE_PUBLISHABLE_KEY")
            stripe = Stripe(getContext()!!, PaymentConfiguration.getInstance(getContext()!!).publishableKey)
        }
    }

    private fun initData() {
        mPresenter.load(id_2)
    }

    /**
     * Counts down the remaining payment window in whole minutes. For example, 1050000 ms left
     * shows 17 minutes, then 16 a minute later, and so on.
     */
    private fun startTimer(ms: Long) {
        countDownTimer?.cancel()
        // With under a minute left there is no whole minute to show, so the timer is hidden and no
        // countdown starts.
        if (ms < 1000 * 60) {
            tv_timer.visibility = View.GONE
            return
        }
        // The interval is one minute, so the text is rewritten once per minute rather than every
        // second.
        countDownTimer = object : CountDownTimer(ms, 1000 * 60) {
            override fun onFinish() {

            }

            override fun onTick(millisUntilFinished: Long) {
                val ss = SpannableStringBuilder()
                tv_timer.visibility = View.VISIBLE
                // Integer division floors the value, so 119999 ms shows as 1 minute.
                val minute = millisUntilFinished / 1000 / 60
                val minuteString = "${minute}"
                // A count above 1 uses wait_pay_count_down; 1 or 0 uses wait_pay_count_down1.
                var content = getStringByResId(if (minute > 1L) R.string.wait_pay_count_down else R.string.wait_pay_count_down1)
                content = String.format(content, minuteString)
                ss.append(content)
                val styleSpan = StyleSpan(Typeface.BOLD)
                // Bolds the first place the minute digits appear in the formatted text.
                ss.setSpan(styleSpan, content.indexOf(minuteString), content.indexOf(minuteString) + minuteString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                tv_timer.text = ss
                // Once a tick reports less than a minute, the timer hides and the order reloads,
                // so the new status is shown.
                if (minute <= 0) {
                    tv_timer.visibility = View.GONE
                    initData()
                }
            }
        }
        countDownTimer?.start()
    }

    override fun refresh(order: OrderBean?) {
        if (order == null) {
            return
        }
        // Hides the status-dependent controls first, so each branch below turns on only what its
        // status needs.
        rl_action.visibility = View.GONE
        tv_ship.visibility = View.GONE
        tv_timer.visibility = View.GONE
        var statusIcon = 0
        var statusText = ""
        when (order.status) {
            2 -> {
                statusIcon = R.drawable.icon_waiting_pay
                statusText = getStringByResId(R.string.order_waiting_pay)

                tv_timer.visibility = View.VISIBLE
                // remaining time of the 30 minute payment window after the order was created
                val ms = DateUtils.dateToLong(order.ctime, "yyyy-MM-dd HH:mm:ss") + 1800000 - DateUtils.dateToLong(order.now_time, "yyyy-MM-dd HH:mm:ss")
                // Uses the order's now_time instead of the device clock. With ctime 10:00:00 and
                // now_time 10:12:30, ms = 1800000 − 750000 = 1050000.
                startTimer(ms)

                rl_action.visibility = View.VISIBLE
                tv_action.setText(R.string.pay_now)
                tv_action.setOnClickListener {
                    StatisticUtils.onEvent(StatisticUtils.c_details_pay)
                    // In the Chinese locale the presenter gets only the order id. Otherwise the
                    // card dialog must produce PaymentMethodCreateParams before pay is called.
                    if(LanguageConfig.isChinese()){
                        mPresenter.pay(order.id)
                    }else{
                        showInputCardDialog {
                            mPresenter.pay(order.id, it)
                        }
                    }
                }
            }
            3 -> {
                statusIcon = R.drawable.icon_waiting_receive
                statusText = getStringByResId(R.string.order_waiting_done)
                tv_ship.visibility = View.VISIBLE
                tv_ship.setOnClickListener {
                    StatisticUtils.onEvent(StatisticUtils.c_details_check)
                    // Opens the order's kd value in WebActivity.
                    startActivity(WebActivity.getStartIntent(this, order.kd))
                }
                tv_action.setText(R.string.confirm_received)
                rl_action.visibility = View.VISIBLE
                tv_action.setOnClickListener {
                    StatisticUtils.onEvent(StatisticUtils.c_details_yes_received)
                    mPresenter.receive(order.id)
                }
            }
            4 -> {
                statusIcon = R.drawable.icon_received
                statusText = getStringByResId(R.string.order_done)
                tv_action.visibility = View.GONE
            }
            // Statuses 5 and 6 are both shown as closed, and both offer delete and buy-again.
            5,6->{
                statusIcon = R.drawable.icon_received
                statusText = getStringByResId(R.string.order_closed)
                rl_action.visibility = View.VISIBLE
                tv_action.visibility = View.VISIBLE
                tv_delete.visibility = View.VISIBLE
                tv_delete.setOnClickListener {
                    showDeleteConfirmDialog{
                        mPresenter.deleteOrder(order.id)
                    }
                }
                tv_action.setText(R.string.buy_again)
                tv_action.setOnClickListener {
                    // Re-checks stock for the order's items before rebuilding a cart. The result
                    // is observed for this activity's lifecycle.
                    mPresenter.checkStockNum(order.zyDetails)
                            .observe(this, androidx.lifecycle.Observer {
                                // A response with error 200 is treated as success. Any other code
                                // shows the server's msg.
                                if (it.error == 200) {
                                    var hasStock = true
                                    val stock = it.data
                                    // Each ordered line is compared against the stock entry with
                                    // the same sku_id. For example, ordering 3 when the stock is 2
                                    // clears hasStock. A null stock list leaves hasStock true.
                                    for (goods in order.zyDetails) {
                                        if (stock != null) {
                                            for (item in stock) {
                                                if (item.sku_id == goods.sku_id.toInt()) {
                                                    if (item.stock < goods.goods_num) {
                                                        hasStock = false
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (hasStock) {
                                        // Rebuilds cart lines from the order, with tid taken from
                                        // sku_id. The list is then handed to the confirm-order
                                        // screen with the value 1.
                                        val cart = ArrayList<CartBean>()
                                        for (goods in order.zyDetails) {
                                            val bean = CartBean()
                                            bean.pid = goods.goods_id.toInt()
                                            bean.num = goods.goods_num
                                            bean.price = goods.goods_price
                                            bean.tid = goods.sku_id.toInt()
                                            bean.product = goods.product
                                            bean.sku = goods.goods_color
                                            bean.url = goods.url
                                            cart.add(bean)
                                        }
                                        Router.navigate2confirmOrder(this, cart,1)
                                    } else {
                                        ToastUtil.show(R.string.buy_again_stock_not_enough)
                                    }

                                } else {
                                    ToastUtil.show(it.msg)
                                }
                            })
                }
            }
        }
        iv_status.setImageResource(statusIcon)
        tv_status.text = statusText
        tv_address.text = order.address
        if(LanguageConfig.isChinese()){
            tv_contact.text = order.address_name + " " + order.address_mobile
        }else{
            tv_contact.text = order.address_name + " " + order.email

        }
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        // A tap on a goods row opens that product's detail page by pid.
        val adapter = OrderGoodsAdapter(0) { _, b ->
            Router.navigate2goodsDetail(this, b!!.pid)
        }

        recyclerView.adapter = adapter
        // These display rows carry no tid, because they are only shown in the list and never
        // checked out.
        val products = Stream.of(order.zyDetails).map {
            val bean = CartBean()
            bean.url = it.url
            bean.product = it.product
            bean.sku = it.goods_color
            bean.num = it.goods_num
            bean.price = it.goods_price
            bean.pid = it.goods_id.toInt()
            bean
        }.collect(Collectors.toList())
        adapter.setNewData(products)

        // The goods subtotal is the sum of price times quantity, e.g. 2 × 9.5 + 1 × 20 = 39.0.
        val goodsPrice = Stream.of(order.zyDetails).mapToDouble { it.goods_price * it.goods_num }.sum()
        tv_goods_price.text = AppUtils.formatMoney(goodsPrice, true)
        // An empty f_price or c_price shows as 0.
        tv_ship_price.text = "+ " + AppUtils.formatMoney(if (TextUtils.isEmpty(order.f_price)) 0.0 else order.f_price.toDouble(), true)
        tv_count_price.text = "- " + AppUtils.formatMoney(if (TextUtils.isEmpty(order.c_price)) 0.0 else order.c_price.toDouble(), true)
        // The total is shown from pay_price as given. It is not recomputed from the subtotal,
        // shipping and discount lines above it.
        tv_total_price.text = AppUtils.formatMoney(order.pay_price, true)

        tv_order_num.text = order.number
        tv_order_date.text = order.ctime
        var payType = ""
        // pay_type is a string code. Any value other than "1", "2" or "3" leaves the field blank.
        when (order.pay_type) {
            "1" -> payType = getStringByResId(R.string.wxpay)
            "2" -> payType = getStringByResId(R.string.alipay)
            "3" -> payType = getStringByResId(R.string.card_pay)
        }
        tv_pay_type.text = payType
    }

    /**
     * Shows the card entry dialog and passes the entered params to callBack only when the card
     * widget yields them.
     */
    fun showInputCardDialog(callBack:(PaymentMethodCreateParams)->Unit){
        val view = View.inflate(getContext(), R.layout.dialog_pay_card, null)

        view.tv_ok.setOnClickListener {
            KeyBoardUtils.closeKeybord(view.card_widget.findFocus() as? EditText, getContext())
            val result = view.card_widget.paymentMethodCreateParams
            // The widget returns null while the card entry is incomplete or invalid. In that case
            // the dialog stays open and callBack is not run.
            result?.let {
                dialogStripe?.dismiss()
                callBack(result)
            }
        }

        dialogStripe = AlertDialog.Builder(getContext()).setView(view).create()
        dialogStripe?.show()

    }

    override fun receiveSuccess() {
        initData()
    }

    /**
     * Posts an OrderEvent on RxBus for any subscribers, then closes this screen because the order
     * no longer exists.
     */
    override fun deleteOrderSuccess() {
        RxBus.post(OrderEvent(ORDER_DELETE_SUCCESS))
        finish()
    }

    /**
     * Dispatches on pay_type: 1 goes to payByWX and 2 goes to payByAliPay, each reporting through
     * the shared toast helpers. Any other value goes to Stripe confirmation.
     */
    override fun getPaySuccess(data: PayBean?) {
        if (data != null) {
            if (data.pay_type == 1) {
                payByWX(this, data.appid, data.mch_id, data.prepay_id, data.nonce_str, data.timestamp, "YOUR_WXPAY_SIGN_KEY", object : JPay.WxPayListener {
                    override fun onPaySuccess() {
                        paySuccess()
                    }

                    override fun onPayError(errorCode: Int, message: String) {
                        LogUtil.d("com.jpay.wxpay: $errorCode-$message")
                        payFailed()
                    }

                    override fun onPayCancel() {
                        payCanceled()
                    }
                })
            } else if (data.pay_type == 2) {
                payByAliPay(this, data.data, object : com.jpay.alipay.JPay.AliPayListener {
                    override fun onPaySuccess() {
                        paySuccess()
                    }

                    override fun onPayError(errorCode: Int, message: String) {
                        LogUtil.d("com.jpay.alipay: $errorCode-$message")
                        payFailed()
                    }

                    override fun onPayCancel() {
                        payCanceled()
                    }
                })
            }else{
                // Here params and client_secret must both be non-null. When stripe is null, the
                // confirmation is skipped and no result follows.
                val paymentIntentParams =  ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
                        data.params!!, data.client_secret!!)
                stripe?.confirmPayment(this, paymentIntentParams)
            }
        }
    }

    private fun paySuccess() {
        ToastUtil.show(R.string.pay_success)
        // Waits one second after the toast before reloading the order, so the screen can show the
        // new status.
        Handler().postDelayed({
            initData()
        }, 1000)
    }

    private fun payFailed() {
        ToastUtil.show(R.string.pay_failed)
    }

    private fun payCanceled() {
        ToastUtil.show(R.string.pay_canceled)
    }

    /**
     * Dismisses both dialogs and cancels the countdown, so none of them outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialogStripe?.dismiss()
        dialogDelete?.dismiss()
        countDownTimer?.cancel()
    }
    /**
     * callback runs only when the dialog's commit is triggered. Any other way of closing it
     * deletes nothing.
     */
    fun showDeleteConfirmDialog(callback:()->Unit) {
        dialogDelete = DialogTwoButton(this, object : DialogCallBack() {
            override fun commit() {
                super.commit()
                callback()
            }
        })
        dialogDelete?.setTitle(getString(R.string.order_delete_confirm_title))
        dialogDelete?.setContent(getString(R.string.order_delete_confirm_content), true)
        dialogDelete?.show()
    }

    /**
     * Every activity result is handed to Stripe. When stripe is null, nothing further happens
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handle the result of stripe.confirmPayment
        stripe?.onPaymentResult(requestCode, data, PaymentResultCallback(this))
    }

    /**
     * Receives the outcome of stripe.confirmPayment and maps it to the same success and failure
     * handling used by the other payment paths.
     */
    private inner class PaymentResultCallback(
        activity: OrderDetailActivity
    ) : ApiResultCallback<PaymentIntentResult> {
        /**
         * Held weakly, so a pending payment result does not keep a destroyed activity alive.
         */
        private val activityRef: WeakReference<OrderDetailActivity> = WeakReference(activity)

        override fun onSuccess(
            result: PaymentIntentResult
        ) {
            val activity = activityRef.get()
            if (activity != null) {
                val paymentIntent = result.intent
                val status = paymentIntent.status
                // Only Succeeded and RequiresPaymentMethod lead to feedback. Any other status
                // leaves the screen unchanged.
                if (status == StripeIntent.Status.Succeeded) {
                    GsonBuilder().setPrettyPrinting().create()
                    paySuccess()
                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    payFailed()
                }
            }
        }

        override fun onError(
            e: Exception
        ) {
            // If the activity reference has already been cleared, the error is dropped.
            val activity = activityRef.get() ?: return

            ToastUtil.show("Error $e")
            payFailed()
        }
    }

}

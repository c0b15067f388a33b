/*
 * Builds the order screen from the goods list in the intent and keeps one price state. goodsPrice
 * and goodsCount are summed once in initViews, shipPrice starts from the goods and is replaced
 * once a freight quote is chosen, and dPrice comes from an accepted code. updatePrice turns these
 * into payPrice and refreshes every price label. The presenter answers through the
 * ConfirmOrderView callbacks, each writing its own field. After the order is placed,
 * submitOrderSuccess starts WeChat Pay, Alipay or a Stripe card payment, and a card result arrives
 * in onActivityResult.
 */
package com.calladex.health.function.shop.view

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import solvivan.org.homeba_cn.data.domain.CartBean

import com.annimon.stream.Stream
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.adapter.OrderGoodsAdapter
import com.calladex.health.function.shop.interfaces.ConfirmOrderView
import com.calladex.health.function.shop.model.AddressBean
import com.calladex.health.function.shop.model.AddressEvent
import com.calladex.health.function.shop.model.ConfirmOrderEvent
import com.calladex.health.function.shop.model.CouponBean
import com.calladex.health.function.shop.model.FreightBean
import com.calladex.health.function.shop.model.FreightItemBean
import com.calladex.health.function.shop.model.PayBean
import com.calladex.health.function.shop.model.TYPE_SELECT
import com.calladex.health.function.shop.presenter.ConfirmOrderPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.KeyBoardUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.concatAddress
import com.calladex.health.lib.utils.payByAliPay
import com.calladex.health.lib.utils.payByWX
import com.jpay.wxpay.JPay
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent

import kotlinx.android.synthetic.main.activity_confirm_order.*
import kotlinx.android.synthetic.main.dialog_pay_card.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

/**
 * 确认订单: the goods handed over by Router.navigate2confirmOrder ("data", and "type": 1 buy now,
 * 2 from the cart), the default address, the shipping choice and an optional discount code. The
 * order goes to the server through ConfirmOrderClickListener, then its payment starts.
 */
class ConfirmOrderActivity : BaseSimpleActivity<ConfirmOrderPresenter, ConfirmOrderView>(), ConfirmOrderView {

    var data: ArrayList<CartBean>? = null
    /**
     * Stays 2 when the intent carries no "type" extra.
     */
    var type = 2
    var address: AddressBean? = null
    /**
     * showShipDialog and selectFreight compare this by identity with freightBean's DHL entry, so
     * it must be the instance from the quote, not a copy.
     */
    var freight: FreightItemBean? = null
    var discount: CouponBean? = null
    /**
     * Null until queryFreightSuccess runs, and while it is null the shipping dialog does not open.
     */
    private var freightBean: FreightBean? = null

    /**
     * The goods sum and item count, then the shipping price (the goods' highest own freight until
     * a shipping choice is quoted), the discount and what is left to pay.
     */
    private var goodsPrice = 0.0
    private var goodsCount = 0
    var shipPrice = 0.0
    var dPrice = 0.0
    var payPrice = 0.0

    private var stripe: Stripe? = null
    private var dialogStripe: AlertDialog? = null
    private var dialogShip: AlertDialog? = null
    private var dialogCode: AlertDialog? = null

    override fun createPresenter(): ConfirmOrderPresenter {
        return ConfirmOrderPresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_confirm_order)
        iv_back.setOnClickListener { onBackPressed() }
        tv_title.setText(R.string.confirm_order)
        // The intent must carry the list under "data", because the sums below and loadData use it
        // with !!.
        data = intent.getSerializableExtra("data") as ArrayList<CartBean>
        type = intent.getIntExtra("type", 2)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = OrderGoodsAdapter(0).apply { setNewData(this@ConfirmOrderActivity.data) }

        // The holders start at 0 and 0.0 and are passed into the summing function. Their elements
        // are read only after sum() has run the stream, giving the item count and the starting
        // ship price.
        val totalNum = Ref.IntRef()
        val maxFreight = Ref.DoubleRef()
        goodsPrice = Stream.of(data!!).mapToDouble(CartTotalFunction<CartBean>(totalNum, maxFreight)).sum()
        goodsCount = totalNum.element
        shipPrice = maxFreight.element

        // WeChat Pay and Alipay are offered in Chinese only; other languages pay by card.
        if (LanguageConfig.isChinese()) {
            iv_select_wechat.isSelected = true
            rl_wechat.setOnClickListener { selectPayType(true) }
            rl_alipay.setOnClickListener { selectPayType(false) }
        } else {
            ll_pay_type.visibility = View.GONE
            PaymentConfiguration.init(this, "YOUR_STRIPE_PUBLISHABLE_KEY")
            // In Chinese stripe stays null, so the card branch of submitOrderSuccess and the
            // result handling in onActivityResult do nothing there.
            stripe = Stripe(this, PaymentConfiguration.getInstance(this).publishableKey)
        }

        rl_address.setOnClickListener {
            // Passes the current address id, which is null while no address is set.
            Router.navi2addAddressList(this, AddressListFragment.FROM_SELECT, address?.id)
        }
        rl_ship.setOnClickListener { showShipDialog() }
        rl_coupon.setOnClickListener { showCodeDialog() }
        tv_submit.setOnClickListener(ConfirmOrderClickListener(this))

        addSubscription(RxBus.toObservable(AddressEvent::class.java).subscribe {
            // A picked address is taken as it is; an added one reloads the default.
            if (it.type == TYPE_SELECT) updateAddress(it.address) else mPresenter.addressList()
        })
        // Shows the goods sum and their own freight at once, before the address and freight
        // answers arrive.
        updatePrice()
    }

    override fun loadData(first: Boolean) {
        super.loadData(first)
        showLoadingDialog()
        // The address and freight requests go out together, so their callbacks can arrive in
        // either order.
        mPresenter.addressList()
        mPresenter.queryFreight(data!!)
    }

    private fun selectPayType(wechat: Boolean) {
        iv_select_wechat.isSelected = wechat
        iv_select_alipay.isSelected = !wechat
    }

    private fun updatePrice() {
        // For example, goods 50.00 plus ship 10.00 minus discount 20.00 gives 40.00; the floor at
        // zero applies only if that sum would go negative.
        payPrice = Math.max(goodsPrice + shipPrice - dPrice, 0.0)
        // The plural string is used only above one item, so 0 and 1 both use goods_unit.
        tv_goods_count.text = String.format(getString(if (goodsCount > 1) R.string.goods_units else R.string.goods_unit), goodsCount)
        tv_goods_price.text = AppUtils.formatMoney(goodsPrice, true)
        tv_ship_price.text = "+ " + AppUtils.formatMoney(shipPrice, true)
        tv_discount_price.text = "- " + AppUtils.formatMoney(dPrice, true)
        tv_total_price.text = AppUtils.formatMoney(payPrice, true)
    }

    override fun updateAddress(first: AddressBean?) {
        address = first
        tv_no_address.visibility = if (first == null) View.VISIBLE else View.GONE
        tv_contact.visibility = if (first == null) View.GONE else View.VISIBLE
        tv_address.visibility = tv_contact.visibility
        if (first != null) {
            // The contact line shows the mobile number in Chinese and the email otherwise.
            tv_contact.text = first.user_name + " " + if (LanguageConfig.isChinese()) first.mobile else first.email
            tv_address.text = first.concatAddress(LanguageConfig.isChinese())
        }
    }

    override fun queryFreightSuccess(data: FreightBean) {
        freightBean = data
        // International is the default, and DHL is taken only when no International quote exists.
        // If both are null, selectFreight returns and the goods-based shipPrice stays.
        selectFreight(data.International ?: data.DHL)
    }

    private fun selectFreight(item: FreightItemBean?) {
        if (item == null) return
        freight = item
        shipPrice = item.price
        // The label is chosen by identity with the DHL entry, so any other item is shown as
        // international shipping.
        tv_ship_type.setText(if (item === freightBean?.DHL) R.string.ship_dhl else R.string.ship_international)
        updatePrice()
    }

    private fun showShipDialog() {
        // Does nothing until a quote has arrived.
        val bean = freightBean ?: return
        val view = View.inflate(this, R.layout.dialog_ship_select, null)
        val rlShip1 = view.findViewById<RelativeLayout>(R.id.rl_ship1)
        val rlShip2 = view.findViewById<RelativeLayout>(R.id.rl_ship2)
        rlShip1.visibility = if (bean.International == null) View.GONE else View.VISIBLE
        rlShip2.visibility = if (bean.DHL == null) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_ship1_price).text = AppUtils.formatMoney(bean.International?.price, true)
        view.findViewById<TextView>(R.id.tv_ship2_price).text = AppUtils.formatMoney(bean.DHL?.price, true)
        // With no choice yet (freight null), the first row is marked, matching the International
        // default set in queryFreightSuccess.
        rlShip1.isSelected = freight !== bean.DHL
        rlShip2.isSelected = freight === bean.DHL
        rlShip1.setOnClickListener(ShipSelectListenerExcept2(view))
        rlShip2.setOnClickListener(ShipSelectListenerExcept1(view))
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // The pick follows whichever row holds the selected state when OK is pressed. If that
            // choice is null, selectFreight keeps the current one.
            selectFreight(if (rlShip2.isSelected) bean.DHL else bean.International)
            dialogShip?.dismiss()
        }
        // A new dialog is built on each open and kept only so that OK and onDestroy can dismiss
        // it.
        dialogShip = AlertDialog.Builder(this).setView(view).create()
        dialogShip?.show()
    }

    private fun showCodeDialog() {
        val view = View.inflate(this, R.layout.dialog_discount_code, null)
        val etCode = view.findViewById<EditText>(R.id.et_code)
        val tvAdd = view.findViewById<TextView>(R.id.tv_add)
        // Add starts disabled, and only the watcher attached to the code field can change that.
        tvAdd.isEnabled = false
        etCode.addTextChangedListener(DiscountCodeWatcher(view))
        tvAdd.setOnClickListener {
            KeyBoardUtils.closeKeybord(etCode, this)
            dialogCode?.dismiss()
            // The dialog closes before the server answers, and only validateCouponSuccess changes
            // the price, so an unaccepted code leaves any earlier discount in place.
            mPresenter.checkDiscountCode(etCode.text.toString().trim())
        }
        dialogCode = AlertDialog.Builder(this).setView(view).create()
        dialogCode?.show()
    }

    /**
     * The code takes its amount off the goods, never more than they cost.
     */
    override fun validateCouponSuccess(data: CouponBean) {
        discount = data
        // For example, a 30.00 code on 20.00 of goods takes off 20.00; the cap uses goodsPrice
        // alone, so shipping is never reduced.
        dPrice = Math.min(data.price, goodsPrice)
        tv_coupon.text = "- " + AppUtils.formatMoney(dPrice, true)
        updatePrice()
    }

    /**
     * callBack receives the card parameters only once the card widget holds a complete entry.
     */
    fun showInputCardDialog(callBack: (PaymentMethodCreateParams) -> Unit) {
        val view = View.inflate(this, R.layout.dialog_pay_card, null)
        view.tv_ok.setOnClickListener {
            // If the focused view is missing or is not an EditText, the as? cast passes null.
            KeyBoardUtils.closeKeybord(view.card_widget.findFocus() as? EditText, this)
            // Null while the card input is incomplete; the dialog then stays open.
            view.card_widget.paymentMethodCreateParams?.let {
                dialogStripe?.dismiss()
                callBack(it)
            }
        }
        dialogStripe = AlertDialog.Builder(this).setView(view).create()
        dialogStripe?.show()
    }

    /**
     * The order exists now, unpaid: screens showing the goods reload, then the payment starts in
     * the chosen way (1 WeChat Pay, 2 Alipay, 3 card).
     */
    override fun submitOrderSuccess(data: PayBean) {
        // Posted before any payment starts, so listeners see the new order even if the payment is
        // then cancelled or fails.
        RxBus.post(ConfirmOrderEvent())
        // Any type other than 1 or 2 goes to Stripe, which needs data.params and client_secret
        // set; nothing happens when stripe is null.
        when (data.type) {
            1 -> payByWX(this, data.appid, data.mch_id, data.prepay_id, data.nonce_str, data.timestamp, "YOUR_WXPAY_SIGN_KEY", object : JPay.WxPayListener {
                override fun onPaySuccess() {
                    // The outcome is moved to Dispatchers.Main before its follow-up runs, whatever
                    // thread the listener is called on.
                    GlobalScope.launch(Dispatchers.Main) { paySuccessCoroutine(this@ConfirmOrderActivity) }
                }

                override fun onPayError(errorCode: Int, message: String) {
                    LogUtil.d("com.jpay.wxpay: $errorCode-$message")
                    GlobalScope.launch(Dispatchers.Main) { payFailedCoroutine(this@ConfirmOrderActivity) }
                }

                override fun onPayCancel() {
                    GlobalScope.launch(Dispatchers.Main) { PayCanceledTask(this@ConfirmOrderActivity).execute() }
                }
            })
            2 -> payByAliPay(this, data.data, object : com.jpay.alipay.JPay.AliPayListener {
                override fun onPaySuccess() {
                    GlobalScope.launch(Dispatchers.Main) { paySuccessCoroutine(this@ConfirmOrderActivity) }
                }

                override fun onPayError(errorCode: Int, message: String) {
                    LogUtil.d("com.jpay.alipay: $errorCode-$message")
                    GlobalScope.launch(Dispatchers.Main) { payFailedCoroutine(this@ConfirmOrderActivity) }
                }

                override fun onPayCancel() {
                    GlobalScope.launch(Dispatchers.Main) { PayCanceledTask(this@ConfirmOrderActivity).execute() }
                }
            })
            else -> stripe?.confirmPayment(this, ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(data.params!!, data.client_secret!!))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is offered to Stripe, which checks requestCode to decide whether
        // it is a payment result.
        stripe?.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                when (result.intent.status) {
                    StripeIntent.Status.Succeeded -> GlobalScope.launch(Dispatchers.Main) { paySuccessCoroutine(this@ConfirmOrderActivity) }
                    // RequiresPaymentMethod means the card was declined or its authentication did
                    // not pass, so it counts as a failed payment.
                    StripeIntent.Status.RequiresPaymentMethod -> GlobalScope.launch(Dispatchers.Main) { payFailedCoroutine(this@ConfirmOrderActivity) }
                    StripeIntent.Status.Canceled -> GlobalScope.launch(Dispatchers.Main) { PayCanceledTask(this@ConfirmOrderActivity).execute() }
                    // Still open on Stripe's side: the orders list shows what the server decides.
                    else -> GlobalScope.launch(Dispatchers.Main) { Jump2OrdersTask(this@ConfirmOrderActivity, 1).execute() }
                }
            }

            override fun onError(e: Exception) {
                // Unlike the other outcomes, this runs the task directly on the callback's thread
                // without launching on Dispatchers.Main.
                PayFailedTask(this@ConfirmOrderActivity).execute()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any dialog still open is dismissed so that it does not outlive the destroyed window.
        dialogStripe?.dismiss()
        dialogShip?.dismiss()
        dialogCode?.dismiss()
    }
}

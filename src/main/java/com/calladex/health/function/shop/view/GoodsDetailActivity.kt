/*
 * Shows one shop product's detail page and lets the user pick a SKU and a quantity before adding
 * it to the cart or buying it. initViews reads the "id" extra and builds the views, then initData
 * observes the view model's goodsDetail LiveData and refresh asks it to load. Each emission fills
 * the texts, web content and banner, and preselects the first SKU that has stock. The stock check
 * for the choose sheet is observed by GoodsDetailChooseObserver, which is given this activity.
 * checkStockSum, updateSkuAdapter, updateSlectedColorAndCount, add2cart and buy are public and
 * share goods, selectedColor, selectedCount and chooseDialog. RxBus events keep the cart badge
 * current and reload the data after an order is confirmed.
 */
package com.calladex.health.function.shop.view

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import solvivan.org.homeba_cn.data.domain.CartBean
import solvivan.org.homeba_cn.data.domain.ColorBean
import solvivan.org.homeba_cn.data.event.CartEvent
import solvivan.org.homeba_cn.data.event.DeleteCartEvent

import cn.bingoogolapple.bgabanner.BGABanner

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.interfaces.GoodsDetailView
import com.calladex.health.function.shop.model.CartManager
import com.calladex.health.function.shop.model.CheckSumBean
import com.calladex.health.function.shop.model.ConfirmOrderEvent
import com.calladex.health.function.shop.model.GoodsBean
import com.calladex.health.function.shop.presenter.GoodsDetailPresenter
import com.calladex.health.function.shop.vm.GoodsDetailVM
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.GoodsServiceDialog
import com.calladex.health.widget.MsgCountView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 *   商品详情
 */
class GoodsDetailActivity : BaseSimpleActivity<GoodsDetailPresenter, GoodsDetailView>() {

    /**
     * Assigned in initViews before initData runs; ViewModelProviders scopes it to this activity,
     * so it outlives configuration changes.
     */
    lateinit var vm: GoodsDetailVM
    /**
     * Comes from the "id" intent extra, or 0 when the extra is absent. It is passed to loadData
     * and checkStockNum and selects which statistics event is reported.
     */
    var goodsId = 0
    /**
     * Holds the latest loaded product. It stays null until the first emission, and also whenever
     * the response carries no data.
     */
    var goods: GoodsBean? = null
    /**
     * The SKU currently chosen. It is null when no SKU has stock, or after checkStockSum reports
     * zero stock; views then fall back to an empty choice and a zero dialog price.
     */
    var selectedColor: ColorBean? = null
    /**
     * Reset to 1 on every load. checkStockSum caps it to the reported stock only when it is called
     * for buying.
     */
    var selectedCount = 1
    /**
     * Code in this class only reads and dismisses it. Lookups through it use safe calls, except
     * updateSkuAdapter, which needs it set.
     */
    var chooseDialog: BottomSheetDialog? = null
    /**
     * Built on first use and then reused. Its item list comes from goods.service as it was when
     * the dialog was first opened.
     */
    private var tipsDialog: AlertDialog? = null
    /**
     * Built on first use and reused, so parameters from later reloads are not shown in it.
     */
    private var paramsDialog: BottomSheetDialog? = null
    private var serviceDialog: GoodsServiceDialog? = null

    /**
     * Order matters here: goodsId must be read and setContentView called before any findViewById,
     * and vm must be set before initData calls refresh.
     */
    override fun initViews() {
        setStatusBarColor(R.color.transparent)
        super.initViews()
        goodsId = intent.getIntExtra("id", 0)
        setContentView(R.layout.activity_goods_detail)

        vm = ViewModelProviders.of(this).get(GoodsDetailVM::class.java)

        findViewById<View>(R.id.title_bar).findViewById<TextView>(R.id.tv_title).setText(R.string.goods_detail)
        // In non-Chinese locales the cart and customer-service labels are hidden.
        if (!LanguageConfig.isChinese()) {
            findViewById<TextView>(R.id.tv_cart).visibility = View.GONE
            findViewById<TextView>(R.id.tv_customer_service).visibility = View.GONE
        }

        // Posting delays the call until after a layout pass, so measuredWidth holds real values
        // instead of 0.
        findViewById<TextView>(R.id.tv_specification_title).post { updateSomeViewWidth() }

        initBanner()
        setListeners()
        initData()
        initRx()
    }

    /**
     * Runs only for non-Chinese locales. It gives all three title labels the width of the widest
     * one and moves both divider views past it. For example, widths 120, 90 and 150 px all become
     * 150, and the dividers get a left margin of 32dp in px plus 150.
     */
    private fun updateSomeViewWidth() {
        // gives the title label the common width
        fun setViewWidth(view: View, width: Int) {
            val lp = view.layoutParams
            lp.width = width
            view.layoutParams = lp
        }
        if (!LanguageConfig.isChinese()) {
            val width1 = findViewById<TextView>(R.id.tv_specification_title).measuredWidth
            val width2 = findViewById<TextView>(R.id.tv_service_title).measuredWidth
            val width3 = findViewById<TextView>(R.id.tv_param_title).measuredWidth
            val width = Math.max(Math.max(width1, width2), width3)
            setViewWidth(findViewById(R.id.tv_specification_title), width)
            setViewWidth(findViewById(R.id.tv_service_title), width)
            setViewWidth(findViewById(R.id.tv_param_title), width)

            // The cast requires the divider's parent to be a LinearLayout. The margin is pixels
            // from dip2px plus the measured width, also in pixels.
            var params = findViewById<View>(R.id.v_specification_title).layoutParams as LinearLayout.LayoutParams
            params.leftMargin = DensityUtil.dip2px(32f) + width
            findViewById<View>(R.id.v_specification_title).layoutParams = params

            params = findViewById<View>(R.id.v_service_title).layoutParams as LinearLayout.LayoutParams
            params.leftMargin = DensityUtil.dip2px(32f) + width
            findViewById<View>(R.id.v_service_title).layoutParams = params
        }
    }


    /**
     * A CartEvent sets the badge to the given count, and a DeleteCartEvent lowers the number
     * currently shown by one. For example, a badge showing "3" becomes 2. A ConfirmOrderEvent
     * reruns initData, which reloads through refresh.
     */
    private fun initRx() {
        addSubscription(RxBus.toObservable(CartEvent::class.java).subscribe { bindCartCount(it.count) })
        addSubscription(RxBus.toObservable(DeleteCartEvent::class.java).subscribe {
            val count = findViewById<MsgCountView>(R.id.tv_cart_num)?.text.toString().toInt()
            bindCartCount(count - 1)
        })
        addSubscription(RxBus.toObservable(ConfirmOrderEvent::class.java).subscribe { initData() })
    }

    private fun bindCartCount(count: Int) {
        findViewById<MsgCountView>(R.id.tv_cart_num)?.count = count
    }

    /**
     * The adapter loads each picture URL into its page. On a page change, the indicator shows the
     * 1-based position over the pager adapter's count, so position 0 of 3 pages reads "1/3".
     */
    private fun initBanner() {
        val adapter = object : BGABanner.Adapter<ImageView, String> {
            override fun fillBannerItem(banner: BGABanner?, itemView: ImageView, model: String?, position: Int) {
                ImageEngine.load(context, model, itemView)
            }
        }
        findViewById<BGABanner>(R.id.banner)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                setBannerIndicator(position + 1, findViewById<BGABanner>(R.id.banner).viewPager.adapter!!.count)
            }

        })
        findViewById<BGABanner>(R.id.banner)?.setAdapter(adapter)
    }

    /**
     * The customer-service, cart and add-to-cart clicks each report a statistics event for goodsId
     * 1 to 7, then act; any other id reports nothing. The buy button, the chosen row and
     * add-to-cart all go through showChooseDialog.
     */
    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { onBackPressed() }
        findViewById<FrameLayout>(R.id.fl_customer_service)?.setOnClickListener {
            when (goodsId) {
                5 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Skincare_service)
                6 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Temp_service)
                7 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_EarTemp_service)

                3 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Waight_service)
                4 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_BodyFat_service)
                1 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Conceiving_service)
                2 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Fetal_service)
            }
            customerService()
        }
        findViewById<RelativeLayout>(R.id.fl_cart)?.setOnClickListener {
            when (goodsId) {
                5 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Skincare_cart)
                6 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Temp_cart)
                7 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_EarTemp_cart)

                3 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Waight_cart)
                4 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_BodyFat_cart)
                1 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Conceiving_cart)
                2 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Fetal_cart)
            }
            Router.navi2cart(this)
        }
        findViewById<TextView>(R.id.tv_add2cart)?.setOnClickListener {
            when (goodsId) {
                5 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Skincare_add)
                6 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Temp_add)
                7 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_EarTemp_add)

                3 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Waight_add)
                4 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_BodyFat_add)
                1 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Conceiving_add)
                2 -> StatisticUtils.onEvent(StatisticUtils.c_Shop_Fetal_add)
            }
            showChooseDialog()
        }
        findViewById<TextView>(R.id.tv_buy)?.setOnClickListener { showChooseDialog() }
        findViewById<LinearLayout>(R.id.ll_chosen)?.setOnClickListener { showChooseDialog() }
        findViewById<LinearLayout>(R.id.ll_service)?.setOnClickListener { showServiceTipsDialog() }
        findViewById<LinearLayout>(R.id.ll_type)?.setOnClickListener { showGoodsParamsDialog() }

    }

    /**
     * The dialog is created once and reused. Its show flag is true only for goodsId 5 or 8.
     */
    private fun customerService() {
        if (serviceDialog == null)
            serviceDialog = GoodsServiceDialog(this)
        serviceDialog?.show(goodsId == 5 || goodsId == 8)
    }

    /**
     * Every emission dismisses the progress dialog. A null product leaves all views unchanged,
     * while a non-null one rebuilds the texts, the default SKU, the quantity, the web content and
     * the banner.
     */
    private fun initData() {
        vm.goodsDetail.observe(this, Observer {
            dismissProgressDialog()
            goods = it?.data
            if (goods != null) {
                // Service titles are joined with " · ", so ["A","B"] gives "A · B". A null list
                // yields an empty string.
                val service = Stream.ofNullable(goods?.service).map { it.title }.collect(Collectors.joining(" · "))
                findViewById<TextView>(R.id.tv_service).text = service ?: ""

                // Uses at most the first two parameter contents, then appends "...". ["A","B","C"]
                // gives "A B...", and a null list gives just "...".
                val paramsStr = Stream.ofNullable(goods?.params).map { it.content }.limit(2).collect(Collectors.joining(" ")) + "..."
                findViewById<TextView>(R.id.tv_type).text = paramsStr

                if (goods?.productSku != null && !goods!!.productSku!!.isEmpty()) {
                    // Picks the first SKU whose stock is above 0 and flags it selected. If every
                    // SKU is out of stock, selectedColor becomes null.
                    selectedColor = goods?.productSku?.firstOrNull { it.stock > 0 }
                    selectedColor?.isSelected = true
                }
                selectedCount = 1

                // The page price shows the selected SKU's price, which is null when nothing could
                // be selected.
                findViewById<TextView>(R.id.tv_price).text = AppUtils.formatMoney(selectedColor?.price)
                findViewById<TextView>(R.id.tv_subtitle).text =goods?.describe ?:""
                findViewById<TextView>(R.id.tv_goods_name).text = goods?.product ?: ""

                val webSettings = findViewById<WebView>(R.id.web_view).settings
                webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//自适应屏幕
                webSettings.javaScriptEnabled = true
                webSettings.setSupportZoom(false)
                // Case-insensitive replace, so "<IMG src=x>" becomes "<img
                // style=\"max-width:100%;height:auto\" src=x>". Every image is thereby scaled down
                // to the WebView width.
                val htmlData = goods?.image_text?.replace("<img", "<img style=\"max-width:100%;height:auto\"", true)
                // Loads the HTML with no base URL, as UTF-8 text.
                findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)

                updateSlectedColorAndCount()

                // A missing sales figure shows as 0.
                val num = goods?.sales_volume ?: 0
                val numStr = num.toString()
                val formated: String = String.format(StringUtil.getById(R.string.sold_num), numStr)

                val builder = SpannableStringBuilder()
                builder.append(formated)
                // Bolds the first place where the number's digits appear in the formatted text.
                // For example, "Sold 12" with "12" gets the span 5 to 7. The resource must contain
                // the number, since a -1 from indexOf is not checked here.
                builder.setSpan(StyleSpan(Typeface.BOLD), formated.indexOf(numStr), formated.indexOf(numStr) + numStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                findViewById<TextView>(R.id.tv_sold)?.setText(builder)

                updateTopPics()
            }
        })
        // Any loading signal dismisses the progress dialog, whatever its value.
        vm.loading.observe(this, Observer { dismissProgressDialog() })
        refresh()
    }

    /**
     * Shows the loading dialog before the request, so the goodsDetail or loading observer has
     * something to dismiss.
     */
    private fun refresh() {
        showLoadingDialog()
        vm.loadData(goodsId)
        CartManager.cartCount(this)
    }

    override fun createPresenter(): GoodsDetailPresenter {
        return GoodsDetailPresenter()
    }

    /**
     * Reports a page statistics event for goodsId 1 to 7 on every resume, not only on first open.
     */
    override fun onResume() {
        super.onResume()
        when (goodsId) {
            5 -> StatisticUtils.onEvent(StatisticUtils.o_Shop_Skincare)
            6 -> StatisticUtils.onEvent(StatisticUtils.o_Shop_Temp)
            7 -> StatisticUtils.onEvent(StatisticUtils.o_Shop_EarTemp)

            3 -> StatisticUtils.onEvent(StatisticUtils.o_Shop_Waight)
            4 -> StatisticUtils.onEvent(StatisticUtils.o_Shop_BodyFat)
            1 -> StatisticUtils.onEvent(StatisticUtils.o_Shop_Conceiving)
            2 -> StatisticUtils.onEvent(StatisticUtils.o_Shop_Fetal)
        }
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * With no selection, the banner shows the first SKU's pictures; otherwise it shows the
     * selected SKU's pictures. Either way the indicator restarts at 1.
     */
    fun updateTopPics() {

        if (selectedColor == null) {
            if (goods?.productSku != null && !goods?.productSku!!.isEmpty()) {
                val pics = goods?.productSku!![0].main
                findViewById<BGABanner>(R.id.banner)?.setData(pics, null)
                setBannerIndicator(1, pics?.size)
            }
        } else {
            findViewById<BGABanner>(R.id.banner)?.setData(selectedColor?.main, null)
            setBannerIndicator(1, selectedColor?.main?.size)
        }
    }

    /**
     * A null size leaves the previous indicator text in place.
     */
    private fun setBannerIndicator(index: Int, size: Int?) {
        if (size != null) {
            findViewById<TextView>(R.id.tv_indicator).text = "$index/$size"
        }
    }

    /**
     * Does nothing until a product with a SKU list is loaded. Each call observes a fresh
     * stock-check LiveData with a new GoodsDetailChooseObserver.
     */
    private fun showChooseDialog() {
        if (goods != null && goods?.productSku != null) {
            vm.checkStockNum(goodsId, goods!!.productSku!!).observe(this, GoodsDetailChooseObserver(this))
        }
    }


    /**
     * Returns true only when the reported stock is non-zero and covers selectedCount. Zero stock
     * clears the selection, marks the SKU empty, blanks the cover, refreshes the SKU list and
     * disables both stepper buttons. Stock below the count stores the new stock on the SKU, and
     * caps the count only when isBuy is set. For example, count 5 with stock 3 and isBuy gives a
     * count of 3, a disabled plus button and a false result. Count 2 with stock 3 returns true.
     */
    fun checkStockSum(checkSumBean: CheckSumBean, isBuy: Boolean = false): Boolean {
        if (checkSumBean.stock == 0) {
            selectedColor?.isSelected = false
            selectedColor?.stock = 0
            ImageEngine.load(context, "", chooseDialog?.findViewById(R.id.iv_cover))
            selectedColor = null
            updateSkuAdapter()
            chooseDialog?.findViewById<View>(R.id.iv_plus)?.isEnabled = false
            chooseDialog?.findViewById<View>(R.id.iv_minus)?.isEnabled = false
            ToastUtil.show(R.string.goods_stock_not_enough1)
            updateSlectedColorAndCount()
            return false
        } else if (selectedCount > checkSumBean.stock) {
            selectedColor?.stock = checkSumBean.stock
            if (isBuy) {
                selectedCount = checkSumBean.stock
            }
            updateSlectedColorAndCount()
            ToastUtil.show(R.string.goods_stock_not_enough1)
            return false
        } else {
            return true
        }
    }

    /**
     * Needs chooseDialog to hold a gl_color RecyclerView whose adapter is a BaseQuickAdapter of
     * ColorBean. It resets that adapter to the full SKU list, so changed stock and selected flags
     * are redrawn.
     */
    fun updateSkuAdapter() {
        val adapter = chooseDialog!!.findViewById<RecyclerView>(R.id.gl_color)!!.adapter as BaseQuickAdapter<ColorBean, BaseViewHolder>
        adapter.setNewData(goods!!.productSku)
    }

    /**
     * Does nothing without both a product and a selected SKU. The product id goes into id and the
     * SKU id into tid, and a progress dialog is shown before calling CartManager.add2cart.
     */
    fun add2cart() {
        if (goods != null && selectedColor != null) {
            val cartBean = CartBean()
            cartBean.id = goods!!.id
            cartBean.tid = selectedColor!!.id
            cartBean.num = selectedCount
            showProgressDialog(R.string.please_waiting)
            CartManager.add2cart(this, cartBean)
        }
    }

    /**
     * Reports two statistics events for product ids 1 to 7. It then sends a single-item list to
     * the confirm-order screen with the argument 1.
     */
    fun buy() {
        if (goods != null) {
            when (goods!!.id) {//购买点位
                5 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Skincare)
                    StatisticUtils.onEvent(StatisticUtils.c_Shop_Skincare_buy)
                }
                6 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Temp)
                    StatisticUtils.onEvent(StatisticUtils.c_Shop_Temp_buy)
                }
                7 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_EarTemp)
                    StatisticUtils.onEvent(StatisticUtils.c_Shop_EarTemp_buy)
                }

                3 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Waight)
                    StatisticUtils.onEvent(StatisticUtils.c_Shop_Waight_buy)
                }
                4 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_BodyFat)
                    StatisticUtils.onEvent(StatisticUtils.c_Shop_BodyFat_buy)
                }
                1 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Conceiving)
                    StatisticUtils.onEvent(StatisticUtils.c_Shop_Conceiving_buy)
                }
                2 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Fetal)
                    StatisticUtils.onEvent(StatisticUtils.c_Shop_Fetal_buy)
                }
            }

            // Requires selectedColor to be non-null. The product id goes into pid here, unlike
            // add2cart, which uses id.
            val cartBean = CartBean()
            cartBean.pid = goods!!.id
            cartBean.num = selectedCount
            cartBean.price = selectedColor!!.price
            cartBean.tid = selectedColor!!.id
            cartBean.product = goods!!.product
            cartBean.sku = selectedColor!!.sku
            // The first picture of the selected SKU, when there is one, becomes the item image.
            if (selectedColor?.main != null && !selectedColor!!.main!!.isEmpty()) {
                cartBean.url = selectedColor!!.main!![0]
            }
            cartBean.freight = goods!!.freight
            Router.navigate2confirmOrder(this, arrayListOf(cartBean), 1)
        }
    }

    /**
     * Keeps the page's chosen row and the choose sheet in step with selectedColor and
     * selectedCount. With no selection, the chosen title is hidden and the sheet shows price 0 and
     * quantity "1", while the page price keeps its last value.
     */
    fun updateSlectedColorAndCount() {
        val choose: String
        if (selectedColor == null) {
            findViewById<TextView>(R.id.tv_chosen_title).visibility = View.INVISIBLE
            chooseDialog?.findViewById<TextView>(R.id.tv_price)?.text = AppUtils.formatMoney(0.0)
            chooseDialog?.findViewById<TextView>(R.id.tv_num)?.text = "1"
            choose = ""
        } else {
            findViewById<TextView>(R.id.tv_chosen_title).visibility = View.VISIBLE
            // Appends the quantity to the SKU name, using the plural resource when the count is
            // above 1. For example, "Blue" with 2 is followed by goods_units formatted with 2.
            choose = "${selectedColor?.sku} ${String.format(StringUtil.getById(if (selectedCount > 1) R.string.goods_units else R.string.goods_unit), selectedCount)}"
        }
        chooseDialog?.findViewById<TextView>(R.id.tv_select)?.text = choose
        findViewById<TextView>(R.id.tv_chosen)?.text = choose
        if (selectedColor != null) {
            chooseDialog?.findViewById<TextView>(R.id.tv_num)?.text = selectedCount.toString()
            val dec = chooseDialog?.findViewById<View>(R.id.iv_minus)
            val inc = chooseDialog?.findViewById<View>(R.id.iv_plus)
            // Plus stays enabled while the count is below the SKU's stock, and minus while it is
            // above 1. With count 1 and stock 1, both are disabled.
            inc?.isEnabled = selectedCount < selectedColor!!.stock
            dec?.isEnabled = selectedCount > 1
            findViewById<TextView>(R.id.tv_price).text = AppUtils.formatMoney(selectedColor?.price)
            chooseDialog?.findViewById<TextView>(R.id.tv_price)?.text = AppUtils.formatMoney(selectedColor?.price)
        }
    }

    /**
     * Needs a loaded product with a service list. Each service becomes a title and description row
     * with a 22dp top margin, and the rows are added in list order.
     */
    private fun showServiceTipsDialog() {
        if (goods != null && goods?.service != null) {
            if (tipsDialog == null) {
                val view = View.inflate(context, R.layout.dialog_service_tips, null)
                view.findViewById<TextView>(R.id.tv_ok).setOnClickListener { tipsDialog?.dismiss() }

                goods!!.service!!.forEachIndexed { index, it ->
                    val item = View.inflate(context, R.layout.item_service_tips, null)
                    val p = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    p.topMargin = DensityUtil.dip2px(22f)
                    item.findViewById<TextView>(R.id.tv_title)!!.text = it.title
                    item.findViewById<TextView>(R.id.tv_desc)!!.text = it.content
                    view.findViewById<LinearLayout>(R.id.ll_content).addView(item, p)
                }
                tipsDialog = AlertDialog.Builder(context).setView(view).create()
            }
            tipsDialog?.show()
        }
    }

    /**
     * Parameters with an empty title or content are skipped. The sheet's buy button closes it and
     * starts the same stock-check flow as the other buy entry points.
     */
    private fun showGoodsParamsDialog() {
        if (goods != null && goods?.params != null) {
            if (paramsDialog == null) {
                val view = View.inflate(context, R.layout.dialog_goods_params, null)
                view.findViewById<TextView>(R.id.tv_buy).setOnClickListener { paramsDialog?.dismiss();showChooseDialog() }
                view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { paramsDialog?.dismiss() }

                goods!!.params!!.forEachIndexed { index, it ->
                    if(!TextUtils.isEmpty(it.title) && !TextUtils.isEmpty(it.content)){
                        val item = View.inflate(context, R.layout.item_goods_param, null)
                        item.findViewById<TextView>(R.id.tv_title)!!.text = it.title + ": "
                        item.findViewById<TextView>(R.id.tv_desc)!!.text = it.content
                        val p = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        p.topMargin = DensityUtil.dip2px(10f)
                        view.findViewById<LinearLayout>(R.id.ll_content).addView(item, p)
                    }

                }

                paramsDialog = BottomSheetDialog(this)
                paramsDialog?.setContentView(view)
            }
            paramsDialog?.show()
        }
    }

    /**
     * Dismisses every dialog this activity may have shown, so none stays attached to a destroyed
     * window.
     */
    override fun onDestroy() {
        super.onDestroy()
        chooseDialog?.dismiss()
        tipsDialog?.dismiss()
        paramsDialog?.dismiss()
        serviceDialog?.dismiss()
    }
}

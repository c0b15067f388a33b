/*
 * Shows the shopping cart as a list where the user selects lines, sees a running total and count,
 * and can buy the selection, delete it or move it to likes. initFragmentChildView wires the
 * buttons, select-all header, footer, recycler and an RxBus reload. It must run before any data
 * call, since the footer view is read by updateTotalPrice. Loads are started on first data, on
 * resume, on pull-to-refresh and on load-more. Results come back through the CartView overrides,
 * most of which finish by calling updateTotalPrice. Selection lives in the isSelected flag of the
 * CartBean objects in the adapter's list, which the header, adapter callbacks, totals and actions
 * all read and write.
 */
package com.calladex.health.function.shop.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import solvivan.org.homeba_cn.data.domain.CartBean
import solvivan.org.homeba_cn.data.event.CartEvent
import solvivan.org.homeba_cn.data.event.DeleteCartEvent
import solvivan.org.homeba_cn.view.adapter.CartListAdapter

import com.calladex.health.R
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.interfaces.CartView
import com.calladex.health.function.shop.model.CartManager
import com.calladex.health.function.shop.model.CheckSumBean
import com.calladex.health.function.shop.presenter.CartPresenter
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

class CartFragment : BaseSimpleFragment<CartPresenter, CartView>(), CartView {
    /**
     * When true, updateTotalPrice lights select-all only if every line is selected, and the
     * select-all tap skips its empty-valid-lines guard. Only switchMode changes it.
     */
    private var isEditing: Boolean = false
    private lateinit var mAdapter: CartListAdapter
    private var mConfirmDialog: DialogTwoButton? = null
    /**
     * notNull delegate: any read before initFooter assigns it throws IllegalStateException, so
     * initFooter must run before the first updateTotalPrice.
     */
    private var mFooter by Delegates.notNull<View>()

    override fun createPresenter() = CartPresenter()
    override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater!!.inflate(R.layout.fragment_cart, null)
    }

    override fun initFragmentChildView(view: View?) {
        this.view!!.findViewById<ImageView>(R.id.iv_left).setOnClickListener { activity?.onBackPressed() }
        this.view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.shopping_cart)
        // throttleFirst keeps the first tap and drops any further taps in the next 300 ms, so a
        // double tap cannot start two stock checks.
        RxView.clicks(this.view!!.findViewById<TextView>(R.id.actionBuy)).throttleFirst(300L, TimeUnit.MILLISECONDS)
                .subscribe {
                    StatisticUtils.onEvent(StatisticUtils.c_Cart_buy)
                    // Buying uses only selected lines whose status is 1; delete and like use
                    // filter() instead, which ignores status.
                    val filter: List<CartBean> = mAdapter.data.filter { it.isSelected && it.status == 1 }
                    if (filter.isEmpty()) ToastUtil.show(R.string.please_select_goods)
                    else {
                        mPresenter.checkStockNum(filter).observe(this@CartFragment, Observer {
                            it?.let {
                                val data: List<CheckSumBean>? = it.data
                                var canBuy = true
                                // Each selected line is matched to its stock entry by SKU id. A
                                // line whose stock is below its quantity is deselected and blocks
                                // the purchase. Every matched line gets the fresh stock written
                                // back, so updateTotalPrice judges it by the new value. Example:
                                // num 3 with stock 2 is deselected and canBuy becomes false. If
                                // data is null nothing matches and canBuy stays true.
                                filter.forEach { item ->
                                    data?.forEach { sumBean ->
                                        if (sumBean.sku_id == item.productSku!!.id) {
                                            if (sumBean.stock < item.num) {
                                                item.isSelected = false
                                                canBuy = false
                                            }
                                            item.productSku!!.stock = sumBean.stock
                                        }
                                    }
                                }
                                // The cast holds because Kotlin's filter builds its result in an
                                // ArrayList.
                                if (canBuy) Router.navigate2confirmOrder(activity!!, filter as ArrayList<CartBean>)
                                else {
                                    ToastUtil.show(R.string.goods_stock_not_enough1)
                                    // Redraws the rows deselected above and recomputes the totals
                                    // without them.
                                    mAdapter.notifyDataSetChanged()
                                    updateTotalPrice()
                                }
                            }
                        })
                    }
                }
        RxView.clicks(this.view!!.findViewById<TextView>(R.id.tvMove2Likes)).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe {
            // filter() shows the "select goods" toast and returns null when nothing is selected,
            // so the presenter is only called with a non-empty list.
            filter()?.let { mPresenter.like(it) }
        }
        RxView.clicks(this.view!!.findViewById<TextView>(R.id.tvDelete)).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe { filter()?.let { showDeleteConfirmDialog(it) } }

        initHeader()
        initFooter()
        initRecycler()

        // Any CartEvent on the bus reloads the cart the same way as onResume.
        addSubscription(RxBus.toObservable(CartEvent::class.java).subscribe {
            initData()
        })
    }

    override fun initFragmentData(savedInstanceState: Bundle?) {
        initData()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        // The spinner is turned on before the request; only refresh and error turn it off.
        // updateTotalPrice here still works on the list already in the adapter.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        mPresenter.carts()
        updateTotalPrice()
    }

    private fun filter(): List<CartBean>? {
        val filter = mAdapter.data.filter { it.isSelected }
        if (filter.isEmpty()) {
            ToastUtil.show(R.string.please_select_goods)
            return null
        }
        return filter
    }

    private fun initRecycler() {
        mAdapter = CartListAdapter(R.layout.item_cart, ArrayList(),
                this,
                { updateTotalPrice() },
                { Router.navigate2goodsDetail(activity!!, it) },
                { cart, index, newNum, type ->
                    if (newNum < 1) return@CartListAdapter
                    val cartBean = CartBean()
                    cartBean.id = cart.id
                    cartBean.num = newNum

                    mPresenter.update(cartBean, index, type)
                },
                { _, it -> showDeleteConfirmDialog(listOf(it)) })
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // Load-more is switched off during a full reload; refresh turns it back on only when
            // the reload returns lines.
            mAdapter.loadMoreModule.isEnableLoadMore = false
            mPresenter.carts()
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CartFragment.context)

            mAdapter.loadMoreModule.isEnableLoadMore = false
            mAdapter.loadMoreModule.setOnLoadMoreListener {
                // Pull-to-refresh is disabled while a page loads so two loads cannot overlap.
                // loadMoreSuccess and loadMoreFail re-enable it.
                this@CartFragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
                mPresenter.carts(false)
            }
            adapter = mAdapter
        }
    }

    private fun initHeader() {
        view!!.findViewById<ImageView>(R.id.ivSelectAll).isSelected = false
        RxView.clicks(view!!.findViewById<LinearLayout>(R.id.selectAll)).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            // Outside edit mode the tap does nothing when no line has status 1 with a quantity
            // within stock.
            if (!isEditing && mAdapter.data.filter {
                        it.status == 1 && it.num <= it.productSku!!.stock  //过滤无效
                    }.isEmpty()) return@subscribe
            val ivSelectAll = view!!.findViewById<ImageView>(R.id.ivSelectAll)
            // The icon flips first, and its new state is copied only onto valid lines; lines
            // failing the filter keep their current flag.
            ivSelectAll.isSelected = !ivSelectAll.isSelected
            mAdapter.data.filter {
                it.status == 1 && it.num <= it.productSku!!.stock  //过滤无效
            }.forEach { it.isSelected = ivSelectAll.isSelected }
            mAdapter.notifyDataSetChanged()
            updateTotalPrice()
        }
    }

    private fun initFooter() {
        mFooter = View.inflate(context, R.layout.item_cart_footer, null)
    }

    private fun switchMode() {
        // Entering edit mode clears the selection of lines whose status is not 1. Leaving it
        // clears every selection and the select-all icon when no line has status 1.
        isEditing = !isEditing
        if (isEditing) {
            view!!.findViewById<LinearLayout>(R.id.actionEdit).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.actionBuy).visibility = View.GONE
            mFooter.visibility = View.GONE
            mAdapter.data.forEach { if (it.status != 1) it.isSelected = false }
            mAdapter.notifyDataSetChanged()
        } else {
            view!!.findViewById<TextView>(R.id.actionBuy).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.actionEdit).visibility = View.GONE
            mFooter.visibility = View.VISIBLE
            if (mAdapter.data.filter { it.status == 1 }.isEmpty()) {
                mAdapter.data.forEach { it.isSelected = false }
                view!!.findViewById<ImageView>(R.id.ivSelectAll).isSelected = false
            }
        }
        mAdapter.isEditing = isEditing
        updateTotalPrice()
    }

    fun updateTotalPrice() {
        var priceSum = 0.0
        var numSum = 0
        // Example: selected valid lines of 2 × 9.5 and 1 × 3.0 give priceSum 22.0 and numSum 3, so
        // the buy button ends in "(3)".
        val filter: List<CartBean> = mAdapter.data.filter {
            it.isSelected && it.status == 1 && it.num <= it.productSku!!.stock //选中、状态为1且不超过库存
        }
        filter.forEach {
            priceSum += it.num.toDouble() * it.price
            numSum += it.num
        }
        // A zero sum shows a bare "0" in the bar and the price unit plus " 0" in the footer
        // instead of going through formatMoney.
        if (priceSum != 0.0) {
            view!!.findViewById<TextView>(R.id.tvCartTotal)?.let { it.text = AppUtils.formatMoney(priceSum) }
            mFooter.let { it.findViewById<TextView>(R.id.tv_total_price)?.let { it.text = AppUtils.formatMoney(priceSum) } }
        } else {
            view!!.findViewById<TextView>(R.id.tvCartTotal)?.let { it.text = "0" }
            mFooter.let { it.findViewById<TextView>(R.id.tv_total_price)?.let { it.text = getString(R.string.price_unit) + " 0" } }
        }
        view!!.findViewById<TextView>(R.id.actionBuy).text = StringUtil.getById(R.string.action_buy) + "($numSum)"

        // Delete and move-to-likes are enabled by any selected line, whatever its status or stock.
        val editFilter = mAdapter.data.filter { it.isSelected }
        if (editFilter.isNotEmpty()) {
            view!!.findViewById<TextView>(R.id.tvMove2Likes)?.isEnabled = true
            view!!.findViewById<TextView>(R.id.tvDelete)?.isEnabled = true
        } else {
            view!!.findViewById<TextView>(R.id.tvDelete)?.isEnabled = false
            view!!.findViewById<TextView>(R.id.tvMove2Likes)?.isEnabled = false
        }

        // In edit mode select-all is lit only when every line is selected. Otherwise it is lit
        // when the selected valid lines equal all valid lines. Example: 4 lines with 3 valid and
        // those 3 selected lights it.
        if (isEditing) {
            view!!.findViewById<ImageView>(R.id.ivSelectAll)?.let { it.isSelected = mAdapter.data.size != 0 && editFilter.isNotEmpty() && editFilter.size == mAdapter.data.size }
        } else {
            view!!.findViewById<ImageView>(R.id.ivSelectAll)?.let { it.isSelected = mAdapter.data.size != 0 && filter.size != 0 && filter.size == mAdapter.data.filter { it.status == 1 && it.num <= (if (it.productSku == null) 0 else it.productSku!!.stock) } .size } //选中的过滤掉无效
        }
    }

    override fun refresh(data: List<CartBean>?) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        // Select-all is cleared here and then recomputed by updateTotalPrice from the new list.
        view!!.findViewById<ImageView>(R.id.ivSelectAll)?.let { it.isSelected = false }
        if (data != null && data.isNotEmpty()) {
            view!!.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.errorView)?.visibility = View.GONE

            view!!.findViewById<TextView>(R.id.actionBuy)?.visibility = View.VISIBLE

            // Lines are preselected when their quantity fits the stock; a missing SKU counts as
            // stock 0, so such a line starts unselected. Status is not checked here, but the
            // totals still exclude lines whose status is not 1.
            data.forEach { it.isSelected = it.num <= (if (it.productSku == null) 0 else it.productSku!!.stock) }
            // The adapter gets its own mutable copy, which deleteSuccess later removes from in
            // place.
            mAdapter.setNewData(data.toMutableList())
            mAdapter.loadMoreModule.isEnableLoadMore = true
            updateTotalPrice()
        } else {
            view!!.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.errorView)?.visibility = View.GONE
            mAdapter.setNewData(ArrayList())
            updateTotalPrice()
        }
    }

    override fun updateSuccess(cart: CartBean, pos: Int) {
        mAdapter.data[pos].num = cart.num
        // pos indexes the data list, so the header count is added to reach the adapter position.
        mAdapter.notifyItemChanged(pos + mAdapter.headerLayoutCount)
        updateTotalPrice()
    }

    override fun error() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        view!!.findViewById<RelativeLayout>(R.id.errorView).visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.emptyView).visibility = View.GONE
    }

    override fun loadMoreSuccess(arrayList: List<CartBean>?) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
        if (null == arrayList || arrayList.isEmpty())
            // loadMoreEnd is posted to the RecyclerView's queue so it runs after the current
            // callback; it stops further load-more requests.
            view!!.findViewById<RecyclerView>(R.id.recyclerView).post { mAdapter.loadMoreModule.loadMoreEnd() }
        else {
            mAdapter.addData(arrayList)
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun loadMoreFail() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
        mAdapter.loadMoreModule.loadMoreFail()
    }

    override fun deleteSuccess(list: List<CartBean>) {
        // removeAll matches the CartBean instances that filter() or a row callback took from this
        // same list.
        mAdapter.data.removeAll(list)
        if (mAdapter.data.size == 0) {
            mAdapter.notifyDataSetChanged()
            view!!.findViewById<RelativeLayout>(R.id.emptyView).visibility = View.VISIBLE
        } else mAdapter.notifyDataSetChanged()
        updateTotalPrice()

        // After removal, other listeners are notified through one DeleteCartEvent per removed line.
        list.forEach { RxBus.post(DeleteCartEvent()) }
        CartManager.carts
    }

    private fun showDeleteConfirmDialog(carts: List<CartBean>) {
        // A new dialog replaces the field on each call. Deletion is requested only from commit;
        // cancel adds nothing beyond the base behaviour.
        mConfirmDialog = DialogTwoButton(activity, object : DialogCallBack() {
            override fun commit() {
                super.commit()
                mPresenter.delete(carts)
            }

            override fun cancel() {
                super.cancel()
            }
        })
        mConfirmDialog?.setTitle(getString(R.string.notice))
        mConfirmDialog?.setContent(StringUtil.getById(R.string.confirm_delete_cart_item), true)
        mConfirmDialog?.setButtonText(StringUtil.getById(R.string.confirm), StringUtil.getById(R.string.cancel))
        mConfirmDialog?.show()
    }

    override fun likeSuccess(list: List<CartBean>) {
        // Lines moved to likes leave the cart view exactly as deleted lines do, including one
        // DeleteCartEvent per line.
        deleteSuccess(list)
    }
}

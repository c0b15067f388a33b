/*
 * Shows the shop screen: a banner header above a two-column grid of goods grouped under full-width
 * title rows, with title-bar and cart entry points. initViews builds the views in a fixed order,
 * and the header made in initBanner is attached to the adapter in initRecycler. loadData asks
 * ShopPresenter for goods and banners, which come back through refresh and refreshBanner. Cart and
 * waiting-payment counts arrive as RxBus events that update the cart badge and a dot, and they are
 * requested again on every resume.
 */
package com.calladex.health.function.shop.view

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import solvivan.org.homeba_cn.data.event.CartEvent

import cn.bingoogolapple.bgabanner.BGABanner

import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.adapter.ShopAdapter
import com.calladex.health.function.shop.interfaces.ShopView
import com.calladex.health.function.shop.model.CartManager
import com.calladex.health.function.shop.model.GoodsListWrapperBean
import com.calladex.health.function.shop.model.ITEM_TYPE_GOODS
import com.calladex.health.function.shop.model.ITEM_TYPE_TITLE
import com.calladex.health.function.shop.model.ShopBannerWrapperBean
import com.calladex.health.function.shop.model.WaittingPayEvent
import com.calladex.health.function.shop.presenter.ShopPresenter
import com.calladex.health.function.web.WebActivity
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.widget.SquareFrameLayout

class ShopActivity : BaseSimpleActivity<ShopPresenter, ShopView>(), ShopView {

    /**
     * Holds both title and goods rows; it is lateinit until initRecycler, so refresh and the span
     * lookup need initViews to have run first.
     */
    private lateinit var adapter: ShopAdapter
    /**
     * Banner header, null until initBanner inflates it; initRecycler, setBannerIndicator and
     * refreshBanner dereference it with !!.
     */
    private var header: View? = null

    override fun createPresenter(): ShopPresenter {
        return ShopPresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_shop)
        initRx()
        initTitle()
        // initBanner must run before initRecycler, because initRecycler adds the header with
        // header!! and would throw on a null header.
        initBanner()
        initRecycler()
        initCartView()
    }

    private fun initRx() {
        // Each CartEvent sets the cart badge to the count it carries.
        addSubscription(RxBus.toObservable(CartEvent::class.java).subscribe {
            setCartCount(it.count)
        })
        // Shows the dot beside the cart when the event's show flag is true and removes it from
        // layout otherwise.
        addSubscription(RxBus.toObservable(WaittingPayEvent::class.java).subscribe {
            findViewById<ImageView>(R.id.iv_dot).visibility = if (it.show) View.VISIBLE else View.GONE
        })
    }

    private fun initCartView() {
        findViewById<RelativeLayout>(R.id.rl_cart).setOnClickListener {
            Router.navi2cart(this@ShopActivity)
        }
    }

    private fun initTitle() {

        //设置标题
        findViewById<ImageView>(R.id.iv_back)
                .setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_title).setText(R.string.comper_shop)

        // The right title icon is made visible, given the orders drawable and set to open the
        // orders screen.
        findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.icon_shop_order)

        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            Router.navi2orders(this, 0)
        }
    }

    private fun initRecycler() {
        val lm = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Adapter position 0 is the header, so the data index is position minus one; a
                // title fills both spans of a row, while goods take one span each so two sit side
                // by side.
                val item = adapter.getItem(position - 1)
                if (item.itemType == ITEM_TYPE_GOODS) {
                    return 1
                }
                if (item.itemType == ITEM_TYPE_TITLE) {
                    return 2
                }
                return 1
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = lm

        adapter = ShopAdapter()
        adapter.addHeaderView(header!!)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        //两列商品的左右间距，最后一行加大底部间距
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // childPos counts the header, so this item's data index is childPos - 1 and
                // data.size is itemCount - 1.
                val childPos = parent.getChildAdapterPosition(view)
                if (adapter.getItemViewType(childPos) == ITEM_TYPE_GOODS) {
                    // itemOffset is the number of goods after the last title, i.e. the size of the
                    // final group; for data [title, g, g, g] the last title is at 0 and itemOffset
                    // is 4 - 1 - 0 = 3; with no title the index is -1 and itemOffset equals
                    // data.size.
                    var indexOfLast2= adapter.data.indexOfLast {
                        it.itemType == ITEM_TYPE_TITLE
                    }
                     var itemOffset = adapter.data.size - 1 - indexOfLast2


                    // subList(0, childPos) runs up to and including this item's data index, so
                    // itemOffsetOne is its zero-based place among goods since the nearest title;
                    // for the third goods above, childPos 4 gives 4 - 1 - 0 - 1 = 2, which is
                    // even.
                    var indexOfLast2One= adapter.data.subList(0,childPos).indexOfLast {
                        it.itemType == ITEM_TYPE_TITLE
                    }
                    var itemOffsetOne = childPos -1- indexOfLast2One-1

                    LogUtil.d("itemOffset:$itemOffset childPos:$childPos count:${adapter.itemCount}indexOfLast1:$indexOfLast2One")

                    // An even last group fills its final row, so both of the last two positions
                    // get the larger 18dp bottom gap; an odd group leaves one item alone on the
                    // final row, so only the last position does.
                    if(itemOffset%2==0){
                        if (childPos == adapter.itemCount - 1 || childPos == adapter.itemCount - 2) {
                            // An even place means the left column, with 16dp on the outer left and
                            // 4dp inside; an odd place is the right column with the two gaps
                            // swapped.
                            if(itemOffsetOne%2==0) {
                                outRect.set(DensityUtil.dip2px(16f), 0, DensityUtil.dip2px(4f), DensityUtil.dip2px(18f))
                            }else{
                                outRect.set(DensityUtil.dip2px(4f), 0, DensityUtil.dip2px(16f), DensityUtil.dip2px(18f))
                            }
                        } else {
                            if(itemOffsetOne%2==0) {
                                outRect.set(DensityUtil.dip2px(16f), 0, DensityUtil.dip2px(4f), DensityUtil.dip2px(8f))
                            }else{
                                outRect.set(DensityUtil.dip2px(4f), 0, DensityUtil.dip2px(16f), DensityUtil.dip2px(8f))
                            }
                        }
                    }else{
                        if (childPos == adapter.itemCount - 1 ) {
                            if(itemOffsetOne%2==0) {
                                outRect.set(DensityUtil.dip2px(16f), 0, DensityUtil.dip2px(4f), DensityUtil.dip2px(18f))
                            }else{
                                outRect.set(DensityUtil.dip2px(4f), 0, DensityUtil.dip2px(16f), DensityUtil.dip2px(18f))
                            }
                        } else {
                            if(itemOffsetOne%2==0) {
                                outRect.set(DensityUtil.dip2px(16f), 0, DensityUtil.dip2px(4f), DensityUtil.dip2px(8f))
                            }else{
                                outRect.set(DensityUtil.dip2px(4f), 0, DensityUtil.dip2px(16f), DensityUtil.dip2px(8f))
                            }
                        }
                    }

                }
            }
        })
    }

    private fun initBanner() {
        // Inflated without a parent so it can be handed to the adapter as a header view.
        header = View.inflate(context, R.layout.header_shop, null)
        val adapter = object : BGABanner.Adapter<ImageView, ShopBannerWrapperBean.ItemBean> {
            override fun fillBannerItem(banner: BGABanner?, itemView: ImageView, bean: ShopBannerWrapperBean.ItemBean?, position: Int) {
                // Loads the banner image, then makes a tap act on the bean's type.
                ImageEngine.load(context, bean!!.pic, itemView)
                itemView.setOnClickListener {
                    bean.let { bean->
                        when(bean.type){
                            1->{
                                Router.navigate2goodsDetail(this@ShopActivity, bean.pid)

                            }
                            2->{
                                startActivity(WebActivity.getStartIntent(context,bean.url))

                            }
                            3->{
                                AppUtils.openSysWebBrowser(this@ShopActivity,bean.url)

                            }
                        }
                    }
                }
            }
        }
        header?.findViewById<BGABanner>(R.id.banner)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // Turns the zero-based page into a one-based index and uses the banner ViewPager's
                // adapter count as the total.
                setBannerIndicator(position+1,header!!.findViewById<BGABanner>(R.id.banner).getViewPager().getAdapter()!!.getCount())
            }
        })


        header?.findViewById<BGABanner>(R.id.banner)?.adapter = adapter
    }

    /**
     * Writes "index/count", e.g. "2/5", into the header's indicator; a null count leaves the text
     * unchanged.
     */
    private fun setBannerIndicator(index:Int,count:Int?) {
        if (count!=null) {
            header!!.findViewById<TextView>(R.id.tv_indicator).text=index.toString() + "/" + count.toString()
        }

    }

    private fun setCartCount(count: Int) {
        // The badge container is shown only for a positive count, but the number text is set in
        // every case, including zero.
        setViewVisible(findViewById<SquareFrameLayout>(R.id.cart_num_container), count > 0)
        findViewById<TextView?>(R.id.tv_cart_num)?.setText(count.toString())
    }

    override fun refresh(data: ArrayList<GoodsListWrapperBean.ShopItemWrapperBean.ShopItemBean>) {

        // Replaces the adapter's list; the span lookup and item decoration read adapter data, so
        // spans and gaps follow the new list.
        adapter.setNewInstance(data)


    }

    override fun refreshBanner(data: ShopBannerWrapperBean?) {
        // A null bean or empty list leaves the banner and indicator as they were; otherwise the
        // banner gets the list and the indicator restarts at 1/size.
        if(data!=null) {
            if (!ListUtil.isEmpty(data.list)) {
                val banner = header!!.findViewById<BGABanner>(R.id.banner)
                banner.setData(data.list, null)
                setBannerIndicator(1,data.list!!.size)
            }
        }

    }

    override fun loadData(first: Boolean) {
        super.loadData(first)
        // Goods and banners are requested separately, so refresh and refreshBanner can arrive in
        // either order.
        mPresenter.load()
        mPresenter.banners()
        loadCount()
    }

    /**
     * Asks CartManager for the cart count and the waiting-payment count.
     */
    private fun loadCount() {
        CartManager.cartCount(this)
        CartManager.waittingPayCount(this)
    }

    override fun onResume() {
        super.onResume()
        // Counts are requested again on every resume, not only in loadData.
        loadCount()
    }

}

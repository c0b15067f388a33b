/*
 * Shows the signed-in user's profile page: a header with avatar, name, sex and age, shop shortcuts
 * with count badges, a list of bound devices, and an embedded settings fragment.
 * initFragmentChildView wires everything once: RxBus subscriptions refresh the header or replay
 * the staggered entrance animations, click listeners route to the shop, cart, order and device
 * pages, and a scroll listener fades in the title bar. Each time the page resumes or becomes
 * visible, loadData asks MinePresenter for the bound devices and counts, and the presenter answers
 * through the MineView callbacks refreshBindList and refreshCount. initRecycler must run before
 * refreshBindList, because it creates the lateinit adapter that the callback fills.
 */
package com.calladex.health.function.home.fragment

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.event.AnimEvent
import com.calladex.health.config.event.TYPE_ANIM_HOME
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxBus
import com.calladex.health.db.config.UserConfig
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.device.view.DeviceInfoActivity
import com.calladex.health.function.home.interfaces.MineView
import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.home.model.MineCountBean
import com.calladex.health.function.home.model.UserEvent
import com.calladex.health.function.home.presenter.MinePresenter
import com.calladex.health.function.home.view.HomeActivity
import com.calladex.health.function.login.ChooseDevicesActivity
import com.calladex.health.function.setting.SettingFragment
import com.calladex.health.function.user.UserInfoActivity
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StringUtil
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.android.synthetic.main.item_mine_device.view.*

class MineFragment : BaseSimpleFragment<MinePresenter, MineView>(), MineView {

    // Height of the header view in pixels, used as the scroll distance over which the title bar
    // fades in; it stays 0 until the posted measurement in initTitleBar runs after layout.
    private var SCROLL_DELTA = 0f
    // Running scroll offset, built up from each scroll delta rather than read from the view.
    private var scrollY = 0f

    override fun createPresenter() = MinePresenter()

    override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater!!.inflate(R.layout.fragment_mine, null)
    }

    override fun initFragmentChildView(view: View) {
        // Any UserEvent on the bus redraws the header from the stored user; the subscription is
        // registered through addSubscription.
        addSubscription(RxBus.toObservable(UserEvent::class.java).subscribe {
            updateUser()
        })

        // Only a TYPE_ANIM_HOME event at pos 3 replays the entrance animations.
        addSubscription(RxBus.toObservable(AnimEvent::class.java).subscribe { (type, pos) ->
            when {
                type == TYPE_ANIM_HOME && pos == 3 -> {
                    startAnimations()
                }
            }
        })

        updateUser()
        tv_info_more.setOnClickListener {
            activity?.startActivityForResult(UserInfoActivity.getStartIntent(activity, TokenConfig.getUserTag()), HomeActivity.ACTION_MODIFY_USERINFO)
        }
        tv_go_shop.setOnClickListener {
            Router.navi2shop(activity!!)

        }
        ll_cart.setOnClickListener {
            Router.navi2cart(activity!!)
        }
        ll_orders.setOnClickListener {
            Router.navi2orders(activity!!, 1)
        }
        ll_pay.setOnClickListener {
            Router.navi2orders(activity!!, 2)
        }
        ll_receive.setOnClickListener {
            Router.navi2orders(activity!!, 3)
        }
        tv_add.setOnClickListener {
            go2devices()
        }
        initTitleBar()
        // For example, with a 400 px header, scrolling down by 200 px gives a fraction of 0.5, so
        // the bar is half opaque and the title half faded in.
        scroll_view.setOnScrollChangeListener { v : NestedScrollView?, scrollX: Int, _scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            scrollY += _scrollY - oldScrollY
            updateTitleBar(scrollY / SCROLL_DELTA)
        }
        initRecycler()
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved, instead of throwing.
        childFragmentManager.beginTransaction().replace(R.id.container, SettingFragment()).commitAllowingStateLoss()
        startAnimations()
    }

    // Each block starts 50 ms after the one above it, so the page cascades from top to bottom:
    // header, then shop, then devices, then the settings area.
    private fun startAnimations() {
        AppUtils.animateHome(top, 0L)
        AppUtils.animateHome(mall_title_container, 50L)
        AppUtils.animateHome(mall_bar_container, 50L)
        AppUtils.animateHome(device_title_container, 50L * 2)
        AppUtils.animateHome(recyclerDevices, 50L * 2)
        AppUtils.animateHome(tv_others, 50L * 3)
        AppUtils.animateHome(container, 50L * 3)
    }

    private fun initTitleBar() {
        // post defers the read until after layout, when measuredHeight is known; reading it
        // directly here would give 0.
        top.post {
            SCROLL_DELTA = top.measuredHeight.toFloat()
        }
        updateTitleBar(0f)
        tv_title.setText(R.string.mine)
    }

    // ArgbEvaluator blends from the transparent color to opaque black, so at fraction 0 the title
    // is invisible and at 1 it is black; the background alpha follows the same fraction, from 0 to
    // 255.
    private fun updateTitleBar(fraction: Float) {
        // Once scrolled past the header height the fraction exceeds 1, and the bar stays fully
        // opaque with a black title.
        if (fraction <= 1) {
            title_bar?.background?.mutate()?.alpha = (255 * fraction).toInt()
            val color = ArgbEvaluator().evaluate(fraction, resources.getColor(R.color.transparent), 0xff000000.toInt()) as Int
            val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            tv_title?.setTextColor(color)
        } else {
            title_bar?.background?.mutate()?.alpha = 255
            tv_title?.setTextColor(0xff000000.toInt())
        }
    }

    override fun initFragmentData(savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    @SuppressLint("SetTextI18n")
    private fun updateUser() {
        // Guards against bus events that arrive while the fragment is detached, where getString
        // and the views would fail.
        if (!isAdded) return
        val user = UserConfig.getUser(TokenConfig.getUserTag())
        val sexString = getString(if (user.sex.equals("1")) R.string.man else R.string.woman)
        // The !! on user_birthday throws if the stored birthday is null; the date must be in
        // yyyy-MM-dd form for dateToLong.
        val ageString = DateUtils.getAgeByBirth(DateUtils.dateToLong(user.user_birthday!!, "yyyy-MM-dd")).toString() + getString(R.string.year)
        tv_desc.text = "$sexString, $ageString"

        if (user.master.equals("1")) {
            tv_tag.visibility = View.VISIBLE
            tv_tag.setText(R.string.master_account)
        } else {
            tv_tag.visibility = View.VISIBLE
            tv_tag.setText(R.string.slave_account)
        }
        val avatar = user.avatar
        val bg = user.avatar_bg

        tv_user_name?.let {
            it.text = user.uname
        }

        // Without an avatar URL, the initial of the user name is shown over a colored background
        // chosen by the user's index; with one, the image is loaded and the initial container is
        // hidden.
        if (TextUtils.isEmpty(avatar)) {
            tv_avatar?.let {
                // take(1) yields the first character, or an empty string when the name is null or
                // empty.
                user.uname.orEmpty().take(1).apply {
                    it.text = this
                }
            }
            bg.let {
                AvatarBgUtil.setBg(UserConfig.getUserIndex(user), v_avatar_bg)
            }

            iv_avatar.setImageResource(R.drawable.iv_avatar_default)
            avatar_tag_container?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            avatar_tag_container?.let {
                it.visibility = View.INVISIBLE
            }
            iv_avatar?.let {
                ImageEngine.loadAvatar(context!!, avatar, iv_avatar, R.drawable.iv_avatar_default)

            }
        }
    }

    private fun go2devices() {
        startActivity(Intent(activity!!, ChooseDevicesActivity::class.java))
    }

    private fun initRecycler() {
        // This linear layout is only the starting state; refreshBindList replaces the layout
        // manager on every load.
        recyclerDevices.layoutManager = LinearLayoutManager(context)
        val emptyView = View.inflate(context, R.layout.empty_my_devices, null)
        emptyView.setOnClickListener {
            go2devices()
        }
        // The decoration reads the adapter's data at layout time, which is why it can be added
        // before the adapter is created below.
        recyclerDevices.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val data = adapter.data
                // With no data only the empty view is shown, and it gets no offsets.
                if (data.size == 0) return
                val layoutManager = parent.layoutManager
                val position = parent.getChildAdapterPosition(view)
                if (layoutManager is GridLayoutManager) {
                    val space = DensityUtil.dip2px(15f)
                    when (position) {
                        // Rect index-assignment calls set(left, top, right): the value assigned
                        // becomes bottom. Each first-row cell gets half of the 15 dp gutter on its
                        // inner side.
                        0 -> outRect[0, 0, space / 2] = 0
                        1 -> outRect[space / 2, 0, 0] = 0
                        else -> {
                            // Later rows add a 20 dp top gap; even positions are in the left
                            // column and take their half-gutter on the right, odd positions on the
                            // left.
                            if (position % 2 == 0) {
                                outRect[0, DensityUtil.dip2px(20f), space / 2] = 0
                            } else {
                                outRect[space / 2, DensityUtil.dip2px(20f), 0] = 0
                            }
                        }
                    }
                } else {
                    // In a linear list every item except the first gets a 20 dp gap above it.
                    if (position == 0) return
                    outRect[0, DensityUtil.dip2px(20f), 0] = 0
                }
            }
        })
        adapter = DevicesAdapter {
            // The type 99 entry is the placeholder added by refreshBindList and opens the shop
            // instead of a device page.
            if (it.type == 99) {
                Router.navi2shop(activity!!)
            } else {
                val type = BoundDevice.transformType(it.type)
                var mac = it.mac
                when (type) {
                    // For transformed types 2 and 8, the MAC is passed to DeviceInfoActivity in
                    // reversed form; other types pass it unchanged.
                    2, 8 -> {
                        mac = StringUtil.reverseMacAddress(it.mac)
                    }
                }
                activity!!.startActivityForResult(DeviceInfoActivity.getStartIntent(activity, mac, type), 1002)
            }
        }
        adapter.setEmptyView(emptyView)
        recyclerDevices.adapter = adapter
    }

    private lateinit var adapter: DevicesAdapter


    // Together with onResume, this reloads the list and counts whenever the page comes back into
    // view, so the presenter may be called twice in a row.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadData()
        }
    }

    private fun loadData() {
        mPresenter!!.bindList()
        mPresenter!!.loadCount()
    }

    override fun refreshBindList(list: List<GetBindInfoBean>) {
        // The add button is hidden when the list is empty, because the clickable empty view then
        // offers the same action.
        if (ListUtil.isEmpty(list)) {
            tv_add.visibility = View.GONE
        } else {
            tv_add.visibility = View.VISIBLE
        }
        // Works on a copy, so adding the placeholder never changes the list the presenter passed
        // in.
        val devices = ArrayList<GetBindInfoBean>()
        devices.addAll(list)
        if (LanguageConfig.isChinese()) {
            if (!ListUtil.isEmpty(devices)) {
                //中文下只有一个设备时补一个商城占位项
                if (devices.size == 1) {
                    devices.add(GetBindInfoBean(99))
                }
                // Two columns: a single device plus its placeholder fill one row exactly.
                val gridLayoutManager = GridLayoutManager(context, 2)
                recyclerDevices.layoutManager = gridLayoutManager
            } else {
                recyclerDevices.layoutManager = LinearLayoutManager(context)
            }
        } else {
            recyclerDevices.layoutManager = LinearLayoutManager(context)
        }
        adapter.setNewInstance(devices)
    }

    override fun refreshCount(bean: MineCountBean) {
        setDotView(fl_cart, tv_cart_dot, bean.shopping)
        setDotView(fl_pay, tv_pay_dot, bean.no_pay)
        setDotView(fl_receive, tv_receive_dot, bean.no_receive)
    }

    private fun setDotView(parent: View, tv: TextView, count: Int) {
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift when
        // counts change.
        if (count == 0) {
            parent.visibility = View.INVISIBLE
        } else {
            parent.visibility = View.VISIBLE
            // For example, a count of 5 uses the round dot and shows "5", 42 uses the rectangle
            // and shows "42", and 150 uses the third shape and shows "99+".
            when {
                count < 10 -> {
                    tv.setBackgroundResource(R.drawable.shape_red_dot1)
                }
                count < 100 -> {
                    tv.setBackgroundResource(R.drawable.shape_rect_red_fill)
                }
                else -> {
                    tv.setBackgroundResource(R.drawable.shape_read_dot3)
                }
            }
            tv.text = if (count > 99) "99+" else count.toString()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Binds one device cell; itemClick receives the clicked bean, and MineFragment decides whether
    // to open the shop or a device page.
    class DevicesAdapter(val itemClick: (GetBindInfoBean) -> Unit) : BaseQuickAdapter<GetBindInfoBean, BaseViewHolder>(R.layout.item_mine_device) {

        override fun convert(holder: BaseViewHolder, item: GetBindInfoBean) {
            val view = holder.itemView
            // For the placeholder, the device widgets are hidden and ll_empty is shown. INVISIBLE
            // keeps the cell the same size as a real device cell next to it in the grid.
            if (item.type == 99) {
                view.tv_name.visibility = View.INVISIBLE
                view.iv_icon.visibility = View.INVISIBLE
                view.tv_action.visibility = View.INVISIBLE
                view.ll_empty.visibility = View.VISIBLE
            } else {
                view.tv_name.visibility = View.VISIBLE
                view.iv_icon.visibility = View.VISIBLE
                view.tv_action.visibility = View.VISIBLE
                view.ll_empty.visibility = View.INVISIBLE
            }
            view.tv_name.text = item.name
            ImageEngine.load(view.context, item.pic, view.iv_icon)
            // The listener is set again on every bind, so a recycled view always reports the item
            // it currently shows.
            view.setOnClickListener {
                itemClick.invoke(item)
            }
        }
    }
}

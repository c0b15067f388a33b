/*
 * Shows the device list in a RecyclerView and routes each row's taps to analytics events and to
 * the matching buy, bind, device-info or measurement screen. The arguments set by instance() fill
 * from and isFromQuickEntrance, which initFragmentChildView reads before building the adapter;
 * from then chooses the branch in every jump helper. DevicesPresenter is asked to load() on first
 * data load and on pull-to-refresh, and hands rows back through refresh(). AnimEvent posts on
 * RxBus replay the title fade and row animation, and the shop guide overlay is checked again
 * whenever the fragment resumes or becomes visible. Binding first checks Bluetooth LE support and
 * state, and offers a dialog to switch the radio on.
 */
package com.calladex.health.function.home.fragment

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calladex.health.R
import com.calladex.health.config.event.AnimEvent
import com.calladex.health.config.event.TYPE_ANIM_HOME
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.db.config.DataConfig
import com.calladex.health.db.model.user.UserTag
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.device.model.GoodsLink
import com.calladex.health.function.device.view.BindAndBuyActivity
import com.calladex.health.function.device.view.BindScaleActivity
import com.calladex.health.function.device.view.DeviceInfoActivity
import com.calladex.health.function.device.view.SearchAndBindActivity
import com.calladex.health.function.home.adapter.DevicesAdapter
import com.calladex.health.function.home.contract.DevicesView
import com.calladex.health.function.home.model.DeviceBean
import com.calladex.health.function.home.presenter.DevicesPresenter
import com.calladex.health.function.home.view.HomeActivity
import com.calladex.health.function.login.ChooseDevicesActivity
import com.calladex.health.function.web.WebActivity
import com.calladex.health.function.weight.WeightScaleDeviceActivity
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.PackageUtils
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton

/**
 * 设备列表fragment
 */
class DevicesFragment : BaseSimpleFragment<DevicesPresenter, DevicesView>(), DevicesView {

    /**
     * Built in initFragmentChildView with three callbacks: buy taps, device-row taps and bind
     * taps. The RxBus subscriber and onResume both use it, so it must be set before either of them
     * runs.
     */
    private lateinit var adapter: DevicesAdapter

    /**
     * Entry-point code taken from the "from" argument. It is compared with the
     * ChooseDevicesActivity.INTENT_* constants to pick navigation and is passed to the presenter's
     * load. Bundle.getInt returns 0 when the key is absent.
     */
    private var from: Int = 0
    /**
     * Forwarded as the is_from_quick_entrance extra on bind-and-buy intents from
     * clickScaleJumpActivity. It is false for fragments made with the one-argument instance(),
     * because Bundle.getBoolean defaults to false.
     */
    private var isFromQuickEntrance: Boolean = false
    /**
     * The current user's tag from TokenConfig. selectStartToActivity uses it to look up that
     * user's most recent reading.
     */
    lateinit var userTag: UserTag

    /**
     * Set by bluetoothEnable. The dialog's commit callback dereferences it, which works because
     * the dialog is only shown after a non-null adapter was found.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Built on first use, then reused for later prompts, and dismissed in onDestroy.
     */
    private var dialogBluetooth: DialogTwoButton? = null

    companion object {
        /**
         * Stores only the from code, so isFromQuickEntrance later reads as false.
         */
        fun instance(from: Int): DevicesFragment {
            val bundle = Bundle()
            bundle.putInt("from", from)
            val fragment = DevicesFragment()
            fragment.arguments = bundle
            return fragment
        }

        fun instance(from: Int, isFromQuickEntrance: Boolean): DevicesFragment {
            val bundle = Bundle()
            bundle.putInt("from", from)
            bundle.putBoolean("is_from_quick_entrance", isFromQuickEntrance)
            val fragment = DevicesFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): DevicesPresenter {
        return DevicesPresenter()
    }


    /**
     * The RxBus subscription is registered here, before the view exists. Inflating with a null
     * root means the layout root's own XML layout params are not applied by a parent.
     */
    override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View {
        initRxbus()
        return inflater!!.inflate(R.layout.fragment_devices, null)
    }

    private fun initRxbus() {
        // Only TYPE_ANIM_HOME events with pos 1 replay the title fade and turn on row animation. Errors go
        // to ThrowableIgnoreConsumer, so a failing stream ends this subscription without crashing.
        addSubscription(RxBus.toObservable(AnimEvent::class.java).subscribe({ event ->
            if (event.type == TYPE_ANIM_HOME) {
                if (event.pos == 1) {
                    setUpElementsAnim()
                    // notifyDataSetChanged rebinds every row, so rows already on screen bind again
                    // after animEnable is switched on.
                    adapter.animEnable = true
                    adapter.notifyDataSetChanged()
                }
            }
        }, ThrowableIgnoreConsumer))
    }

    /**
     * Resets the title bar to fully transparent so the fade to opaque over 750 ms always starts
     * from zero, even if a previous fade finished.
     */
    private fun setUpElementsAnim() {
        view!!.findViewById<RelativeLayout>(R.id.title_bar).alpha = 0f
        view!!.findViewById<RelativeLayout>(R.id.title_bar).animate().alpha(1f).setDuration(750).start()
    }

    /**
     * Arguments are read first because the adapter callbacks and the shop guide depend on from.
     * arguments!! requires the fragment to have been created through instance().
     */
    override fun initFragmentChildView(view: View) {
        from = arguments!!.getInt("from")
        isFromQuickEntrance = arguments!!.getBoolean("is_from_quick_entrance")
        userTag = TokenConfig.getUserTag()
        // First callback: product type codes 1 to 7 each log their two buy events and then open
        // that product's goods detail page. An unknown code such as 9 skips logging but still
        // navigates with that code.
        adapter = DevicesAdapter(ArrayList(), { type ->
            when (type) {
                5 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Skincare)
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy1_Skincare)
                }
                6 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Temp)
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy1_Temp)
                }
                7 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_EarTemp)
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy1_EarTemp)
                }
                3 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Waight)
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy1_Waight)
                }
                4 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_BodyFat)
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy1_BodyFat)
                }
                1 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Conceiving)
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy1_Conceiving)
                }
                2 -> {
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Fetal)
                    StatisticUtils.onEvent(StatisticUtils.c_Product_Buy1_Fetal)
                }
            }
            Router.navigate2goodsDetail(activity!!, type)
        }, { type, status ->
            when (type) {
                // Row taps for types 1 to 7 log a binding event when BoundDevice holds no MAC for
                // that device and a manage event when it does, then route. Type 8 skips logging.
                // The code passed to clickScaleJumpActivity differs from the row type: for
                // example, row 1 passes 5, row 5 passes 2 and row 7 passes 6.
                1 -> {
                    if (TextUtils.isEmpty(BoundDevice.getPreconceptionScaleMac())) {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_Binding1_Conceiving)//备孕
                    } else {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_manage_Conceiving)//备孕
                    }
                    clickScaleJumpActivity(BoundDevice.getPreconceptionScaleMac(), 5, status)
                }
                2 -> {
                    if (TextUtils.isEmpty(BoundDevice.getFetalScaleMac())) {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_Binding1_Fetal)//胎心仪
                    } else {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_manage_Fetal)//胎心仪
                    }
                    clickScaleJumpActivity(BoundDevice.getFetalScaleMac(), 4, status)
                }
                3 -> {
                    if (TextUtils.isEmpty(BoundDevice.getWeightScaleMac())) {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_Binding1_Waight)//体重仪
                    } else {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_manage_Waight)//体重仪
                    }
                    // Weight and body-fat rows use dedicated helpers that add transfer,
                    // quick-start and home-card branches, which clickScaleJumpActivity does not
                    // have.
                    weightScaleJumpActivity(status)
                }
                4 -> {
                    if (TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac())) {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_Binding1_BodyFat)//体脂
                    } else {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_manage_BodyFat)//体脂
                    }
                    bodyFatScaleJumpActivity(status)
                }
                5 -> {
                    if (TextUtils.isEmpty(BoundDevice.getBeautyScaleMac())) {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_Binding1_Skincare)//美容仪
                    } else {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_manage_Skincare)//美容仪
                    }
                    clickScaleJumpActivity(BoundDevice.getBeautyScaleMac(), 2, status)
                }
                6 -> {
                    if (TextUtils.isEmpty(BoundDevice.getForeHeadScaleMac())) {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_Binding1_Temp)//体温仪
                    } else {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_manage_Temp)//体温仪
                    }
                    clickScaleJumpActivity(BoundDevice.getForeHeadScaleMac(), 3, status)
                }
                7 -> {
                    if (TextUtils.isEmpty(BoundDevice.getEarScaleMac())) {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_Binding1_EarTemp)//耳温仪
                    } else {
                        StatisticUtils.onEvent(StatisticUtils.c_Product_manage_EarTemp)//耳温仪
                    }
                    clickScaleJumpActivity(BoundDevice.getEarScaleMac(), 6, status)
                }
                8 -> {
                    clickScaleJumpActivity(BoundDevice.getBeauty2ScaleMac(), 8, status)
                }
            }
        }) { mType, status ->
            clickBind(mType, status)
        }
        // RecyclerView lays out no rows until a layout manager is set, so it is set together with
        // the adapter.
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The title bar, which holds the cart icon, is only visible when HomeActivity hosts the
        // fragment.
        if (activity is HomeActivity) {
            this.view!!.findViewById<RelativeLayout>(R.id.title_bar).visibility = View.VISIBLE
        } else {
            this.view!!.findViewById<RelativeLayout>(R.id.title_bar).visibility = View.GONE
        }
        this.view!!.findViewById<ImageView>(R.id.iv_cart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opening the shop counts as having seen the guide, so later initShopGuide calls
                // keep the overlay hidden.
                UserProfileConfig.showShopGuide = false
                Router.navi2shop(activity!!)
            }
        })
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The extra true argument distinguishes this reload from the initial load in
                // initFragmentData. refresh() stops the spinner once rows arrive.
                mPresenter.load(from, true)
            }
        })
        initShopGuide()
    }

    /**
     * The visibility hint can be set before the view is created, so the guide is only re-checked
     * once a view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.d(TAG, "setUserVisibleHint...")
        if (isVisibleToUser && view != null) {
            initShopGuide()
        }
    }

    /**
     * Hides the overlay first, then fades it in over 300 ms only when from is
     * INTENT_FROM_MANAGE_DEVICE and UserProfileConfig.showShopGuide is still set. Every other from
     * value leaves it hidden.
     */
    private fun initShopGuide() {
        view!!.findViewById<FrameLayout>(R.id.fl_shop_guide).visibility = View.GONE
        if (from != ChooseDevicesActivity.INTENT_FROM_MANAGE_DEVICE) {
            return
        }
        if (UserProfileConfig.showShopGuide) {
            view!!.findViewById<FrameLayout>(R.id.fl_shop_guide).alpha = 0f
            view!!.findViewById<FrameLayout>(R.id.fl_shop_guide).visibility = View.VISIBLE
            view!!.findViewById<FrameLayout>(R.id.fl_shop_guide).animate().alpha(1f).setDuration(300).start()
        } else {
            view!!.findViewById<FrameLayout>(R.id.fl_shop_guide).visibility = View.GONE
        }
    }


    /**
     * First load for this entry point. The presenter answers through refresh().
     */
    override fun initFragmentData(savedInstanceState: Bundle?) {
        mPresenter.load(from)
    }

    /**
     * Rebinds rows when returning from the screens opened here, and re-checks the guide because
     * its flag may have changed meanwhile.
     */
    override fun onResume() {
        super.onResume()
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
        initShopGuide()
    }

    /**
     * Replaces all rows with the presenter's list and ends the pull-to-refresh spinner. This
     * serves both the initial load and pull-to-refresh.
     */
    override fun refresh(list: MutableList<DeviceBean>) {

        adapter.setNewData(list)
        //加载数据结束
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).setRefreshing(false)
    }


    /**
     * A link of type 4 opens the URL in WebActivity. Any other type goes through
     * PackageUtils.gotoUrl, and so does a null link, because 4 == null is false.
     */
    override fun getBuySuccess(link: GoodsLink?, url: String?) {
        if (4 == link?.type) {
            startActivity(WebActivity.getStartIntent(activity, 0, url))
        } else {
            PackageUtils.gotoUrl(activity, url)
        }
    }

    /**
     * 体重
     */
    private fun weightScaleJumpActivity(status: Int) {
        // Uses device type 0 throughout. The login and default branches open device info with
        // request 1002 when a MAC is stored, or bind-and-buy with 1001 when it is not. The
        // transfer, quick-start and home-card branches never check the MAC.
        val scaleMac = BoundDevice.getWeightScaleMac()
        when (from) {
            ChooseDevicesActivity.INTENT_FROM_LOGIN -> {
                if (!StringUtil.isBlank(scaleMac)) {
                    activity!!.startActivityForResult(DeviceInfoActivity.getStartIntent(activity, scaleMac, 0), 1002)
                } else {
                    // This differs from the default branch only in the third bind-and-buy
                    // argument, 12 instead of -1.
                    activity!!.startActivityForResult(BindAndBuyActivity.getStartIntent(activity, 0, 12, status), 1001)
                }
            }
            ChooseDevicesActivity.INTENT_TO_TRANSFER_DEVICES -> {
                // The host is finished only when it is a ChooseDevicesActivity, so other hosts
                // stay open after navigating.
                selectStartToActivity(0)
                if (activity is ChooseDevicesActivity) activity!!.finish()
            }
            // The cast requires the host to be a BaseAppActivity. The host is finished only when
            // navi2BodyWeightMeasure returns true; if it returns false, the host stays open.
            ChooseDevicesActivity.INTENT_FROM_HOME_QUICK_START -> {
                //跳转到测量页面
                if (Router.navi2BodyWeightMeasure(activity as BaseAppActivity, true) && activity is ChooseDevicesActivity) activity!!.finish()
            }
            ChooseDevicesActivity.INTENT_FROM_HOME_CARD -> {
                startActivity(WeightScaleDeviceActivity.getIntentWithLoadDataType(activity, 0, null))
                if (activity is ChooseDevicesActivity) activity!!.finish()
            }
            else -> {
                if (!StringUtil.isBlank(scaleMac)) {
                    activity!!.startActivityForResult(DeviceInfoActivity.getStartIntent(activity, scaleMac, 0), 1002)
                } else {
                    activity!!.startActivityForResult(BindAndBuyActivity.getStartIntent(activity, 0, -1, status), 1001)
                }
            }
        }
    }

    /**
     * 体脂
     */
    private fun bodyFatScaleJumpActivity(status: Int) {
        // Follows the same branches as weightScaleJumpActivity but with device type 1, and reads
        // the MAC through BoundDevice.getMacByType(1).
        val devFatMac = BoundDevice.getMacByType(1)
        when (from) {
            ChooseDevicesActivity.INTENT_FROM_LOGIN -> {
                if (!StringUtil.isBlank(devFatMac)) {
                    activity!!.startActivityForResult(DeviceInfoActivity.getStartIntent(activity, devFatMac, 1), 1002)
                } else {
                    activity!!.startActivityForResult(BindAndBuyActivity.getStartIntent(activity, 1, 12, status), 1001)
                }
            }
            ChooseDevicesActivity.INTENT_TO_TRANSFER_DEVICES -> {
                selectStartToActivity(1)
                if (activity is ChooseDevicesActivity) activity!!.finish()
            }
            ChooseDevicesActivity.INTENT_FROM_HOME_QUICK_START -> {
                if (Router.navi2bodyFatMeasure(activity as BaseAppActivity, true) && activity is ChooseDevicesActivity) activity!!.finish()
            }
            ChooseDevicesActivity.INTENT_FROM_HOME_CARD -> {
                startActivity(WeightScaleDeviceActivity.getIntentWithLoadDataType(activity, 1, null))
                if (activity is ChooseDevicesActivity) activity!!.finish()
            }
            else -> {
                if (!StringUtil.isBlank(devFatMac)) {
                    activity!!.startActivityForResult(DeviceInfoActivity.getStartIntent(activity, devFatMac, 1), 1002)
                } else {
                    activity!!.startActivityForResult(BindAndBuyActivity.getStartIntent(activity, 1, -1, status), 1001)
                }
            }
        }
    }

    /**
     * Callers pass 0 for weight and 1 for body fat. With no stored recent reading for userTag, it
     * calls the matching measurement router with false, unlike the quick-start path's true.
     * Otherwise it opens WeightScaleDeviceActivity for that type. Any other type with no data does
     * nothing.
     */
    private fun selectStartToActivity(type: Int) {
        val lastData = DataConfig.getRecentlyDataWithType(userTag, type)
        if (lastData == null) {
            when (type) {
                0 -> Router.navi2BodyWeightMeasure(activity as BaseAppActivity, false)
                1 -> Router.navi2bodyFatMeasure(activity as BaseAppActivity, false)
            }
        } else {
            startActivity(WeightScaleDeviceActivity.getIntentWithLoadDataType(activity, type, null))
        }
    }

    /**
     * 已绑定进入设备详情，未绑定进入绑定购买页
     */
    private fun clickScaleJumpActivity(macType: String?, type: Int, status: Int) {
        // macType is the stored MAC, blank when the device is unbound, and type is the code handed
        // to the target screen. The login and default branches check whether the device is bound.
        // The temperature-scale branch always opens bind-and-buy with request 1002 whatever the
        // binding. The skin-scale branch always opens bind-and-buy and then finishes the host.
        val intent: Intent?
        when (from) {
            ChooseDevicesActivity.INTENT_FROM_LOGIN -> if (!StringUtil.isBlank(macType)) {
                intent = DeviceInfoActivity.getStartIntent(activity, macType, type)
                activity!!.startActivityForResult(intent, 1002)
            } else {
                intent = BindAndBuyActivity.getStartIntent(activity, type, 12, status)
                // The quick-entrance flag goes on every bind-and-buy intent built here, never on
                // device-info intents.
                intent.putExtra("is_from_quick_entrance", isFromQuickEntrance)
                activity!!.startActivityForResult(intent, 1001)
            }
            ChooseDevicesActivity.INTENT_FROM_TEMPERATURE_SCALE -> {
                intent = BindAndBuyActivity.getStartIntent(activity, type, 18, status)
                intent.putExtra("is_from_quick_entrance", isFromQuickEntrance)
                activity!!.startActivityForResult(intent, 1002)
            }
            ChooseDevicesActivity.INTENT_FROM_CHOOSE_SKIN_SCALE -> {
                intent = BindAndBuyActivity.getStartIntent(activity, type, -1, status)
                intent.putExtra("is_from_quick_entrance", isFromQuickEntrance)
                activity!!.startActivityForResult(intent, 1001)
                // Unlike the helpers above, this finishes any host activity, not only a
                // ChooseDevicesActivity.
                if (activity != null) activity!!.finish()
            }
            else -> if (!StringUtil.isBlank(macType)) {
                intent = DeviceInfoActivity.getStartIntent(activity, macType, type)
                activity!!.startActivityForResult(intent, 1002)
            } else {
                intent = BindAndBuyActivity.getStartIntent(activity, type, -1, status)
                intent.putExtra("is_from_quick_entrance", isFromQuickEntrance)
                activity!!.startActivityForResult(intent, 1001)
            }
        }
    }

    /**
     * 蓝牙可用时进入绑定页面
     */
    private fun clickBind(mType: Int, status: Int) {
        // When Bluetooth is unavailable or off, nothing is started; bluetoothEnable has already
        // shown a toast or the dialog.
        if (this.bluetoothEnable()) {
            // Types 2, 3, 4, 5, 6 and 8 open BindScaleActivity with a type extra and expect no
            // result. Any other type, for example 1 or 7, opens SearchAndBindActivity from this
            // fragment with request 1001, so the result comes back to the fragment.
            if (mType == 2 || mType == 3 || mType == 4 || mType == 5 || mType == 6 || mType == 8) {
                val intent = Intent(activity, BindScaleActivity::class.java)
                intent.putExtra("type", mType)
                startActivity(intent)
            } else {
                val intent = SearchAndBindActivity.getStartIntent(activity, mType, false)
                startActivityForResult(intent, 1001)
            }
        }
    }

    /**
     * 蓝牙状态
     */
    private fun bluetoothEnable(): Boolean {
        // Returns true only when the device supports Bluetooth LE, an adapter exists and it is
        // enabled. Each failing step shows its own message, and a disabled adapter brings up the
        // enable dialog.
        var bluetoothEnable = false
        if (!context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.show(R.string.bluetooth_not_support)
        } else {
            val bluetoothManager = context!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            // Caching the adapter here gives the dialog's commit callback an adapter to enable.
            mBluetoothAdapter = bluetoothManager.adapter
            if (mBluetoothAdapter == null) {
                showToast(R.string.bluetooth_support_failed)
            } else {
                bluetoothEnable = mBluetoothAdapter!!.isEnabled
                if (!bluetoothEnable) {
                    this.showOpenBluetoothDialog()
                }
            }
        }
        return bluetoothEnable
    }

    private fun showOpenBluetoothDialog() {
        if (this.dialogBluetooth == null) {
            this.dialogBluetooth = DialogTwoButton(activity, object : DialogCallBack() {
                override fun commit() {
                    // clickBind is not re-run after commit, so binding starts on the user's next
                    // tap once the radio is on.
                    mBluetoothAdapter!!.enable()
                }
            })
            dialogBluetooth!!.setTitle(getString(R.string.notice))
            dialogBluetooth!!.setContent(getString(R.string.bind_buy_bluetooth_tips), true)
            dialogBluetooth!!.setButtonText(getString(R.string.commit), getString(R.string.cancel))
        }
        dialogBluetooth!!.show()
    }

    /**
     * Dismissing the dialog keeps it from outliving the fragment's host window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this.dialogBluetooth != null) this.dialogBluetooth!!.dismiss()
    }

}

/*
 * Lists nearby Bluetooth LE devices whose name contains "Comper IR-EFT" and opens
 * TestEarScaleDetailActivity with the tapped device's MAC address. A pull on the refresh layout
 * checks that Bluetooth is on, empties the adapter and starts a scan. The scan callbacks in
 * mSearchResponse then fill both mDevices and the adapter. onCreate requests location permission,
 * and once it is granted with Bluetooth on, autoRefresh starts the first scan through that same
 * refresh listener. The scan is stopped in onPause, and the Bluetooth state listener registered in
 * onCreate is removed in onDestroy.
 */
package com.calladex.health.test.ear_scale

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.function.device.model.DeviceInfo
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.utils.BluetoothUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.ToastUtil
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.search.response.SearchResponse
import com.inuker.bluetooth.library.utils.BluetoothLog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class TestEarScaleMainActivity : BaseAppActivity() {

    private lateinit var adapter: DeviceListAdapter

    /**
     * Holds the devices found in the current scan and is used only to skip repeats;
     * onSearchStarted clears it, while the refresh listener clears the adapter.
     */
    private var mDevices: MutableList<DeviceInfo> = mutableListOf()

    private var mBluetoothStateListener: BluetoothStateListener? = null

    private fun setTitle(str: String) {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText(str)
    }

    /**
     * Found devices reach the adapter only through onDeviceFounded, and both the stop and cancel
     * callbacks end the refresh spinner so the list can be pulled again.
     */
    private val mSearchResponse = object : SearchResponse {
        override fun onSearchStarted() {
            LogUtil.d("TestEarScaleMainActivity.onSearchStarted")
            setTitle("扫描中...")
            mDevices.clear()
        }

        override fun onDeviceFounded(device: SearchResult) {
            LogUtil.d("onDeviceFounded device:${device.name}")
            // Devices with no name are dropped first, and the name match is case-sensitive.
            if (!TextUtils.isEmpty(device.name)) {
                if(device.name?.contains("Comper IR-EFT")==true) {
                    val info = DeviceInfo()
                    info.type = device.name
                    info.mac = device.address
                    // A device reported more than once is added only when mDevices holds no equal
                    // DeviceInfo, so the adapter shows what mDevices holds for this scan.
                    if (!mDevices.contains(info)) {
                        mDevices.add(info)
                        adapter.addData(info)
                    }
                }
            }
        }

        override fun onSearchStopped() {
            LogUtil.d("TestEarScaleMainActivity.onSearchStopped")
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            setTitle("设备列表")
        }

        override fun onSearchCanceled() {
            LogUtil.d("TestEarScaleMainActivity.onSearchCanceled")
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            setTitle("设备列表")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_ear_scale_main)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "耳温计测试"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        mDevices = mutableListOf()

        // Tapping a row passes only its MAC address, under the key "data", to the detail screen.
        adapter = DeviceListAdapter {
            val intent = Intent(this, TestEarScaleDetailActivity::class.java)
            intent.putExtra("data", it.mac);
            startActivity(intent)
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        var refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh)

        // Runs for both a manual pull and autoRefresh; when Bluetooth is off, checkBle ends the
        // refresh itself and the old list stays shown.
        refreshLayout.setOnRefreshListener {
            if (checkBle()) {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                searchDevice()
            }
        }

        // Only shows a toast; it neither starts nor stops a scan, so after Bluetooth is turned on
        // the user must pull to scan.
        val stateListener = object :
            BluetoothStateListener() {
            override fun onBluetoothStateChanged(openOrClosed: Boolean) {
                BluetoothLog.v(
                    java.lang.String.format(
                        "onBluetoothStateChanged %b",
                        openOrClosed
                    )
                )
                ToastUtil.show("蓝牙状态：" + if (openOrClosed) "打开" else "关闭")
            }
        }
        mBluetoothStateListener = stateListener
        BluetoothUtils.getClient().registerBluetoothStateListener(stateListener)


        // If the permission is denied, no scan starts on its own, and a later pull does not ask
        // for it again.
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        if (checkBle()) {
                            refreshLayout.autoRefresh()
                        }
                    } else {
                        ToastUtil.show("请去设置中打开对应权限。")
                    }
                }
            })


    }

    /**
     * Returns false and ends any running refresh when Bluetooth is off, so callers start a scan
     * only on true.
     */
    private fun checkBle(): Boolean {
        if (!com.inuker.bluetooth.library.utils.BluetoothUtils.isBluetoothEnabled()) {
            ToastUtil.show("请先打开蓝牙，然后下拉刷新开始扫描设备。")
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            return false
        }
        return true
    }


    /**
     * A BLE-only scan of 3000 ms, run 2 times; results arrive through mSearchResponse.
     */
    private fun searchDevice() {
        val request = SearchRequest.Builder()
            .searchBluetoothLeDevice(3000, 2)
            .build()
        BluetoothUtils.getClient().search(request, mSearchResponse)
    }

    /**
     * A scan stopped here is not restarted on resume until the next pull.
     */
    override fun onPause() {
        super.onPause()
        BluetoothUtils.getClient().stopSearch()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBluetoothStateListener?.let { BluetoothUtils.getClient().unregisterBluetoothStateListener(it) }
    }


}

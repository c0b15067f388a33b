/*
 * Shows a map of nearby epidemic records, with case-count markers that appear only at zoom 16 or
 * closer. onCreate sets up the map and its camera listeners. When the camera stops at or past that
 * zoom, the presenter loads records for the camera centre, and they come back through refresh,
 * which replaces mData and redraws the markers. Each record marker's icon is a bitmap drawn from
 * the info_root layout with the count painted on top, and the record bean is stored as the
 * marker's object so a click can open its detail screen. A separate centre marker, tagged with a
 * LatLng object, follows the camera target, so markers are told apart by the type of their object.
 */
package com.calladex.health.function.epidemic.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.calladex.health.R
import com.calladex.health.function.epidemic.interfaces.EpidemicMapView
import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.function.epidemic.presenter.EpidemicMapPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.LocationUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.widget.DialogTwoButton
import kotlinx.android.synthetic.main.activity_epidemic_map.*

class EpidemicMapActivity : BaseSimpleActivity<EpidemicMapPresenter, EpidemicMapView>(), EpidemicMapView {
    private var mDialog: DialogTwoButton? = null
    private var mMap: AMap? = null
    // Zoom threshold: at 16 or above (for example 17.5), record markers are shown and data is
    // loaded; below it (for example 15.9), they are hidden.
    private var getZoomB = 16f
    // Latest records from refresh; they are handed to the list screen by the right title button
    // and used to rebuild markers in onResume.
    private var mData = ArrayList<EpidemicListBean>()
    // One paint is shared by every marker bitmap, and its text size changes between the count and
    // the unit, so each drawing step sets the size before use.
    private val mTextPaint by lazy { TextPaint() }

    override fun createPresenter() = EpidemicMapPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epidemic_map)
        tv_title.text = resources.getString(R.string.epidemic_map_title)
        iv_back.setOnClickListener { onBackPressed() }
        tv_right.text = resources.getString(R.string.neighbor)
        tv_right.visibility = View.VISIBLE
        tv_right.paint.isFakeBoldText = true
        tv_right.textSize = 17f
        tv_right.setOnClickListener {
            Router.navi2epidemicList(this, mData)
        }
        mTextPaint.color = Color.WHITE
        // The map view must get onCreate before map.map is read, as the map SDK's lifecycle
        // forwarding expects.
        map.onCreate(savedInstanceState)
        mMap = map.map
        val uiSettings = mMap!!.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isCompassEnabled = true
        // Both the info-window click and the marker click open the detail screen using the id of
        // the record bean stored on the marker.
        mMap?.setOnInfoWindowClickListener {
            val bean = it.`object` as EpidemicListBean?
            if (bean != null) {
                Router.navi2epidemicDetail(this@EpidemicMapActivity, bean.id)
            }
        }
        // Returning true reports the marker click as handled by this listener.
        val listener = AMap.OnMarkerClickListener {
            val bean = it.`object` as EpidemicListBean?
            if (bean != null) {
                Router.navi2epidemicDetail(this@EpidemicMapActivity, bean.id)
            }
            true
        }
        mMap?.setOnMarkerClickListener(listener)
        mMap?.setOnCameraChangeListener(
            object : AMap.OnCameraChangeListener {
                // Called during movement, so record markers disappear as soon as a zoom-out
                // crosses below the threshold rather than after the gesture ends.
                override fun onCameraChange(position: CameraPosition?) {
                    if (position != null) {
                        if (position.zoom < getZoomB) {
                            showAllMarkers(false)
                        }
                    }
                }

                // Data loads only when movement ends, so each gesture sends at most one request;
                // the centre marker is moved to the new target whatever the zoom.
                override fun onCameraChangeFinish(position: CameraPosition?) {
                    if (position != null) {
                        LogUtil.d("camera zoom:${position.zoom}")
                        if (position.zoom >= getZoomB) {
                            showAllMarkers(true)
                            val latLng = position.target
                            mPresenter.load(latLng.latitude.toString(), latLng.longitude.toString())
                        } else {
                            showAllMarkers(false)
                        }
                        addCenterMarker(position.target.latitude.toString(), position.target.longitude.toString())
                    }
                }
            }
        )
        // Starting exactly at the threshold means the first finished camera change already loads
        // data and shows markers.
        mMap?.moveCamera(CameraUpdateFactory.zoomTo(getZoomB))
        LogUtil.d("zoom:${mMap?.cameraPosition?.zoom}")
        // With location permission granted, a closed GPS shows a dialog that is kept in mDialog so
        // onDestroy can dismiss it; otherwise location tracking starts with an empty callback.
        LocationUtils.checkLocationPermission(this, {
            if (!LocationUtils.isGPSOpen(context)) {
                mDialog = LocationUtils.showOpenLocationDialog(this)
                mDialog?.show()
            } else {
                LocationUtils.init(context) {}
            }
        }, {})
        initMyLocation()
    }

    // If records exist, showing is requested and no markers are on screen, markers are built from
    // mData, and each sets its own visibility from the zoom. Otherwise every on-screen marker
    // whose object is null or a record bean is shown or hidden, and the LatLng-tagged centre
    // marker is left untouched. For example, zooming out to 14 hides the counts, and returning to
    // 16 shows them again.
    private fun showAllMarkers(show: Boolean) {
        val list = mMap?.mapScreenMarkers
        if (mData.isNotEmpty() && show && (list == null || list.isEmpty())) {
            mData.forEach { configMarker(it) }
        } else list?.forEach {
            if (it.`object` == null || it.`object` is EpidemicListBean) it.isVisible = show
        }
    }

    private fun initMyLocation() {
        // Follow mode refreshes the location every 2000 ms, and the transparent stroke and fill
        // hide the accuracy circle around the dot.
        val myLocationStyle = MyLocationStyle()// 初始化定位蓝点样式类
        myLocationStyle.interval(2000)
        myLocationStyle.showMyLocation(true)
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW)
        myLocationStyle.strokeColor(Color.TRANSPARENT)// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)//设置圆形的填充颜色
        mMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点的style
        mMap?.isMyLocationEnabled = true//启动显示定位蓝点
    }

    override fun refresh(data: List<EpidemicListBean>?, lat: String, lng: String) {
        // Null or empty data clears mData. Markers are redrawn only if the map is still at the
        // threshold, since the user may have zoomed out while the request was pending; old record
        // and untagged markers are removed first so redrawing does not duplicate them.
        if (data != null && data.isNotEmpty()) {
            mData.clear()
            mData.addAll(data)
        } else {
            mData.clear()
        }
        if (mMap!!.cameraPosition.zoom >= getZoomB) {
            mMap?.mapScreenMarkers?.forEach {
                if (it.`object` == null || it.`object` is EpidemicListBean) it.remove()
            }
            mData.forEach { configMarker(it) }
        }
    }

    private fun addCenterMarker(lat: String, lng: String) {
        // Any earlier LatLng-tagged marker is removed first so only one centre marker exists; its
        // zIndex of 10 keeps it above record markers at 0.
        mMap?.mapScreenMarkers?.filter { it.`object` is LatLng }?.map { it.remove() }
        val option = MarkerOptions()
        val latLng = LatLng(lat.toDouble(), lng.toDouble())
        option.position(latLng)
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_location)
        option.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        option.draggable(false)
        option.zIndex(10f)
        mMap?.addMarker(option)
            ?.apply {
                `object` = latLng
                isVisible = true
            }
    }

    private fun configMarker(bean: EpidemicListBean) {
        val markerOption = MarkerOptions()
        markerOption.position(LatLng(bean.lat.toDouble(), bean.lng.toDouble()))
        markerOption.zIndex(0f)
        //当点击这个marker的时候的信息
        markerOption.title(bean.id).snippet(bean.total)
        getMarkerBitmap(bean, markerOption)
    }

    //把图标加入地图
    private fun getMarkerBitmap(bean: EpidemicListBean, markerOption: MarkerOptions) {
        LogUtil.d("epidemic map total:${bean.total}")
        // info_root must already be laid out with a nonzero size, because its current width and
        // height become the bitmap size, and it is drawn into the bitmap as the marker background.
        tv_content.text = bean.total
        val bitmap = Bitmap.createBitmap(info_root.width, info_root.height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        info_root.draw(canvas)
        mTextPaint.textSize = DensityUtil.dip2px(13f).toFloat()
        mTextPaint.isFakeBoldText = true
        // The count is drawn at x = 10dp with its baseline at 30dp plus the text height. The unit
        // string is drawn 2dp to the right of the count's width, at 8dp size on the same baseline.
        // For example, at density 2 with a count 20px wide, the unit starts at 20 + 20 + 4 = 44px.
        val bounds = getTextBounds(bean.total, mTextPaint)
        LogUtil.d("bounds height:${bounds.height()}")
        val top = DensityUtil.dip2px(30f)
        canvas.drawText(bean.total, DensityUtil.dip2px(10f).toFloat(), (top + bounds.height()).toFloat(), mTextPaint)
        mTextPaint.textSize = DensityUtil.dip2px(8f).toFloat()
        canvas.drawText(
            getStringByResId(R.string.person_unit),
            (DensityUtil.dip2px(10f) + bounds.width() + DensityUtil.dip2px(2f)).toFloat(),
            (top + bounds.height()).toFloat(), mTextPaint
        )
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        markerOption.draggable(false)
        mMap?.addMarker(markerOption)
            ?.apply {
                `object` = bean
                // Visibility follows the current zoom, so markers added while zoomed out stay
                // hidden until showAllMarkers reveals them.
                this.isVisible = mMap!!.cameraPosition.zoom >= getZoomB
            }
    }

    private fun getTextBounds(str: String, paint: TextPaint): Rect {
        // Fills the rect with the tight glyph bounds of the whole string, which gives the height
        // and width used to place the count and unit text.
        val rect = Rect()
        paint.getTextBounds(str, 0, str.length, rect)
        return rect
    }

    val infoAdapter = object : AMap.InfoWindowAdapter {
        var infoWindow: View? = null

        override fun getInfoContents(marker: Marker?) = null

        override fun getInfoWindow(marker: Marker?): View? {
            if (infoWindow == null)
                infoWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null)
            render(marker, infoWindow)
            return infoWindow
        }

        fun render(marker: Marker?, view: View?) {
            val tv = view?.findViewById<TextView>(R.id.tv_content)
            tv?.text = marker?.snippet
            view?.setOnClickListener {
                if (marker != null) {
                    val bean = marker.`object` as EpidemicListBean?
                    if (bean != null) {
                        Router.navi2epidemicDetail(this@EpidemicMapActivity, bean.id)
                    }
                }
            }
        }
    }

    private fun getMarkerBitmap2(bean: EpidemicListBean, markerOptions: MarkerOptions) {
        LogUtil.d("epidemic map total:${bean.total}")
        val view = View.inflate(context, R.layout.custom_info_window, null)
        view.findViewById<TextView>(R.id.tv_content).text = bean.total
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap =
            Bitmap.createBitmap(
                info_root.measuredWidth,
                info_root.measuredHeight, Bitmap.Config.ARGB_4444
            )
        val canvas = Canvas(bitmap)
        info_root.draw(canvas)
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        markerOptions.draggable(false)
        mMap?.addMarker(markerOptions)
            ?.apply {
                `object` = bean
                this.isVisible = mMap!!.cameraPosition.zoom >= getZoomB
            }
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
        // The centre marker is rebuilt at its stored position, and then all record markers are
        // removed and recreated from mData, so markers drawn before the pause are replaced.
        val list = mMap?.mapScreenMarkers?.filter { it.`object` is LatLng }
        if (list != null && list.isNotEmpty()) {
            val marker = list[0]
            marker.remove()
            val latLng = marker.`object` as LatLng
            addCenterMarker(latLng.latitude.toString(), latLng.longitude.toString())
        }
        mMap?.mapScreenMarkers?.forEach {
            if (it.`object` == null || it.`object` is EpidemicListBean) it.remove()
        }
        mData.forEach { configMarker(it) }
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        // Both save overloads forward to the map view, so map state is saved whichever one the
        // system calls.
        super.onSaveInstanceState(outState, outPersistentState)
        map.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Besides forwarding to the map, this dismisses any open GPS dialog and releases location
        // tracking.
        super.onDestroy()
        map.onDestroy()
        mDialog?.dismiss()
        LocationUtils.onDestroy()
    }
}

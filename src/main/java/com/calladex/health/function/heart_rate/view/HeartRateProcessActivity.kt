/*
 * Measures heart rate from camera preview frames taken with the torch on. Each frame yields two
 * colour averages, and while the red average stays at 200 or above, an FFT over each series gives
 * a dominant frequency that becomes beats per minute. The preview callback shares the sample
 * lists, counter and startTime with the reset branches and addFailed, while a progress animator
 * runs for DURATION seconds alongside it. After DURATION seconds a plausible reading goes to the
 * presenter. From there, addSuccess opens the result screen and addFailed clears state so
 * collection restarts. The camera and a screen wake lock are taken in onResume and released in
 * onPause.
 */
package com.calladex.health.function.heart_rate.view

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.Camera
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import com.calladex.health.R
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_HEART_RATE_HOME
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.heart_rate.interfaces.HeartRateProcessView
import com.calladex.health.function.heart_rate.math.Fft
import com.calladex.health.function.heart_rate.presenter.HeartRateProcessPresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.okHttp.model.NormalBean
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.ToastUtil
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements HeartRateProcessView, whose addSuccess and addFailed end a submitted measurement.
 */
class HeartRateProcessActivity : BaseViewActivity<HeartRateProcessPresenter, HeartRateProcessView, BaseContract.BaseModel>(), HeartRateProcessView {

    private var wakeLock: PowerManager.WakeLock? = null
    private var previewHolder: SurfaceHolder? = null
    private var camera: Camera? = null
    private var startTime: Long = 0
    /**
     * Set while a frame is being processed, so a frame arriving before the previous one finishes
     * is skipped instead of touching the shared lists.
     */
    private val processing = AtomicBoolean(false)

    /**
     * Measuring window in seconds; both the end-of-measurement check and the progress animation
     * length (DURATION * 1000 ms) use it.
     */
    private var DURATION = 20
    /**
     * Upper bound of the progress bar and the end value of the progress animator.
     */
    private var MAX = 500
    var inc = 0
    var ProgP = 0
    /**
     * Frames collected since the last reset; it matches the size of both average lists and is the
     * sample count passed to the FFT.
     */
    var counter: Int = 0
    var Beats = 0
    /**
     * Last accepted bpm estimate; it keeps its previous value on any frame where neither channel
     * estimate falls between 46 and 199.
     */
    var bufferAvgB = 0.0
    var GreenAvgList = java.util.ArrayList<Double>()
    var RedAvgList = java.util.ArrayList<Double>()
    /**
     * Frames per second over the current window, e.g. 300 frames in 15.0 s gives 20.0.
     */
    private var SamplingFreq: Double = 0.toDouble()
    private var animator: ValueAnimator? = null
    /**
     * Set once a reading is submitted so later frames are ignored until addFailed clears it.
     */
    private var is_done = false

    override fun createPresenter(): HeartRateProcessPresenter {
        return HeartRateProcessPresenter()
    }

    /**
     * Returns the supported size with the smallest area that fits within width by height, or null
     * when none fits. For example, with a 1080x1920 surface and sizes 1920x1080, 640x480 and
     * 320x240, the first is rejected (1920 > 1080) and 320x240 wins on area.
     */
    private fun getSmallestPreviewSize(width: Int, height: Int, parameters: Camera.Parameters): Camera.Size? {
        var result: Camera.Size? = null
        for (size in parameters.supportedPreviewSizes) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size
                } else {
                    val resultArea = result.width * result.height
                    val newArea = size.width * size.height
                    if (newArea < resultArea) {
                        result = size
                    }
                }
            }
        }
        return result
    }

    private val previewCallback = Camera.PreviewCallback { data, cam ->
        if (is_done) {
            return@PreviewCallback
        }
        // These checks throw before processing is claimed, so they never leave the guard flag set.
        if (data == null) {
            throw NullPointerException()
        }
        val size = cam.parameters.previewSize
        if (size == null) {
            throw NullPointerException()
        }

        // compareAndSet claims the frame atomically; every return after this point sets processing
        // back to false first.
        if (!processing.compareAndSet(false, true)) {
            return@PreviewCallback
        }

        val width = size.width
        val height = size.height

        // Two averages come from separate copies of the same YUV frame with modes 3 and 1; the
        // first feeds GreenAvgList and the second RedAvgList.
        val imgAvg = ImageProcessing.decodeYUV420SPtoRedBlueGreenAvg(data.clone(), height, width, 3)
        val imgAvgR = ImageProcessing.decodeYUV420SPtoRedBlueGreenAvg(data.clone(), height, width, 1)

        GreenAvgList.add(imgAvg)
        RedAvgList.add(imgAvgR)
        counter++

        if (imgAvgR < 200) {
            inc = 0
            ProgP = inc
            counter = 0
            GreenAvgList.clear()
            RedAvgList.clear()
            processing.set(false)
            findViewById<TextView>(R.id.tv_title).setText(R.string.measure_heart_rate_title)
            findViewById<TextView>(R.id.tv_measure_tip).visibility = View.INVISIBLE
            findViewById<HeartRateCurveView>(R.id.curve_view).clear()
            findViewById<TextView>(R.id.tv_value).text = "0"
            startTime = 0
            if (animator != null) {
                animator!!.cancel()
                animator = null
            }
            findViewById<ContentLoadingProgressBar>(R.id.progress).setProgress(0)
            return@PreviewCallback
        }

        // The clock starts at the first valid frame after a reset, so elapsed time excludes
        // rejected frames.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }

        // startProgress does nothing while an animator exists, so calling it on every frame starts
        // the bar once per window.
        startProgress()
        findViewById<HeartRateCurveView>(R.id.curve_view).add(imgAvgR)
        findViewById<TextView>(R.id.tv_title).setText(R.string.measuring)
        val endTime = System.currentTimeMillis()
        val totalTimeInSeconds = (endTime - startTime) / 1000.0
        val newArray1 = GreenAvgList.toTypedArray()
        val newArray2 = RedAvgList.toTypedArray()
        SamplingFreq = counter / totalTimeInSeconds

        val freqinHz = Fft.FFT(newArray1, counter, SamplingFreq)
        // Dominant frequency in Hz times 60, rounded up, gives beats per minute: 1.21 Hz gives
        // 72.6, which becomes 73.
        val HBbyG = Math.ceil(freqinHz * 60).toInt()

        val freqinHz1 = Fft.FFT(newArray2, counter, SamplingFreq)
        val HBbyR = Math.ceil(freqinHz1 * 60).toInt()

        // A channel estimate counts when it lies between 46 and 199. If both count, their mean is
        // used: 70 and 75 give 72.5, shown as 72 after toInt. If only one counts, that one is
        // used.
        if (HBbyG > 45 && HBbyG < 200) {
            if (HBbyR > 45 && HBbyR < 200) {
                bufferAvgB = (HBbyG + HBbyR) / 2.0
            } else {
                bufferAvgB = HBbyG.toDouble()
            }
        } else if (HBbyR > 45 && HBbyR < 200) {
            bufferAvgB = HBbyR.toDouble()
        }
        Beats = bufferAvgB.toInt()
        findViewById<TextView>(R.id.tv_value).text = Beats.toString()
        findViewById<HeartRateCurveView>(R.id.curve_view).start()

        // Once the window has elapsed, an estimate outside 45..200 fails the run and clears the
        // samples so collection restarts. Otherwise a nonzero reading is submitted, and is_done
        // stops further frames.
        if (totalTimeInSeconds >= DURATION) {
            if (bufferAvgB < 45 || bufferAvgB > 200) {
                inc = 0
                ProgP = inc
                ToastUtil.show(R.string.measure_failed)
                findViewById<HeartRateCurveView>(R.id.curve_view).clear()
                startTime = 0
                counter = 0
                GreenAvgList.clear()
                RedAvgList.clear()
                processing.set(false)
                return@PreviewCallback
            }
            if (Beats != 0) {
                is_done = true
                mPresenter.add(Beats)
            }
        }
        if (imgAvgR != 0.0) {
            ProgP = inc++ / 34
        }

        processing.set(false)
    }

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // Does nothing when no camera is open, for instance when permission has not yet been
            // granted.
            val cam = camera

            try {
                if (cam != null) {
                    cam.setPreviewDisplay(previewHolder)
                    cam.setPreviewCallback(previewCallback)
                }
            } catch (t: Throwable) {
                // preview setup failures are ignored
            }
        }

        // Turns on the torch, sets the smallest preview size that fits the surface (fewer pixels
        // to average per frame) and starts the preview. It relies on surfaceCreated having
        // attached the frame callback first.
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            val cam = camera ?: return

            val parameters = cam.parameters
            parameters.flashMode = "torch"
            val size = getSmallestPreviewSize(width, height, parameters)
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height)
                Log.d(TAG, "Using width=" + size.width + " height=" + size.height)
            }
            cam.parameters = parameters
            cam.startPreview()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Ignore
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heart_rate_process)
        findViewById<ContentLoadingProgressBar>(R.id.progress).max = MAX
        findViewById<ContentLoadingProgressBar>(R.id.progress).setProgress(0)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }

        initConfig()

        // Check Permission
        RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe({
                    // A granted permission with an unusable camera closes the screen with a
                    // message; a denial or a request error finishes it.
                    if (it) {
                        if (!AppUtils.cameraIsCanUse()) {
                            ToastUtil.show(R.string.camera_not_work)
                            finishActivity()
                        }
                    } else {
                        finish()
                    }
                }, {
                    finish()
                })

        initLineChart()
        if (intent != null) {
            // fromCard is true when the launching intent carries data == 1; it is forwarded to the
            // result screen as extra D.
            fromCard = intent.getIntExtra("data", 0) == 1
        }
    }

    private var fromCard = false

    private fun initConfig() {
        // Only the surface callbacks are registered here; the camera is opened in onResume, so
        // surfaceCreated may run before a camera exists.
        previewHolder = findViewById<SurfaceView>(R.id.surface_view).holder
        previewHolder!!.addCallback(surfaceCallback)
        previewHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()

        requireWakeLock()

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Without camera permission the method has already returned, so frames arrive only after a
        // later onResume with permission granted.
        camera = Camera.open()
        camera!!.setDisplayOrientation(90)
        // Clearing startTime keeps time spent paused out of the resumed run's elapsed time.
        startTime = 0
        // An existing surface will not fire its callbacks again, so they are called by hand to
        // attach and start the newly opened camera.
        if (previewHolder!!.surface?.isValid == true) {
            val surfaceView = findViewById<SurfaceView>(R.id.surface_view)
            surfaceCallback.surfaceCreated(previewHolder!!)
            surfaceCallback.surfaceChanged(previewHolder!!, 0, surfaceView.width, surfaceView.height)
        }
    }

    override fun onPause() {
        super.onPause()

        releaseWakeLock()

        if (camera == null) return
        // The frame callback is removed before stop and release so no frame reaches
        // previewCallback for a released camera. Nulling camera makes the surface callbacks skip
        // it.
        camera!!.setPreviewCallback(null)
        camera!!.stopPreview()
        camera!!.release()
        camera = null
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun requireWakeLock() {
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager?
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "")
            wakeLock?.acquire()
        }
    }

    override fun releaseWakeLock() {
        wakeLock?.release()
        wakeLock = null
    }

    /**
     * Animates the bar from 0 to MAX over DURATION seconds, independent of frame rate. The
     * animator field is cleared at the end or by the reset branch, letting the next valid frame
     * start a new one.
     */
    private fun startProgress() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, MAX)
            animator!!.duration = (DURATION * 1000).toLong()
            animator!!.addUpdateListener {
                val progress = it.animatedValue as Int
                findViewById<ContentLoadingProgressBar>(R.id.progress).setProgress(progress)
                if (progress == MAX) {
                    animator = null
                }
            }
            animator!!.start()
        }
    }

    /**
     * Records the event and posts a refresh for the heart-rate home. It then opens the result
     * screen with the returned hid, fromCard and type 1, and closes this one.
     */
    override fun addSuccess(t: NormalBean) {
        StatisticUtils.onEvent(StatisticUtils.o_Heart_Measure)

        RxBus.post(RefreshEvent(TYPE_HEART_RATE_HOME))
        val intent = Intent(this, HeartRateResultActivity::class.java)
        intent.putExtra("data", t.hid.toString())
        intent.putExtra("D", fromCard)
        intent.putExtra("type", 1)
        startActivity(intent)
        finish()
    }

    /**
     * Resets all sample state and clears is_done so the preview callback collects a fresh
     * measurement.
     */
    override fun addFailed(t: NormalBean?) {
        inc = 0
        ProgP = 0
        if (t != null) {
            ToastUtil.show(t.getMessage())
        } else {
            ToastUtil.show(R.string.measure_failed1)
        }
        findViewById<HeartRateCurveView>(R.id.curve_view).clear()
        startTime = 0
        counter = 0
        GreenAvgList.clear()
        RedAvgList.clear()
        processing.set(false)
        is_done = false
        findViewById<HeartRateCurveView>(R.id.curve_view).stop()
    }

    /**
     * Clamp range for addData, matching the chart's fixed left-axis range of 20 to 45.
     */
    private var min = 20f
    private var max = 45f
    private var list = mutableListOf<Entry>()
    /**
     * Horizontal spacing between chart points; screen width divided by it caps how many points are
     * kept.
     */
    private var step = 5


    /**
     * Clamps the value to min..max, trims the oldest points down to screen width / step, and
     * appends the new point step units right of the last. It then redraws with a fresh data set:
     * on a 1080 px screen 216 points remain before the append, and 50.0 is drawn as 45.
     */
    private fun addData(v: Double) {
        var value = v
        LogUtil.d("value :" + value)
        if (value < min) {
            value = min.toDouble()
        }
        if (value > max) {
            value = max.toDouble()
        }
        val lineData = LineData()
        val maxSize = DensityUtil.getScrenWidthPx() / step
        if (list.size > maxSize) {
            while (list.size > maxSize) {
                list.removeAt(0)
            }
        }
        if (list.size == 0) {
            list.add(Entry(0f, value.toFloat()))
        } else {
            list.add(Entry(list[list.size - 1].x + step.toFloat(), value.toFloat()))
        }
        val lineDataSet = LineDataSet(list, "")
        configLineDataSet(lineDataSet)
        lineData.addDataSet(lineDataSet)
        findViewById<LineChart>(R.id.chart).data = lineData
        findViewById<LineChart>(R.id.chart).invalidate()
    }

    /**
     * Strips the chart to a bare line with no touch, scaling, drag, legend, description, axes or
     * labels, and fixes the y range at 20 to 45.
     */
    private fun initLineChart() {
        val chart = findViewById<LineChart>(R.id.chart)
        val description = chart.description
        description.isEnabled = false
        chart.setTouchEnabled(false)
        chart.setDrawGridBackground(false)
        chart.isScaleEnabled = false
        chart.setTouchEnabled(false)
        chart.isDragEnabled = false
        val legend = chart.legend
        legend.isEnabled = false
        //X轴设置显示位置在底部
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.isEnabled = false
        xAxis.axisLineColor = resources.getColor(R.color.line_chart)
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setLabelCount(DensityUtil.getScrenWidthPx() / step)
        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false
        val leftAxis = chart.axisLeft
        leftAxis.isEnabled = false
        leftAxis.setDrawAxisLine(false)
        leftAxis.axisMinimum = 20f
        leftAxis.axisMaximum = 45f
        leftAxis.labelCount = 0
        leftAxis.setDrawLabels(false)
        chart.invalidate()
    }

    /**
     * Styles the series as a white, 2.5-width, filled cubic curve without circles or value labels.
     */
    private fun configLineDataSet(lineDataSet: LineDataSet) {
        lineDataSet.setDrawIcons(false)
        lineDataSet.lineWidth = 2.5f
        val color = resources.getColor(R.color.white)
        lineDataSet.color = color
        lineDataSet.setCircleColor(color)
        lineDataSet.circleRadius = 4f
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawFilled(true)
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
    }
}

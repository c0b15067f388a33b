/*
 * For every camera preview frame, the average red level is taken through ImageProcessing. While
 * that level stays at 200 or above, it is appended to samples and to the curve, and the whole
 * series goes to Fft.FFT with a rate of samples per second since the first covered frame. A darker
 * frame wipes samples, startTime and the curve. The camera is shared by the lifecycle methods and
 * the surface callback; it is opened in onResume and released in onPause.
 */
package com.calladex.health.function.heart_rate.view

import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.ImageView
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.function.heart_rate.math.Fft
import com.calladex.health.lib.base.activity.BaseAppActivity

/**
 * Debug screen of the heart-rate demo: the camera preview's red average drawn as a curve and the
 * rate the signal code finds in it, shown live and never saved.
 */
class TestHeartRateActivity : BaseAppActivity() {
    private var camera: Camera? = null
    private val samples = ArrayList<Double>()
    private var startTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heart_rate_process)
        findViewById<TextView>(R.id.tv_title).text = "TestHeartRate"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<SurfaceView>(R.id.surface_view).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                camera?.setPreviewDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                camera?.startPreview()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
    }

    override fun onResume() {
        super.onResume()
        samples.clear()
        startTime = 0
        // Camera.open() gives null when there is no back camera, which leaves camera null, so the
        // surface callback and onPause only make null-safe calls.
        camera = Camera.open()?.apply {
            setDisplayOrientation(90)
            setPreviewCallback { data, cam -> onFrame(data, cam.parameters.previewSize) }
            val holder = findViewById<SurfaceView>(R.id.surface_view).holder
            // If the surface already exists, surfaceCreated will not fire again, so the display is
            // attached and the preview started here.
            if (holder.surface?.isValid == true) {
                setPreviewDisplay(holder)
                startPreview()
            }
        }
    }

    private fun onFrame(data: ByteArray, size: Camera.Size) {
        val red = ImageProcessing.decodeYUV420SPtoRedBlueGreenAvg(data, size.height, size.width, 1)
        val curve = findViewById<HeartRateCurveView>(R.id.curve_view)
        // Below 200 no finger covers the lens: start over.
        if (red < 200) {
            samples.clear()
            startTime = 0
            curve.clear()
            findViewById<TextView>(R.id.tv_value).text = "0"
            return
        }
        if (startTime == 0L) startTime = System.currentTimeMillis()
        samples.add(red)
        curve.add(red)
        val seconds = (System.currentTimeMillis() - startTime) / 1000.0
        // On the first covered frame seconds is 0, so the rate is skipped. For example, 60 samples
        // over 2.0 s give 30 per second; a returned 1.25 shows ceil(75.0) = 75.
        if (seconds > 0) {
            val hz = Fft.FFT(samples.toTypedArray(), samples.size, samples.size / seconds)
            findViewById<TextView>(R.id.tv_value).text = Math.ceil(hz * 60).toInt().toString()
        }
    }

    override fun onPause() {
        super.onPause()
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
    }
}

/*
 * Shows a bind-success screen whose title, button text and button action depend on the "from"
 * intent extra. initVariables reads the extra and initViews uses it, so initVariables has to run
 * first. From the device flow the button only finishes the screen. From the measure flow the
 * button opens the preconception measure screen, then finishes. The close icon goes through
 * onBackPressed, and all four main views are handed to the shared bind animation.
 */
package com.calladex.health.function.pregnancy.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.calladex.health.R
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.Router

class PreconceptionBindSuccessActivity : BaseViewActivity<BaseModelPresenter<BaseView>, BaseView, BaseContract.BaseModel>(), BaseView {

    companion object {
        const val TYPE_FROM_DEVICE = 1
        const val TYPE_FROM_MEASURE = 2
    }

    /**
     * Holds TYPE_FROM_MEASURE until initVariables runs. Any value other than the two constants
     * skips both branches, so the title and button keep their layout texts and the button gets no
     * listener.
     */
    private var from: Int = TYPE_FROM_MEASURE

    override fun createPresenter(): BaseModelPresenter<BaseView> {
        return BaseModelPresenter()
    }

    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        // An intent without "from" falls back to TYPE_FROM_MEASURE, so that caller sees the
        // start-measure button.
        from = intent.getIntExtra("from", TYPE_FROM_MEASURE)
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_preconception_bind_success)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }

        if (from == TYPE_FROM_DEVICE) {
            findViewById<TextView>(R.id.tv_complete).setText(R.string.complete)
            findViewById<TextView>(R.id.tv_title).setText(R.string.bind_success)
            findViewById<TextView>(R.id.tv_complete).setOnClickListener {
                finishActivity()
            }
        } else if (from == TYPE_FROM_MEASURE) {
            findViewById<TextView>(R.id.tv_complete).setText(R.string.start_measure)
            findViewById<TextView>(R.id.tv_title).setText(R.string.detector_under_tongue)
            findViewById<TextView>(R.id.tv_complete).setOnClickListener {
                Router.navi2preconceptionMeasure(this@PreconceptionBindSuccessActivity)
                finishActivity()
            }
        }

        BoundDevice.getMacByType(5)
        // Title, description, image and button are passed in that order as one list.
        AppUtils.animDeviceBindProcess(
            arrayListOf(
                findViewById<TextView>(R.id.tv_title),
                findViewById<TextView>(R.id.tv_desc),
                findViewById<ImageView>(R.id.iv),
                findViewById<TextView>(R.id.tv_complete)
            )
        )
    }

}

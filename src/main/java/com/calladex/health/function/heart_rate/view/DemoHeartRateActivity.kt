/*
 * Demo screen with two routes into heart-rate measurement: one opens TestHeartRateActivity
 * directly, the other goes through Router.
 */
package com.calladex.health.function.heart_rate.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.calladex.health.R
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.utils.Router

class DemoHeartRateActivity: BaseAppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_heart_rate)
        // Calls a startActivity overload that takes a Class, which the platform Activity itself
        // lacks.
        findViewById<TextView>(R.id.tv_demo1).setOnClickListener {
            startActivity(TestHeartRateActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_demo2).setOnClickListener {
            // Passes this activity and a fixed 0.
            Router.navi2heartMeasure(this, 0)
        }
        // Sets the title in code, replacing any layout text.
        findViewById<TextView>(R.id.tv_title).text="心率测量Demo"
        // The left icon closes this screen.
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(View.OnClickListener {
            finish()
        })
    }
}

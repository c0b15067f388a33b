/*
 * Sets up the about screen, with back, rate-app and privacy-policy rows, a version label and a
 * list filled by the presenter. initViews inflates the layout and creates the RecyclerView
 * adapter, and loadData asks the presenter to load. The presenter answers through refresh, which
 * replaces the adapter's items with the bean's list. refresh depends on initViews having already
 * created the adapter.
 */
package com.calladex.health.function.setting

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.function.setting.adapter.AboutUsAdapter
import com.calladex.health.function.setting.interfaces.AboutUsView
import com.calladex.health.function.setting.model.AboutUsBean
import com.calladex.health.function.setting.presenter.AboutUsPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.Router

class AboutUsActivity: BaseSimpleActivity<AboutUsPresenter, AboutUsView>(), AboutUsView {

    /**
     * Assigned in initRecycler. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter:AboutUsAdapter

    override fun createPresenter(): AboutUsPresenter {
        return AboutUsPresenter()
    }

    override fun initViews(){
        super.initViews()
        setContentView(R.layout.activity_about_us)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_title).setText(R.string.about_comper)
        findViewById<RelativeLayout>(R.id.rl_rate_app).setOnClickListener {
            AppUtils.toRateApp(this)
        }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.rl_privacy_policy).setOnClickListener {
            Router.navi2privacyPolicy(this)
        }
        findViewById<TextView>(R.id.tv_version).setText("4.0.3")
        initRecycler()
    }
    private fun initRecycler(){
        // LinearLayoutManager defaults to a vertical list.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getContext())
        adapter = AboutUsAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun loadData(first: Boolean) {
        super.loadData(first)
        mPresenter.load()
    }

    /**
     * A null list in the bean throws NullPointerException at the second !! instead of showing an
     * empty list.
     */
    override fun refresh(data: AboutUsBean) {
        val list = data!!.list
        adapter.setNewInstance(list!!)
    }
}

/*
 * Lists experience plans and opens the firmware version screen for a tapped one. initViews
 * inflates the layout and builds the adapter, and loadData asks the presenter to fetch. The
 * presenter answers through refresh, which replaces the adapter's rows. A tapped row's
 * firmware_version, url, type and des go into a GetBindInfoBean flagged isExperiencePlan, which is
 * passed to Router.navi2firmwareVersion.
 */
package com.calladex.health.function.device.view

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.function.device.ExperiencePlanAdapter
import com.calladex.health.function.device.interfaces.ExperiencePlanView
import com.calladex.health.function.device.model.ExperiencePlanBean
import com.calladex.health.function.device.presenter.ExperiencePlanPresenter
import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.Router

class ExperiencePlanActivity : BaseSimpleActivity<ExperiencePlanPresenter, ExperiencePlanView>(), ExperiencePlanView {
    override fun createPresenter(): ExperiencePlanPresenter {
        return ExperiencePlanPresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_experience_plan)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.experience_plan)

        initRecycler()
    }

    /**
     * initRecycler must set this before refresh reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter : ExperiencePlanAdapter

    private fun initRecycler() {
        mAdapter = ExperiencePlanAdapter {
            Router.navi2firmwareVersion(this, GetBindInfoBean().apply {
                firmware = GetBindInfoBean.FirmwareBean().apply {
                    newest_version = it.firmware_version
                    url = it.url
                }
                isExperiencePlan = true
                type = it.type
                des = it.des
            })
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun loadData(first: Boolean) {
        super.loadData(first)
        mPresenter.load()
    }

    override fun refresh(data: ExperiencePlanBean?) {
        // Null data, or a list that ListUtil.isEmpty reports empty, leaves the rows already shown
        // in place instead of clearing them.
        if (data == null) return
        val list = data.list
        if (!ListUtil.isEmpty(list)) {
            // toMutableList copies the list, so the adapter gets its own mutable list.
            mAdapter.setNewInstance(list!!.toMutableList())
        }
    }
}

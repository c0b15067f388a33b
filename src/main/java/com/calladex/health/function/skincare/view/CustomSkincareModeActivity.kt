/*
 * Shows the user's saved custom skincare modes, read from the per-user profile cache each time the
 * screen resumes. Setup builds the title bar and a vertical list, and first moves any pending
 * cached model into slot 0 when the current scale type is 1. Each resume reloads the list, gives
 * untitled modes a numbered default title, saves the list back, and shows an add footer while
 * fewer than three modes exist. Tapping a row or the footer opens CustomCareActivity with an
 * index, or -1 for a new mode, and a title.
 */
package com.calladex.health.function.skincare.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.skincare.adapter.CustomSkincareModeAdapter
import com.calladex.health.function.skincare.interfaces.CustomSkincareModeView
import com.calladex.health.function.skincare.model.CustomSkinModel
import com.calladex.health.function.skincare.presenter.CustomSkincareModePresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.utils.StringUtil

class CustomSkincareModeActivity : BaseViewActivity<CustomSkincareModePresenter, CustomSkincareModeView, BaseContract.BaseModel>() {
    /**
     * Assigned in initRecycler; updateUi uses it, so initRecycler must have run before the first
     * resume.
     */
    lateinit var adapter: CustomSkincareModeAdapter
    /**
     * Inflated once and reused across resumes; it is removed before being added again so it is
     * never attached twice.
     */
    private var footer: View? = null

    /**
     * Last list loaded by updateUi; startDetail indexes into it, so its positions match the
     * adapter rows.
     */
    private var list: List<CustomSkinModel>? = null
    override fun createPresenter(): CustomSkincareModePresenter = CustomSkincareModePresenter()
    override fun initViews() {
        super.initViews()
        setStatusBarColor(R.color.white)
        setContentView(R.layout.activity_custome_skincare_mode)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).setText(R.string.skincare_custom_mode_title)
        initRecycler()
    }

    override fun onResume() {
        super.onResume()
        updateUi()
    }

    private fun initRecycler() {
        // Move a pending cached custom model into slot 0, then clear that cache
        if (BoundDevice.getCurrSkinScaleType() == 1) {
            UserProfileConfig.getCustomSkinModelCache(TokenConfig.getUid())?.apply {
                UserProfileConfig.saveCustomSkinModelCache(TokenConfig.getUid(), this, 0)
                UserProfileConfig.clearCustomSkinModelCache(TokenConfig.getUid())
            }
        }
        adapter = CustomSkincareModeAdapter(ArrayList()) { index ->
            startDetail(index)
        }
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler).layoutManager = manager
        // Load-more is off because the whole list comes from one cache read.
        adapter.loadMoreModule.isEnableLoadMore = false
        findViewById<RecyclerView>(R.id.recycler).apply {
            adapter = this@CustomSkincareModeActivity.adapter
        }
    }

    private fun updateUi() {
        // Falls back to an empty list when the cache holds nothing usable, so the add footer still
        // appears.
        list = UserProfileConfig.getCustomSkincareModeCache(TokenConfig.getUid()) as? List<CustomSkinModel>
                ?: arrayListOf()
        list?.forEachIndexed { index, customSkinModel ->
            if (TextUtils.isEmpty(customSkinModel.title)) {
                // Numbers are 1-based by position: an untitled third entry (index 2) is formatted
                // with 3.
                customSkinModel.title = String.format(StringUtil.getById(R.string.skincare_custom_mode), index + 1)
            }
        }

        adapter.setNewData(list?.toMutableList())
        // Writes the list back so generated titles are kept.
        UserProfileConfig.saveCustomSkincareModelCache(TokenConfig.getUid(), list)
        // With 2 modes the footer is shown; at 3 or more it is removed, capping the list at three.
        if (list!!.size < 3) {
            if (footer == null)
                footer = View.inflate(context, R.layout.item_add_skin_care_mode, null)
            adapter.removeFooterView(footer!!)
            adapter.addFooterView(footer!!)
            footer?.setOnClickListener { startDetail(-1) }
        } else if (footer != null)
            adapter.removeFooterView(footer!!)

    }

    private fun startDetail(index: Int) {
        var intent = Intent(this, CustomCareActivity::class.java)
        intent.putExtra("index", index)
        // A new mode takes the next number: with 2 saved modes it gets 3, the same number updateUi
        // would give it at index 2.
        var title = if (index != -1) list!![index].title else String.format(StringUtil.getById(R.string.skincare_custom_mode), list!!.size + 1)
        intent.putExtra("title", title)
        startActivity(intent)
    }


}

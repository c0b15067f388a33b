/*
 * Shows a list of three EMS base strength levels and lets the user pick one. Tapping a row passes
 * that level's id to the presenter. The presenter answers through refreshCurrent with the current
 * level as text, or through configSuccess with the id it set. Both answers clear every row's flag,
 * mark the matching row and redraw the list. On destroy the screen calls SkinCareScale.onDestroy
 * with TAG and then disconnects the device.
 */
package com.calladex.health.function.skincare.view

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.interfaces.EmsSettingView
import com.calladex.health.function.skincare.model.CareModeItemWrapperBean
import com.calladex.health.function.skincare.presenter.EmsSettingPresenter
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil

class EmsSettingActivity:BaseSkinCareActivity<EmsSettingPresenter,EmsSettingView>(),EmsSettingView {

    override var needCheckRf: Boolean = false

    override fun createPresenter(): EmsSettingPresenter=EmsSettingPresenter()

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_ems_setting)
        findViewById<TextView>(R.id.tv_title).setText(R.string.ems_setting)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        initRecycler()
    }

    private fun initRecycler(){
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        adapter = object :BaseQuickAdapter<EmsBean,BaseViewHolder>(R.layout.item_ems_setting){
            override fun convert(holder: BaseViewHolder, item: EmsBean) {
                val itemView = holder.itemView
                // A selected row turns light blue and gets the current strength label added after
                // its name, separated by a space.
                if(item.isSelected){
                    itemView.findViewById<TextView>(R.id.tv).setTextColor(resources.getColor(R.color.text_blue_light))
                    itemView.findViewById<TextView>(R.id.tv).text = item.name+" "+ StringUtil.getById(R.string.current_base_strength)
                }else{
                    itemView.findViewById<TextView>(R.id.tv).setTextColor(resources.getColor(R.color.text_title))
                    itemView.findViewById<TextView>(R.id.tv).text = item.name
                }
                // A tap does not change the selection here; the row is marked only when the
                // presenter reports back.
                itemView.setOnClickListener {
                    mPresenter.config(item.id)
                }

            }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // Rows run from strongest to weakest, and the ids 3, 2 and 1 are the values that config
        // sends and the callbacks match.
        val list = arrayOf(
            EmsBean(getString(R.string.ems_base_strength_3),3),
            EmsBean(getString(R.string.ems_base_strength_2),2),
            EmsBean(getString(R.string.ems_base_strength_1),1)
        )
        adapter.setNewInstance(arrayListOf(*list))
    }

    /**
     * This is set in initRecycler, so a callback that arrives before initViews throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter:BaseQuickAdapter<EmsBean,BaseViewHolder>

    override fun onResume() {
        super.onResume()
        checkPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        SkinCareScale.onDestroy(TAG)
        SkinCareScale.disconnect()
    }

    override fun refreshCurrent(value: String) {
        // For example "2" marks the middle row; a number with no matching id leaves every row
        // unmarked, and text that is not a number throws NumberFormatException.
        adapter.data.forEach { it.isSelected=false }
        adapter.data.firstOrNull { it.id == value.toInt() }?.isSelected=true
        adapter.notifyDataSetChanged()
    }

    override fun configSuccess(lastCmd: Int) {
        adapter.data.forEach { it.isSelected=false }
        adapter.data.firstOrNull {  it.id == lastCmd  }?.isSelected=true
        adapter.notifyDataSetChanged()
        ToastUtil.show(R.string.config_base_strength_success)

    }

    /**
     * This is left empty, since the screen uses no mode data.
     */
    override fun refresh(data: CareModeItemWrapperBean) {

    }

    /**
     * isSelected is a var so the callbacks can flip it in place.
     */
    data class EmsBean(
        val name:String,
        val id:Int,
        var isSelected:Boolean = false
    )
}

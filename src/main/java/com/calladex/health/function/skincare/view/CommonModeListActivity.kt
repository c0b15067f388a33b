/*
 * Shows the user's skincare modes on one RecyclerView that switches between two adapters. One is a
 * normal list whose rows open a mode screen or ask to delete it. The other is a draggable copy
 * used to reorder the modes. The presenter's load answers through refresh, which fills both
 * adapters from the same data, and delete and save results come back through deleteSuccess and
 * sortSuccess. isSortMode records which adapter is shown, and a RefreshEvent for a deleted custom
 * mode triggers a reload.
 */
package com.calladex.health.function.skincare.view

import android.animation.ValueAnimator
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_SKIN_DELETE_CUSTOM
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.skincare.adapter.CommonModeListAdapter
import com.calladex.health.function.skincare.adapter.CommonModeListSimpleAdapter
import com.calladex.health.function.skincare.interfaces.CommonModeListView
import com.calladex.health.function.skincare.model.CommonModeListBean
import com.calladex.health.function.skincare.presenter.CommonModeListPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.Router
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton

/**
 * common mode list activity
 */
class CommonModeListActivity : BaseSimpleActivity<CommonModeListPresenter, CommonModeListView>(), CommonModeListView {

    override fun createPresenter(): CommonModeListPresenter {
        return CommonModeListPresenter()
    }

    /**
     * Normal-mode adapter, set in initRecycler; initViews runs that before load, so refresh never
     * reaches it uninitialized.
     */
    private lateinit var mAdapter: CommonModeListAdapter

    private lateinit var mSAdapter: CommonModeListSimpleAdapter

    /**
     * False while mAdapter is attached, true while mSAdapter is attached; only toggleMode changes
     * it.
     */
    private var isSortMode = false

    /**
     * Inflated lazily by updateFooter and then reused, so the same view instance can be removed
     * before it is added again.
     */
    private var footer: View? = null

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_common_mode_list)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.iv_sort).setOnClickListener { toggleMode() }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Each item in its current dragged order becomes "id-position;" with 1-based
            // positions, so ids 7 then 4 give "7-1;4-2;". An empty list yields an empty string.
            mPresenter.save(mSAdapter.data.let { it ->
                val builder: StringBuilder = StringBuilder()
                for ((index, data) in it.withIndex()) {
                    builder.append(data.id).append("-").append(index + 1).append(";")
                }
                builder.toString()
            })
        }
        // Must precede load, because refresh and updateFooter touch the lateinit adapters.
        initRecycler()
        initRx()
        mPresenter.load()
    }

    private fun initRx() {
        addSubscription(RxBus.toObservable(RefreshEvent::class.java).subscribe {
            // Other RefreshEvent types are ignored here.
            if (it.type == TYPE_SKIN_DELETE_CUSTOM) {
                mPresenter.load()
            }
        })
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        mAdapter = CommonModeListAdapter({ _, item ->
            val id = item.id.toString()
            val modeId = item.type.toString()
            // The item type picks the screen: 3 and 11 both open the default mode, 10 the fast
            // mode and 8 the custom mode. Any other type does nothing on tap, and the type is also
            // passed as the mode id string.
            when (item.type) {
                3 -> Router.navi2defaultMode(
                    this@CommonModeListActivity,
                    modeId,
                    id
                )
                10 -> Router.navi2fastMode(
                    this@CommonModeListActivity,
                    modeId,
                    id
                )
                11 -> Router.navi2defaultMode(
                    this@CommonModeListActivity,
                    modeId,
                    id
                )
                8 -> Router.navi2customMode(
                    this@CommonModeListActivity,
                    modeId,
                    id
                )
            }
        }, { position, item ->
            showDeleteDialog(item.id.toString(), position)
        })
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter

        mSAdapter = CommonModeListSimpleAdapter()
        // The sort list gets a tips footer once, which stays for the activity's lifetime.
        mSAdapter.addFooterView(View.inflate(context, R.layout.item_tips, null))
        //drag
        mSAdapter.draggableModule.isDragEnabled = true
        mSAdapter.draggableModule.setOnItemDragListener(object :
            OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                Log.d(TAG, "drag start")
                // The cast relies on the adapter creating BaseViewHolder instances.
                val holder = viewHolder as BaseViewHolder//get the special ViewHolder with BaseViewHolder
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Dims the dragged row from alpha 1 to 0.8 over 300 ms, and onItemDragEnd
                    // plays the reverse.
                    val v = ValueAnimator.ofFloat(1f, 0.8f)
                    v.addUpdateListener { animation -> holder.itemView.alpha = animation.animatedValue as Float }
                    v.duration = 300
                    v.start()
                }
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
                Log.d(TAG, "move from: " + source.adapterPosition + " to: " + target.adapterPosition)
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                Log.d(TAG, "drag end")
                val holder = viewHolder as BaseViewHolder//get the special ViewHolder with BaseViewHolder
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val v = ValueAnimator.ofFloat(0.8f, 1f)
                    v.addUpdateListener { animation -> holder.itemView.alpha = animation.animatedValue as Float }
                    v.duration = 300
                    v.start()
                }
            }
        })
    }

    private fun toggleMode() {
        if (isSortMode) {
            // Swapping adapters keeps each adapter's data, so an unsaved drag order stays in
            // mSAdapter until the next refresh replaces it.
            findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
            findViewById<TextView>(R.id.tv_save).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sort).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).setText(R.string.common_mode)
        } else {
            findViewById<RecyclerView>(R.id.recycler).adapter = mSAdapter
            findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sort).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).setText(R.string.sort)
        }
        // Flipped after the UI update, so the flag describes the adapter now shown.
        isSortMode = !isSortMode
    }

    private fun updateFooter() {
        val list = mAdapter.data
        // With fewer than five modes an "add" footer appears, and with five or more it is removed.
        if (list.size < 5) {
            if (footer == null) {
                footer = View.inflate(context, R.layout.item_add_skin_care_mode, null)
            }
            // Removing before adding keeps repeated calls from stacking the footer twice.
            mAdapter.removeFooterView(footer!!)
            mAdapter.addFooterView(footer!!)
            // The listener captures the size at this call, so three items pass "2".
            footer?.setOnClickListener { Router.navi2customMode(this@CommonModeListActivity, (list.size - 1).toString()) }
        } else {
            footer?.let { mAdapter.removeFooterView(it) }
        }
    }

    override fun refresh(data: List<CommonModeListBean>?) {
        // Each adapter gets its own copy of the list, so removals or drags in one do not touch the
        // other's list. Null data is passed on as null.
        mAdapter.setNewData(data?.toMutableList())
        updateFooter()
        mSAdapter.setNewData(data?.toMutableList())
    }

    override fun sortSuccess() {
        mPresenter.load()
        // Reached from the save button in sort mode, so toggleMode returns to the normal list.
        toggleMode()
    }

    override fun deleteSuccess(id: String, pos: Int) {
        // The index comes from a tap in the normal list. Removing that same index from both lists
        // relies on both holding the items in the same order, as refresh set them.
        mAdapter.data.removeAt(pos)
        mAdapter.notifyDataSetChanged()
        mSAdapter.data.removeAt(pos)
        mSAdapter.notifyDataSetChanged()
        updateFooter()
    }

    private var mDeleteDialog: DialogTwoButton? = null

    private fun showDeleteDialog(id: String, pos: Int) {
        // Any earlier dialog is dismissed before its reference is replaced, so at most one is
        // open.
        mDeleteDialog?.dismiss()
        mDeleteDialog = DialogTwoButton(this@CommonModeListActivity, object : DialogCallBack() {
            override fun commit() {
                super.commit()
                // Deletion runs only on confirm, and pos travels through the presenter to
                // deleteSuccess.
                mPresenter.delete(id, pos)
            }
        })
        mDeleteDialog?.setButtonText(getResString(R.string.done), getResString(R.string.cancel))
        mDeleteDialog?.setTitle(getResString(R.string.notice))
        mDeleteDialog?.setContent(getResString(R.string.delete_custom_tip), true)
        mDeleteDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed and cleared here so it does not outlive the activity's window.
        mDeleteDialog?.dismiss()
        mDeleteDialog = null
    }

}

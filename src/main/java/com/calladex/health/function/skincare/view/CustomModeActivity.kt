/*
 * Runs the screen where a user builds or edits a custom skincare mode as a list of groups,
 * lettered A to D, shown in a RecyclerView beneath a collapsible header. The adapter's data holds
 * the group rows followed by one type 2 row, or a lone type 3 placeholder when there are no
 * groups, and the add, edit and remove paths rebuild that shape after each change. Group edits
 * come from a reused CustomModeDialog, and the resulting list changes are staged through the
 * shared handler with short delays so removals and insertions animate in turn. Saving sends the
 * header title and the joined rows to CustomModePresenter, whose answers arrive through
 * saveSuccess, saveFailed, deleteSuccess and refresh. oriData and title hold the last loaded or
 * saved state, so the back handler can detect unsaved changes.
 */
package com.calladex.health.function.skincare.view

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.skincare.adapter.CustomMoodeAdapter
import com.calladex.health.function.skincare.interfaces.CustomModeView
import com.calladex.health.function.skincare.model.CareModeItemBean
import com.calladex.health.function.skincare.model.CareModeItemWrapperBean
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.skincare.model.SkinModelItem
import com.calladex.health.function.skincare.presenter.CustomModePresenter
import com.calladex.health.function.skincare.widget.CustomModeDialog
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.KeyBoardUtils
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_skin_custom_mode.*

@JvmSuppressWildcards(suppress = true)
class CustomModeActivity : BaseSkinCareActivity<CustomModePresenter, CustomModeView>(), CustomModeView {


    // Scroll distance over which the title bar fades from transparent to opaque. It stays 0 until
    // the post block in initViews measures the header's title label.
    private var SCROLL_DELTA = 0f
    lateinit var mHeader: View
    private var mDialog: CustomModeDialog? = null
    lateinit var mAdapter: CustomMoodeAdapter
    private var mDeleteDialog: DialogTwoButton? = null
    private var mIsDel = false
    // TYPE_START and TYPE_QUIT pass through save to the presenter and come back in saveSuccess and
    // saveFailed. There, TYPE_QUIT closes the screen and TYPE_START goes on to the permission
    // check.
    val TYPE_START = 1
    val TYPE_QUIT = 2
    // Recomputed by haveRf after each successful start save, from whether any row's cmd mentions
    // RF.
    override var needCheckRf: Boolean = true
    private var operationMakeSureDialog: DialogTwoButton? = null
    private var mMenuDialog: BottomSheetDialog? = null
    override fun createPresenter(): CustomModePresenter {
        return CustomModePresenter()
    }

    override fun initViews() {

        setStatusBar()
        super.initViews()
        setContentView(R.layout.activity_skin_custom_mode)
        // The same 8 is used as the saved skin care type and as projectType in
        // startPrepareBeginActivity. mType is also passed to load.
        mType = 8.toString()
        updateTitleBar(0f)

        mHeader = View.inflate(context, R.layout.header_custom_mode, null)
        // Posting defers the measurement until the label has been laid out, so its top is real.
        // For example, a top of 300 px and a status bar size of 72 px give a delta of 228 px, and
        // a current scrollY of 114 then yields fraction 0.5.
        mHeader.findViewById<TextView>(R.id.tv_title_label).post {
            val titleBarHeight: Float = mHeader.findViewById<TextView>(R.id.tv_title_label).top - resources.getDimension(R.dimen.status_bar_size)
            SCROLL_DELTA = titleBarHeight
            updateTitleBar(scrollY / SCROLL_DELTA)
        }

        iv_title_back.setOnClickListener {
            KeyBoardUtils.closeKeybord(mHeader.findViewById(R.id.et_title), context)
            // With no groups, an unsaved mode simply exits, while a stored one (mId set) offers
            // deletion instead of keeping an empty mode.
            if (isEmpty()){
                if (TextUtils.isEmpty(mId)){
                    super.onBackPressed()
                }else{
                    showDeleteDialog(mId!!)
                }
                return@setOnClickListener
            }
            // Stored modes compare the current type 1 rows against oriData by their toString form,
            // first by count and then position by position. The header label is also compared with
            // the saved title, and any difference asks whether to save before leaving.
            if (!TextUtils.isEmpty(mId)) {
                val items = mAdapter.data.filter {
                    it.itemType == 1
                }
                var hasChange = oriData!!.size != items.size
                if (!hasChange) {
                    oriData?.forEachIndexed { index, s ->
                        if (!TextUtils.equals(items[index].toString(), s)) {
                            LogUtil.d("it:" + it.toString() + " outer:" + s)
                            hasChange = true
                        }
                    }
                }
                var titleChange = !TextUtils.equals(mHeader.findViewById<TextView>(R.id.tv_title_label).text.toString(), title)
                if (hasChange||titleChange) {
                    showConfirmQuitDialog()
                    return@setOnClickListener
                }
                super.onBackPressed()
            }else{
                // A new mode with content is saved on back with TYPE_QUIT, and saveSuccess or
                // saveFailed then closes the screen.
                save(TYPE_QUIT)
            }
        }
        tv_start.setOnClickListener {
            save(TYPE_START)
        }
        // updateStartBtn replaces this listener once the list holds rows other than the
        // placeholder.
        tv_add.setOnClickListener { showDialog(null) }
        iv_menu.setOnClickListener { showMenuDialog() }
        mHeader.findViewById<EditText>(R.id.et_title).setText(title);
        mHeader.findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mHeader.findViewById<EditText>(R.id.et_title).text.toString()
            }

        })
        mHeader.findViewById<EditText>(R.id.et_title).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // IME send or done, or an Enter key-down, copies the edited text to both the
                // header and collapsed labels. Returning false leaves the default action handling
                // in place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN) {
                    var title = mHeader.findViewById<EditText>(R.id.et_title).text.toString()
                    mHeader.findViewById<TextView>(R.id.tv_title_label).text = title
                    tv_title_label_collapsed.text = title
                    hideEtTitle()
                }
                return false
            }

        })
        // mIndex stays -1 unless initVariables read an extra_index extra. When present, it numbers
        // the default name and seeds the edit field.
        if (mIndex != -1) {
            mHeader.findViewById<TextView>(R.id.tv_title_label).text = String.format(getStringByResId(R.string.custom_mode_name), mIndex)
            tv_title_label_collapsed.text = mHeader.findViewById<TextView>(R.id.tv_title_label).text.toString()
            mHeader.findViewById<EditText>(R.id.et_title).setText(mHeader.findViewById<TextView>(R.id.tv_title_label).text.toString());
        }
        initRecycler()
        updateStartBtn()

        // Loading comes last because refresh writes into the header and mAdapter, which exist only
        // after initRecycler.
        mPresenter.load(mId, mType)
    }

    override fun onBackPressed() {
        // The back key reuses the back icon's logic, so both paths check for empty lists and
        // unsaved changes the same way.
        iv_title_back.performClick()
    }

    // True when the data has no rows other than type 3 placeholders, including when it is
    // completely empty.
    fun isEmpty(): Boolean {
        val it = mAdapter.data.filter {
            it.itemType != 3
        }
        return ListUtil.isEmpty(it)
    }

    private fun hideEtTitle() {
        KeyBoardUtils.closeKeybord(mHeader.findViewById<EditText>(R.id.et_title), context)
        mHeader.findViewById<EditText>(R.id.et_title).visibility = View.GONE
        mHeader.findViewById<TextView>(R.id.tv_title_label).visibility = View.VISIBLE
    }

    // Summed vertical scroll of the list, built from the dy deltas in the scroll listener rather
    // than read from the view.
    private var scrollY = 0F
    private fun updateTitleBar(fraction: Float) {
        // At 0, the bar is transparent with white icons and an invisible collapsed title. At 1, it
        // is opaque with black icons and title. For example, 60 px of 120 gives 0.5 and alpha 127.
        // Past 1, the alpha is pinned at 255 and the icons and title at black.
        if (fraction <= 1) {
            // mutate gives this view its own drawable state, so changing alpha does not alter
            // other drawables that share the same background resource.
            val backgroundDrawable = title_bar?.background!!.mutate()
            backgroundDrawable.alpha = (255 * fraction).toInt()
            val evaluator = ArgbEvaluator()
            val white = resources.getColor(R.color.white)
            val black = Color.BLACK
            // ArgbEvaluator blends white toward black by the fraction, so at 0.5 the icons are
            // tinted a mid grey.
            val colorFilter = PorterDuffColorFilter(evaluator.evaluate(fraction, white, black) as Int, PorterDuff.Mode.SRC_IN)
            iv_title_back?.colorFilter = colorFilter
            iv_menu?.colorFilter = colorFilter
            iv_title_back?.setImageResource(R.drawable.back_white)
            // Blending from 0, which is fully transparent black, lets the collapsed title fade in
            // as the header's own title scrolls away.
            tv_title_label_collapsed?.setTextColor(evaluator.evaluate(fraction, 0, black) as Int)
            iv_menu?.setImageResource(R.drawable.icon_menu)
        } else {
            // Past a fraction of 1, only alpha, tint and text color are set. The icon drawables
            // keep whatever the last call at or below 1 assigned.
            title_bar?.background?.mutate()?.setAlpha(255)
            val colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            iv_title_back?.colorFilter = colorFilter
            iv_menu?.colorFilter = colorFilter
            tv_title_label_collapsed?.setTextColor(Color.BLACK)
        }
    }

    // Nothing is sent when only the placeholder is present. Rows with empty titles are skipped,
    // and each remaining row's string is followed by a semicolon, giving text of the form
    // first;second;.
    private fun save(type: Int) {
        if (isEmpty()) {
            return
        }
        val list = StringBuilder()
        mAdapter.data.forEach {
            if (!TextUtils.isEmpty(it.title)) {
                list.append(it.toString()).append(";")
            }
        }
        // Without an id, the presenter creates a mode; with one, it updates that id. The header
        // label, not the edit field, supplies the name.
        if (TextUtils.isEmpty(mId)) {
            mPresenter.save(mHeader.findViewById<TextView>(R.id.tv_title_label).text.toString(), list.toString(), type)
        } else {
            mPresenter.update(mHeader.findViewById<TextView>(R.id.tv_title_label).text.toString(), mId!!, list.toString(), type)
        }
    }

    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        if (intent != null && intent.hasExtra("extra_index")) {
            // The extra is a string parsed to Int, so a non-numeric value throws
            // NumberFormatException here.
            var index = intent.getStringExtra("extra_index")!!.toInt()
            mIndex = index
        }
    }

    private fun initRecycler() {
        // The click callback stores the row's data position in the item, so the dialog's save can
        // write an edited copy back to that index.
        mAdapter = CustomMoodeAdapter { pos, item ->
            item.position = pos
            showDialog(item)
        }
        // New modes start with a single placeholder row; stored modes get their rows from refresh.
        if (TextUtils.isEmpty(mId)) {
            val beans = arrayListOf<CareModeItemBean>()
            beans.add(CareModeItemBean(3))
            mAdapter.setNewData(beans)
        }
        mAdapter.animationEnable = false
        mAdapter.isAnimationFirstOnly = true
        // The header becomes adapter position 0, so every data index is offset by
        // headerLayoutCount in the notify calls.
        mAdapter.addHeaderView(mHeader)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = mAdapter
        recycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Dividing by SCROLL_DELTA turns the distance into a fraction. With a delta of
                // 228, 57 px gives 0.25 and alpha 63.
                scrollY += dy
                LogUtil.d("scrollY:$scrollY dy:$dy")
                updateTitleBar(scrollY / SCROLL_DELTA)

            }
        })
    }

    private var mCurrentItem: CareModeItemBean? = null
    private fun showDialog(bean: CareModeItemBean?) {
        // mCurrentItem must be set before setTitle because groupTitle reads it to choose the title
        // shown.
        mCurrentItem = bean
        if (mDialog == null) {
            mDialog = CustomModeDialog(context)
        }
        mDialog?.setTitle(groupTitle, bean, object : CustomModeDialog.Callback {
            override fun save(bean: CareModeItemBean) {
                val pos = bean.position
                // A new, completed group first drops the last row, the type 2 row, or clears the
                // placeholder when no groups exist. Notifying at data.size + headerLayoutCount
                // after the removal points at the removed row's old adapter slot: with 3 rows and
                // one header, adapter position 3.
                if (!bean.isEdit && bean.isDone()) {//尝试变更footer
                    mAdapter.animEnable = false
                    if (!isEmpty()) {
                        mAdapter.data.removeAt(mAdapter.data.size - 1)
                        mAdapter.notifyItemRemoved(mAdapter.data.size + mAdapter.headerLayoutCount)
                    } else {
                        mAdapter.data.clear()
                        mAdapter.notifyItemRemoved(mAdapter.headerLayoutCount)
                    }
                }
                // The 200 ms delay lets the removal animate before the following edits or
                // insertions.
                handler.postDelayed({
                    if (bean.isEdit) {
                        mAdapter.animEnable = false
                        // An edited group that is no longer done is removed. If only the type 2
                        // row is left, everything is cleared; otherwise the remaining groups are
                        // relabelled A, B, C in order so the letters stay contiguous.
                        if (!(bean.isDone())) {
                            val indexOf = mAdapter.data.indexOf(bean)
                            mAdapter.data.remove(bean)
                            if (mAdapter.data.size == 1) {
                                mAdapter.data.clear()
                                mAdapter.notifyDataSetChanged()
                            } else {
                                mAdapter.notifyItemRemoved(indexOf + mAdapter.headerLayoutCount)
                                mAdapter.data.filter { it.itemType != 2 }.forEachIndexed { index:Int, item: CareModeItemBean ->
                                    item.title = String.format(getStringByResId(R.string.group_part), characters[index])
                                    mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
                                }
                                // The footer row's total is refreshed as well.
                                mAdapter.notifyItemChanged(mAdapter.data.size - 1 + mAdapter.headerLayoutCount)
                            }
                        } else {
                            // A still-done edit replaces the row at the position saved by the
                            // click callback, then refreshes both that row and the last row.
                            mAdapter.data[pos] = bean
                            mAdapter.notifyItemChanged(pos + mAdapter.headerLayoutCount)
                            mAdapter.notifyItemChanged(mAdapter.data.size - 1 + mAdapter.headerLayoutCount)
                        }
                        // An emptied list gets the placeholder back, so isEmpty and updateStartBtn
                        // see the no-groups state.
                        if (ListUtil.isEmpty(mAdapter.data)) {
                            var beans = arrayListOf<CareModeItemBean>()
                            beans.add(CareModeItemBean(3))
                            mAdapter.setNewData(beans)
                        }
                        updateStartBtn()
                    } else {
                        // A new group that is not done changes nothing. The first block also
                        // skipped it, so the type 2 row is still in place.
                        if (!bean.isDone()) {
                            return@postDelayed
                        }
                        mAdapter.animEnable = true
                        // The group is inserted first and the type 2 row 600 ms later, then the
                        // list scrolls down. Counting the outer 200 ms, the group appears 400 ms
                        // after save and the trailing row after 1000 ms.
                        if (isEmpty()) {
                            handler.postDelayed({
                                mAdapter.data.add(bean)
                                // After the placeholder was cleared the data is empty, so the
                                // group goes straight after the header.
                                mAdapter.notifyItemInserted(mAdapter.headerLayoutCount)
                                handler.postDelayed({
                                    mAdapter.data.add(CareModeItemBean(2))
                                    mAdapter.notifyItemInserted(mAdapter.data.size - 1 + mAdapter.headerLayoutCount)
                                    scrollToBottom()
                                    updateStartBtn()
                                }, 600)
                            }, 200)

                        } else {
                            handler.postDelayed({
                                mAdapter.data.add(bean)
                                mAdapter.notifyItemInserted(mAdapter.data.size - 1 + mAdapter.headerLayoutCount)
                                handler.postDelayed({
                                    mAdapter.data.add(CareModeItemBean(2))
                                    mAdapter.notifyItemInserted(mAdapter.data.size - 1 + mAdapter.headerLayoutCount)
                                    scrollToBottom()
                                    updateStartBtn()
                                }, 600)
                            }, 200)
                        }
                    }
                }, 200)
            }

        })
        mDialog?.show()
    }

    fun scrollToBottom() {
        // The 320 ms delay gives the just-inserted row time to be laid out before scrolling to the
        // last adapter position.
        handler.postDelayed({
            recycler.smoothScrollToPosition(mAdapter.data.size - 1 + mAdapter.headerLayoutCount)
        }, 320)
    }

    // Handler bound to the thread that constructs the activity. Every delayed list change runs
    // through it, and onDestroy removes its pending callbacks.
    val handler = Handler()
    // Editing keeps the row's own title; otherwise the next letter is chosen. Empty data gives A,
    // and otherwise characters[data.size - 1] is used, since data holds the groups plus the type 2
    // row: two groups make size 3, which picks C.
    private val groupTitle: String
        get() = if (mCurrentItem != null) {
            mCurrentItem!!.title
        } else if (isEmpty()) {
            String.format(getStringByResId(R.string.group_part), characters[0])
        } else {
            String.format(getStringByResId(R.string.group_part), characters[mAdapter.data.size - 1])
        }

    // Group letters; their count matches the four-group limit checked in updateStartBtn.
    val characters = arrayOf("A", "B", "C", "D")
    override fun onPause() {
        super.onPause()
        // The keyboard is closed on pause so it is not left open over whatever comes next.
        if (mHeader.findViewById<EditText>(R.id.et_title) != null) {
            KeyBoardUtils.closeKeybord(mHeader.findViewById<EditText>(R.id.et_title), context)
        }
    }

    private fun showConfirmQuitDialog() {
        if (operationMakeSureDialog == null) {
            // Built once and reused. Yes saves with TYPE_QUIT, which closes the screen whether the
            // save succeeds or fails; No closes without saving.
            operationMakeSureDialog = DialogTwoButton(this, object : DialogCallBack() {
                override fun commit() {
                    super.commit()
                    save(TYPE_QUIT)
                }

                override fun cancel() {
                    super.cancel()
                    finishActivity()
                }
            })
            operationMakeSureDialog?.setTitle(getString(R.string.handle_confirm))
            operationMakeSureDialog?.setContent(getString(R.string.custom_model_cancel_notice_label), true)
            operationMakeSureDialog?.contentTv?.gravity = Gravity.LEFT
            operationMakeSureDialog?.setButtonText(getString(R.string.yes), getString(R.string.no))
            operationMakeSureDialog?.setTheme(true)
        }
        operationMakeSureDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs are dismissed and released, and pending handler callbacks dropped, so no delayed
        // adapter change or dialog window outlives the activity.
        mDialog?.dismiss()
        mDialog = null
        handler.removeCallbacksAndMessages(null)
        mMenuDialog?.dismiss()
        mMenuDialog = null
        mDeleteDialog?.dismiss()
        mDeleteDialog = null
        operationMakeSureDialog?.dismiss()
        operationMakeSureDialog = null
    }

    private var mIndex = -1
    override fun saveSuccess(id: String, type: Int) {
        // The returned id is kept so later saves update the same mode instead of creating another.
        mId = id
        if (type == TYPE_QUIT) {
            finishActivity()
        } else {
            // After a start save, the current type 1 rows and the header label become the new
            // baseline that the back handler compares against.
            val list = arrayListOf<String>()
            oriData = list
            mAdapter.data.filter { it.itemType == 1 }.forEach {
                list.add(it.toString())
            }
            title = mHeader.findViewById<TextView>(R.id.tv_title_label).text.toString()
            needCheckRf = haveRf()
            if (SkinCareTimeHelper.isShrink()) {
                SkinCareTimeHelper.upload()
            }
            checkPermission()
        }

    }

    private fun haveRf(): Boolean {
        // The match ignores case, so a cmd containing rf, Rf or RF all count.
        var rf = mAdapter.data.filter { it.cmd.contains("RF", true) }
        return !ListUtil.isEmpty(rf)
    }

    override fun saveFailed(id: String, type: Int) {
        // Only quit saves react to failure, by closing; a failed start save leaves the screen
        // open.
        if (type == TYPE_QUIT) {
            finishActivity()
        }
    }

    override fun deleteSuccess() {
        finishActivity()
    }

    override fun refresh(data: CareModeItemWrapperBean) {
        // Fills the header, edit field and subtitle from loaded data and records the title
        // baseline. An empty list shows the placeholder. Otherwise, the rows' strings become
        // oriData, each row is relabelled A, B, and so on by position, and a type 2 row is
        // appended.
        mHeader.findViewById<TextView>(R.id.tv_title_label).text = data.title
        tv_title_label_collapsed.text = data.title
        mHeader.findViewById<EditText>(R.id.et_title).setText(data.title)
        mHeader.findViewById<TextView>(R.id.tv_subtitle).text = data.content
        title = data.title
        val items = arrayListOf<CareModeItemBean>()
        if (ListUtil.isEmpty(data.list)) {
            var beans1 = arrayListOf<CareModeItemBean>()
            beans1.add(CareModeItemBean(3))
            mAdapter.setNewData(beans1)
        } else {
            val oriList = arrayListOf<String>()
            data.list?.forEach {
                oriList.add(it.toString())
            }
            oriData = oriList
            items.addAll(data.list!!)
            items.forEachIndexed { index, item ->
                item.title = String.format(getStringByResId(R.string.group_part), characters[index])
            }
            items.add(CareModeItemBean(2))
            mAdapter.setNewData(items)
        }
        updateStartBtn()
        // For a server-side deletion, mId is cleared. A later save then creates a new mode through
        // presenter.save, and the menu's delete item becomes inert.
        if (data.is_del == 1) { //被动删除 服务器返回删除数据
            mIsDel = true
            mId = ""
            ToastUtil.show(R.string.custom_mode_deleted)
        }
    }

    override fun getModes(): List<CareModeItemBean> {
        // Only rows with a non-empty title are returned, the same filter save uses when building
        // its string.
        return mAdapter.data.filter {
            !TextUtils.isEmpty(it.title)
        }
    }

    private var oriData: List<String>? = null
    private var title: String = ""

    fun updateStartBtn() {
        // size is the group count: non-placeholder rows minus the trailing type 2 row. For
        // example, three groups plus that row give size 3, white text and taps allowed; at four,
        // the text fades and taps only show a toast.
        var list = mAdapter.data.filter {
            it.itemType != 3
        }
        if (ListUtil.isEmpty(list)) {
            tv_add.textSize = 15f
            tv_add.setText(R.string.add_custom_mode)
            tv_start.visibility = View.GONE
        } else {
            tv_start.visibility = View.VISIBLE
            tv_add.textSize = 9f

            val size = list.size - 1
            if (size >= 4) {
                tv_add.setTextColor(resources.getColor(R.color.white_30))
            } else {
                tv_add.setTextColor(resources.getColor(R.color.white))
            }
            var plus = String.format(getStringByResId(R.string.fast_mode_start1), size) + getStringByResId(R.string.add_custom_more)
            var spannableStringBuilder =  SpannableStringBuilder()
            // 单独设置样式
            spannableStringBuilder.append(plus)
            val size1 = DensityUtil.dip2px(15f)
            // Bold and a 15 dp size are applied to the more text and to the first place where the
            // count's digits appear in the formatted string.
            spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), plus.indexOf(getStringByResId(R.string.add_custom_more)), plus.indexOf(getStringByResId(R.string.add_custom_more)) + getStringByResId(R.string.add_custom_more).length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(size1), plus.indexOf(getStringByResId(R.string.add_custom_more)), plus.indexOf(getStringByResId(R.string.add_custom_more)) + getStringByResId(R.string.add_custom_more).length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), plus.indexOf(size.toString()), plus.indexOf(size.toString()) + size.toString().length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(size1), plus.indexOf(size.toString()), plus.indexOf(size.toString()) + size.toString().length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            tv_add.text = spannableStringBuilder
            // The listener is replaced on each call, so the limit check uses the count from this
            // update.
            tv_add.setOnClickListener {
                if (size >= 4) {
                    ToastUtil.show(R.string.custom_full_tip)
                    return@setOnClickListener
                }
                showDialog(null)
            }
        }
    }

    private fun showMenuDialog() {
        // The sheet is created once, but rename and delete are rebound on each show because mId
        // can change after a save or a server-side deletion.
        if (mMenuDialog == null) {
            val content = View.inflate(context, R.layout.dialog_skin_custom_menu, null)
            mMenuDialog = BottomSheetDialog(this)
            mMenuDialog!!.setContentView(content)
            content.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { mMenuDialog?.dismiss() }

        }

        mMenuDialog?.apply {
            val tv_rename = findViewById<TextView>(R.id.tv_rename)
            val tv_delete = findViewById<TextView>(R.id.tv_delete)
            tv_rename?.setOnClickListener {
                dismiss()
                // Rename swaps the label for the edit field, focuses it with the cursor at the end
                // and opens the keyboard. The editor action listener in initViews swaps them back.
                mHeader.findViewById<EditText>(R.id.et_title).visibility = View.VISIBLE
                mHeader.findViewById<TextView>(R.id.tv_title_label).visibility = View.GONE
                mHeader.findViewById<EditText>(R.id.et_title).requestFocus()
                mHeader.findViewById<EditText>(R.id.et_title).setSelection(mHeader.findViewById<EditText>(R.id.et_title).text.length);
                KeyBoardUtils.openKeybord(mHeader.findViewById<EditText>(R.id.et_title), context)
            }
            // Without an id there is no stored mode to delete, so the item is greyed out and its
            // click does nothing.
            if (TextUtils.isEmpty(mId)) {
                tv_delete?.setTextColor(resources.getColor(R.color.text_light))
                tv_delete?.setOnClickListener { }
            } else {
                tv_delete?.setTextColor(resources.getColor(R.color.red1))
                tv_delete?.setOnClickListener {
                    dismiss()
                    showDeleteDialog(mId!!)
                }
            }
        }
        mMenuDialog?.show()
    }

    override fun startPrepareBeginActivity() {
        // Records this mode, by id and type 8, as the user's last skin care choice before opening
        // the preparation screen and closing this one.
        UserProfileConfig.saveLastSkinCareType(8, TokenConfig.getUid(), SkinModelItem(mId!!, mType))
        val intent = Intent(this, NursingPrepareBeginActivity::class.java)
        intent.putExtra("projectType", 8)
        startActivity(intent)
        finishActivity()
    }

    fun showDeleteDialog(id: String) {
        // A fresh dialog each time means its commit uses the id passed now. deleteSuccess then
        // closes the screen.
        mDeleteDialog?.dismiss()
        mDeleteDialog = DialogTwoButton(this, object : DialogCallBack() {
            override fun commit() {
                super.commit()
                mPresenter.delete(id)
            }
        })
        mDeleteDialog!!.setButtonText(getResString(R.string.done), getResString(R.string.cancel))
        mDeleteDialog!!.setTitle(getResString(R.string.notice))
        mDeleteDialog!!.setContent(getResString(R.string.delete_custom_tip), true)
        mDeleteDialog!!.setTheme(true)
        mDeleteDialog!!.show()
    }
}

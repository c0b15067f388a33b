/*
 * Builds a bottom-sheet dialog for making or editing a custom care mode. The user picks functions
 * from a horizontal list, one of three strengths, and a duration on a seek bar. The layout is
 * inflated in init, and then the time, function and strength views are set up in that order.
 * setTitle binds a CareModeItemBean and a Callback; until it does, checkSaveBtn does nothing. Each
 * selection change goes through checkSaveBtn, which copies the chosen functions, the strength
 * index, the version and the seek bar value into that bean and rewires the action button.
 */
package com.calladex.health.function.skincare.widget

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.skincare.model.CareModeItemBean
import com.calladex.health.function.skincare.model.FunctionBean
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.FontUtils
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.repo.BubbleSeekBar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class CustomModeDialog : BottomSheetDialog {
    /**
     * Read once, when the dialog is created, and before init runs, because property initializers
     * run before the secondary constructor bodies. It picks the function set, the texts and the
     * skin_version that is saved.
     */
    var isType1 = BoundDevice.getCurrSkinScaleType() == 1
    private var mView: View? = null
    private var mBean:CareModeItemBean? = null
    /**
     * Holds low, medium and high at indexes 0, 1 and 2; the saved strength is an index into this
     * list, or -1 when no view is selected.
     */
    private lateinit var mStrengthViews: List<TextView>
    private var callback: Callback? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init()
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        init()
    }

    /**
     * Runs from every constructor. By this time mAdapter already exists, because it is a property
     * initializer, so initFunctions can attach it.
     */
    private fun init() {
        mView = View.inflate(context, R.layout.dialog_skin_custom_mode, null)
        setContentView(mView!!)
        window?.let {
            // Opens the sheet fully expanded instead of at its peek height.
            BottomSheetBehavior.from(it.decorView.findViewById(R.id.design_bottom_sheet)).state =
                BottomSheetBehavior.STATE_EXPANDED
        }
        mView?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }

        mView?.let {
            if (isType1){
                it.findViewById<TextView>(R.id.tv_function_desc).setText(R.string.care_function_desc)
                it.findViewById<TextView>(R.id.tv_strength_desc).setText(R.string.care_strength_desc)
            }else{
                it.findViewById<TextView>(R.id.tv_function_desc).setText(R.string.care2_function_desc)
                it.findViewById<TextView>(R.id.tv_strength_desc).setText(R.string.care2_strength_desc)
            }
            var stringBuilder = SpannableStringBuilder()
            stringBuilder.append(it.resources.getString(R.string.mins_3))
            var dinTypeface = FontUtils.getInstance()
                .createTypefaceFromAsset(it.context, "fonts/DINCond-Bold.otf")
            // The custom font covers only the first character of the left label. The right label
            // below gets a span over two characters, so only a leading part of each text uses the
            // bold font.
            stringBuilder.setSpan(
                MyTypefaceSpan(dinTypeface),
                0,
                1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            it.findViewById<TextView>(R.id.tv_seek_left).setText(stringBuilder)
            stringBuilder = SpannableStringBuilder()
            stringBuilder.append(it.resources.getString(R.string.mins_15))
            dinTypeface = FontUtils.getInstance()
                .createTypefaceFromAsset(it.context, "fonts/DINCond-Bold.otf")
            stringBuilder.setSpan(
                MyTypefaceSpan(dinTypeface),
                0,
                2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            it.findViewById<TextView>(R.id.tv_seek_right).setText(stringBuilder)
        }
        // initStrengthView must run after inflation because it looks the strength views up by id.
        // It leaves medium selected by default.
        initTimeView()
        initFunctions()
        initStrengthView()
    }

    private fun initStrengthView() {
        mStrengthViews = listOf(
            findViewById(R.id.tv_strength_low)!!,
            findViewById(R.id.tv_strength_med)!!,
            findViewById(R.id.tv_strength_high)!!
        )
        enableStrengthView()
    }

    fun enableStrengthView() {
        // Falls back to medium (index 1) when nothing is selected, for example after
        // disableStrengthView(-1) cleared every view.
        if(mStrengthViews.filter { it.isSelected }.isEmpty()){
            mStrengthViews[1].setSelected(true)
        }
        mStrengthViews.forEach { view ->
            view.setBackgroundResource(R.drawable.selector_btn_skin_strength)
            if(!view.isSelected){
                view.setTextColor(context.resources.getColor(R.color.text_dark))
            }else{
                view.setTextColor(context.resources.getColor(R.color.text_gold))
            }
            // Each tap clears every view and selects only the tapped one. checkSaveBtn runs after
            // isSelected is set, so the bean's strength picks up the new index.
            view.setOnClickListener {
                mStrengthViews.forEach {
                    it.setTextColor(context.resources.getColor(R.color.text_dark))
                    it.paint.isFakeBoldText = false
                    it.setSelected(false)
                }
                (it as TextView).isSelected = true
                checkSaveBtn()
                it.paint.isFakeBoldText = true
                it.setTextColor(context.resources.getColor(R.color.text_gold))
            }
        }
    }
    /**
     * Locks the strength to targetIndex. That view stays selected and its click does nothing; the
     * others are greyed out and show a toast when tapped. With -1 no index matches, so every view
     * is cleared and greyed, taps stay silent, and checkSaveBtn then stores strength -1.
     */
    fun disableStrengthView(targetIndex:Int){
        mStrengthViews.forEachIndexed { index, view ->
            if(index == targetIndex){
                view.setBackgroundResource(R.drawable.selector_btn_skin_strength)
                view.setTextColor(context.resources.getColor(R.color.text_gold))
                view.setSelected(true)
                view.paint.isFakeBoldText = true
                view.setOnClickListener { }
            }else{
                view.setSelected(false)
               view.paint.isFakeBoldText = false
                view.setBackgroundResource(R.drawable.shape_light_rect_stroke)
                view.setTextColor(context.resources.getColor(R.color.divider1_50))
                view.setOnClickListener { if(targetIndex!=-1) ToastUtil.show(R.string.strength_disable) }
            }
        }
        checkSaveBtn()
    }

    private val mAdapter:BaseQuickAdapter<FunctionBean,BaseViewHolder> =  object : BaseQuickAdapter<FunctionBean,BaseViewHolder>(R.layout.item_custom_dialog_function) {
        override fun convert(holder: BaseViewHolder, item: FunctionBean) {
            var itemV = holder.itemView
            val lp = itemV.layoutParams
            // Sizes each item so that four fit across the screen. Example: a 1080px screen at
            // density 3 gives (1080 - 60 - 36*4) / 4 = 219px.
            lp.width =
                (DensityUtil.getScrenWidthPx() - DensityUtil.dip2px(20f) - DensityUtil.dip2px(12f) * 4) / 4
            itemV.layoutParams = lp

            itemV.isSelected = item.isSelected
            itemV.findViewById<ImageView>(R.id.iv).setImageResource(if (item.isSelected) item.icon else item.icon_gray)
            itemV.findViewById<TextView>(R.id.tv_name).setText(item.name)
            itemV.findViewById<TextView>(R.id.tv_subtitle).setText(item.desc)
            if (item.isSelected) {
                itemV.findViewById<TextView>(R.id.tv_name).setTextColor(itemV.resources.getColor(R.color.text_gold))
                itemV.findViewById<TextView>(R.id.tv_subtitle).setTextColor(itemV.resources.getColor(R.color.text_gold))
            }else{
                itemV.findViewById<TextView>(R.id.tv_name).setTextColor(itemV.resources.getColor(R.color.text_dark))
                itemV.findViewById<TextView>(R.id.tv_subtitle).setTextColor(itemV.resources.getColor(R.color.text_gray1))
            }
            itemV.setOnClickListener {
                // Toggles the item first, so the checks below see its new state.
                item.isSelected = !item.isSelected
                if (isType1){
                    // RF and EMS cannot be selected together
                    if(item.isSelected && item.pos == 1){
                        if(getItem(3).isSelected){
                            ToastUtil.show(R.string.rf_ems_conflict)
                            getItem(3).isSelected = false
                            notifyItemChanged(3)
                        }
                    }
                    if(item.isSelected && item.pos == 3){
                      if(getItem(1).isSelected){
                          ToastUtil.show(R.string.rf_ems_conflict)
                          getItem(1).isSelected = false
                          notifyItemChanged(1)
                      }
                    }
                }

                // Collects the pos values of every selected item, after any conflict above has
                // been resolved.
                val mutableListOf = data.filter {
                    it.isSelected
                }.map { it.pos }

                if(isType1){
                    // When exactly one function is selected and it is pos 0 or pos 2, the strength
                    // is forced to high (index 2). Example: [0] locks it, but [0, 2] unlocks it
                    // again. Both device types follow the same rule.
                    if((mutableListOf.contains(0) || mutableListOf.contains(2)) && mutableListOf.size==1){
                        disableStrengthView(2)
                    }else{
                        enableStrengthView()
                    }
                }else{
                    if((mutableListOf.contains(0) || mutableListOf.contains(2)) && mutableListOf.size==1){
                        disableStrengthView(2)
                    }else{
                        enableStrengthView()
                    }
                }
                checkSaveBtn()

                // This must come after the enable/disable step. With nothing selected, the list
                // above is empty, so enableStrengthView has just picked medium; this call clears
                // it back to -1.
                var isNull = ListUtil.isEmpty(data.filter { it.isSelected })
                if(isNull){
                    disableStrengthView(-1)
                }
                // Redraws only the tapped row. A row turned off by the conflict check was already
                // refreshed above.
                notifyItemChanged(holder.layoutPosition)
            }
        }

    }
    /**
     * Copies the current UI state into mBean and sets how the action button behaves. When isDone()
     * is false, the button is dimmed, but tapping it still dismisses the dialog and saves without
     * building type and cmd.
     */
    fun checkSaveBtn(){
        mBean?.apply {
            // functions is never null here once setTitle has run, because both of its branches
            // assign a new set.
            functions!!.clear()
            functions!!.addAll(mAdapter.data.filter { it.isSelected })
            // indexOfFirst returns -1 when no strength view is selected, for example after
            // disableStrengthView(-1).
            strength = mStrengthViews.indexOfFirst { it.isSelected }
            skin_version = if(isType1) 1 else 2
            when_long = mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).progressFloat

            if(!isDone()) {
                findViewById<TextView>(R.id.tv_action)?.setTextColor(context.resources.getColor(R.color.white_30))
                findViewById<TextView>(R.id.tv_action)?.setOnClickListener {
                    dismiss()
                    callback?.save(mBean!!)
                }
            }else{
                findViewById<TextView>(R.id.tv_action)?.setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_action)?.setOnClickListener {

                    mBean!!.apply {
                        // The seek bar is read again at click time because moving it only updates
                        // the end labels and does not call checkSaveBtn, so when_long may be
                        // stale.
                        when_long = mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).progressFloat

                        // Joins the resource strings of the selected functions with "+", in the
                        // set's iteration order. Example: two functions A and B give type "A+B"
                        // and cmd "A+B" from their own strings. setTitle later splits cmd on "+"
                        // to restore the selection.
                        var type = StringBuilder()
                        var cmd = StringBuilder()
                        functions?.let {
                            it.forEachIndexed { index, functionBean ->
                                type.append(context.resources.getString(functionBean.type_str))
                                cmd.append(context.resources.getString(functionBean.cmd))
                                // Adds no separator after the last item. The size is taken from
                                // the same collection that is being iterated.
                                if (index != mBean!!.functions!!.size - 1) {
                                    type.append("+")
                                    cmd.append("+")
                                }

                            }
                        }
                        this.type = type.toString()
                        this.cmd = cmd.toString()
                    }

                    dismiss()

                    callback?.save(mBean!!)
                }
            }
        }
    }
    private fun initTimeView() {
  // Progress changes only update the 3 and 15 end labels. The value reaches the bean through
  // checkSaveBtn or the action click.
  mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener{
      override fun onProgressChanged(
          bubbleSeekBar: BubbleSeekBar?,
          progress: Int,
          progressFloat: Float,
          fromUser: Boolean
      ) {
          updateProgressUI(progressFloat)
      }

      override fun getProgressOnActionUp(
          bubbleSeekBar: BubbleSeekBar?,
          progress: Int,
          progressFloat: Float
      ) {

      }

      override fun getProgressOnFinally(
          bubbleSeekBar: BubbleSeekBar?,
          progress: Int,
          progressFloat: Float,
          fromUser: Boolean
      ) {
      }

  })

        // Syncs the labels with the seek bar's starting value, since the listener fires only on
        // later changes.
        updateProgressUI( mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).progressFloat)
    }
    private fun initFunctions() {
        // The list order fixes each item's adapter position to its pos, 0 to 3. Both
        // getItem(1)/getItem(3) in the adapter and data.get(it.pos) in setTitle rely on this.
        var list = ArrayList<FunctionBean>()
        list.add( getFunctionBean("MASS"))
        if(isType1){
            list.add(getFunctionBean("RF"))
            list.add(getFunctionBean("LED"))
            list.add(getFunctionBean("EMS"))
        }else{
            list.add(getFunctionBean("HEAT"))
            list.add(getFunctionBean("LED"))
            list.add(getFunctionBean("MENS"))
        }

        mView!!.findViewById<RecyclerView>(R.id.recycler_function).adapter = mAdapter
        mView!!.findViewById<RecyclerView>(R.id.recycler_function).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        mAdapter.setNewData(list)
    }


    /**
     * Matches type without regard to case and builds an unselected FunctionBean. HEAT shares pos 1
     * with RF, and MENS shares pos 3 with EMS, so either device set fills the same four slots. Any
     * unmatched string, such as an unknown cmd token in setTitle, falls back to a pos 0 MASS bean.
     */
    private fun getFunctionBean(type: String): FunctionBean {
        val skinScaleType = BoundDevice.getCurrSkinScaleType();
        var isType2 = skinScaleType == 2;
        // Versions are compared part by part as numbers.
        var current2_old_code =
            SPUtil.get("object", "version2_old_code", "", String::class.java) as String
        // type-2 devices from version 2.0.0.0 on show the alternative descriptions
        var isSupportTwinMens =
            StringUtil.compareVersion(current2_old_code, "2.0.0.0") >= 0 && isType2
        // isType2 and isSupportTwinMens are worked out again on every call from the stored device
        // type and saved version. Only the icons and one description string change with them.
        if (type.equals("MASS", true))
            return FunctionBean(
                0,
                if (isType2) R.drawable.icon_mass2 else R.drawable.icon_mass,
                if (isType2) R.drawable.icon_mass2_gray else R.drawable.icon_mass_gray,
                R.string.mass_s, R.string.mass_s, R.string.mass, R.string.mass_type,
                false
            )
        else if (type.equals("RF", true))
            return FunctionBean(
                1,
                R.drawable.icon_rf,
                R.drawable.icon_rf_gray,
                R.string.rf_s,
                R.string.rf_s,
                R.string.rf,
                R.string.rf_type,
                false
            )
         else if (type.equals("LED", true) || type.equals("LED1", true))
            return FunctionBean(
                2,
                R.drawable.icon_led,
                R.drawable.icon_led_gray,
                R.string.led_s,  if (isSupportTwinMens) R.string.led_s1 else R.string.led_s, R.string.led,
                R.string.led_type,
                false
            )
        else if (type.equals("EMS", true) || type.equals("EMS1", true))
            return FunctionBean(
                3,
                R.drawable.icon_ems,
                R.drawable.icon_ems_gray,
                R.string.ems_s,  if (isSupportTwinMens) R.string.ems_s1 else R.string.ems_s, R.string.ems,
                R.string.ems_type,
                false
            )
        else if (type.equals("HEAT", true))
            return FunctionBean(
                1,
                R.drawable.icon_heat,
                R.drawable.icon_heat_gray,
                R.string.heat_s,
                R.string.heat_s,
                R.string.heat,
                R.string.heat_type,
                false
            )

         else if (type.equals("MENS", true))
                return FunctionBean(
                    3,
                    R.drawable.icon_ems,
                    R.drawable.icon_ems_gray,
                    R.string.mens_s, if (isSupportTwinMens) R.string.ems_s1 else R.string.mens_s, R.string.mens,
                    R.string.mens_type,
                    false
                )
        else
            return FunctionBean(
                0,
                R.drawable.icon_mass,
                R.drawable.icon_mass_gray,
                R.string.mass_s,
                R.string.mass_s,
                R.string.mass,
                R.string.mass_type,
                false
            )
    }

    /**
     * The end label turns gold only when the value sits exactly on its end. A label is hidden
     * while the thumb is within 1.5 of its own end but not on it. Example: 3.0 shows the left
     * label gold, 4.0 hides it, and 14.0 hides the right label.
     */
    private fun updateProgressUI(progress: Float) {
        LogUtil.d("seek progress:$progress")

        val colorGold = context.resources.getColor(R.color.gold)
        val colorWhite = context.resources.getColor(R.color.text_light)
        if (progress == 3.0f) {

            mView!!.findViewById<TextView>(R.id.tv_seek_left).setTextColor(colorGold)
            mView!!.findViewById<TextView>(R.id.tv_seek_left).visibility = View.VISIBLE
        } else {
            mView!!.findViewById<TextView>(R.id.tv_seek_left).setTextColor(colorWhite)
           if(progress<=4.5f){
               mView!!.findViewById<TextView>(R.id.tv_seek_left).visibility = View.GONE
           }else{
               mView!!.findViewById<TextView>(R.id.tv_seek_left).visibility = View.VISIBLE
           }
        }
        if (progress == 15.0f) {
            mView!!.findViewById<TextView>(R.id.tv_seek_right).setTextColor(colorGold)
            mView!!.findViewById<TextView>(R.id.tv_seek_right).visibility = View.VISIBLE
        } else {
            mView!!.findViewById<TextView>(R.id.tv_seek_right).setTextColor(colorWhite)
            if(progress>=13.5f){
                mView!!.findViewById<TextView>(R.id.tv_seek_right).visibility = View.GONE
            }else{
                mView!!.findViewById<TextView>(R.id.tv_seek_right).visibility = View.VISIBLE
            }
        }
    }
    /**
     * Must be called before the user interacts, because it binds mBean and the callback. A null
     * bean starts a new mode with nothing selected, strength cleared and 3.0 on the seek bar. A
     * given bean is edited in place, so the caller's object is the one passed to save.
     */
    fun setTitle(title: String,bean:CareModeItemBean?,callback:Callback) {
        mView?.apply {
            findViewById<TextView>(R.id.tv_title)?.apply {
                text = title
            }

        }
        mBean = bean
        this.callback  = callback
        if(bean==null){
            mBean = CareModeItemBean().apply {
                this.title = title
                functions = HashSet()
                isEdit = false
            }
            mAdapter.data.forEach{
                it.isSelected = false
            }
            mAdapter.notifyDataSetChanged()
            disableStrengthView(-1)
            mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).setProgress(3.0f)
            mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).requestLayout()
        }else{
            bean.apply {
                isEdit = true
                // Discards any existing functions and rebuilds them by parsing cmd, so the
                // selection is restored only from the "+"-joined tokens.
                functions = HashSet()
                functions!!.addAll(cmd.split("+").map { getFunctionBean(it) })
                mAdapter.data.forEach {
                    it.isSelected = false
                }
                functions!!.forEach {
                    // Any pos from getFunctionBean is 0 to 3, which lies within the four-item list
                    // built by initFunctions.
                    mAdapter.data.get(it.pos).isSelected = true
                }
                mAdapter.notifyDataSetChanged()
                // The saved time goes to the seek bar first, since the strength views below call
                // checkSaveBtn(), which copies the seek bar's value into when_long.
                mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).setProgress(this.when_long)
                // With strength -1, the strength views are left as they were, and checkSaveBtn
                // below reads whatever is currently selected.
                if(strength!=-1) {
                   var mutableListOf = functions!!.map{it.pos}
                    if(isType1){
                        if((mutableListOf.contains(0) || mutableListOf.contains(2)) && mutableListOf.size==1){
                            disableStrengthView(2)
                        }else{
                            enableStrengthView()
                        }
                    }else{
                        if((mutableListOf.contains(0) || mutableListOf.contains(2)) && mutableListOf.size==1){
                            disableStrengthView(2)
                        }else{
                            enableStrengthView()
                        }
                    }
                    // Replays a tap on the saved index, which must be 0 to 2. In locked mode the
                    // locked view's listener is empty and the others only toast, so the lock from
                    // disableStrengthView wins over the saved strength.
                    mStrengthViews[strength].performClick()
                }

                // Set again because clicks and checkSaveBtn above run while the bar's value may
                // still be settling. checkSaveBtn then copies the final value into when_long.
                mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).setProgress(this.when_long)
                checkSaveBtn()
            }
        }
    }

    override fun show() {
        super.show()
        // Posted so that it runs after the sheet has been laid out. Only then does
        // getLocationInWindow return the real position that the seek bar uses to place its bubble.
        mView!!.post(Runnable {
           run {
               val location = IntArray(2)
               mView!!.findViewById<TextView>(R.id.tv_time_desc).getLocationInWindow(location)
               mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).yPos = location[1]
               mView!!.findViewById<BubbleSeekBar>(R.id.seekBar).correctOffsetWhenContainerOnScrolling()
           }
        })


    }

    /**
     * save receives mBean itself, so for an edited mode it is the same object that was passed to
     * setTitle.
     */
    interface Callback{
        fun save(bean: CareModeItemBean)
    }
}

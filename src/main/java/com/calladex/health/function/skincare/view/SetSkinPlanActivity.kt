/*
 * Lets the user choose one of three skin-care plan kinds (custom weekdays as type "1", smart as
 * "2", fixed as "3"), a reminder time and a reminder switch, and then registers the reminder as an
 * alarm. initViews builds the dialog item lists, calls the presenter's load and binds the skin
 * service; refresh then fills the labels and the active choice. Picking items in the bottom dialog
 * calls the presenter's save, and saveSuccess stores the result in selectType and selectPlan. The
 * set button hands those fields, the time and the switch state to the presenter's done, and
 * savePlanSuccess uses the bound remote interface to build and register the alarm before
 * finishing.
 */
package com.calladex.health.function.skincare.view

import android.app.TimePickerDialog
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import android.content.Intent

import com.calladex.health.ComperAidlInterface
import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.SkinGuideEvent
import com.calladex.health.config.event.TYPE_SKIN_CALENDAR
import com.calladex.health.config.event.TYPE_SKIN_GUIDE_PLAN
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.alarm.alarm.AlarmTimeSelector
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity
import com.calladex.health.function.skincare.interfaces.SetSkinPlanView
import com.calladex.health.function.skincare.model.SkinPlanWrapperBean
import com.calladex.health.function.skincare.presenter.SetSkinPlanPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.service.ComperSkinService
import com.calladex.health.widget.SetSkinPlanBottomDialog
import com.calladex.health.widget.SwitchView
import kotlinx.android.synthetic.main.activity_set_skin_plan.*

class SetSkinPlanActivity : BaseSimpleActivity<SetSkinPlanPresenter, SetSkinPlanView>(),SetSkinPlanView{

    private lateinit var mSmartData:MutableList<SetSkinPlanBottomDialog.ItemBean>
    private lateinit var mFixedData:MutableList<SetSkinPlanBottomDialog.ItemBean>
    private lateinit var mCustomData:MutableList<SetSkinPlanBottomDialog.ItemBean>

    private var mDialog: SetSkinPlanBottomDialog? = null
    private var dialogTime: TimePickerDialog? = null

    // The default reminder time is 20:00, which matches the fallback string used in refresh.
    private var selectHour = 20
    private var selectMinute = 0

    // Both stay empty until refresh finds an active plan (status 1) or saveSuccess runs; the set
    // button checks them.
    private var selectType : String = ""
    private var selectPlan : String = ""

    // Compared with CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE in savePlanSuccess to decide
    // whether to open the skin calendar after finishing.
    private var from = 0

    // Null until the service connection arrives and again after a disconnect; savePlanSuccess
    // skips all alarm work while it is null.
    private var comperRemote: ComperAidlInterface? = null

    private val conn = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, iBinder: IBinder) {
            comperRemote = ComperAidlInterface.Stub.asInterface(iBinder)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            comperRemote = null
        }
    }

    override fun createPresenter(): SetSkinPlanPresenter =SetSkinPlanPresenter()

    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        if(intent!=null)
            from = intent.getIntExtra("from",0)
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_set_skin_plan)
        iv_back.setOnClickListener{onBackPressed()}
        tv_title.setText(R.string.skin_set_plan)
        v_divider.visibility = View.VISIBLE

        // Passing null clears every row and check mark, so nothing looks chosen before refresh
        // runs.
        check(null)

        // Smart and fixed items store a 1-based plan, so the third string becomes plan "3";
        // refresh and saveSuccess reverse this with plan.toInt()-1.
        mSmartData = resources.getStringArray(R.array.smart_skin_array).toMutableList().mapIndexedNotNull { index, s ->  SetSkinPlanBottomDialog.ItemBean(str = s, type = 2, plan = "${index+1}") }.toMutableList()
        mFixedData = resources.getStringArray(R.array.fixed_skin_array).toMutableList().mapIndexedNotNull { index, s ->  SetSkinPlanBottomDialog.ItemBean(str = s, type = 3, plan = "${index+1}") }.toMutableList()
        // Custom items store a 0-based weekday index, which is the same index transformPlanData
        // uses to read the weekdays array.
        mCustomData = resources.getStringArray(R.array.weekdays).toMutableList().mapIndexedNotNull { index, s ->  SetSkinPlanBottomDialog.ItemBean(str = s, type = 1, plan = "$index") }.toMutableList()

        rl_smart.setOnClickListener{
            // The dialog is single-select, so the callback reads only the first chosen item.
            showDialog(getStringByResId(R.string.smart_skin_plan_title),getStringByResId(R.string.smart_skin_plan_desc),true, mSmartData){mPresenter.save("${it[0].type}",it[0].plan)}
        }
        rl_fixed.setOnClickListener{
            showDialog(getStringByResId(R.string.fix_skin_plan_title),getStringByResId(R.string.fix_skin_plan_desc),true, mFixedData){mPresenter.save("${it[0].type}",it[0].plan)}
        }
        rl_custom.setOnClickListener{
            showDialog(getStringByResId(R.string.custom_skin_plan_title),getStringByResId(R.string.custom_skin_plan_desc),false, mCustomData){
                // Joins the chosen weekday indexes with "-", so items 0, 2 and 4 are saved as
                // "0-2-4" under type "1".
                var builder:StringBuilder = StringBuilder()
                it.forEachIndexed { index, itemBean ->
                    builder.append(itemBean.plan)
                    if(index!=it.size-1)
                        builder.append("-")
                }
                mPresenter.save("1",builder.toString())
            }
        }
        // The listener flips the switch itself and recolors the time label; the set button reads
        // the switch later through isOpened.
        iv_switch.setOnStateChangedListener(object:SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                view?.toggleSwitch(true)
                updateRemindTimeColor(true)
            }
            override fun toggleToOff(view: SwitchView?) {
                view?.toggleSwitch(false)
                updateRemindTimeColor(false)
            }
        })
        iv_edit_reminder.setOnClickListener{showTimePicker()}
        tv_set.setOnClickListener {
            // Submission is blocked only when both plan and type are empty.
            if(TextUtils.isEmpty(selectPlan)&& TextUtils.isEmpty(selectType)){
                ToastUtil.show(R.string.select_type_first)
                return@setOnClickListener
            }
            // The switch is passed as "1" or "0", and savePlanSuccess receives it back as isOpen.
            mPresenter.done(selectPlan,selectType,getTimeStr(),if(iv_switch.isOpened()) "1" else "0")
        }

        // Loading starts before the service is bound; refresh does not depend on comperRemote.
        mPresenter.load()
        connectService()
    }
 
    private fun updateRemindTimeColor(open:Boolean){
        if(open)
            tv_remind_time.setTextColor(resources.getColor(R.color.text_normal))
        else
            tv_remind_time.setTextColor(resources.getColor(R.color.text_soft))
    }

    // Resets all three rows and their check marks, then selects clickView. Null leaves everything
    // cleared, and a view that is not one of the rows is only marked selected.
    private fun check(clickView:View?){
        rl_smart.setSelected(false)
        rl_fixed.setSelected(false)
        rl_custom.setSelected(false)
        iv_checked_smart.setVisibility(View.INVISIBLE)
        iv_checked_fixed.setVisibility(View.INVISIBLE)
        iv_checked_custom.setVisibility(View.INVISIBLE)
        clickView?.setSelected(true)
        if(clickView==rl_smart){
            iv_checked_smart.setVisibility(View.VISIBLE)
        }else if(clickView==rl_fixed){
            iv_checked_fixed.setVisibility(View.VISIBLE)
        }else if(clickView==rl_custom){
            iv_checked_custom.setVisibility(View.VISIBLE)
        }
    }

    // Dismisses any open dialog first, so at most one plan dialog is referenced at a time;
    // isSingleSelect is set after setContent.
    fun showDialog(title:String?,subTitle:String?,isSingleSelect:Boolean, data:List<SetSkinPlanBottomDialog.ItemBean>,callback:(List<SetSkinPlanBottomDialog.ItemBean>) ->Unit) {
        mDialog?.dismiss()
        mDialog = SetSkinPlanBottomDialog(this)
        mDialog!!.setContent(title,subTitle,data,callback)
        mDialog?.isSingleSelect = isSingleSelect
        mDialog!!.show()
    }

    // The picker opens at the current selectHour and selectMinute in 24-hour mode. On confirm it
    // stores the new values and refreshes the time label.
    private fun showTimePicker() {
        dialogTime = TimePickerDialog(this, R.style.SetSkinPlanTimePickerTheme,object :TimePickerDialog.OnTimeSetListener{
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                selectHour = hourOfDay
                selectMinute = minute
                updatePlanTimeView()
            }
        }, selectHour, selectMinute, true)
        dialogTime!!.show()
    }

    // Zero-pads both parts, so 7 and 5 become "07:05" and 20 and 30 become "20:30"; this string is
    // also what done receives.
    private fun getTimeStr():String{
        val builder = StringBuilder()
        if (selectHour > 9) {
            builder.append(selectHour)
        } else {
            builder.append("0").append(selectHour)
        }
        builder.append(":")
        if (selectMinute <= 9) {
            builder.append("0").append(selectMinute)
        } else {
            builder.append(selectMinute)
        }
        return builder.toString()
    }

    private fun updatePlanTimeView() {
        tv_remind_time.text = getTimeStr()
    }

    // Binds with an explicit class and the app's own package and passes the uid as an extra;
    // BIND_AUTO_CREATE creates the service if it is not running, and conn then fills comperRemote.
    private fun connectService(){
        val intent = Intent(  getContext(),ComperSkinService::class.java)
        intent.setAction("com.calladex.health.service.ComperSkinService")
        intent.putExtra("uid",TokenConfig.getUid())
        intent.setPackage(HealthApp.getContext().packageName)
        bindService(intent,conn, Context.BIND_AUTO_CREATE)
    }

    override fun savePlanSuccess(type: String,plan:String,isOpen:String) {

        if(!TextUtils.isEmpty(plan)){
            // If the service has not connected yet, the alarm is skipped, but the guide event,
            // finish and navigation below still happen.
            comperRemote?.run {
                try{
                    initParams(TokenConfig.getUid())
                }
                catch (e: RemoteException){
                    e.printStackTrace()
                    // Because run is inline, this return leaves savePlanSuccess itself, so the
                    // event, finish and navigation are skipped when initParams fails.
                    return
                }

                val open = TextUtils.equals(isOpen,"1")
                var remindHour = selectHour
                var remindMinute = selectMinute
                var addData: AlarmTimeSelector? = null
                try { // 生成一个闹钟对象

                    // Only the fixed plan (type 3) gets the current time as a start point; the
                    // other types pass 0. The service computes the alarm from the plan string,
                    // switch and chosen time.
                    addData=calculateAlarmDateAndTime(type.toInt(), plan,if(type.toInt()==3) System.currentTimeMillis() else 0,open,remindHour,remindMinute)
                    // A non-null result is registered for the current uid and then persisted; a
                    // null result registers nothing.
                    addData?.run {
                        addAlarmNotice(this,TokenConfig.getUid(),open)
                        saveChangeToSharePreference(this)
                    }
                }catch (e: RemoteException){
                    e.printStackTrace()
                }
            }
        }

        // The guide event is posted and the screen finishes; the calendar opens only when the
        // screen was not launched from the user guide.
        RxBus.post(SkinGuideEvent(TYPE_SKIN_GUIDE_PLAN))
        finish()
        if(from!=CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE)
            Router.navi2skinCalendar(this)
    }

    // Parses "HH:mm", so "07:30" sets the hour to 7 and the minute to 30; null or empty input
    // leaves both unchanged.
    private fun updateSelectTime(time:String?){
        if(!TextUtils.isEmpty(time)){
            time?.split(":")?.run {
                selectHour = get(0).toInt()
                selectMinute = get(1).toInt()
            }
        }
    }
    
     // Each non-null sub-plan fills its label and preselects its dialog item. The reminder time
     // and switch state come from the last non-null one, checked in the order intelligence,
     // regular, custom, and a status of 1 makes that plan the active choice.
     override fun refresh(data: SkinPlanWrapperBean?) {
        data?.run {
            var selectTimeStr = "20:00"
            var isOpen = false
            intelligence?.run {
                tv_smart_value.setText(mSmartData[plan.toInt()-1].str)
                selectTimeStr = alarm_ctime
                isOpen = is_open==1
                mSmartData[plan.toInt()-1].isSelected = true
                if(status==1){
                    check(rl_smart)
                    selectType = "${type}"
                    selectPlan = plan
                }
            }
            regular?.run {
                // Reads the label straight from the string array; it is the same array mFixedData
                // was built from, so the text matches.
                var regularArr = resources.getStringArray(R.array.fixed_skin_array)
                tv_fix_value.setText(regularArr[plan.toInt()-1])
                selectTimeStr = alarm_ctime
                isOpen = is_open==1
                mFixedData[plan.toInt()-1].isSelected = true
                if(status==1){
                    check(rl_fixed)
                    selectType = "${type}"
                    selectPlan = plan
                }
            }
            custom?.run {
                // Empty segments, such as those from a trailing "-", are skipped before indexing
                // the custom items.
                for(it in plan.split("-") ) {
                    if(!TextUtils.isEmpty(it))
                        mCustomData[it.toInt()].isSelected = true
                }
                tv_custom_value.setText(transformPlanData(plan))
                
                selectTimeStr = alarm_ctime
                isOpen = is_open==1
                if(status==1){
                    check(rl_custom)
                    selectType = "${type}"
                    selectPlan = plan
                }
            }
            // Syncing selectHour and selectMinute makes the time picker open at the stored
            // reminder time.
            updateSelectTime(selectTimeStr)
            tv_remind_time.text = selectTimeStr
            iv_switch.setOpened(isOpen)
            updateRemindTimeColor(isOpen)
        }
        
    }

    // Formats a custom plan for display. Seven segments show the whole-week text, up to three
    // segments show one day per line, and longer plans join days with "、" and break the line after
    // the third segment. For example, "0-1-2-3-4" gives day0、day1、day2, then day3、day4 on a second
    // line. Counts include empty segments.
    private fun transformPlanData(plan:String):String{
        val weekdayArr = resources.getStringArray(R.array.weekdays)
        val split = plan.split("-")
        val builder = StringBuilder()
        if(split.size == 7){
            builder.append(getStringByResId(R.string.whole_week))
        }
        else if(split.size<=3){
            for (index in split.indices){
                if(!TextUtils.isEmpty(split[index])){
                    builder.append(weekdayArr[split[index].toInt()])
                    if(index!=split.size-1)
                        builder.append("\n")
                }
            }
        }
        else{
            for(index in split.indices){
                if(!TextUtils.isEmpty(split[index])){
                    builder.append(weekdayArr[split[index].toInt()])
                    if(index==2)
                        builder.append("\n")
                    else if(index!=split.size-1)
                        builder.append("、")
                }
                
            }
        }
        return builder.toString()
    }

    // Called after the presenter's save succeeds. It records the new active plan, updates only the
    // matching row's label and selection, and posts a RefreshEvent so the skin calendar reloads.
    override fun saveSuccess(type:String,plan:String) {
        selectType = type
        selectPlan = plan
        when(type){
            "1"->{
                tv_custom_value.setText(transformPlanData(plan))
                check(rl_custom)
            }
            "2"->{
                tv_smart_value.setText(mSmartData[plan.toInt()-1].str)
                check(rl_smart)
            }
            "3"->{
                tv_fix_value.setText(mFixedData[plan.toInt()-1].str)
                check(rl_fixed)
            }
        }
        RxBus.post(RefreshEvent(TYPE_SKIN_CALENDAR))
    }

    // Dismisses both dialogs and unbinds the connection that connectService bound in initViews.
    override fun onDestroy() {
        super.onDestroy()
        mDialog?.dismiss()
        mDialog = null
        dialogTime?.dismiss()
        dialogTime = null
        unbindService(conn)
    }

}

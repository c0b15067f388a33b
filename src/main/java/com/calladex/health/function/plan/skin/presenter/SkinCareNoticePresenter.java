/*
 * Drives the skin care reminder screen. It binds to a local service through an AIDL interface,
 * reads the saved reminder time, switch state and chosen weekdays from it, and pushes them into
 * the model and view once the connection arrives. Clicks, the switch, the weekday list and the
 * time picker report back here and update the fields or the model. Saving posts the plan to the
 * server first, and only on success does a background task hand it to the alarm service and save
 * it locally. The binding must be in place before saving, because the alarm step is skipped while
 * the remote is null.
 */
package com.calladex.health.function.plan.skin.presenter;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.calladex.health.ComperAidlInterface;
import com.calladex.health.R;
import com.calladex.health.function.alarm.alarm.AlarmTimeSelector;
import com.calladex.health.function.alarm.alarm.AlarmUtils;
import com.calladex.health.function.plan.skin.adapter.FormulateCarePlanAdapter;
import com.calladex.health.function.plan.skin.model.SkinCareNoticeContract;
import com.calladex.health.function.plan.skin.model.SkinCareNoticeModelImpl;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.service.ComperSkinService;

public class SkinCareNoticePresenter extends BasePresenter<SkinCareNoticeContract.SkinCareNoticeView, SkinCareNoticeContract.SkinCareNoticeModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FormulateCarePlanAdapter.onFormulateCarePlanListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Set in onServiceConnected and cleared on disconnect, so it stays null until the binding
     * completes.
     */
    private ComperAidlInterface comperRemote;
    private String noticeTime;
    private boolean openNotice = false;//标识提醒开关状态
    private String carePlan;//打卡星期值

    private Intent svcIntent;
    /**
     * Starts as the selector read from the service and is replaced by the one calculated on save.
     */
    private AlarmTimeSelector timeSelector;
    /**
     * Set true once the server accepts the plan, and handed back when the page closes.
     */
    public boolean isSetPlan = false;//标识是否成功设置了计划
    /**
     * Written on the background thread by saveCarePlanToService and read in onPostExecute to
     * choose the toast.
     */
    private boolean alarmSaved = false;

    public void initModelData() {
        getModel().initData();
    }

    /**
     * A RemoteException stops at the failing call, so later fields keep their prior values and
     * noticeTime gets no default.
     */
    private void readParamsFromService(ComperAidlInterface comperRemote) {
        try {
            timeSelector = comperRemote.readAlarmSelectorFromService();
            noticeTime = comperRemote.getLongTermSkinCareNoticeTime();
            openNotice = comperRemote.getIsOpenCareNotice();
            carePlan = comperRemote.getLongTermSkinCarePlan();
            // Falls back to 21:00 when the service holds no time, so the view has a time to show.
            if (TextUtils.isEmpty(noticeTime))
                noticeTime = "21:00";
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The model's weekday list is set from carePlan before the view gets its list, so both start
     * from the same saved plan.
     */
    private void initDataOfRecylerView() {
        getView().changeNoticeLayout(noticeTime);
        if (!TextUtils.isEmpty(noticeTime)) {
            String dateText = getModel().getSkinCareTime(noticeTime);
            getView().setTvNoticeTimeText(dateText);
        }
        getView().setCbNoticeSwitchStatus(openNotice);
        //选择星期相关
        getModel().setSelectWeekList(carePlan);
        getView().setFormulateCarePlanList(carePlan);
    }

    // 接受service传过来的服务
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // This runs on the main thread, so the view can be touched here; reading comes first
            // because initDataOfRecylerView uses the fields it fills.
            comperRemote = ComperAidlInterface.Stub.asInterface(iBinder);
            // 在这里初始化View
            readParamsFromService(comperRemote);
            initDataOfRecylerView();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            comperRemote = null;
        }
    };

    /**
     * 绑定一个服务
     */
    public void bindAlarmService(Context mContext) {
        // BIND_AUTO_CREATE starts the service if it isn't running, and setPackage keeps the intent
        // within this app.
        Intent intent = new Intent(getView().getContext(), ComperSkinService.class);
        intent.setAction("com.calladex.health.service.ComperSkinService");
        intent.putExtra("uid", getModel().getUserId());
        intent.setPackage(mContext.getPackageName());
        getView().getContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * The same conn must have been bound earlier; Android throws IllegalArgumentException for a
     * connection that isn't bound.
     */
    public void unbindAlarmService(Context mContext) {
        mContext.unbindService(conn);
    }

    @Override
    protected SkinCareNoticeContract.SkinCareNoticeModel createModel() {
        return new SkinCareNoticeModelImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_formulate_care_plan_noticetime:
            case R.id.tv_formulate_care_plan_add_notice:
            case R.id.rl_formulate_notice_havenotice:
                // All three reminder-time controls open the time picker preset to the model's
                // current hour and minute.
                getView().onAddNoticeButtonClick(getModel().getSelectHour(), getModel().getSelectMinute());
                break;
            case R.id.tv_title_left:
            case R.id.rl_title_style_back_container:
                //关闭页面，并带回是否成功设置了计划
                getView().finishActivity(isSetPlan);
                break;
        }
    }

    /**
     * 保存护肤提醒计划
     */
    public void saveData(View v) {
        // An empty weekday parameter means no day is picked, so nothing is sent.
        String weeksNum = getModel().getSelectWeeksParam();
        if (TextUtils.isEmpty(weeksNum)) {
            getView().showToast(R.string.please_select_one_day_least);
            return;
        }
        // Built here but started only from onSuccess; an AsyncTask can run once, and each saveData
        // call makes a new one.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                saveCarePlanToService();
                getModel().saveLongTermCarePlanCNToSp();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                getView().dismissProgressDialog();
                if (!alarmSaved) {
                    getView().showToast(R.string.save_failed);
                    return;
                }
                getView().showToast(R.string.handle_done);
                // The reminder time goes back as hour:minute only while the switch is on,
                // otherwise as an empty string.
                getView().setResultCarePlanActivity(getModel().getSelectWeekList(), AlarmUtils.getTodayInWeek(), openNotice ? getModel().getSelectHour() + ":" + getModel().getSelectMinute() : "");
            }
        };

        // The time goes to the server only if the reminder is on. The progress dialog opens in
        // onStart and closes in onFailure, or in onPostExecute, which runs only after onSuccess.
        getModel().postSkinCarePlanToServer(v.getContext(), TAG, weeksNum, openNotice ? getModel().getSelectTime() : "", new CommonCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                getView().showProgressDialog(R.string.hard_loading, false);
            }

            @Override
            public void onSuccess(String str) {
                // Marked before the alarm step runs, so closing the page reports success even if
                // the alarm save then fails.
                isSetPlan = true;
                task.execute();
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                super.onFailure(failureBean);
                getView().dismissProgressDialog();
            }
        });
    }

    /** Gives the chosen days and reminder to the alarm service, which sets the next reminder. */
    private void saveCarePlanToService() {
        // Reset first so a skipped or failed run reports failure.
        alarmSaved = false;
        if (comperRemote == null) return;
        try {
            comperRemote.initParams(getModel().getUserId());
            timeSelector = comperRemote.calculateAlarmDateAndTime(1, getModel().getSelectWeeksParam(), 0, openNotice,
                    getModel().getSelectHour(), getModel().getSelectMinute());
            // A null selector skips adding and storing the alarm, yet alarmSaved still becomes
            // true if no RemoteException occurred.
            if (timeSelector != null) {
                comperRemote.addAlarmNotice(timeSelector, getModel().getUserId(), openNotice);
                comperRemote.saveChangeToSharePreference(timeSelector);
            }
            alarmSaved = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only records the switch; it takes effect on the next save.
        openNotice = isChecked;
    }

    @Override
    public boolean onWeekItemClick(int position) {
        // The model decides whether this tap would go past the weekday limit; if so the item stays
        // unchanged and false goes back to the adapter.
        if (getModel().ifShowCountMaxToast(position)) {
            getView().showToast(R.string.select_four_day_in_a_week);
            return false;
        }
        return getModel().modifyWeekItemListWithPos(position);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // The model stores the picked hour and minute and returns the text, which also selects the
        // layout shown.
        noticeTime = getModel().modifySkinCareTime(hour, minute);
        getView().setTvNoticeTimeText(noticeTime);
        // 改变最外层布局何时布局
        getView().changeNoticeLayout(noticeTime);
    }
}

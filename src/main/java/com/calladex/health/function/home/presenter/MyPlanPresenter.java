/*
 * Drives the "my plan" home screen. On entry it reads the current user tag, copies that user,
 * fetches the weight, skin and sport plan cards and pushes them to the view. In a separate request
 * it fetches the skin-care plan list and schedules its reminder through a bound remote service.
 * comperRemote is set only in the ServiceConnection callback and cleared on disconnect, so
 * reminder scheduling in loadSkinCarePlan happens only after onCreate's bind has connected. Values
 * saved by loadPlanData (stid, done flags, skin card) are read later by onClick to choose which
 * activity to open.
 */
package com.calladex.health.function.home.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calladex.health.ComperAidlInterface;
import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.net.ApiResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.alarm.alarm.AlarmTimeSelector;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.home.contract.MyPlanFragContract;
import com.calladex.health.function.home.model.FFBPlanCard;
import com.calladex.health.function.home.model.MyPlanModelImpl;
import com.calladex.health.function.home.model.PlanCardArr;
import com.calladex.health.function.home.model.SkinPlanCard;
import com.calladex.health.function.home.model.WeightPlanCard;
import com.calladex.health.function.plan.skin.view.SkinCareDescribeActivity;
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity;
import com.calladex.health.function.plan.weight.view.WeightDescribeActivity;
import com.calladex.health.function.plan.weight.view.WeightPlanDetailActivity;
import com.calladex.health.function.plan.weight.view.WeightPlanExcuteActivity;
import com.calladex.health.function.setting.model.ReminderConfig;
import com.calladex.health.function.skincare.model.SkinPlanBean;
import com.calladex.health.function.skincare.model.SkinPlanWrapperBean;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.service.ComperSkinService;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * <p>description：
 * 显示我的计划Presenter
 * </p>
 */

public class MyPlanPresenter extends BasePresenter<MyPlanFragContract.MyPlanView, MyPlanFragContract.MyPlanModel> implements View.OnClickListener {

    /**
     * User tag from TokenConfig; while it is null, setCurrentUserTag loads nothing and
     * loadPlanData returns at once.
     */
    private UserTag tag;
    /**
     * Copy of the current user made in setCurrentUserTag; it keeps its previous value when the
     * user lookup returns null.
     */
    private User mRecordUser;
    /**
     * Filled by loadPlanData's success callback and read by onClick. Before the first success all
     * three are 0, so a weight-card click goes 0 != 1, 0 != 3 and opens WeightPlanExcuteActivity
     * with stid 0.
     */
    private int weightStid;
    private int weightIsDone;
    private int skinIsDone;

    /**
     * Skin card from the latest plan-card response, null when the response has none;
     * onServiceConnected forwards it if already loaded.
     */
    private SkinPlanCard skinPlan;

    @Override
    protected MyPlanFragContract.MyPlanModel createModel() {
        return new MyPlanModelImpl();
    }

    /**
     * 进入主页时设置使用者
     *
     * @param ctx
     */
    public void setCurrentUserTag(Context ctx) {
        // Re-read on every call, so calling again after the user changes reloads the plans for the
        // new tag.
        tag = TokenConfig.getUserTag();

        if (tag != null) {
            final User currentUser = UserConfig.getUser(tag);

            // The cached user object is not kept; only its copy is stored.
            if (currentUser != null) {
                mRecordUser = currentUser.copy();
            }
            // The two loads are independent requests, so their callbacks may arrive in either
            // order.
            loadPlanData(ctx);

            loadSkinCarePlan();
        }
    }

    public void onCreate(){
        // Uses the view's context, so the view must be attached when onCreate is called.
        bindAlarmService(getView().getContext());
    }

    /**
     * 绑定提醒服务，已连接时只重新初始化参数
     */
    public void bindAlarmService(Context ctx) {
        // Binds when there is no interface yet or the service's binder has died. Otherwise it only
        // re-initialises the live service with the current uid, which pushes a changed uid to an
        // already bound service.
        if (comperRemote == null || !comperRemote.asBinder().isBinderAlive()) {
            Intent service = new Intent(ctx, ComperSkinService.class);
            service.setAction("com.calladex.health.service.ComperSkinService");
            service.putExtra("uid", TokenConfig.getUid());
            // Setting the package keeps the intent explicit to this app.
            service.setPackage(ctx.getPackageName());
            ctx.bindService(service, conn, Context.BIND_AUTO_CREATE);
        } else {
            try {
                comperRemote.initParams(TokenConfig.getUid());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unbindService(Context ctx) {
        if (null != conn) {
            // Android throws IllegalArgumentException when the connection is not currently bound,
            // for example when this is called twice or before binding; the catch only prints it.
            try {
                ctx.unbindService(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void loadPlanData(Context context) {
        if (tag == null || getModel() == null) return;
        getModel().loadDataFromNet(context, TAG, tag, new CommonCallback<PlanCardArr>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(PlanCardArr planCardArr) {
                // An early return leaves the fields from the previous load in place.
                if (getModel() == null || planCardArr == null) return;
                WeightPlanCard weightPlan = planCardArr.getWeight();

                // No weight card means the skin and sport cards are not updated either, because
                // this return comes before them.
                if (weightPlan == null) return;

                // The model derives the first point and the chart series from the same weight
                // point list; the chart bounds are read from the model right after.
                final WeightPlanCard.WeightPoint firstPoint = getModel().getFirstWeightPoint(weightPlan.getList());

                final List<List<Entry>> allEntryList = getModel().getWeightChartData(weightPlan.getList());

                weightStid = weightPlan.getStid();
                weightIsDone = weightPlan.getIs_done();

                skinPlan = planCardArr.getSkin();
                // Without a skin card skinIsDone becomes 0, so a skin click then opens
                // SkinCarePlanActivity.
                skinIsDone = skinPlan != null ? skinPlan.getIs_done() : 0;

                FFBPlanCard ffbPlanCard = planCardArr.getSport();
                //为更新bean
                getView().updateWeightPlanCard(weightPlan, allEntryList, getModel().getWeightPlanChartBounds(),firstPoint);

                // The second argument is true only when the tag's master value is the string "1".
                getView().updateSkinPlanCard(skinPlan, tag.getMaster().equals("1"));

                getView().updateFFBPlanCard(ffbPlanCard);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    public void loadSkinCarePlan() {
        // Requests the plan list for the current skin scale type, passed as a string. The
        // subscription is handed to the view on the last line so it can be disposed with the view.
        RxSubscriber<ApiResponse<SkinPlanWrapperBean>> subscriber = ServiceGenerator.INSTANCE.getApiService().getPlanList(BoundDevice.getCurrSkinScaleType() + "")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<ApiResponse<SkinPlanWrapperBean>>() {
                    @Override
                    protected void _onNext(ApiResponse<SkinPlanWrapperBean> skinPlanWrapperBeanApiResponse) {

                        // Only status 1 is handled; any other status does nothing.
                        if (skinPlanWrapperBeanApiResponse.getStatus() == 1) {
                            SkinPlanWrapperBean skinPlanWrapperBean = skinPlanWrapperBeanApiResponse.getData();
                            SkinPlanBean skinPlan = null;
                            // The three checks run in order, and each active plan (status 1)
                            // overwrites the previous one. Custom therefore wins over regular, and
                            // regular over intelligence; for example, if intelligence and custom
                            // are both active, custom is used.
                            if (skinPlanWrapperBean.getIntelligence() != null && skinPlanWrapperBean.getIntelligence().getStatus() == 1) {
                                skinPlan = skinPlanWrapperBean.getIntelligence();
                            }

                            if (skinPlanWrapperBean.getRegular() != null && skinPlanWrapperBean.getRegular().getStatus() == 1) {
                                skinPlan = skinPlanWrapperBean.getRegular();
                            }

                            if (skinPlanWrapperBean.getCustom() != null && skinPlanWrapperBean.getCustom().getStatus() == 1) {
                                skinPlan = skinPlanWrapperBean.getCustom();
                            }

                            // Nothing is scheduled while the service is unbound or disconnected.
                            if (skinPlan != null && comperRemote != null) {
                                try {
                                    comperRemote.initParams(TokenConfig.getUid());
                                    boolean isOpen = skinPlan.is_open() == 1 ? true : false;
                                    // alarm_ctime is read as "hour:minute", e.g. "08:30" gives
                                    // hour 8 and min 30. Text without ':' or with non-numbers
                                    // throws an exception that the RemoteException catch does not
                                    // cover.
                                    String[] times = skinPlan.getAlarm_ctime().split(":");
                                    int hour = Integer.parseInt(times[0]);
                                    int min = Integer.parseInt(times[1]);
                                    // Stays 0 when the plan has no reminder date; otherwise it is
                                    // the "yyyy-MM-dd" date converted by DateUtils.
                                    long reminder_date = 0;

                                    if (!TextUtils.isEmpty(skinPlan.getReminder_date())) {
                                        reminder_date = DateUtils.INSTANCE.dateToLong(skinPlan.getReminder_date(), "yyyy-MM-dd");
                                    }

                                    AlarmTimeSelector selector = comperRemote.calculateAlarmDateAndTime(skinPlan.getType(), skinPlan.getPlan(), reminder_date, isOpen, hour, min);

                                    // A null selector means no alarm is added and nothing is
                                    // saved.
                                    if(selector==null)return;
                                    // The alarm is registered first, then the same selector is
                                    // persisted by the service.
                                    comperRemote.addAlarmNotice(selector, TokenConfig.getUid(), isOpen);
                                    comperRemote.saveChangeToSharePreference(selector);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });

        // Requires a non-null view when loadSkinCarePlan is called.
        getView().addSubscription(subscriber);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_weight_frag_my_plan:
                // is_done 1 opens the detail screen and records the click time, 3 opens the
                // describe screen, and any other value opens the execute screen. Each one receives
                // weightStid as "stid".
                if (weightIsDone != 1) {
                    if (weightIsDone != 3) {
                        Intent intent = new Intent(getView().getContext(), WeightPlanExcuteActivity.class);
                        intent.putExtra("stid", weightStid);
                        getView().getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getView().getContext(), WeightDescribeActivity.class);
                        intent.putExtra("stid", weightStid);
                        getView().getContext().startActivity(intent);
                    }
                } else {
                    ReminderConfig.setClickTime();
                    Intent intent = new Intent(getView().getContext(), WeightPlanDetailActivity.class);
                    intent.putExtra("stid", weightStid);
                    getView().getContext().startActivity(intent);
                }
                break;
            // The empty-state view and the skin card share one handler: skinIsDone 3 opens the
            // describe screen; any other value logs a statistics event and opens the plan screen.
            case R.id.fl_state_no_skin_plan:
            case R.id.card_skin_frag_my_plan:
                if (skinIsDone != 3) {
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkinCarePlan());
                    Intent intent = new Intent(getView().getContext(), SkinCarePlanActivity.class);
                    getView().getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getView().getContext(), SkinCareDescribeActivity.class);
                    getView().getContext().startActivity(intent);
                }
                break;
        }
    }


    /**
     * Builds a two-button dialog with a notice title, the upgrade prompt and commit/cancel labels,
     * passing callBack to the dialog.
     */
    private void showSkinCareScaleDFUDialog(Context context, DialogCallBack callBack) {
        DialogTwoButton dialogTwoButton = new DialogTwoButton(context, callBack);
        dialogTwoButton.setTitle(context.getResources().getString(R.string.notice));
        dialogTwoButton.setContent(context.getResources().getString(R.string.upgrade_prompt_tips), true);
        dialogTwoButton.setButtonText(context.getResources().getString(R.string.commit),context.getResources().getString(R.string.cancel));
        dialogTwoButton.show();
    }

    private void saveCarePlanToService() {

    }


    private void saveCarePlanToService(SkinPlanCard planBean){

    }


    /**
     * Null until onServiceConnected runs and again after a disconnect.
     */
    private ComperAidlInterface comperRemote;

    /**
     * Android delivers these callbacks on the main thread.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            comperRemote = ComperAidlInterface.Stub.asInterface(service);
            if(skinPlan!=null){
                saveCarePlanToService(skinPlan);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("comperService", "-----disconnect-----");
            // Clearing it makes bindAlarmService bind again next time and makes loadSkinCarePlan
            // skip scheduling.
            comperRemote = null;
        }
    };

}

/*
 * Drives the home screen with three tabs whose flags are 0, 2 and 3. initPresenter builds one
 * SportListAdapter over the shared list, then posts two requests: homepage, whose response is
 * split into list0, list2 and list3, and target, whose object is kept for the detail screen.
 * Checking a radio button refills list from the matching per-tab list and updates the adapter's
 * stage. The flag is read from per-user storage after loading and written back in onDestroy.
 */
package com.calladex.health.function.plan.ffb.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.plan.ffb.adapter.SportListAdapter;
import com.calladex.health.function.plan.ffb.model.FFBHomeContract;
import com.calladex.health.function.plan.ffb.model.SportListBean;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.GsonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FFBHomePresenter extends BaseModelPresenter<FFBHomeContract.View> implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    /**
     * Backing list shared with the adapter; it is refilled in place rather than replaced, so the
     * adapter keeps seeing the same object.
     */
    private    List<SportListBean> list;
    /**
     * Per-tab data, one bean per stage 1 to 3, filled by parseHomePageJsonRes and copied into list
     * on a tab change.
     */
    private    List<SportListBean> list0;
    private    List<SportListBean>list2;
    private    List<SportListBean>list3;
    private SportListAdapter sportlistAdapter;
    private String userId;
    /**
     * Current tab flag, 0, 2 or 3; starts at 0 and is saved for userId in onDestroy.
     */
    private int flag=0;
    private boolean isDesctibe;

    /**
     * Null until the target request succeeds; the detail control passes it on as it is.
     */
    private JsonObject targetJsonObject;

    public FFBHomePresenter() {

    }

    public void parseActivity(Intent intent) {
        if (intent == null) return;
        // When true, the tab shown after loading is forced to 0 instead of the saved position.
        isDesctibe = intent.getBooleanExtra("fromSportDescribe",false);
    }

    /**
     * Order matters: userId and the lists must exist before the adapter is built over list, and
     * the adapter must exist before the network callback calls initListDate with a null context.
     */
    public void initPresenter(Context context) {
        initUserDataParams();
        initDataArrayList();
        initListDate(context, flag);
        loadDataFromNet(context);
    }

    private void initUserDataParams() {

        userId = TokenConfig.getUid();
    }


    private void initDataArrayList() {

        list = new ArrayList<>();
        list0 = new ArrayList<>();
        list2=new ArrayList<>();
        list3=new ArrayList<>();
    }


    private void loadDataFromNet(final Context context) {

        // Dismissed in this request's onFinish override; the target request below shows no dialog.
        getView().showProgressDialog(R.string.hard_loading);
        OkHttpHelper.post(context).tag(TAG).host("Health2Sport/homepage").
                build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if(TextUtils.isEmpty(response)){
                            return;
                        }
                        // Parsing runs before the tab is switched, so list0, list2 and list3 are
                        // already filled if the switch leads to onCheckedChanged.
                        parseHomePageJsonRes(response);
                        setTabPositionFlag();

                    }

                    @Override
                    public void onFailure(FailureBean failureBean) {
                        super.onFailure(failureBean);
                        getView().showToast(R.string.network_request_failed);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        getView().dismissProgressDialog();
                    }
                });
        // Posted right after the homepage request without waiting for it; its result only sets
        // targetJsonObject.
        OkHttpHelper.post(context).tag(TAG).host("Health2Sport/target").
                build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        targetJsonObject = GsonUtils.fromJson2object(response);
                    }
                });

    }

    private void setTabPositionFlag() {
        // flag takes the saved position even when isDesctibe forces tab 0, and the adapter stage
        // below follows flag.
        flag = UserProfileConfig.INSTANCE.getFFBHomeTabPosition(userId);
        if(isDesctibe){
            getView().switchFFBHomeTabByFlag(0);
        }else{
            getView().switchFFBHomeTabByFlag(flag);
        }
        // The adapter already exists from initPresenter, so the null context is never used to
        // construct one; this only sets the stage and refreshes.
        initListDate(null, flag);
    }

    /**
     * Expects top-level keys 0, 2 and 3, each holding objects under keys 1, 2 and 3, converted to
     * SportListBean and appended in that order; each call adds three beans to every per-tab list.
     */
    private void parseHomePageJsonRes(String stringJSON) {
        JsonObject jsonObject = GsonUtils.fromJson2object(stringJSON);

        JsonObject flag0Stage1JSON = jsonObject.getAsJsonObject("0").getAsJsonObject("1");
        JsonObject flag0Stage2JSON = jsonObject.getAsJsonObject("0").getAsJsonObject("2");
        JsonObject flag0Stage3JSON = jsonObject.getAsJsonObject("0").getAsJsonObject("3");

        SportListBean flag0Stage1ListBean = GsonUtils.fromJson(flag0Stage1JSON.toString(),SportListBean.class);
        SportListBean flag0Stage2ListBean = GsonUtils.fromJson(flag0Stage2JSON.toString(),SportListBean.class);
        SportListBean flag0Stage3ListBean = GsonUtils.fromJson(flag0Stage3JSON.toString(),SportListBean.class);
        list0.add(flag0Stage1ListBean);
        list0.add(flag0Stage2ListBean);
        list0.add(flag0Stage3ListBean);


        JsonObject flag2Stage1JSON = jsonObject.getAsJsonObject("2").getAsJsonObject("1");
        JsonObject flag2Stage2JSON = jsonObject.getAsJsonObject("2").getAsJsonObject("2");
        JsonObject flag2Stage3JSON = jsonObject.getAsJsonObject("2").getAsJsonObject("3");
        SportListBean flag2Stage1ListBean = GsonUtils.fromJson(flag2Stage1JSON.toString(),SportListBean.class);
        SportListBean flag2Stage2ListBean = GsonUtils.fromJson(flag2Stage2JSON.toString(),SportListBean.class);
        SportListBean flag2Stage3ListBean = GsonUtils.fromJson(flag2Stage3JSON.toString(),SportListBean.class);
        list2.add(flag2Stage1ListBean);
        list2.add(flag2Stage2ListBean);
        list2.add(flag2Stage3ListBean);


        JsonObject flag3Stage1JSON = jsonObject.getAsJsonObject("3").getAsJsonObject("1");
        JsonObject flag3Stage2JSON = jsonObject.getAsJsonObject("3").getAsJsonObject("2");
        JsonObject flag3Stage3JSON = jsonObject.getAsJsonObject("3").getAsJsonObject("3");
        SportListBean flag3Stage1ListBean = GsonUtils.fromJson(flag3Stage1JSON.toString(),SportListBean.class);
        SportListBean flag3Stage2ListBean = GsonUtils.fromJson(flag3Stage2JSON.toString(),SportListBean.class);
        SportListBean flag3Stage3ListBean = GsonUtils.fromJson(flag3Stage3JSON.toString(),SportListBean.class);
        list3.add(flag3Stage1ListBean);
        list3.add(flag3Stage2ListBean);
        list3.add(flag3Stage3ListBean);


    }


    // 初始化list数据
    private void initListDate(Context context ,int flag) {
        // The first call builds the adapter over list and hands it to the View; later calls keep
        // it and only change its stage, so the flag parameter, not the field, decides the stage.
        if (sportlistAdapter == null) {
            sportlistAdapter = new SportListAdapter(context,list ,flag);
            getView().initListView(sportlistAdapter);


        } else {
            sportlistAdapter.setStage(flag);
            sportlistAdapter.notifyDataSetChanged();

        }


    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.sport_radio0:
                flag=0;
                // Clearing first keeps the new tab's beans from being added after the old ones.
                if (list != null && list.size() > 0) {

                    list.clear();
                }

                list.addAll(list0);
                initListDate(group.getContext(),flag);
                break;
            case R.id.sport_radio1:
                // The second radio button maps to flag 2, not 1, matching the homepage key 2 used
                // for list2.
                flag=2;
                if (list != null && list.size() > 0) {

                    list.clear();
                }

                list.addAll(list2);
                initListDate(group.getContext(),flag);
                break;
            case R.id.sport_radio2:
                flag=3;
                if (list != null && list.size() > 0) {
                    list.clear();
                }
                list.addAll(list3);
                initListDate(group.getContext(),flag);
                break;
            default:
                break;
        }
        getView().playTabSwitchAnimation();
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sport_back:
                getView().finishActivity();
                break;
            case R.id.sport_target:
                getView().startToFFBDetailActivity(targetJsonObject, String.valueOf(flag));
                break;
        }
    }


    /**
     * activity销毁时进行数据处理
     */
    @Override
    public void onDestroy() {
        // Saves the current flag so setTabPositionFlag restores this tab next time for the same
        // user.
        UserProfileConfig.INSTANCE.setFFBHomeTabPosition(userId, flag);
    }

}

/*
 * Drives a health-record detail screen. parseActivityIntent reads a DetailIntentBean from the
 * launching Intent, copies its fields into presenter state and shows a default view. It then
 * either renders an offline record from the intent data, or, for fetal-heart records marked
 * online, fetches the detail from the server and renders that. Clicks read the same state to
 * share, delete, show info dialogs or open FetalAudioPlayerActivity, so parseActivityIntent must
 * run with a non-null Intent before clicks that read mIntentBean.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.DetailIntentBean;
import com.calladex.health.function.fetal.model.FetalDetailDataEntity;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.HealthDataDetailNewContract;
import com.calladex.health.function.fetal.view.FetalAudioPlayerActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HealthDataDetailNewPresenter extends BaseModelPresenter<HealthDataDetailNewContract.View> implements View.OnClickListener {
    private DetailIntentBean mIntentBean;
    private int mType;
    private String mTid ;
    /**
     * Stage value handed to every view render and share call; it starts at 2, which makes
     * clickTextLeft show the weight info prompt.
     */
    private int mUserStage =2;
    private int mWeightFor ;
    /**
     * Copied from the intent, then replaced after a successful online fetch by whether the
     * server's datas string is empty; when true, playback is swapped for a warning.
     */
    private boolean mIsManual ;
    /**
     * Only the online detail request's success callback sets this, so it stays null offline and
     * until that response arrives.
     */
    private FetalDetailDataEntity mHealthDetails;
    private String mMacStr;

    @Override
    public void onClick(View v) {
        // Maps clicked view ids to actions; the back and finish icons both close the screen.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_finish:
                getView().finishActivity();
                break;

            case R.id.iv_share:
                // The statistic event is logged before the share view opens, so it counts taps
                // even if sharing is abandoned.
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Fetal_finish_share());
                clickShare();
                break;
            case R.id.tv_query:
                getView().showDelDialog();
                break;
            case R.id.iv_text_left:
                clickTextLeft();
                break;
            case R.id.tv_detection_tips:
                getView().showTipsDialog();
                break;
            case R.id.guide_view:
                getView().clickGuideView();
                break;
        }
    }

    private void clickShare() {
        getView().clickShare(mIntentBean,mType,mUserStage,mWeightFor,mHealthDetails);

    }

    private void clickTextLeft() {
        // The action depends on the record type; any type other than temperature, weight or fetal
        // heart does nothing.
        switch (mType) {
            // temperature
            case HealthDataConstant.HEALTH_TEMPERATURE:
                // Offline non-BBT temperature readings get the image dialog; online or BBT
                // readings get the title and content prompt.
                if (!mIntentBean.isOnline() && !mIntentBean.isBBT()) {
                    getView().showImgDialog();
                } else {
                    getView().showPromptDialog(R.string.temperature_info_title, R.string.temperature_info_content);
                }
                break;
            // height / weight
            case HealthDataConstant.HEALTH_WEIGHT:
                // Stage 2 passes 0 as the title id; stage 0 asks for input, and any other stage
                // shows nothing.
                if (mUserStage == 2) {
                    getView().showPromptDialog(0, R.string.weight_info_content);
                } else if (mUserStage == 0) {
                    getView().showInputDialog();
                }
                break;
            // fetal heart
            case HealthDataConstant.HEALTH_FETAL:
                clickPlayFetalVideo();
                break;
        }

    }

    private void clickPlayFetalVideo() {
        // Online, mIsManual is true exactly when the fetched datas string is empty, so this guard
        // also keeps the split below from running on empty online data.
        if (mIsManual){
            getView().showManualWarning();
        }else {
            ArrayList<String> fetalDatas = new ArrayList<>();
            String result;
            String time;
            if (mIntentBean.isOnline()) {
                // A tap before the detail response arrives, or after a failed or null one, lands
                // here and shows the no-data toast.
                if (mHealthDetails == null) {
                    ToastUtil.show(R.string.no_fetal_data);
                    return;
                }
                // Comma-separated samples become list entries in order, for example "120,121,122"
                // gives three strings.
                List<String> stringList = Arrays.asList(mHealthDetails.getDatas().split(","));
                fetalDatas.addAll(stringList);
                result = mHealthDetails.getFetal();
                time = mHealthDetails.getCtime();

            } else {
                // Offline records take their samples, result and time from the intent bean instead
                // of the server entity.
                List<String> stringList = Arrays.asList(mIntentBean.getData().split(","));
                fetalDatas.addAll(stringList);
                result = mIntentBean.getResult();
                time =mIntentBean.getTime();
            }
            // split keeps one element for empty input but drops trailing empties: "" gives [""]
            // (size 1), while ",," gives size 0. The lone empty entry is cleared, so an empty
            // string fails the size check too.
            if (fetalDatas.size() == 1 && TextUtils.isEmpty(fetalDatas.get(0))) fetalDatas.clear();
            // A missing result blocks playback even when samples exist.
            if (fetalDatas.size() == 0 || TextUtils.isEmpty(result)) {
                ToastUtil.show(R.string.no_fetal_data);
            } else {
                Intent intent = new Intent(getView().getContext(), FetalAudioPlayerActivity.class);
                intent.putStringArrayListExtra("fetal_datas", fetalDatas);
                intent.putExtra("fetal_result", result);
                intent.putExtra("fetal_time", time);
                // For offline records this extra is null, since mHealthDetails is set only by the
                // online request.
                intent.putExtra("mHealthDetails",mHealthDetails);
                getView().getContext().startActivity(intent);
            }
        }

    }

    /**
     * A null Intent leaves every field unset. The fields are copied before showDefaultView and
     * setData, so both already see the current record.
     */
    public void parseActivityIntent(Intent mIntent) {
        if (mIntent == null) return;
        mIntentBean = (DetailIntentBean) mIntent.getSerializableExtra(DetailIntentBean.TAG);
        mType = mIntentBean.getType();
        mTid = mIntentBean.getTid();
        mWeightFor = mIntentBean.getWeightFor();
        mIsManual = mIntentBean.isManual();
        mMacStr = mIntentBean.getMacStr();
        getView().showDefaultView(mIntentBean,mType,mIsManual);
        setData();
    }

    private void setData() {
        // Offline records render at once from the intent data; online ones wait for the server
        // response.
        if (mIntentBean.isOnline()) {
            requestHealthData();
        } else {
            getView().setOffLineView(mType, mIntentBean, mIsManual,mHealthDetails,mUserStage);
        }

    }
    private void requestHealthData() {
        // Only fetal-heart records are fetched; other online types keep the default view.
        switch (mType){
            case HealthDataConstant.HEALTH_FETAL:
                requestFetalData();
                break;

        }

    }

    private void requestFetalData() {
        OkHttpHelper.post(getView().getContext())
                .host("Health2Fetal/detail")
                .tag(TAG)
                .addParams("tid",mTid)
                .build(new CommonCallback<FetalDetailDataEntity>() {
                    @Override
                    public void onSuccess(FetalDetailDataEntity fetalDetailDataEntity) {
                        // A null body is ignored, leaving the default view on screen and
                        // mHealthDetails null.
                        if (fetalDetailDataEntity == null){
                            return;
                        }
                        mHealthDetails = fetalDetailDataEntity;
                        // Recomputed from the server data, overriding the manual flag that came
                        // with the intent.
                        mIsManual = TextUtils.isEmpty(mHealthDetails.getDatas());
                        getView().setOnLineView(mHealthDetails,mUserStage,mType,mIntentBean,mIsManual);
                    }

                });
    }

    /**
     * Entry from the delete dialog; offline records are not deleted by this presenter.
     */
    public void dialogDeleteItemOnLine() {
        if (mIntentBean.isOnline()) {
            deleteItemOnLine();
        }
    }

    private void deleteItemOnLine() {
        OkHttpHelper.post(getView().getContext())
                .singleRequest(true)
                .host("Health2Fetal/delete")
                .tag(TAG)
                .addParams("tid", mTid)
                .build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String info) {
                        // The screen closes only after the server reports success; on failure it
                        // stays open.
                        getView().finishActivity();
                    }
                });
    }
}

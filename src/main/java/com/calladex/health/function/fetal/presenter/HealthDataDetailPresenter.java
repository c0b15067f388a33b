/*
 * Presents a health-record detail screen. parseActivityIntent pulls a DetailIntentBean out of the
 * launching Intent, stores its fields, shows a default view, and then renders the offline record
 * directly or, for online fetal-heart records, requests the detail from the server first. Click
 * handlers reuse that stored state to share, delete, open dialogs or launch
 * FetalAudioPlayerActivity with the samples, so a non-null Intent must be parsed before clicks
 * that read mIntentBean.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.DetailIntentBean;
import com.calladex.health.function.fetal.model.FetalDetailDataEntity;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.HealthDataDetailContract;
import com.calladex.health.function.fetal.view.FetalAudioPlayerActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HealthDataDetailPresenter extends BaseModelPresenter<HealthDataDetailContract.View> implements View.OnClickListener {
    private DetailIntentBean mIntentBean;
    private int mType;
    private String mTid ;
    /**
     * Passed to every render and share call; its starting value of 2 selects the weight info
     * prompt in clickTextLeft.
     */
    private int mUserStage =2;
    private int mWeightFor ;
    /**
     * Starts from the intent's flag and is overwritten once an online fetch succeeds, becoming
     * true when the server's datas string is empty.
     */
    private boolean mIsManual ;
    /**
     * Filled only by the online detail callback, so it is null for offline records and before the
     * response arrives.
     */
    private FetalDetailDataEntity mHealthDetails;
    private String mMacStr;

    @Override
    public void onClick(View v) {
        // Routes each clicked view id to its action; the tips close icon and guide view are
        // handled by the view itself.
        switch (v.getId()) {
            case R.id.iv_back:
                getView().finishActivity();
                break;

            case R.id.share_view:
                // The share statistic is sent before the share view opens, so every tap is
                // counted.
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
            case R.id.iv_tips_close:
                getView().clickTipsClose();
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
        // Chooses the left text icon's action by record type; unlisted types are ignored.
        switch (mType) {
            // temperature
            case HealthDataConstant.HEALTH_TEMPERATURE:
                // Offline readings that are not BBT show the image dialog; otherwise the
                // temperature title and content prompt appears.
                if (!mIntentBean.isOnline() && !mIntentBean.isBBT()) {
                    getView().showImgDialog();
                } else {
                    getView().showPromptDialog(R.string.temperature_info_title, R.string.temperature_info_content);
                }
                break;
            // height / weight
            case HealthDataConstant.HEALTH_WEIGHT:
                // At stage 2 the prompt gets 0 as its title id; stage 0 opens the input dialog and
                // other stages show nothing.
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
        // After an online fetch this flag means the datas string was empty, so the split further
        // down never sees empty online data.
        if (mIsManual){
            getView().showManualWarning();
        }else {
            ArrayList<String> fetalDatas = new ArrayList<>();
            String result;
            String time;
            if (mIntentBean.isOnline()) {
                // Without a fetched entity, because the response has not arrived, failed or was
                // null, the no-data toast is shown instead.
                if (mHealthDetails == null) {
                    ToastUtil.show(R.string.no_fetal_data);
                    return;
                }
                // The datas string is split on commas, for example "98,99" yields two sample
                // strings in order.
                List<String> stringList = Arrays.asList(mHealthDetails.getDatas().split(","));
                fetalDatas.addAll(stringList);
                result = mHealthDetails.getFetal();
                time = mHealthDetails.getCtime();

            } else {
                // Offline records read samples, result and time from the intent bean.
                List<String> stringList = Arrays.asList(mIntentBean.getData().split(","));
                fetalDatas.addAll(stringList);
                result = mIntentBean.getResult();
                time =mIntentBean.getTime();
            }
            // "".split(",") yields [""] (size 1), and ",,".split(",") yields size 0 because
            // trailing empties are dropped. The lone empty entry is cleared, so empty input
            // fails the size check too.
            if (fetalDatas.size() == 1 && TextUtils.isEmpty(fetalDatas.get(0))) fetalDatas.clear();
            // An empty result also shows the no-data toast even when samples are present.
            if (fetalDatas.size() == 0 || TextUtils.isEmpty(result)) {
                ToastUtil.show(R.string.no_fetal_data);
            } else {
                Intent intent = new Intent(getView().getContext(), FetalAudioPlayerActivity.class);
                intent.putStringArrayListExtra("fetal_datas", fetalDatas);
                intent.putExtra("fetal_result", result);
                intent.putExtra("fetal_time", time);
                // For offline records this extra is null, because only the online request sets
                // mHealthDetails.
                intent.putExtra("mHealthDetails",mHealthDetails);
                getView().getContext().startActivity(intent);
            }
        }

    }

    /**
     * Returns early on a null Intent, leaving the fields unset; the fields are filled before
     * showDefaultView and setData so both read the current record.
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
        // Offline data is rendered immediately, while online data waits for the network.
        if (mIntentBean.isOnline()) {
            requestHealthData();
        } else {
            getView().setOffLineView(mType, mIntentBean, mIsManual,mHealthDetails,mUserStage);
        }

    }
    private void requestHealthData() {
        // Only fetal-heart records trigger a request; any other online type keeps the default
        // view.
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
                        // A null response is dropped, so the default view stays and mHealthDetails
                        // remains null.
                        if (fetalDetailDataEntity == null){
                            return;
                        }
                        mHealthDetails = fetalDetailDataEntity;
                        // The server's data decides the manual flag, replacing the value that came
                        // with the intent.
                        mIsManual = TextUtils.isEmpty(mHealthDetails.getDatas());
                        getView().setOnLineView(mHealthDetails,mUserStage,mType,mIntentBean,mIsManual);
                    }

                });
    }

    /**
     * Called when the delete dialog is confirmed; nothing is deleted for offline records.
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
                        // The screen finishes only on a successful delete response, so a failed
                        // delete leaves it open.
                        getView().finishActivity();
                    }
                });
    }
}

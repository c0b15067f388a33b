/*
 * Loads the details of one sport video plan for a detail screen and starts playback. parseActivity
 * stores the intensity, stage and grade extras, and initData fills a list of nine strength image
 * ids. requestDetail posts stage and grade, with the account's uid and master, to
 * Health2Sport/detail, then passes the returned model, that id list and the intensity to the view.
 * startPlaySportVideoActivity posts the same parameters to Health2Sport/LastCompletedProgress and
 * opens PlaySportVideoActivity when that succeeds. Clicks on back and on the progress layout are
 * forwarded to the view.
 */
package com.calladex.health.function.plan.ffb.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.plan.ffb.model.SportDetailModel;
import com.calladex.health.function.plan.ffb.model.SportVideoDetailContract;
import com.calladex.health.function.plan.ffb.view.PlaySportVideoActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SportVideoDetailPresenter extends BaseModelPresenter<SportVideoDetailContract.View> implements View.OnClickListener {
    /**
     * Set from the launching intent by parseActivity; each stays null until then, and also when
     * its extra is missing.
     */
    private String intensity;
    private String stage;
    private String grade;
    /**
     * The last non-null detail response. startPlaySportVideoActivity reads it, so it is null there
     * until requestDetail has succeeded once.
     */
    private SportDetailModel model;

    /**
     * View ids img1 to img9, in that order, sent to the view with each detail response; initData
     * must run before requestDetail, or the view receives null.
     */
    private List<Integer> qiangduViewList;

    public void parseActivity(Intent intent) {
        // A null intent returns early and leaves the three fields as they were.
        if (intent == null) {
            return;
        }
        intensity = intent.getStringExtra("intensity");
        stage = intent.getStringExtra("stage");
        grade = intent.getStringExtra("grade");
    }

    public void initData() {
        qiangduViewList = new ArrayList<>();
        qiangduViewList.add(R.id.sport_qiangdu_img1);
        qiangduViewList.add(R.id.sport_qiangdu_img2);
        qiangduViewList.add(R.id.sport_qiangdu_img3);
        qiangduViewList.add(R.id.sport_qiangdu_img4);
        qiangduViewList.add(R.id.sport_qiangdu_img5);
        qiangduViewList.add(R.id.sport_qiangdu_img6);
        qiangduViewList.add(R.id.sport_qiangdu_img7);
        qiangduViewList.add(R.id.sport_qiangdu_img8);
        qiangduViewList.add(R.id.sport_qiangdu_img9);
    }

    public void requestDetail(Context context) {
        PostBuilder builder = OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Sport/detail")
                .tag(TAG)
                .addParams("stage_flag", stage)
                .addParams("grade", grade)
                .addParams("uid", TokenConfig.getUid())
                .addParams("master", TokenConfig.getMaster());

        builder.build(new CommonCallback<SportDetailModel>() {
            @Override
            public void onSuccess(SportDetailModel model) {
                // A null body is ignored: any earlier model is kept and the view is not updated.
                if (model == null) {
                    return;
                }
                SportVideoDetailPresenter.this.model = model;
                getView().setDetailData(model, qiangduViewList, intensity);
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                ToastUtil.show(R.string.network_request_failed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id does nothing.
        switch (v.getId()) {
            case R.id.sport_vedio_back :
                getView().goBack();
                break;
            case R.id.progress_layout :
                getView().clickProgressLayout();
                break;
        }
    }


    public void startPlaySportVideoActivity(Context context, String folderPath) {
        PostBuilder builder = OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Sport/LastCompletedProgress")
                .tag(TAG)
                .addParams("stage_flag", stage)
                .addParams("grade", grade)
                .addParams("uid", TokenConfig.getUid())
                .addParams("master", TokenConfig.getMaster());

        builder.build(new CommonCallback<String>() {
            @Override
            public void onSuccess(String str) {
                // The response string is not read; success alone opens playback with the stored
                // model, the given folder path and the three launch parameters.
                context.startActivity(PlaySportVideoActivity.getStartIntent(context, model, folderPath, intensity, stage, grade));
            }
        });
    }
}

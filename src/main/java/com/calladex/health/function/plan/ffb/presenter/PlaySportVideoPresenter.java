/*
 * Runs the workout video screen. parseActivity reads the SportDetailModel and the folderPath,
 * intensity, stage and grade extras from the Intent and passes the model, its movement list and
 * the folder to the View. showStageAndGradeVoice plays one voice clip picked by stage and grade,
 * and addSportRecord posts the same stage and grade with the user's uid and master, finishing the
 * screen on success. Clicks are routed to matching View calls.
 */
package com.calladex.health.function.plan.ffb.presenter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.plan.ffb.model.PlaySportVideoContract;
import com.calladex.health.function.plan.ffb.model.SportDetailModel;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaySportVideoPresenter extends BaseModelPresenter<PlaySportVideoContract.View> implements View.OnClickListener {

    /**
     * At most one clip is held: it is released before a new one is made and cleared when playback
     * completes.
     */
    private MediaPlayer mVoicePlayer;
    private SportDetailModel mModel;
    private List<SportDetailModel.MovementDetailEntity> mMovementDetails;
    private String mFolderPath;


    private String mIntensity;
    private String mStage;
    private String mGrade;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_play: {
                getView().showSportView(true);
            }
            case R.id.tv_back_sport: {
                getView().showSportView(true);
                break;
            }
            case R.id.iv_pause: {
                getView().showPauseView(true);

                break;
            }
            case R.id.iv_landspace: {
                getView().changeOrientation();
                break;

            }
            case R.id.iv_close: {
                getView().showCloseActivityDialog();

                break;

            }

            case R.id.iv_info: {
                getView().showPromptView();

                break;

            }

            // The rest layout is the only control here that calls showSportView with false.
            case R.id.ll_rest_layout: {
                getView().showSportView(false);

                break;

            }
            case R.id.video_layout: {
                getView().hindProgressLayout();
                break;

            }
        }
    }

    public PlaySportVideoPresenter() {

    }

    public void parseActivity(Intent intent) {
        if (intent == null) return;
        // A missing model returns before any other extra is read, so the View gets no data and
        // mStage and mGrade stay null.
        mModel = (SportDetailModel) intent.getSerializableExtra("model");
        if (mModel == null) return;
        mMovementDetails = mModel.getMovement_detail();
        mFolderPath = intent.getStringExtra("folderPath");
        mIntensity = intent.getStringExtra("intensity");
        mStage = intent.getStringExtra("stage");
        mGrade = intent.getStringExtra("grade");
        // mMovementDetails is the same list object the model holds, not a copy.
        getView().setIntentData(mModel, mMovementDetails, mFolderPath);
    }

    /**
     * Picks a raw resource by stage, then grade, then language: stages 0, 2 and 3 with grades 1, 2
     * and 3 give nine clips, each with one resource for when LanguageConfig reports Chinese and
     * one for when it does not. For example stage 2, grade 3, not Chinese selects yunqi_gaoji_en.
     */
    public void showStageAndGradeVoice(Context mContext) {
        // Releasing the previous player first keeps two clips from playing or holding resources at
        // once.
        if (mVoicePlayer != null) {
            mVoicePlayer.release();
            mVoicePlayer = null;
        }
        // A switch on a String compares with equals, so mStage must not be null; parseActivity
        // must have set it.
        switch (mStage) {

            case "0":
                switch (mGrade) {
                    case "1":
                        mVoicePlayer = MediaPlayer.create(mContext, LanguageConfig.INSTANCE.isChinese() ? R.raw.beiyun_chuji : R.raw.beiyun_chuji_en);
                        break;
                    case "2":
                        mVoicePlayer = MediaPlayer.create(mContext, LanguageConfig.INSTANCE.isChinese() ? R.raw.beiyun_zhongji : R.raw.beiyun_zhongji_en);
                        break;
                    case "3":
                        mVoicePlayer = MediaPlayer.create(mContext, LanguageConfig.INSTANCE.isChinese() ? R.raw.beiyun_gaoji : R.raw.beiyun_gaoji_en);
                        break;
                    default:
                        break;
                }
                break;
            case "2":
                switch (mGrade) {
                    case "1":
                        mVoicePlayer = MediaPlayer.create(mContext, LanguageConfig.INSTANCE.isChinese() ? R.raw.yunqi_chuji : R.raw.yunqi_chuji_en);
                        break;
                    case "2":
                        mVoicePlayer = MediaPlayer.create(mContext, LanguageConfig.INSTANCE.isChinese() ? R.raw.yunqi_zhongji : R.raw.yunqi_zhongji_en);
                        break;
                    case "3":
                        mVoicePlayer = MediaPlayer.create(mContext, LanguageConfig.INSTANCE.isChinese() ? R.raw.yunqi_gaoji : R.raw.yunqi_gaoji_en);
                        break;
                    default:
                        break;
                }
                break;
            case "3":
                switch (mGrade) {
                    case "1":
                        mVoicePlayer = MediaPlayer.create(mContext, LanguageConfig.INSTANCE.isChinese() ? R.raw.chanhou_chuji : R.raw.chanhou_chuji_en);
                        break;
                    case "2":
                        mVoicePlayer = MediaPlayer.create(mContext, LanguageConfig.INSTANCE.isChinese() ? R.raw.chanhou_zhongji : R.raw.chanhou_zhongji_en);
                        break;
                    case "3":
                        mVoicePlayer = MediaPlayer.create(mContext, LanguageConfig.INSTANCE.isChinese() ? R.raw.chanhou_gaoji : R.raw.chanhou_gaoji_en);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The listener releases the finished player and clears the field only if it still points
        // at that player, so a newer clip started meanwhile is not dropped.
        mVoicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (mVoicePlayer == mp) {
                    mVoicePlayer = null;
                }
            }
        });
        mVoicePlayer.start();
    }

    public void addSportRecord(Context context) {
        // stage_flag and grade are the strings read in parseActivity; singleRequest(true) is
        // passed to the helper as it is.
        OkHttpHelper.post(context).singleRequest(true).host("Health2Sport/addRecord").tag(TAG).addParams("stage_flag", mStage).
                addParams("grade", mGrade).addParams("uid", TokenConfig.getUid()).addParams("master", TokenConfig.getMaster()).build(new CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A JSONException is only printed, so finishActivity runs whether or not the body
                // parses.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getView().finishActivity();
            }
        });
    }


}

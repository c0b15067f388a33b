/*
 * Presents a running weight plan. initConfigs reads the user tag and shows the user's summary
 * info, parseActivityIntent reads the plan id, and loadWeightPlanExcuteData fetches progress
 * through the model and binds it to the view. Sharing takes two steps: a share tab tells the view
 * to enter share mode with a type code, and generateShareBitmap then renders the scroll view to a
 * JPEG and passes it to ShareUtils with the matching platform. Ending the plan asks for
 * confirmation first, then calls the model, opens the detail screen with the returned id and
 * closes this screen. generateLineChart delegates chart building to the model.
 */
package com.calladex.health.function.plan.weight.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.plan.weight.model.EndWeightPlanBean;
import com.calladex.health.function.plan.weight.model.WeightPlanExcuteContract;
import com.calladex.health.function.plan.weight.model.WeightPlanExcuteModelImpl;
import com.calladex.health.function.plan.weight.model.WeightPlanRes;
import com.calladex.health.function.plan.weight.view.WeightPlanHistoryActivity;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.ShareUtils;
import com.calladex.health.lib.utils.share.SHARE_MEDIA;
import com.calladex.health.widget.DialogCallBack;
import com.github.mikephil.charting.data.Entry;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class WeightPlanExcutePresenter extends BasePresenter<WeightPlanExcuteContract.WeightPlanExcuteView, WeightPlanExcuteContract.WeightPlanExcuteModel> implements View.OnClickListener {

    /**
     * Share type codes. onClick passes them to the view through switchToShareModel, and
     * generateShareBitmap maps them back to a share platform.
     */
    public static final int SHARE_FRD_CIRCLE = 11;
    public static final int SHARE_WECHAT = 12;
    public static final int SHARE_WEIBO = 13;
    public static final int SHARE_QQ = 14;
    public static final int SHARE_QZONE = 15;
    /**
     * Latest chart data from generateLineChart, kept on the presenter.
     */
    private List<List<Entry>> lines;
    private UserTag mTag;
    private User mRecordUser;
    private int mStid;
    /**
     * Fixed when the presenter is created from the time in seconds, so every share from one
     * instance writes to the same file.
     */
    private final String imgPath = FileConfig.APP_PATH_IMAGE + System.currentTimeMillis() / 1000 + "share.jpg";
    /**
     * Written by makeImage, and generateShareBitmap checks it before sharing.
     */
    private boolean imageSaved;

    @Override
    protected WeightPlanExcuteContract.WeightPlanExcuteModel createModel() {
        return new WeightPlanExcuteModelImpl();
    }

    public void initConfigs() {
        mTag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(mTag);
        if (user != null) {
            mRecordUser = user.copy();
        }
        //获取简介信息
        initSimpleInfo();
    }

    /**
     * 方法描述：初始化简介信息
     */
    private void initSimpleInfo() {
        // Depends on mTag, which is why initConfigs sets mTag before calling this.
        SimpleInfo simpleInfo = DataConfig.getUserData(mTag).getSimpleInfo();
        getView().setSimpleInfo(simpleInfo);
    }

    public void parseActivityIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        mStid = intent.getIntExtra("stid", 0);
    }

    public void loadWeightPlanExcuteData(Context context) {
        // Uses mStid and mTag, so initConfigs and parseActivityIntent must run first. A missing
        // extra sends stid 0.
        getModel().loadPlanExcuteDataFormNet(context, TAG, String.valueOf(mStid), mTag.getMaster() , mTag.getUid(), new CommonCallback<WeightPlanRes>() {
            @Override
            public void onSuccess(WeightPlanRes json) {
                if (json == null) {
                    return;
                }
                LogUtil.e("json====" + json);
                getView().bindViewsWithData1(json);
            }
        });
    }

    /**
     * 方法描述：把bitmap写入图片文件
     *
     * @param bitmap：传进来的bitmap
     */
    private void makeImage(Bitmap bitmap) {
        FileOutputStream outputStream = null;
        // Reset before writing, so a failed write leaves it false and the share is skipped.
        imageSaved = false;
        try {
            outputStream = new FileOutputStream(imgPath);
            // Writes JPEG at quality 50. The flag is set only after close succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);//把数据写入文件
            outputStream.close();
            imageSaved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 方法描述：scrollView 转为bitmap
     */
    private Bitmap convertScrollViewToBitmap(NestedScrollView scrollView) {
        // The bitmap height is the sum of the child heights, not the visible viewport; for
        // example, children of 800 and 400 pixels give a 1200-pixel image.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            // RGB_565 has no alpha channel, so each child is given a solid white background before
            // drawing.
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 方法描述：生成图片
     * 调起第三方进行分享
     */
    public void generateShareBitmap(NestedScrollView scrollView, int type) {
        Bitmap bitmap = convertScrollViewToBitmap(scrollView);
        makeImage(bitmap);
        // Stays null when the type matches none of the five codes.
        SHARE_MEDIA platform = null;
        switch (type) {
            case SHARE_FRD_CIRCLE:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case SHARE_WECHAT:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case SHARE_WEIBO:
                platform = SHARE_MEDIA.SINA;
                break;
            case SHARE_QQ:
                platform = SHARE_MEDIA.QQ;
                break;
            case SHARE_QZONE:
                platform = SHARE_MEDIA.QZONE;
                break;
        }
        // Sharing needs a saved image, but the view is told to leave share mode either way.
        if (imageSaved) {
            ShareUtils.Companion.share(getView().getContext(), imgPath, platform);
        }
        getView().shareSuccessHideTitleAndFoot();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_weight_plan_exc_back:
                getView().finishActivity();
                break;
            case R.id.iv_weight_plan_exc_plan:
                Intent intent = new Intent(getView().getContext(), WeightPlanHistoryActivity.class);
                getView().getContext().startActivity(intent);
                break;
            case R.id.iv_weight_plan_exc_share:
                getView().controlShareTabsLayout(View.VISIBLE);
                break;
            case R.id.btn_weight_excute_immediate_end://结束体重计划
                endWeightPlan();
                break;
            case R.id.tv_weight_share_tab_cancel:
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_weight_plan_res_share_friendcircle:
                getView().switchToShareModel(SHARE_FRD_CIRCLE);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_weight_plan_res_share_wechat:
                getView().switchToShareModel(SHARE_WECHAT);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_weight_plan_res_share_weibo:
                getView().switchToShareModel(SHARE_WEIBO);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_weight_plan_res_share_qq:
                getView().switchToShareModel(SHARE_QQ);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_weight_plan_res_share_qzone:
                getView().switchToShareModel(SHARE_QZONE);
                getView().controlShareTabsLayout(View.GONE);
                break;
        }
    }

    /**
     * 方法描述：结束体重计划
     */
    private void endWeightPlan() {
        // The network call to end the plan runs only after the user confirms in the dialog.
        getView().showEndPlanDialog( new DialogCallBack() {
            @Override
            public void commit() {
                getModel().endWeightPlanForNet(getView().getContext(), TAG, String.valueOf(mStid), mTag.getMaster() , mTag.getUid(), new CommonCallback<EndWeightPlanBean>() {
                    @Override
                    public void onSuccess(EndWeightPlanBean json) {
                        if (json == null) {
                            return;
                        }
                        // Opens the detail screen with the stid returned by the server, then
                        // closes this screen.
                        String stid = json.getStid();
                        getView().startWeightPlanDetailActivity(stid);
                        getView().finishActivity();
                    }
                });
            }
        });
    }

    public List<List<Entry>> generateLineChart(List<WeightPlanRes.WeightPoint> points) {
        // Null or empty input returns null without calling the model. Otherwise the model's
        // result, which may itself be null, is stored in lines and returned.
        if (points == null || points.size() == 0) {
            return null;
        }
        lines = getModel().getWeightChartData(points);
        return lines;
    }
}

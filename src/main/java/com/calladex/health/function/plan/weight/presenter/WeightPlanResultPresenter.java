/*
 * Presenter for the weight plan result screen. It gives the view the user's SimpleInfo and turns
 * plan weight points into chart line data through the model. It also handles clicks for back, plan
 * history, share and starting a new plan. Sharing takes two steps: picking a platform calls
 * switchToShareModel with a SHARE_ code and hides the tabs. generateShareBitmap, called with that
 * code, draws the scroll view into a bitmap, writes it as a JPEG to imgPath, maps the code to a
 * SHARE_MEDIA, and shares only if the write succeeded. initConfigs needs an attached view, since
 * it pushes SimpleInfo immediately.
 */
package com.calladex.health.function.plan.weight.presenter;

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
import com.calladex.health.function.plan.weight.model.WeightPlanRes;
import com.calladex.health.function.plan.weight.model.WeightPlanResultContract.WeightPlanResultModel;
import com.calladex.health.function.plan.weight.model.WeightPlanResultContract.WeightPlanResultView;
import com.calladex.health.function.plan.weight.model.WeightPlanResultModelImpl;
import com.calladex.health.function.plan.weight.view.WeightDescribeActivity;
import com.calladex.health.function.plan.weight.view.WeightPlanHistoryActivity;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.utils.ShareUtils;
import com.calladex.health.lib.utils.share.SHARE_MEDIA;
import com.github.mikephil.charting.data.Entry;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class WeightPlanResultPresenter extends BasePresenter<WeightPlanResultView, WeightPlanResultModel>
    implements View.OnClickListener {

    /**
     * Share codes passed to the view's switchToShareModel and then into generateShareBitmap, where
     * the switch maps each one to a SHARE_MEDIA platform.
     */
    public static final int SHARE_FRD_CIRCLE = 11;
    public static final int SHARE_WECHAT = 12;
    public static final int SHARE_WEIBO = 13;
    public static final int SHARE_QQ = 14;
    public static final int SHARE_QZONE = 15;
    /**
     * Fixed once per presenter from the seconds at creation, so repeated shares overwrite the same
     * file; for example 123456789 ms gives "123456share.jpg" under APP_PATH_IMAGE.
     */
    private final String imgPath = FileConfig.APP_PATH_IMAGE + System.currentTimeMillis() / 1000 + "share.jpg";
    /**
     * Set only by makeImage and checked by generateShareBitmap to decide whether to share.
     */
    private boolean imageSaved;

    /********************************** main params ********************************************/

    private User mRecordUser;
    private UserTag mTag;

    /********************************** user info ************************************/

    private int stid;
    private String uid;
    private String master;

    /********************************** basic method ******************************************/
    @Override
    protected WeightPlanResultModel createModel() {
        return new WeightPlanResultModelImpl();
    }

    public void initConfigs() {
        mTag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(mTag);

        if (user != null) {
            mRecordUser = user.copy();
        }
        // Must run after mTag is assigned, because initSimpleInfo looks up the user's data by that
        // tag.
        initSimpleInfo();
    }

    public void initStid(int stid) {
        this.stid = stid;
    }

    private void initSimpleInfo() {
        SimpleInfo info = DataConfig.getUserData(mTag).getSimpleInfo();
        getView().setSimpleInfo(info);
    }

    /********************************** business method ***************************************/
    private List<List<Entry>> lines;

    public List<List<Entry>> generateLineChart(List<WeightPlanRes.WeightPoint> list) {
        // For null or empty input it returns null without calling the model and leaves the lines
        // field as it was.
        if (list == null || list.size() == 0) {
            return null;
        }
        lines = getModel().getWeightChartData(list);
        return lines;
    }
    /**
     * JPEG at quality 50. Errors are printed and leave imageSaved false, so the share is skipped.
     */
    private void makeImage(Bitmap bitmap) {
        FileOutputStream fos;
        // Cleared first so that a failure after an earlier successful save still blocks the share.
        imageSaved = false;
        try {
            fos = new FileOutputStream(imgPath);
            // compress reports failure through its return value; if close then throws IOException,
            // imageSaved stays false even though compress succeeded.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
            imageSaved = ok;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private Bitmap convertScrollViewToBitmap(NestedScrollView scrollView) {
        int height = 0;
        // Adds up the heights of the children so the bitmap covers all the scrollable content, not
        // just the visible part.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            // The white background means areas without their own background come out white in the
            // bitmap, which has no alpha channel under RGB_565.
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Bitmap.createBitmap throws IllegalArgumentException when the width or the summed height
        // is 0, for example before layout has run.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
    public void generateShareBitmap(NestedScrollView nestedScrollView, int shareType) {
        Bitmap bitmap = convertScrollViewToBitmap(nestedScrollView);

        makeImage(bitmap);

        // An unknown shareType leaves plate null, and that null is still passed to ShareUtils if
        // the image was saved.
        SHARE_MEDIA plate = null;
        switch (shareType) {
            case SHARE_FRD_CIRCLE:
                plate = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case SHARE_WECHAT:
                plate = SHARE_MEDIA.WEIXIN;
                break;
            case SHARE_WEIBO:
                plate = SHARE_MEDIA.SINA;
                break;
            case SHARE_QQ:
                plate = SHARE_MEDIA.QQ;
                break;
            case SHARE_QZONE:
                plate = SHARE_MEDIA.QZONE;
                break;
        }
        // Sharing happens only when the JPEG was written; a failed save silently skips it.
        if (imageSaved) {
            ShareUtils.Companion.share(getView().getContext(), imgPath, plate);
        }
        // Called whether or not sharing happened, so the view always leaves share mode after this
        // method.
        getView().shareSuccessHideTitleAndFoot();

    }

    /********************************** event listener methods ********************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_weight_plan_res_back:
                getView().finishActivity();
                break;
            case R.id.iv_weight_plan_res_plan:
                Intent i = new Intent(getView().getContext(), WeightPlanHistoryActivity.class);
                // Forwards this plan's stid; WeightPlanHistoryPresenter.parseActivityIntent reads
                // it and posts FinishWeightDetailEvent if that plan is deleted.
                i.putExtra("stid", stid);
                getView().getContext().startActivity(i);
                break;
            case R.id.iv_weight_plan_res_share:
                // Shows the platform tabs; each platform choice below switches the view to share
                // mode and hides the tabs again.
                getView().controlShareTabsLayout(View.VISIBLE);
                break;
            case R.id.ll_weight_plan_res_share_friendcircle:
                getView().switchToShareModel(SHARE_FRD_CIRCLE);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_weight_plan_res_share_wechat:
                getView().switchToShareModel(SHARE_WECHAT);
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
            case R.id.ll_weight_plan_res_share_weibo:
                getView().switchToShareModel(SHARE_WEIBO);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.tv_weight_share_tab_cancel:
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.tv_weight_plan_res_begin:
                // Starts WeightDescribeActivity and then finishes this screen, so going back does
                // not return to the result.
                getView().getContext().startActivity(new Intent(getView().getContext(), WeightDescribeActivity.class));
                getView().finishActivity();
                break;
            default:

                break;
        }
    }

}

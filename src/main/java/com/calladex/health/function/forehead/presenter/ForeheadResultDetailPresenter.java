/*
 * Backs the detail screen for one forehead measurement, identified by the fid taken from the
 * launching Intent. parseActivityIntent must run before loading the detail, reassigning the record
 * or saving medication flags, because each of these sends mFid. initConfigs resolves the current
 * user tag and pushes that user's summary info to the view. Sharing works in three steps: the view
 * picks a share code, generateShareBitmap renders the scroll view to a bitmap and writes a JPEG to
 * imgPath, then the image is either kept with a toast (code 0) or passed to ShareUtils. setMed and
 * saveAlarm use the Rx API service and register their subscriptions with the view.
 */
package com.calladex.health.function.forehead.presenter;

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
import com.calladex.health.config.model.CommonResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.forehead.model.ForeHeadDistributionBean;
import com.calladex.health.function.forehead.model.ForeHeadResultDetailBean;
import com.calladex.health.function.forehead.model.ForeheadResultDetailContract;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.weight.view.ChooseUserCallback;
import com.calladex.health.function.weight.view.ChooseUserDialog;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.ShareUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.lib.utils.share.SHARE_MEDIA;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ForeheadResultDetailPresenter extends BaseModelPresenter<ForeheadResultDetailContract.ForeheadResultDetailView>
        implements View.OnClickListener {

    /**
     * Fixed once per presenter from the construction time in seconds, so every save or share
     * during this presenter's life overwrites the same file.
     */
    private final String imgPath = FileConfig.APP_PATH_IMAGE + (System.currentTimeMillis() / 1000) + "share.jpg";
    /**
     * Share codes 11 to 15 go to the view through switchToShareModel and come back as TYPE in
     * generateShareBitmap. TYPE 0 means save only.
     */
    public static final int SHARE_FRD_CIRCLE = 11;
    public static final int SHARE_WECHAT = 12;
    public static final int SHARE_WEIBO = 13;
    public static final int SHARE_QQ = 14;
    public static final int SHARE_QZONE = 15;
    private UserTag mTag;
    private User mRecordUser;
    private String mFid;
    private boolean isSharing = false;
    /**
     * Set only by makeImage. It is false until a JPEG write reports success, and
     * generateShareBitmap reads it to decide whether to go on.
     */
    private boolean mImageSaved = false;

    public ForeheadResultDetailPresenter() {
    }

    /**
     * Keeps a copy of the user only when one exists for the tag. initSimpleInfo calls getView(),
     * so the view must already be attached.
     */
    public void initConfigs() {
        mTag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(mTag);
        if (user != null) mRecordUser = user.copy();
        initSimpleInfo();
    }

    /**
     * A null Intent leaves mFid unchanged. An Intent without a "fid" extra sets it to null.
     */
    public void parseActivityIntent(Intent activityIntent) {
        if (activityIntent == null) return;
        mFid = activityIntent.getStringExtra("fid");

    }

    private void initSimpleInfo() {
        SimpleInfo simpleInfo = DataConfig.getUserData(mTag).getSimpleInfo();
        getView().setSimpleInfo(simpleInfo);
    }

    /**
     * The null check covers a success with no body, in which case the view is left unchanged.
     */
    public void loadForeheadResultDetailData(Context context) {
        OkHttpHelper.post(context)
                .host("Health2Forehead/detail")
                .tag(TAG)
                .addParams("fid", mFid)
                .build(new CommonCallback<ForeHeadResultDetailBean>(getView().getContext()) {
                    @Override
                    public void onSuccess(ForeHeadResultDetailBean foreHeadResultDetailBean) {
                        if (foreHeadResultDetailBean == null) return;
                        getView().setViewData(foreHeadResultDetailBean);
                    }
                });
    }

    /**
     * Preselects the current user by indexOf, which yields -1 if that user is not in the list. On
     * confirm, the distribution request starts and the global user tag switches to the chosen user
     * at once, without waiting for the response. Cancel does nothing.
     */
    private void showRedistributeDialog(Context context) {
        List<User> users = UserConfig.getList();
        new ChooseUserDialog(context)
                .setTitle(R.string.new_temperature_title)
                .setMsg(R.string.new_weight_chose_tips)
                .setUsers(users, users.indexOf(UserConfig.getUser(mTag)))
                .setPositiveBtn(R.string.sure_save, new ChooseUserCallback() {
                    @Override
                    public void onClick(User object) {
                        clickSaveDataRequestNet(object, context);
                        TokenConfig.setUserTag(object.getUserTag());
                    }
                })
                .setNegativeBtn(R.string.cancel, new ChooseUserCallback() {
                    @Override
                    public void onClick(User object) {

                    }
                })
                .show();

    }

    /**
     * Builds one "master-uid-fid;" entry. For example, master m1, uid u2 and fid f9 give
     * "m1-u2-f9;". On success it shows a toast and closes the screen.
     */
    private void clickSaveDataRequestNet(User object, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(object.getMaster()).append("-").append(object.getUid()).append("-").append(mFid).append(";");
        OkHttpHelper.post(context)
                .host("Health2Forehead/distribution")
                .tag(TAG)
                .addParams("data", stringBuilder.toString())
                .build(new CommonCallback<ForeHeadDistributionBean>() {
                    @Override
                    public void onSuccess(ForeHeadDistributionBean foreHeadDistributionBean) {
                        ToastUtil.show(context.getString(R.string.successfully_assigned));
                        getView().finishActivity();

                    }
                });

    }

    /**
     * Each share option sets the view's share mode and hides the share tabs. The cancel tab only
     * hides them.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_conversion:
                showRedistributeDialog(v.getContext());
                break;
            case R.id.iv_back:
                getView().finishActivity();
                break;
            case R.id.iv_share:
                getView().showBottomPopup(v.getContext());
                break;
            case R.id.tv_forehead_result_share_tab_cancel:
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_forehead_result_share_wechat:
                getView().switchToShareModel(SHARE_WECHAT);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_forehead_result_share_friendcircle:
                getView().switchToShareModel(SHARE_FRD_CIRCLE);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_forehead_result_share_weibo:
                getView().switchToShareModel(SHARE_WEIBO);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_forehead_result_share_qq:
                getView().switchToShareModel(SHARE_QQ);
                getView().controlShareTabsLayout(View.GONE);
                break;
            case R.id.ll_forehead_result_share_qzone:
                getView().switchToShareModel(SHARE_QZONE);
                getView().controlShareTabsLayout(View.GONE);
                break;

            default:
                //nothing to do;
        }
    }

    /**
     * mImageSaved is cleared first, so a thrown exception or a false result from compress leaves
     * it false. Both exceptions are printed and swallowed. The JPEG quality is 50.
     */
    private void makeImage(Bitmap bitmap) {
        mImageSaved = false;
        try {
            FileOutputStream out = new FileOutputStream(imgPath);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
            mImageSaved = written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The height is the sum of the direct children's heights, so the bitmap covers the full
     * scrollable content, not just the visible part. Children get a white background because
     * RGB_565 has no alpha channel. They keep that background afterwards. A zero width or height
     * makes createBitmap throw IllegalArgumentException.
     */
    private Bitmap convertScrollViewToBitmap(NestedScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * When the save fails, only the title and footer are hidden. Every path ends with
     * shareSuccessHideTitleAndFoot, so the view leaves share layout whatever the outcome.
     */
    public void generateShareBitmap(NestedScrollView scrollView, int TYPE) {
        Bitmap bitmap = convertScrollViewToBitmap(scrollView);
        makeImage(bitmap);
        if (!mImageSaved) {
            getView().shareSuccessHideTitleAndFoot();
            return;
        }
        if (TYPE == 0) {
            ToastUtil.show(R.string.save_success);
            getView().shareSuccessHideTitleAndFoot();
        } else {
            SHARE_MEDIA type = null;
            // Maps share codes to SHARE_MEDIA values. A TYPE other than 11 to 15 leaves type null,
            // and that null is passed to ShareUtils as is.
            switch (TYPE) {
                case SHARE_FRD_CIRCLE:
                    type = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case SHARE_WECHAT:
                    type = SHARE_MEDIA.WEIXIN;
                    break;
                case SHARE_WEIBO:
                    type = SHARE_MEDIA.SINA;
                    break;
                case SHARE_QQ:
                    type = SHARE_MEDIA.QQ;
                    break;
                case SHARE_QZONE:
                    type = SHARE_MEDIA.QZONE;
                    break;
            }
            ShareUtils.Companion.share(getView().getContext(), imgPath, type);
            getView().shareSuccessHideTitleAndFoot();
        }

    }

    /**
     * Saves the two medication flags for mFid. Status 1 updates the view with the values sent, and
     * any other status shows the server's message. The subscription is handed to the view's
     * addSubscription.
     */
    public void setMed(final int fever, final int inflam) {
        RxSubscriber<CommonResponse> setMed = ServiceGenerator.INSTANCE.getApiService().temperature_med_save(mFid, fever, inflam)
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<CommonResponse>() {

                    @Override
                    protected void _onNext(CommonResponse t) {
                        if (t.getStatus() == 1) {
                            getView().setMedSuccess(fever, inflam);
                        } else {
                            ToastUtil.show(t.getMsg());
                        }
                    }

                });
        getView().addSubscription(setMed);
    }

    /**
     * Uses the same status-1 pattern as setMed, but the alarm request carries only time and on and
     * no fid.
     */
    public void saveAlarm(final String time, final int on) {
        RxSubscriber<CommonResponse> setAlarm = ServiceGenerator.INSTANCE.getApiService().temperature_alarm_save(time, on)
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<CommonResponse>() {

                    @Override
                    protected void _onNext(CommonResponse t) {
                        if (t.getStatus() == 1) {
                            getView().saveAlarmSuccess(time, on);
                        } else {
                            ToastUtil.show(t.getMsg());
                        }
                    }

                });
        getView().addSubscription(setAlarm);
    }
}

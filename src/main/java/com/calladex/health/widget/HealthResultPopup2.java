/*
 * Shows a popup at the bottom of the screen with a measurement result, fetal by default, and lets
 * a logged-in user share it through five share buttons. The constructor inflates the layout, binds
 * its views and restores the activity window's alpha on dismiss. showPopup fills the fields and
 * records hasFetalDatas and tid, shows the popup, then attaches the share handlers, which read
 * those two fields. Each handler whitens and recolours the content, snapshots it into a JPEG at
 * imgPath, calls ShareUtils and dismisses. updateUi, called on install failure and by every share
 * callback, puts back the normal backgrounds.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.base.HttpConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.fetal.model.FetalDetailDataEntity;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.view.FetalAudioPlayerActivity;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.ShareUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.lib.utils.share.SHARE_MEDIA;
import com.calladex.health.lib.utils.share.UMShareListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @类名：HealthResultPopup2
 * @描述：弹出健康结果PopupWindow
 */
public class HealthResultPopup2 extends PopupWindow {
    /**
     * Replaced by the constructor argument; it decides what showPopup fills in, which share path a
     * click takes, the share header colour and which top drawable updateUi restores.
     */
    private int HEALTH_TYPE=HealthDataConstant.HEALTH_FETAL;// 设置类型 103 胎心
    private View content_view;
    private Activity context;
    private View parent;
    private View ll_content_view;// 分享内容布局
    private HealthDataMarkView_Share mark_view;
    private RelativeLayout rl_top;// 顶部布局，UI切图不同
    private RelativeLayout rl_content_bg;// UI 需要显示尺子和mark 隐藏掉背景图片
    private TextView tv_text;// 体重UI的义重字样
    private TextView tv_number;// 体重数字
    private TextView tv_week_number;// 检测时孕周数字
    private TextView tv_text_hint;// 胎心的刚才XXX分钟提示
    private TextView tv_time;// 胎心的检测时间
    private TextView tv_week_number_text;// 检测时孕周字样
    private TextView tv_time_text;// 检测字样，day/month/year
    private TextView tv_week_number_weight;// 体重上一次孕周
    private TextView tv_week_number_weight_text;// 体重上一次孕周名称
    private TextView tv_compare_weight;// 对比孕初或上次的百分比
    private TextView tv_compare_weight_text;// 对比标识的诗句
    private TextView tv_time_weight;// 体重上一次检测时间
    private TextView tv_time_weight_text;// 体重上一次检测时间标识
    private View cut_line;// 胎心分割线
    private TextView tv_max;// 范围最大值
    private TextView tv_min;// 范围最小值
    private TextView tv_unit;// 范围单位
    private TextView tv_slow_text;// 胎心慢
    private TextView tv_fast_text;// 胎心快
    private TextView tv_normal_text;// 胎心正常
    private LinearLayout ll_fetal_data_layout;// 胎心数据布局
    private LinearLayout ll_weight_data_layout;// 体重数据布局
    private RelativeLayout ll_share_layout;// 根布局
    private RelativeLayout rl_pregnant_before_layout;// 孕前布局
    private RelativeLayout rl_pregnant_and_fetal_layout;// 孕后和胎心布局
    private LinearLayout ll_code;// 二维码
    private RelativeLayout rl_mark_layout;// 标尺的容器布局
    private ImageView iv_ruler;// 尺子
    private ImageView iv_compare;// 对比
    private LinearLayout ll_friend, ll_wechat, ll_weibo, ll_qq, ll_qzone;
    private TextView tv_cancel;
    private TextView tv_kg;// kg文字
    private TextView text_bmi;// bmi单位
    private TextView tv_date;
    private int mUserStage;// 用户阶段
    private boolean mForBaby;// 是否是用户的胎心页
    private int share_platform = 0;// 分享平台
    /**
     * Set by showPopup; together with the fetal type it selects a link share (true) instead of an
     * image share from imgPath (false).
     */
    private boolean hasFetalDatas = false;
    /**
     * Appended to the share URL in the link branch; that branch runs only after showPopup has set
     * hasFetalDatas, and showPopup sets tid in the same step.
     */
    private String tid = "";
    /**
     * Fixed per instance from seconds since the epoch, so every share from one popup overwrites
     * the same file; for example 5000123 ms gives 5000 and a name ending in "5000share.jpg".
     */
    private final String imgPath = FileConfig.APP_PATH_IMAGE + System.currentTimeMillis() / 1000 + "share.jpg";

    public HealthResultPopup2(Activity context, View parent, int healthType, int userStage, boolean isBaby) {
        super();
        this.context = context;
        // Inflated without a parent; the popup's own width and height settings below decide its
        // size.
        content_view = View.inflate(context, R.layout.nice_popup_health_result, null);
        this.parent = parent;
        HEALTH_TYPE = healthType;
        this.mUserStage = userStage;
        this.mForBaby = isBaby;
        // Views must be bound here before setLinster or updateUi touch any of the fields.
        initView();
        // Any dismiss, whether from cancel, a share or an outside touch, returns the activity
        // window to full opacity.
        setOnDismissListener(() -> backgroundAlpha(1f));

        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets PopupWindow react to outside touches and the back
        // key, so together with outside-touchable and focusable the popup closes when tapped
        // outside.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setContentView(content_view);
        setFocusable(true);
    }

    private void initView() {
        ll_content_view = content_view.findViewById(R.id.ll_content_view);
        mark_view = (HealthDataMarkView_Share) content_view.findViewById(R.id.health_mark_view);
        rl_top = (RelativeLayout) content_view.findViewById(R.id.rl_top);
        rl_content_bg = (RelativeLayout) content_view.findViewById(R.id.rl_content_bg);
        tv_text = (TextView) content_view.findViewById(R.id.tv_text);
        tv_number = (TextView) content_view.findViewById(R.id.tv_number);
        tv_week_number = (TextView) content_view.findViewById(R.id.tv_week_number);
        tv_text_hint = (TextView) content_view.findViewById(R.id.tv_text_hint);
        tv_time = (TextView) content_view.findViewById(R.id.tv_time);
        tv_week_number_text = (TextView) content_view.findViewById(R.id.tv_week_number_text);
        tv_time_text = (TextView) content_view.findViewById(R.id.tv_time_text);
        tv_week_number_weight = (TextView) content_view.findViewById(R.id.tv_week_number_weight);
        tv_week_number_weight_text = (TextView) content_view.findViewById(R.id.tv_week_number_weight_text);
        tv_compare_weight = (TextView) content_view.findViewById(R.id.tv_compare_weight);
        tv_compare_weight_text = (TextView) content_view.findViewById(R.id.tv_compare_weight_text);
        tv_time_weight = (TextView) content_view.findViewById(R.id.tv_time_weight);
        tv_time_weight_text = (TextView) content_view.findViewById(R.id.tv_time_weight_text);
        cut_line = content_view.findViewById(R.id.cut_line);
        tv_max = (TextView) content_view.findViewById(R.id.tv_max);
        tv_min = (TextView) content_view.findViewById(R.id.tv_min);
        tv_unit = (TextView) content_view.findViewById(R.id.tv_unit);
        tv_slow_text = (TextView) content_view.findViewById(R.id.tv_slow_text);
        tv_fast_text = (TextView) content_view.findViewById(R.id.tv_fast_text);
        tv_normal_text = (TextView) content_view.findViewById(R.id.tv_normal_text);
        ll_fetal_data_layout = (LinearLayout) content_view.findViewById(R.id.ll_fetal_data_layout);
        ll_weight_data_layout = (LinearLayout) content_view.findViewById(R.id.ll_weight_data_layout);
        ll_share_layout = (RelativeLayout) content_view.findViewById(R.id.ll_share_layout);
        rl_pregnant_before_layout = (RelativeLayout) content_view.findViewById(R.id.rl_pregnant_before_layout);
        rl_pregnant_and_fetal_layout = (RelativeLayout) content_view.findViewById(R.id.rl_pregnant_and_fetal_layout);
        ll_code = (LinearLayout) content_view.findViewById(R.id.ll_code);
        rl_mark_layout = (RelativeLayout) content_view.findViewById(R.id.rl_mark_layout);
        iv_ruler = (ImageView) content_view.findViewById(R.id.iv_ruler);
        iv_compare = (ImageView) content_view.findViewById(R.id.iv_compare);

        ll_friend = (LinearLayout) content_view.findViewById(R.id.ll_friend);
        ll_wechat = (LinearLayout) content_view.findViewById(R.id.ll_wechat);
        ll_weibo = (LinearLayout) content_view.findViewById(R.id.ll_weibo);
        ll_qq = (LinearLayout) content_view.findViewById(R.id.ll_qq);
        ll_qzone = (LinearLayout) content_view.findViewById(R.id.ll_qzone);
        tv_cancel = (TextView) content_view.findViewById(R.id.tv_cancel);
        tv_kg = (TextView) content_view.findViewById(R.id.tv_kg);
        text_bmi = (TextView) content_view.findViewById(R.id.text_bmi);
        tv_date = (TextView) content_view.findViewById(R.id.tv_date);
        // Dismissing here also fires the dismiss listener, so the window alpha is reset the same
        // way as after a share.
        tv_cancel.setOnClickListener((View v) -> dismiss());
        setAnimationStyle(R.style.share_popwindow_anim_style);
    }

    /**
     * 展现胎心详情
     */
    public void showPopup(FetalDetailDataEntity entity) {
        if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) {
            rl_mark_layout.setVisibility(View.GONE);
            tv_number.setText(entity.getFetal());
            tv_week_number.setText(entity.getTitle());
            // Long.parseLong throws NumberFormatException when ctime is not a plain number; the
            // same epoch value drives both the hour text and the dotted date text.
            tv_time.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(entity.getCtime())));
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(TimeHelper.getStandardTimeWithYeaybyPoint(Long.parseLong(entity.getCtime())));
            // Null or empty datas counts as no data, which sends later share clicks down the
            // image-share path.
            hasFetalDatas = !TextUtils.isEmpty(entity.getDatas());
            tid = entity.getTid();
            ll_weight_data_layout.setVisibility(View.GONE);
        } else if (HEALTH_TYPE == HealthDataConstant.HEALTH_WEIGHT || HEALTH_TYPE == HealthDataConstant.HEALTH_BABY_WEIGHT) {
            tv_unit.setVisibility(View.VISIBLE);
        }
        // The popup is shown first and the click handlers are attached afterwards, so they capture
        // the values showPopup has just stored.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setLinster();
        update();
    }

    private void setLinster() {
        // Both strings are read once per showPopup and captured by all five handlers.
        final String weekWithRecord = StringUtil.getById(R.string.fetal_share_desc);
        final String share_title = StringUtil.getById(R.string.fetal_share_title);
        // Ends in "?" so that appending "tid=" plus the tid, for example "42", yields a query like
        // ".../fetalDetail?tid=42".
        final String share_url = HttpConfig.getServerPrefix() + "Health2W3g/fetalDetail?";
        // Targets WEIXIN_CIRCLE, but checks that WEIXIN is installed. In the link branch the
        // header is recoloured only after that check passes.
        ll_friend.setOnClickListener((View v) -> {
            if (!TokenConfig.hasLogin()) {
                ToastUtil.show(R.string.please_login_first);
                return;
            }
            // The content is whitened and the header recoloured before the snapshot, so the shared
            // image carries these colours; updateUi puts the popup's drawables back afterwards.
            ll_content_view.setBackgroundResource(R.color.white);
            if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && hasFetalDatas) {
                if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.WEIXIN)) {
                    ToastUtil.show(R.string.please_install_wx);
                    // The header may already be recoloured at this point, so updateUi is needed to
                    // restore the popup before returning without dismissing.
                    updateUi();
                    return;
                }
                rl_top.setBackgroundResource(R.color.share_blue);
                // The JPEG is written before the share call even on the link path, which passes
                // the title, description and URL rather than the file.
                makeImage(convertViewToBitmap(ll_content_view));
                ShareUtils.Companion.share(context, share_title, weekWithRecord, "", share_url + "tid=" + tid,
                        SHARE_MEDIA.WEIXIN_CIRCLE, listener);
                dismiss();
            } else {
                // Blue header for fetal results without data, purple for any other health type.
                if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && !hasFetalDatas) {
                    rl_top.setBackgroundResource(R.color.share_blue);
                } else {
                    rl_top.setBackgroundResource(R.color.share_purple);
                }
                if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.WEIXIN)) {
                    ToastUtil.show(R.string.please_install_wx);
                    updateUi();
                    return;
                }
                makeImage(convertViewToBitmap(ll_content_view));
                // The listener is passed here, so updateUi runs after this share.
                ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
                dismiss();
            }
        });
        // Same flow as the previous handler, with WEIXIN as both target and install check; here
        // the header is recoloured before the install check in both branches.
        ll_wechat.setOnClickListener((View v) -> {
            if (TokenConfig.hasLogin()) {
                ll_content_view.setBackgroundResource(R.color.white);
                if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && hasFetalDatas) {

                    rl_top.setBackgroundResource(R.color.share_blue);
                    if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show(R.string.please_install_wx);
                        updateUi();
                        return;
                    }
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, share_title, weekWithRecord, "", share_url + "tid=" + tid,
                            SHARE_MEDIA.WEIXIN, listener);
                    dismiss();
                } else {
                    if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && !hasFetalDatas) {

                        rl_top.setBackgroundResource(R.color.share_blue);
                    } else {
                        rl_top.setBackgroundResource(R.color.share_purple);
                    }
                    if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show(R.string.please_install_wx);
                        updateUi();
                        return;
                    }
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.WEIXIN, listener);
                    dismiss();
                }
            } else {
                ToastUtil.show(R.string.please_login_first);
            }
        });
        // Same flow with SINA as target and install check and its own install prompt.
        ll_weibo.setOnClickListener((View v) -> {
            if (TokenConfig.hasLogin()) {
                ll_content_view.setBackgroundResource(R.color.white);
                if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && hasFetalDatas) {

                    rl_top.setBackgroundResource(R.color.share_blue);
                    if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.SINA)) {
                        ToastUtil.show(R.string.please_install_wb);
                        updateUi();
                        return;
                    }
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, share_title, weekWithRecord, "", share_url + "tid=" + tid,
                            SHARE_MEDIA.SINA, listener);
                    dismiss();
                } else {
                    if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && !hasFetalDatas) {

                        rl_top.setBackgroundResource(R.color.share_blue);
                    } else {
                        rl_top.setBackgroundResource(R.color.share_purple);
                    }
                    if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.SINA)) {
                        ToastUtil.show(R.string.please_install_wb);
                        updateUi();
                        return;
                    }
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.SINA, listener);
                    dismiss();
                }
            } else {
                ToastUtil.show(R.string.please_login_first);
            }

        });
        // Same flow with QQ as target and install check.
        ll_qq.setOnClickListener((View v) -> {
            if (TokenConfig.hasLogin()) {
                ll_content_view.setBackgroundResource(R.color.white);
                if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && hasFetalDatas) {

                    rl_top.setBackgroundResource(R.color.share_blue);
                    if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.QQ)) {
                        ToastUtil.show(R.string.please_install_qq);
                        updateUi();
                        return;
                    }
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, share_title, weekWithRecord, "", share_url + "tid=" + tid, SHARE_MEDIA.QQ,
                            listener);
                    dismiss();
                } else {
                    if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && !hasFetalDatas) {

                        rl_top.setBackgroundResource(R.color.share_blue);
                    } else {
                        rl_top.setBackgroundResource(R.color.share_purple);
                    }
                    if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.QQ)) {
                        ToastUtil.show(R.string.please_install_qq);
                        updateUi();
                        return;
                    }
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.QQ, listener);
                    dismiss();
                }
            } else {
                ToastUtil.show(R.string.please_login_first);
            }
        });
        // Checks that QZONE is installed and shares to it, but shows the QQ install prompt on
        // failure.
        ll_qzone.setOnClickListener((View v) -> {
            if (TokenConfig.hasLogin()) {
                ll_content_view.setBackgroundResource(R.color.white);
                if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && hasFetalDatas) {

                    rl_top.setBackgroundResource(R.color.share_blue);
                    if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.QZONE)) {
                        ToastUtil.show(R.string.please_install_qq);
                        updateUi();
                        return;
                    }
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, share_title, weekWithRecord, "", share_url + "tid=" + tid,
                            SHARE_MEDIA.QZONE, listener);
                    dismiss();
                } else {
                    if ((HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) && !hasFetalDatas) {

                        rl_top.setBackgroundResource(R.color.share_blue);
                    } else {
                        rl_top.setBackgroundResource(R.color.share_purple);
                    }
                    if (!AppUtils.Companion.isInstall(context, SHARE_MEDIA.QZONE)) {
                        ToastUtil.show(R.string.please_install_qq);
                        updateUi();
                        return;
                    }
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.QZONE, listener);
                    dismiss();
                }
            } else {
                ToastUtil.show(R.string.please_login_first);
            }
        });
    }


    /**
     * Overwrites imgPath with JPEG quality 50; I/O failures are only printed, so the caller goes
     * on to share whatever file is already there. A null bitmap would throw NullPointerException,
     * which is not caught here.
     */
    private void makeImage(Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(imgPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param ：bgAlpha 设置PopupWindow的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha is set on the whole activity window's attributes, not on the popup, and is
        // reapplied with setAttributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;// 0.0-1.0
        context.getWindow().setAttributes(lp);
        // Only when the alpha returns to 1, as it does on dismiss, and only for that activity, its
        // popup-showing flag is cleared.
        if (context instanceof FetalAudioPlayerActivity) {
            if (bgAlpha == 1f) {
                ((FetalAudioPlayerActivity) context).setPopupShowing(false);
            }
        }
    }

    /**
     * All four callbacks, including onStart, do the same thing: restore the popup's normal look
     * regardless of the share outcome.
     */
    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            updateUi();
        }


        @Override
        public void onResult(SHARE_MEDIA share_media) {
            updateUi();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            updateUi();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            updateUi();
        }
    };

    /**
     * 分享成功后或者取消分享后，刷新UI
     */
    private void updateUi() {
        // Reverts what the share handlers changed for the snapshot: the share row is visible, the
        // code block is hidden, and the header and content get the popup drawables again.
        ll_share_layout.setVisibility(View.VISIBLE);
        ll_code.setVisibility(View.GONE);
        if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) {
            // The fetal type gets its own header drawable; every other type shares the weight
            // drawable.
            rl_top.setBackgroundResource(R.drawable.health_relult_pop_top);
        } else {
            rl_top.setBackgroundResource(R.drawable.health_relult_pop_top_weight);
        }
        ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);
    }

    /**
     * view生成bitmap
     *
     * @param view
     * @return
     */
    public Bitmap convertViewToBitmap(View view) {
        // Called only from click handlers, after the popup has been shown, so the view has been
        // laid out when its drawing cache is built and returned.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}

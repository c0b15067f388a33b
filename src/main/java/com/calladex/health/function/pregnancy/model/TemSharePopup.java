/*
 * Shows a bottom popup that sums up a set of temperature records (highest, lowest and average, the
 * user's avatar and name, and the time span) above a row of share buttons, then shares a picture
 * of that summary. The constructor inflates the layout and finds the views. showPopup fills them
 * from a ShareBean, feeds the chart, shows the window and wires the share buttons. A share click
 * hides the button row and shows ll_code. On the next draw it saves ll_content_view as a JPEG at
 * imgPath, hands that file to ShareUtils and dismisses, and the share callbacks put the layout
 * back.
 */
package com.calladex.health.function.pregnancy.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.fetal.view.FetalAudioPlayerActivity;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.ShareUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.lib.utils.share.SHARE_MEDIA;
import com.calladex.health.lib.utils.share.UMShareListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class TemSharePopup extends PopupWindow {
    Activity context;

    /**
     * Root view inflated from tem_share_popup; every other view field is looked up inside it, so
     * initView must run after it is assigned.
     */
    private View content_view;
    private RelativeLayout rl_content_bg;
    private TextView tv_avatar;
    /**
     * Kept hidden while the share buttons are visible and shown only while a share image is being
     * prepared; updateUi hides it again.
     */
    private View ll_code;
    LinearLayout ll_content_view;
    private RelativeLayout ll_share_layout;
    private ImageView iv_ruler, iv_compare;

    private LinearLayout ll_friend, ll_wechat, ll_weibo, ll_qq, ll_qzone;
    private TextView  tv_cancel;

    private View parent;

    private TextView mLowTv;
    private TextView mHighTv;
    private TextView mAverageTv;
    private TextView mTimeTv;
    private TextView mUnitHighIv;
    private TextView mUnitaverageIv;
    private TextView mUnitLowIv;
    private ImageView ivAvatar;
    private int HEALTH_TYPE = 103;

    private int share_platform = 0;
    private boolean hasFetalDatas = false;
    private TemShareLineChart mChart;
    private String tid = "";

    /**
     * The parent view is kept only as the anchor for showAtLocation in showPopup. Making the
     * window focusable and outside-touchable lets a tap outside it dismiss the popup.
     */
    public TemSharePopup(Activity context, View parent) {
        this.context = context;
        content_view = View.inflate(context, R.layout.tem_share_popup, null);
        this.parent = parent;
        initView();
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // 设置弹出窗体的View
        this.setContentView(content_view);
        this.setFocusable(true);
    }

    private void initView() {
        rl_content_bg = content_view.findViewById(R.id.rl_content_bg);
        tv_avatar =  content_view.findViewById(R.id.tv_avatar);
        ll_content_view = content_view.findViewById(R.id.ll_content_view);
        ll_share_layout =  content_view.findViewById(R.id.ll_share_layout);
        mChart = content_view.findViewById(R.id.chart);
        ll_code =  content_view.findViewById(R.id.ll_code);
        iv_ruler =  content_view.findViewById(R.id.iv_ruler);
        iv_compare =  content_view.findViewById(R.id.iv_compare);


        ll_friend =  content_view.findViewById(R.id.ll_friend);
        ll_wechat =  content_view.findViewById(R.id.ll_wechat);
        ll_weibo =  content_view.findViewById(R.id.ll_weibo);
        ll_qq =  content_view.findViewById(R.id.ll_qq);
        ll_qzone =  content_view.findViewById(R.id.ll_qzone);
        tv_cancel =  content_view.findViewById(R.id.tv_cancel);
        mLowTv = content_view.findViewById(R.id.low_tv);
        mHighTv = content_view.findViewById(R.id.high_tv);
        mAverageTv = content_view.findViewById(R.id.average_tv);
        mTimeTv = content_view.findViewById(R.id.time_tv);
        mUnitHighIv = content_view.findViewById(R.id.unit_high_iv);
        mUnitaverageIv = content_view.findViewById(R.id.unit_average_iv);
        mUnitLowIv = content_view.findViewById(R.id.unit_low_iv);
        ivAvatar = content_view.findViewById(R.id.iv_title_avatar);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setAnimationStyle(R.style.share_popwindow_anim_style);
    }

    /**
     * A null bean skips filling the views and the chart, so the popup shows whatever they held
     * before. The click listeners are reassigned on every call, replacing those set by an earlier
     * show.
     */
    public void showPopup(ShareBean bean) {
        if(bean!=null) {
            setData(bean);
            mChart.bindHandler(bean.getData());
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setLinster();
        update();
    }

    private void setData(ShareBean bean) {
        DecimalFormat decimalFormat = StringUtil.getFormat("#.00");
        // In Fahrenheit mode the bean's highest and minimum strings are first converted with cTf.
        // If a record's val equals one of them, that record's own Fahrenheit value replaces the
        // converted text, so the shown extremes match the stored readings. When several records
        // match, the last one in the list wins.
        if(!TemperatureUnitConfig.isC()){
            String mHighest = "", mLowest = "", mAverage = "";
            TemperatureUnitConfig.cTf(Float.parseFloat(bean.getAverage()));

            mHighest = TemperatureUnitConfig.cTf(Float.parseFloat(bean.getHighest()))+"";
            mLowest = TemperatureUnitConfig.cTf(Float.parseFloat(bean.getMinimum()))+"";
            for (int j = 0;j<bean.getData().size();j++){
                if(Float.parseFloat(bean.getData().get(j).getVal())==Float.parseFloat(bean.getHighest())){
                    mHighest = String.valueOf(bean.getData().get(j).getFahrenheit());
                }
                if(Float.parseFloat(bean.getData().get(j).getVal())==Float.parseFloat(bean.getMinimum())){
                    mLowest = String.valueOf(bean.getData().get(j).getFahrenheit());
                }
            }
            // The Fahrenheit average is rebuilt as the mean of each record's Fahrenheit value, not
            // converted from the bean's average; records at 97.7 and 98.6 give 196.3 / 2 = 98.15,
            // shown as "98.15" by the "#.00" format.
            float sum = 0;
            for (int j = 0;j<bean.getData().size();j++){
                sum = sum + Float.valueOf(bean.getData().get(j).getFahrenheit());
            }
            mAverage = String.valueOf(sum/bean.getData().size());
            mAverageTv.setText(decimalFormat.format(Double.valueOf(mAverage)));
            mHighTv.setText(decimalFormat.format(Double.valueOf(mHighest)));
            mLowTv.setText(decimalFormat.format(Double.valueOf(mLowest)));
            mUnitHighIv.setText("℉");
            mUnitaverageIv.setText("℉");
            mUnitLowIv.setText("℉");



        }else {
            mAverageTv.setText(decimalFormat.format(Double.valueOf(bean.getAverage())));
            mHighTv.setText(decimalFormat.format(Double.valueOf(bean.getHighest())));
            mLowTv.setText(decimalFormat.format(Double.valueOf(bean.getMinimum())));
        }

        // Both the user and the simple info are read for the current user tag. A non-empty avatar
        // is loaded into the image view; otherwise the first character is shown on a text badge
        // whose background AvatarBgUtil sets.
        User user = UserConfig.getUser(TokenConfig.getUserTag());
        SimpleInfo simpleInfo = DataConfig.getUserData(TokenConfig.getUserTag()).getSimpleInfo();
        if (!TextUtils.isEmpty(simpleInfo.getAvatar())) {
            ImageEngine.INSTANCE.loadAvatar(context, simpleInfo.getAvatar(), ivAvatar);
            ivAvatar.setVisibility(View.VISIBLE);
            tv_avatar.setVisibility(View.GONE);
        } else {
            simpleInfo.getBgType();
            String cur_title = simpleInfo.getFirstChar();
            ivAvatar.setVisibility(View.GONE);
            tv_avatar.setVisibility(View.VISIBLE);
            tv_avatar.setText(cur_title);
            AvatarBgUtil.SetCurrentBg(tv_avatar);
        }

        // Start and end are parsed as long timestamps and formatted with dots. When the text
        // before the first dot is the same in both, the end is shown through getDateWithTime
        // instead, which gives a shorter range label.
        String start = TimeHelper.getStandardTimeWithYeaybyPoint(Long.parseLong(bean.getStart()));
        String end = TimeHelper.getStandardTimeWithYeaybyPoint(Long.parseLong(bean.getEnd()));
        String time = start + "-" + end;
        if (start.split("\\.")[0].equals(end.split("\\.")[0])) {
            time = start + "-" + TimeHelper.getDateWithTime(Long.parseLong(bean.getEnd()));
        }
        mTimeTv.setText(user.getUname() + " | " + time);
    }


    /**
     * Each share button follows the same steps. It refuses with a toast when the user is not
     * logged in, switches to a white background, hides the buttons and shows ll_code, then waits
     * for a draw so the capture reflects that changed layout.
     */
    private void setLinster() {

        FileManager.initFilePath();
        ll_friend.setOnClickListener(v -> {
            if (!TokenConfig.hasLogin()) {
                ToastUtil.show(R.string.please_login_first);
                return;
            }
            ll_content_view.setBackgroundResource(R.color.white);
            ll_share_layout.setVisibility(View.GONE);
            ll_code.setVisibility(View.VISIBLE);

            // ViewTreeObserver does not allow an OnDrawListener to be removed from inside onDraw,
            // so the removal is posted to run after the draw. The shared flag stops a second
            // capture on any draw that comes before that removal runs.
            ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                private boolean shared = false;

                @Override
                public void onDraw() {
                    if (shared) {
                        return;
                    }
                    shared = true;
                    ViewTreeObserver observer = ll_code.getViewTreeObserver();
                    ll_code.post(() -> {
                        if (observer.isAlive()) {
                            observer.removeOnDrawListener(this);
                        }
                    });
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
                    dismiss();

                }
            });
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TokenConfig.hasLogin()) {
                    ToastUtil.show(R.string.please_login_first);
                    return;
                }
                ll_content_view.setBackgroundResource(R.color.white);
                ll_share_layout.setVisibility(View.GONE);
                ll_code.setVisibility(View.VISIBLE);
                // This listener stays registered. After dismiss, isShowing returns false, so later
                // draws return early instead of sharing again.
                ll_code.getViewTreeObserver().addOnDrawListener(() -> {
                    if (!isShowing()) return;
                    makeImage(convertViewToBitmap(ll_content_view));
                    ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.WEIXIN, listener);
                    dismiss();

                });
            }
        });
        ll_weibo.setOnClickListener(v -> {
            if (!TokenConfig.hasLogin()) {
                ToastUtil.show(R.string.please_login_first);
                return;
            }
            ll_content_view.setBackgroundResource(R.color.white);
            ll_share_layout.setVisibility(View.GONE);
            ll_code.setVisibility(View.VISIBLE);

            ll_code.getViewTreeObserver().addOnDrawListener(() -> {
                if (!isShowing()) return;
                makeImage(convertViewToBitmap(ll_content_view));
                ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.SINA, listener);
                dismiss();

            });
        });
        ll_qq.setOnClickListener(v -> {
            if (!TokenConfig.hasLogin()) {
                ToastUtil.show(R.string.please_login_first);
                return;
            }
            ll_content_view.setBackgroundResource(R.color.white);
            ll_share_layout.setVisibility(View.GONE);
            ll_code.setVisibility(View.VISIBLE);

            ll_code.getViewTreeObserver().addOnDrawListener(() -> {
                if (!isShowing()) return;
                makeImage(convertViewToBitmap(ll_content_view));
                ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.QQ, listener);
                dismiss();

            });
        });
        ll_qzone.setOnClickListener(v -> {
            if (!TokenConfig.hasLogin()) {
                ToastUtil.show(R.string.please_login_first);
                return;
            }
            ll_content_view.setBackgroundResource(R.color.white);
            ll_share_layout.setVisibility(View.GONE);
            ll_code.setVisibility(View.VISIBLE);

            ll_code.getViewTreeObserver().addOnDrawListener(() -> {
                if (!isShowing()) return;
                makeImage(convertViewToBitmap(ll_content_view));
                ShareUtils.Companion.share(context, imgPath, SHARE_MEDIA.QZONE, listener);
                dismiss();

            });
        });
    }

    /**
     * Computed once, in seconds, when the popup is built, so every share from this popup writes to
     * the same file name. FileManager.initFilePath runs in setLinster before any click handler can
     * write here.
     */
    final String imgPath = FileManager.PATH_IMAGE + (System.currentTimeMillis() / 1000) + "share.jpg";


    /**
     * Writes the bitmap as a JPEG at quality 50 to imgPath. An exception is only printed, and the
     * caller goes on to share the path either way.
     */
    final void makeImage(Bitmap bitmap) {
        try {
            FileOutputStream bos = new FileOutputStream(imgPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the host window by setting its alpha. Only an exact value of 1f, the undimmed state,
     * tells a FetalAudioPlayerActivity host that the popup is no longer showing.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
        if(context instanceof FetalAudioPlayerActivity){
            FetalAudioPlayerActivity activity= (FetalAudioPlayerActivity) context;
            if(bgAlpha==1f){
                activity.setPopupShowing(false);
            }
        }
    }


    /**
     * Every outcome (start, result, error or cancel) calls updateUi, so the button row comes back
     * however the share ends.
     */
    UMShareListener listener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA media) {
            updateUi();
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            updateUi();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            updateUi();
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            updateUi();
        }

    };

    /**
     * Undoes what a share click changed before the capture: the buttons return, ll_code is hidden
     * and the popup background is restored.
     */
    private void updateUi() {
        ll_share_layout.setVisibility(View.VISIBLE);
        ll_code.setVisibility(View.GONE);
        ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);
    }


    /**
     * Returns the view's drawing cache, so the view must already be laid out and drawn. The share
     * handlers call this from a draw listener for that reason.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

}

/*
 * Shows the detail screen for one fetal heart rate measurement and lets the user replay it,
 * re-measure, delete or share it. The presenter reads the launch intent and calls back into the
 * view methods showDefaultView and setOnLineView or setOffLineView, which fill the views held by
 * ViewHolder. Online records come from a FetalDetailDataEntity and offline ones from the
 * DetailIntentBean. Both paths go through setChangeableView and setFetalView, which set the rate
 * gauge and mark view, load the audio player fragment and fill the shared fetalData list.
 * setOnLineView then reads that list to build the duration label. Scrolling fades the title bar
 * in, and the share button renders parts of the screen into bitmaps for a preview dialog.
 */
package com.calladex.health.function.fetal.view;

import android.animation.ArgbEvaluator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.BindAndBuyActivity;
import com.calladex.health.function.fetal.model.DetailIntentBean;
import com.calladex.health.function.fetal.model.FetalDetailDataEntity;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.HealthDataDetailNewContract;
import com.calladex.health.function.fetal.presenter.HealthDataDetailNewPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.ShareHelper;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ArcProgressBar;
import com.calladex.health.widget.DeletePopupWindow;
import com.calladex.health.widget.FetalRateDataMarkView;
import com.calladex.health.widget.HealthResultPopup2;
import com.calladex.health.widget.ImageDialog;
import com.calladex.health.widget.PromptDialog;
import com.calladex.health.widget.ShareDialogWithPreview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Serves as the contract's View: the presenter comes from createPresenter, and ViewHolder
 * registers mPresenter as the click listener for most buttons, so those clicks reach the presenter
 * and not this class.
 */
public class HealthDataDetailNewActivity extends BaseViewActivity<HealthDataDetailNewPresenter, HealthDataDetailNewContract.View, BaseContract.BaseModel> implements HealthDataDetailNewContract.View {

    /**
     * Built on the first showDelDialog call and reused after that; clickShare dismisses it when
     * the record is offline.
     */
    private DeletePopupWindow mDeletePopupWindow;
    /**
     * Offline stage-2 timestamp in seconds, set in setOffLineView and read by getWeekAndDay.
     */
    private String mTime;
    /**
     * Compared with detailIntentBean.from in showDefaultView; a match hides the re-measure button.
     */
    public static int FROM_FETAL_CHART = 1;
    /**
     * Heart rate parsed from the result string. The mark view gets the raw value, and the value is
     * clamped only afterwards to work out the arc percent.
     */
    private float mMarkViewData;
    private ViewHolder holder;
    private ShareDialogWithPreview shareDialog;
    /**
     * Record id from the online entity, passed to the share dialog; it stays null when only
     * offline data was shown.
     */
    private String tid;
    /**
     * Rate samples split from a comma-separated string. setOnLineView treats each entry as one
     * second of measurement, so its size becomes the displayed duration.
     */
    private ArrayList<String> fetalData = new ArrayList<>();

    @Override
    protected HealthDataDetailNewPresenter createPresenter() {
        return new HealthDataDetailNewPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_new_details);
        setStatusBar();
        // The holder must exist before initTitleBar, updateUser and the presenter callbacks,
        // because they all write into its views.
        initViewHolder();
        initTitleBar();
        updateUser();
        // Runs last so that every view and listener is ready when the presenter starts pushing
        // data into the view methods.
        initPresenter();
    }

    private void initTitleBar() {
        holder.scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The field is named through the outer instance because the scrollY parameter
                // shadows it. Deltas are summed into a running offset.
                HealthDataDetailNewActivity.this.scrollY += scrollY - oldScrollY;
                // Until v_top has been measured SCROLL_DELTA is 0, so a positive offset divides to
                // Infinity and 0/0 gives NaN. Neither passes f <= 1, so updateTitleBar draws the
                // opaque state.
                updateTitleBar(HealthDataDetailNewActivity.this.scrollY / SCROLL_DELTA);
            }
        });
        // Posted so that it runs after layout, when v_top has a measured height; the bar fades
        // fully in over that many pixels.
        holder.v_top.post(new Runnable() {
            @Override
            public void run() {
                SCROLL_DELTA = holder.v_top.getMeasuredHeight();
            }
        });
        // Draws the initial transparent bar with white icon and text before any scrolling happens.
        updateTitleBar(0);
    }

    /**
     * Scroll distance in pixels at which the title bar becomes fully opaque; it is 0 until the
     * posted measurement runs.
     */
    private float SCROLL_DELTA = 0;
    /**
     * Running scroll offset built from successive deltas and not from absolute positions.
     */
    private float scrollY = 0;

    /**
     * f is scroll distance over the height of v_top. At 0 the bar is transparent with white icon
     * and text; at 1 it is opaque with black. For example, f = 0.5 gives alpha 127 and a mid grey.
     * Above 1 the bar is drawn as at 1.
     */
    private void updateTitleBar(float f) {
        if (f <= 1) {
            // mutate() gives this view its own drawable state, so changing the alpha does not
            // affect other users of the same background resource.
            holder.title_bar.getBackground().mutate().setAlpha((int) (255 * f));
            int color = (int) new ArgbEvaluator().evaluate(f, Color.WHITE, Color.BLACK);
            PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            holder.mBackIv.setColorFilter(mColorFilter);
            holder.mDateTv.setTextColor(color);
            holder.mTimeTv.setTextColor(color);
        } else {
            // Recurses only once, since 1 takes the first branch.
            updateTitleBar(1);
        }
    }

    /**
     * Stacks the top section, the mark section and the suggestion section, with a 12dp gap after
     * each of the first two, into one bitmap the width of the scroll view. For example, with a
     * 36px gap and section heights of 300, 500 and 400, the bitmap is 336 + 536 + 400 = 1272 px
     * tall. The first image is saved to a file and its path goes into pic. The second is drawn
     * after rl_play is hidden and goes into pic1.
     */
    private void generateSharePic() {
        final int width = holder.scrollview.getWidth();
        // 12dp turned into pixels for the current screen density.
        final int dp_gap = DensityUtil.dip2px(12);
        final int topHeight = dp_gap + holder.ll_share_top.getHeight();
        final int markHeight = dp_gap + holder.mMarkLl.getHeight();
        final int suggestHeight = holder.ll_suggest.getHeight();
        // RGB_565 has no alpha channel, so the background colour is painted first to give the
        // views something to draw over.
        Bitmap bitmap = Bitmap.createBitmap(width, topHeight + markHeight + suggestHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.background));
        holder.ll_share_top.draw(canvas);

        // Translations add up, so the suggestion section below lands at topHeight + markHeight.
        canvas.translate(0, topHeight);
        holder.mMarkLl.draw(canvas);

        canvas.translate(0, markHeight);
        holder.ll_suggest.draw(canvas);

        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        // The image is saved asynchronously while a please-wait indicator shows, and the
        // subscription is registered with the activity through addSubscription.
        addSubscription((RxSubscriber) ShareHelper.INSTANCE.saveImage2localBitmap(getContext(), list).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<List<String>>(this, getString(R.string.please_waiting)) {
            @Override
            protected void _onNext(List<String> strings) {
                // An empty or missing path list returns without setting pic, so the dialog does
                // not open for this tap.
                if (strings == null || strings.isEmpty()) {
                    return;
                }

                pic = strings.get(0);
                // The save and the posted redraw can finish in either order; whichever finishes
                // second sees both values set and opens the dialog.
                if (!TextUtils.isEmpty(pic) && pic1 != null) {
                    showShareDialog();
                }
            }
        }));

        // Hidden before the posted redraw so that the second bitmap leaves out the play control;
        // it is shown again once that bitmap is drawn.
        holder.rl_play.setVisibility(View.GONE);

        holder.ll_share_top.post(new Runnable() {
            @Override
            public void run() {
                // The height of ll_share_top is read again after the layout pass that follows
                // hiding rl_play, rather than reusing the value from the first bitmap.
                final int topHeight = dp_gap + holder.ll_share_top.getMeasuredHeight();
                final int height = topHeight + markHeight + suggestHeight;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(getResources().getColor(R.color.background));
                holder.ll_share_top.draw(canvas);

                canvas.translate(0, topHeight);
                holder.mMarkLl.draw(canvas);

                canvas.translate(0, markHeight);
                holder.ll_suggest.draw(canvas);

                holder.rl_play.setVisibility(View.VISIBLE);

                list.add(bitmap);
                // The in-memory bitmap without the play control, passed to the share dialog as its
                // second image.
                pic1 = bitmap;

                if (!TextUtils.isEmpty(pic) && pic1 != null) {
                    showShareDialog();
                }
            }
        });
    }

    /**
     * pic holds the saved file path of the first image and pic1 holds the second bitmap. Both are
     * reset when the dialog is dismissed, so every share waits for fresh values.
     */
    private String pic;
    private Bitmap pic1;

    private void showShareDialog() {
        // Guards against an open without a saved file path.
        if (pic == null) return;

        // The dialog is created once and reused, with its data and callbacks set again on every
        // open.
        if (shareDialog == null) {
            shareDialog = new ShareDialogWithPreview(this);
        }
        shareDialog.setFetalShareData(tid, pic, pic1);
        shareDialog.setOnPositiveClick(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap bitmap) {
                // Saves the bitmap handed back by the dialog to the gallery and reports success or
                // failure from the boolean result.
                if (ShareHelper.INSTANCE.saveToGallery(getContext(), bitmap)) {
                    ToastUtil.show(R.string.save_success);
                } else {
                    ToastUtil.show(R.string.save_failed);
                }
                return null;
            }
        });
        shareDialog.setOnDismissCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Clearing both values means a later share shows the dialog only after its own
                // save and redraw have finished.
                pic = "";
                pic1 = null;
                return null;
            }
        });

        shareDialog.show();
    }

    @Override
    public void showDefaultView(DetailIntentBean detailIntentBean, int type, boolean isManual) {

        // The date is hidden only for data opened straight after adding that was not entered
        // manually.
        boolean isFromAdd = detailIntentBean.isFromAdd() && !isManual;

        // Uses the isFromAdd value computed just above to hide or show the date.
        holder.mDateTv.setVisibility(isFromAdd ? View.GONE : View.VISIBLE);

        LanguageConfig.INSTANCE.isChinese();
        // When opened from the fetal chart there is no re-measure option; otherwise the button
        // gets a click handler.
        if (detailIntentBean.from == FROM_FETAL_CHART) {
            holder.tv_re_measure.setVisibility(View.GONE);
        } else {
            holder.tv_re_measure.setVisibility(View.VISIBLE);
            holder.tv_re_measure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no bound scale address the user goes to the bind-or-buy screen.
                    // Otherwise the measure screen opens with that address.
                    String fetalScaleMac = BoundDevice.getFetalScaleMac();
                    if (TextUtils.isEmpty(fetalScaleMac)) {
                        startActivity(BindAndBuyActivity.getStartIntent(HealthDataDetailNewActivity.this, 4, BindAndBuyActivity.INTENT_FROM_REGIST_LOGIN, 1));
                    } else {
                        Router.INSTANCE.navi2fetalMeasure(HealthDataDetailNewActivity.this, fetalScaleMac);
                    }
                    // Finishes this screen after starting the next one, so the old result does not
                    // stay behind it.
                    finishActivity();
                }
            });
        }
    }

    @Override
    public void setOnLineView(FetalDetailDataEntity mHealthDetails, int userStage, int type, DetailIntentBean detailIntentBean, boolean isManual) {
        // Keeps the record id for sharing.
        tid = mHealthDetails.getTid();
        // setOnLineFetalView, which runs from setChangeableView below, later replaces this text
        // with the entity's title.
        holder.mDateTv.setText(DateUtils.INSTANCE.getDate(mHealthDetails.getCtime()));
        // Stages 0 and 3 format ctime as given; the stage-2 branch treats it as seconds.
        if (userStage == 0) {
            String time = getString(R.string.measure_time) + TimeHelper.getStandardTimeWithHour(Long.parseLong(mHealthDetails.getCtime()));
            holder.mTimeTv.setText(time);
        } else if (userStage == 2) {
            // Stage 2 gets ctime in seconds. Appending "000" multiplies it by 1000 to give
            // milliseconds, e.g. "123" becomes 123000. Stages 0 and 3 pass ctime unchanged. Any
            // other stage leaves mTimeTv as it was, and the duration label below appends to it.
            String time = getString(R.string.measure_time) + DateUtils.INSTANCE.getMonthAndDayWithTime(Long.parseLong(mHealthDetails.getCtime() + "000"));
            holder.mTimeTv.setText(time);
        } else if (userStage == 3) {
            String time = getString(R.string.measure_time) + TimeHelper.getStandardTimeWithHour(Long.parseLong(mHealthDetails.getCtime()));
            holder.mTimeTv.setText(time);
        }
        // Line breaks are removed so the suggestion shows as one paragraph.
        holder.mSuggestTv.setText(mHealthDetails.getSuggest().replace("\n", ""));
        // Must run before the duration code below, because it fills fetalData through
        // clickPlayFetalVideo.
        setChangeableView(type, detailIntentBean, isManual, mHealthDetails);
        if (LanguageConfig.INSTANCE.isChinese() && showShareGuide()) {
            holder.mShareGuide.setVisibility(View.VISIBLE);
        }

        // Builds the gestation label with no spaces. For example, 12 weeks and 3 days gives "12" +
        // for_weeks + "+3" + for_days, while 1 week and 0 days gives "1" + for_week with no day
        // part.
        StringBuilder sb = new StringBuilder();
        int weeks = mHealthDetails.getWeeks();
        int days = mHealthDetails.getDays();
        sb.append(weeks);
        int strRes = weeks > 1 ? R.string.for_weeks : R.string.for_week;
        sb.append(getStringByResId(strRes));
        if (days > 0) {
            sb.append("+");
            sb.append(days);
            strRes = days > 1 ? R.string.for_days : R.string.for_day;
            sb.append(getStringByResId(strRes));
        }
        holder.tv_duration.setText(sb.toString());

        // Samples count as seconds. For example, 75 gives "01'15''", 42 gives "42''", and 7 gives
        // "07''". Exactly 60 gives "60''" because only sizes above 60 switch to the minute form,
        // and 6000 gives "100'00''" since only single digits are padded.
        int size = fetalData.size();
        StringBuilder sStringBuilderTemp = new StringBuilder();
        if (size > 60) {
            String minutes = String.valueOf(size / 60);
            String seconds = String.valueOf(size % 60);
            if (minutes.length() == 1) {
                minutes = "0" + minutes;
            }
            if (seconds.length() == 1) {
                seconds = "0" + seconds;
            }
            sStringBuilderTemp.append(minutes).append("'").append(seconds).append("''");
        } else { // 测量时长小于10秒时补零显示
            sStringBuilderTemp.append(size < 10 ? "0" + size : String.valueOf(size)).append("''");
        }

        holder.tv_measure_time.setText(sStringBuilderTemp.toString());

        // Appends to whatever the stage branch above left in mTimeTv, so a stage with no branch
        // gets only the separator and duration added to the old text.
        holder.mTimeTv.setText(holder.mTimeTv.getText() + "  |  " + getStringByResId(R.string.measure_duration2) + " " + holder.tv_measure_time.getText());
    }

    /**
     * 显示离线View
     */
    @Override
    public void setOffLineView(int type, DetailIntentBean detailIntentBean, boolean isManual, FetalDetailDataEntity mHealthDetails, int userStage) {
        // Stage 0 takes the intent time as milliseconds for both the date and the time lines.
        if (userStage == 0) {
            holder.mDateTv.setText(DateUtils.INSTANCE.getDate(detailIntentBean.getTime()));
            String time = getString(R.string.measure_time) + TimeHelper.getStandardTimeWithHour(Long.parseLong(detailIntentBean.getTime()));
            holder.mTimeTv.setText(time);
        } else if (userStage == 2) {
            // Stored so that getWeekAndDay can work out the gestational age at measurement time.
            mTime = detailIntentBean.getTime();
            int weekAndDay[] = getWeekAndDay();
            // With zero extra days only the week part is shown, for example "12" followed by a
            // space and the weeks label.
            if (weekAndDay[1] == 0) {
                holder.mDateTv.setText(weekAndDay[0] + " " + getStringByResId(weekAndDay[0] > 1 ? R.string.for_weeks : R.string.for_week));
            } else {
                // The full-width plus sign is used here, while the online label in setOnLineView
                // uses an ASCII plus.
                holder.mDateTv.setText(weekAndDay[0] + " " + getStringByResId(weekAndDay[0] > 1 ? R.string.for_weeks : R.string.for_week) + "＋" + weekAndDay[1] + " " + getStringByResId(weekAndDay[1] > 1 ? R.string.for_days : R.string.for_day));
            }
            // The stored seconds become milliseconds by appending "000" before formatting.
            String time = getString(R.string.measure_time) + DateUtils.INSTANCE.getMonthAndDayWithTime(Long.parseLong(mTime + "000"));
            holder.mTimeTv.setText(time);
        } else if (userStage == 3) {
            holder.mDateTv.setText(DateUtils.INSTANCE.getDate(detailIntentBean.getTime()));
            String time = getString(R.string.measure_time) + TimeHelper.getStandardTimeWithHour(Long.parseLong(detailIntentBean.getTime()));
            holder.mTimeTv.setText(time);
        }
        // Runs the same type-specific setup as the online path.
        setChangeableView(type, detailIntentBean, isManual, mHealthDetails);
    }

    /**
     * Only HEALTH_FETAL is handled; any other type leaves the value views as they are.
     */
    private void setChangeableView(int type, DetailIntentBean detailIntentBean, boolean isManual, FetalDetailDataEntity mHealthDetails) {
        switch (type) {
            case HealthDataConstant.HEALTH_FETAL:
                setFetalView(detailIntentBean, isManual, mHealthDetails);
                break;
        }
    }

    private void setFetalView(DetailIntentBean detailIntentBean, boolean isManual, FetalDetailDataEntity mHealthDetails) {
        SpannableString spannableString = new SpannableString(getString(R.string.click_replay_sound));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Shows the gauge section and sets the same average-bpm label on the screen text and on
        // the share copy.
        holder.mMarkLl.setVisibility(View.VISIBLE);
        holder.mBMITv.setVisibility(View.VISIBLE);

        holder.mBMITv.setText(R.string.fetal_audio_bpm_average);
        holder.tv_bmi_share.setText(R.string.fetal_audio_bpm_average);

        // Online records read from the entity and offline ones from the intent bean.
        if (detailIntentBean.isOnline()) {
            setOnLineFetalView(mHealthDetails);
        } else {
            setOffLineFetalView(detailIntentBean);
        }
        // Runs after the value views are filled and sets up the audio section for the same record.
        clickPlayFetalVideo(mHealthDetails, detailIntentBean, isManual);
    }

    private void clickPlayFetalVideo(FetalDetailDataEntity mHealthDetails, DetailIntentBean detailIntentBean, boolean isManual) {
        // Manually added records have no recording, so the whole audio section is hidden.
        if (isManual) { // 如果是手动添加
            holder.ll_fetal_audio.setVisibility(View.GONE);
        } else {
            holder.ll_fetal_audio.setVisibility(View.VISIBLE);
            String fetal = "";
            String fetal_time = "";

            if (detailIntentBean.isOnline()) {
                // An empty data string splits into one empty entry, which is cleared below so
                // size() is 0. The TextUtils.isEmpty(fetal) check covers the missing result.
                fetalData.addAll(Arrays.asList(mHealthDetails.getDatas().split(",")));
                fetal = mHealthDetails.getFetal();
                fetal_time = mHealthDetails.getCtime();
            } else {
                fetalData.addAll(Arrays.asList(detailIntentBean.getData().split(",")));
                fetal = detailIntentBean.getResult();
                fetal_time = detailIntentBean.getTime();
            }

            if (fetalData.size() == 1 && TextUtils.isEmpty(fetalData.get(0))) fetalData.clear();
            // Without samples or without a result the player container is hidden and no fragment
            // is added.
            if (fetalData.size() == 0 || TextUtils.isEmpty(fetal)) {
                findViewById(R.id.audio_container).setVisibility(View.GONE);
                return;
            }
            // replace swaps out any earlier player. commitAllowingStateLoss lets the transaction
            // go through even after state has been saved, and in that case it may be lost on
            // restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.audio_container, FetalAudioPlayerFragment.instance(fetalData, fetal, fetal_time, mHealthDetails)).commitAllowingStateLoss();
        }
    }

    /**
     * Uses a local list that shadows the fetalData field, so the field is not touched. An empty
     * data string splits into one empty entry here, so only an empty result leads to the no-data
     * toast.
     */
    private void testClick(FetalDetailDataEntity mHealthDetails, DetailIntentBean detailIntentBean, boolean isManual) {
        if (isManual) {
            showManualWarning();
        } else {
            ArrayList<String> fetalData = new ArrayList<>();
            String fetal = "";
            String fetal_time = "";

            if (detailIntentBean.isOnline()) {
                fetalData.addAll(Arrays.asList(mHealthDetails.getDatas().split(",")));
                fetal = mHealthDetails.getFetal();
                fetal_time = mHealthDetails.getCtime();
            } else {
                fetalData.addAll(Arrays.asList(detailIntentBean.getData().split(",")));
                fetal = detailIntentBean.getResult();
                fetal_time = detailIntentBean.getTime();
            }

            if (fetalData.size() == 0 || TextUtils.isEmpty(fetal)) {
                ToastUtil.show(R.string.no_fetal_data);
                return;
            }
            // Starts the standalone player with the samples, result, time and entity under the
            // string keys shown.
            Intent intent = new Intent(mActivity, FetalAudioPlayerActivity.class);
            intent.putStringArrayListExtra("fetal_datas", fetalData);
            intent.putExtra("fetal_result", fetal);
            intent.putExtra("fetal_time", fetal_time);
            intent.putExtra("mHealthDetails", mHealthDetails);
            startActivity(intent);
        }
    }


    private void setOnLineFetalView(FetalDetailDataEntity mHealthDetails) {
        holder.mTemperatureTv.setText(mHealthDetails.getFetal());
        holder.tv_temperature_share.setText(mHealthDetails.getFetal());
        // Replaces the date set earlier in setOnLineView with the entity's title.
        holder.mDateTv.setText(mHealthDetails.getTitle());
        holder.mPeriodTv.setText(mHealthDetails.getTip());
        // An empty rate counts as 0; a non-numeric string makes parseFloat throw
        // NumberFormatException.
        mMarkViewData = TextUtils.isEmpty(mHealthDetails.getFetal()) ? 0.0f : Float.parseFloat(mHealthDetails.getFetal());
        // The mark view's normal band is 120–160 and it gets the unclamped rate.
        holder.mHealthDataMarkView.setRange(120, 160);
        holder.mHealthDataMarkView.setProgress(mMarkViewData);


        // Online values are clamped to 80–200 and divided by 120, so 140 gives 0.5, 200 gives 1,
        // and 60 clamps to 80 and gives 0.
        if (mMarkViewData > 200) {
            mMarkViewData = 200;
        }
        if (mMarkViewData < 80) {
            mMarkViewData = 80;
        }

        holder.progressBar.setmForegroundColor(Color.parseColor("#ffffff"));
        holder.progressBar.setPercent((mMarkViewData - 80) / 120).startAnim(true);

    }

    private void setOffLineFetalView(DetailIntentBean detailIntentBean) {
        // Offline records have no suggestion, so that section is hidden.
        holder.rl_suggest.setVisibility(View.GONE);
        // An empty result counts as 0; otherwise it must be an integer string, and parseInt
        // throws NumberFormatException if it is not.
        int result = TextUtils.isEmpty(detailIntentBean.getResult()) ? 0 : Integer.parseInt(detailIntentBean.getResult());
        holder.mTemperatureTv.setText(detailIntentBean.getResult());
        // Above 160 is fast, below 120 is slow, and 120 through 160 inclusive is normal.
        if (result > 160) {
            holder.mPeriodTv.setText(R.string.fhr_fast);
        } else if (result < 120) {
            holder.mPeriodTv.setText(R.string.fhr_slow);
        } else {
            holder.mPeriodTv.setText(R.string.normal);
        }
        // Wraps the chosen label, for example "= " + normal text + " =".
        holder.mPeriodTv.setText("= " + holder.mPeriodTv.getText() + " =");
        // The same result string is parsed again as a float for the gauge.
        mMarkViewData = TextUtils.isEmpty(detailIntentBean.getResult()) ? 0.0f : Float.parseFloat(detailIntentBean.getResult());
        holder.mHealthDataMarkView.setRange(120, 160);
        holder.mHealthDataMarkView.setProgress(mMarkViewData);

        if (mMarkViewData > 180) {
            mMarkViewData = 180;
        }
        if (mMarkViewData < 100) {
            mMarkViewData = 100;
        }

        holder.progressBar.setmForegroundColor(Color.parseColor("#ffffff"));
        // Clamped to 100–180 and divided by 80, so the arc runs from 0 to 1; 140 gives
        // 0.5.
        holder.progressBar.setPercent((mMarkViewData - 100) / 80).startAnim(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the display awake while this screen is showing; adding the flag again on later
        // resumes has no extra effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initPresenter() {
        // The launch intent carries the bean under DetailIntentBean.TAG, as getStartIntent puts it
        // there.
        mPresenter.parseActivityIntent(getIntent());
    }

    public static Intent getStartIntent(Context context, DetailIntentBean bean) {
        Intent intent = new Intent(context, HealthDataDetailNewActivity.class);
        // Using putExtra with this bean requires DetailIntentBean to be Parcelable or
        // Serializable.
        intent.putExtra(DetailIntentBean.TAG, bean);
        return intent;
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        // Views are looked up before listeners are attached, because initAllListeners uses the
        // holder's fields.
        holder.initAllViews();
        holder.initAllListeners();
    }

    @Override
    public void showInputDialog() {
    }

    @Override
    public void showDelDialog() {
        if (mDeletePopupWindow == null) {
            // The temperature type constant is passed as the popup's type. Delete opens the
            // confirmation dialog, and redistribute does nothing.
            mDeletePopupWindow = new DeletePopupWindow(HealthDataDetailNewActivity.this, HealthDataDetailNewActivity.this.getWindow().getDecorView(), HealthDataConstant.HEALTH_TEMPERATURE, new DeletePopupWindow.delAndShareListener() {
                @Override
                public void onDelete() {
                    showDelDataDialog();
                }

                @Override
                public void onRedistribute() {

                }
            });
        }
        // Shown at the bottom of the window with the background dimmed to 30%; the top bar is kept
        // fully opaque.
        mDeletePopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mDeletePopupWindow.backgroundAlpha(0.3f);
        holder.mTopBar.setAlpha(1);
        mDeletePopupWindow.update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDialog != null) {
            // Dismissing the share dialog here keeps it from outliving its window when the
            // activity is destroyed.
            shareDialog.dismiss();
        }
    }

    @Override
    public void showPromptDialog(int titleResId, int messageResId) {
        // One-button prompt built from the given title and message resources; the button only
        // closes it.
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setMessage(messageResId);
        builder.setTitle(titleResId);
        builder.setPositiveButton(
                R.string.i_know,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void showImgDialog() {
        // Shows the no-BBT title and message in the image dialog.
        ImageDialog.Builder builder = new ImageDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.temperature_info_no_bbt_title))
                .setMessage(R.string.temperature_info_no_bbt_content);
        builder.create().show();
    }

    @Override
    public void showManualWarning() {
        // Any Exception thrown while building or showing the dialog is printed and swallowed, so
        // callers never see one.
        try {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            builder.setMessage(R.string.not_support_manually_record_data);
            builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            builder.setCancelable(true);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void clickGuideView() {
        // Hides the share guide overlay once it is tapped.
        holder.mShareGuide.setVisibility(View.GONE);
    }

    @Override
    public void clickShare(DetailIntentBean detailIntentBean, int healthDataType, int userStage, int weightFor, FetalDetailDataEntity details) {
        // The share event is recorded before the online check, so offline taps are counted too.
        StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_FetalData_Share());
        if (detailIntentBean.isOnline()) {
            // The last flag is true only when weightFor is 2.
            HealthResultPopup2 mPopupWindow = new HealthResultPopup2(mActivity, this.getWindow().getDecorView(), healthDataType, userStage, weightFor == 2);
            mPopupWindow.showPopup(details);
            mPopupWindow.backgroundAlpha(0.3f);
        } else {
            showToast(R.string.check_network_and_retry);
            // Offline, an open delete popup has its background dimming undone before it is
            // dismissed.
            if (mDeletePopupWindow != null && mDeletePopupWindow.isShowing()) {
                mDeletePopupWindow.backgroundAlpha(1f);
                mDeletePopupWindow.dismiss();
            }
        }
    }

    private boolean showShareGuide() {
        return false;
    }

    @Override
    public void showTipsDialog() {
        // One-button notice showing the preconception tips text.
        new PromptDialog.Builder(this).setTitle(getString(R.string.notice)).setCancelable(true).setMessage(getString(R.string.preconception_tips)).setPositiveButton(getString(R.string.i_know), (dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    public void showDelDataDialog() {
        // Confirming asks the presenter to delete the record online; cancelling only closes the
        // dialog.
        new AlertDialog.Builder(this).setTitle(getString(R.string.notice)).setMessage(R.string.discard_the_data) // 设置内容
                .setPositiveButton(R.string.commit, (dialog, which) -> mPresenter.dialogDeleteItemOnLine()).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * 获取孕周数组
     */
    private int[] getWeekAndDay() {
        // The expected due date for the current user id, which getTwoDay parses as yyyy-MM-dd.
        String edcDate = UserProfileConfig.INSTANCE.getExpectedDate(TokenConfig.getUid());
        String presentTime = "";
        try {
            // If mTime cannot be parsed, today's date stands in for the measurement date.
            presentTime = TimeHelper.getStandardTimeWithYeay(Long.parseLong(mTime));
        } catch (Exception e) {
            presentTime = DateUtils.INSTANCE.getCurrentDate("yyyy-MM-dd");
        }
        // Days elapsed are taken as 281 minus the days left until the due date. For example, 100
        // days left gives 181, which is [25, 6]. The -10000 error value from getTwoDay gives
        // 10281, which is [1468, 5].
        int twoDay = 281 - getTwoDay(edcDate, presentTime);
        return new int[]{twoDay / 7, twoDay % 7};
    }


    /**
     * 获取两个日期之间相差的天数
     */
    public static int getTwoDay(String startDay, String endDay) {
        // Both strings must be in yyyy-MM-dd form; a new formatter is made on each call.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long day = 0;
        try {
            Date date = myFormatter.parse(startDay);
            Date mydate = myFormatter.parse(endDay);
            // The millisecond difference is divided by one day and rounded, so an hour gained or
            // lost in a daylight-saving change still counts as whole days. The result is positive
            // when startDay is later, for example 10 when startDay is ten days after endDay.
            day = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0));
        } catch (Exception e) {
            // Any parse failure or null string returns this sentinel instead of throwing.
            return -10000; //错误标识
        }
        return (int) day;
    }

    private void updateUser() {
        // The logged-in user is looked up by token tag to fill the name and avatar shown on the
        // share header.
        User user = UserConfig.getUser(TokenConfig.getUserTag());
        String avatar = user.getAvatar();
        holder.tv_user_name.setText(user.getUname());

        // With no avatar URL, the first character of the name is shown on a generated background
        // instead of an image.
        if (TextUtils.isEmpty(avatar)) {
            String str = "" + user.getUname();
            holder.tv_avatar.setText(str.isEmpty() ? "" : str.substring(0, 1));
            if (StringUtil.isBlank(user.getAvatar_bg())) {
                Math.random();
            }
            AvatarBgUtil.SetCurrentBg(holder.tv_avatar);

            holder.tv_avatar.setVisibility(View.VISIBLE);
            holder.iv_avatar.setVisibility(View.GONE);
        } else {
            holder.tv_avatar.setVisibility(View.INVISIBLE);
            holder.iv_avatar.setVisibility(View.VISIBLE);
            // Loads the avatar URL into the image view, using the default drawable as the
            // fallback.
            ImageEngine.INSTANCE.loadAvatar(getContext(), avatar, holder.iv_avatar, R.drawable.iv_avatar_default);
        }
    }

    /**
     * An inner class, so findViewById and mPresenter resolve to the enclosing activity.
     */
    class ViewHolder {
        private View title_bar;
        private TextView mPeriodTv;
        private TextView mBMITv;
        private ImageView mBackIv;
        private ImageView iv_avatar;
        private TextView mSuggestTv;
        private ArcProgressBar progressBar;
        private TextView mTimeTv;
        private TextView mStatusTv;
        private View mTopBar;
        private View mShareGuide;
        private View iv_share;
        private TextView mTemperatureTv;
        private LinearLayout mMarkLl;
        private FetalRateDataMarkView mHealthDataMarkView;
        private TextView mDateTv;
        private LinearLayout rl_suggest;
        private LinearLayout ll_suggest;
        private NestedScrollView scrollview;
        private LinearLayout ll_fetal_audio;
        private TextView tv_avatar;
        private TextView tv_duration;
        private TextView tv_measure_time;
        private TextView tv_user_name;
        private TextView tv_re_measure;
        private TextView mProposalTitle;
        private TextView tv_temperature_share;
        private TextView tv_bmi_share;
        private View rl_play;
        private LinearLayout ll_share_top;
        private View v_top;

        public ViewHolder() {
        }

        /**
         * Each lookup relies on its ID being in activity_health_data_new_details; a missing ID
         * leaves that field null until its first use.
         */
        public void initAllViews() {
            title_bar = findViewById(R.id.title_bar);
            v_top = findViewById(R.id.v_top);

            mTopBar = findViewById(R.id.top_bar);
            mTemperatureTv = findViewById(R.id.tv_temperature);
            mMarkLl = findViewById(R.id.rl_bpm);
            mPeriodTv = findViewById(R.id.tv_period);
            mBMITv = findViewById(R.id.tv_bmi);
            mDateTv = findViewById(R.id.tv_date);
            mTimeTv = findViewById(R.id.tv_time);
            mStatusTv = findViewById(R.id.tv_text);
            mHealthDataMarkView = findViewById(R.id.weight_mark_view);
            mSuggestTv = findViewById(R.id.tv_suggest);
            mProposalTitle = findViewById(R.id.tv_suggest_title2);
            mBackIv = findViewById(R.id.iv_back);
            mShareGuide = findViewById(R.id.guide_view);
            rl_suggest = findViewById(R.id.rl_suggest);
            ll_suggest = findViewById(R.id.ll_suggest);
            progressBar = findViewById(R.id.progressBar);
            tv_re_measure = findViewById(R.id.tv_re_measure);
            iv_share = findViewById(R.id.iv_share);
            scrollview = findViewById(R.id.scrollview);
            ll_fetal_audio = findViewById(R.id.ll_fetal_audio);
            tv_user_name = findViewById(R.id.tv_user_name);
            tv_avatar = findViewById(R.id.tv_avatar);
            iv_avatar = findViewById(R.id.iv_avatar);
            tv_temperature_share = findViewById(R.id.tv_temperature_share);
            tv_bmi_share = findViewById(R.id.tv_bmi_share);
            tv_duration = findViewById(R.id.tv_duration);
            tv_measure_time = findViewById(R.id.tv_measure_time);
            ll_share_top = findViewById(R.id.ll_share_top);
            rl_play = findViewById(R.id.rl_play);
        }

        public void initAllListeners() {
            mBackIv.setOnClickListener(mPresenter);
            mShareGuide.setOnClickListener(mPresenter);
            // Every ID in this array must be in the layout, because findViewById's result is used
            // without a null check.
            for (int id : new int[]{R.id.iv_finish, R.id.tv_query, R.id.iv_text_left, R.id.tv_detection_tips}) findViewById(id).setOnClickListener(mPresenter);
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Share is the only click handled here; it renders the share images instead of
                    // going to the presenter.
                    generateSharePic();
                }
            });
        }
    }
}

/*
 * Shows a long-term skin care plan screen: a header of face positions to treat, a list of plan
 * items, and a footer with the user's skin profile and care days, then starts a care session. A
 * presenter loads the data in onResume and calls back into the view methods here, which fill a
 * ViewHolder whose header and footer views are handed to the list adapter. Selected positions live
 * in two lists, pos_im for key positions from the server and the static pos_ava for positions the
 * user picked, which persists across instances until onDestroy clears it. Both lists feed the
 * pulsing face overlay and getSelectedParts, which next and jump use to start the session.
 */
package com.calladex.health.function.plan.skin.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.plan.skin.adapter.LongNursingAdapter;
import com.calladex.health.function.plan.skin.adapter.NewSkinCarePlanAdapter;
import com.calladex.health.function.plan.skin.adapter.WeekDay;
import com.calladex.health.function.plan.skin.adapter.WeekPlanAdapter;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.plan.skin.model.SkinCarePlanContract;
import com.calladex.health.function.plan.skin.model.SmartSkincareBean;
import com.calladex.health.function.plan.skin.presenter.SkinCarePlanPresenter;
import com.calladex.health.function.skincare.adapter.NursingPositionAdapter;
import com.calladex.health.function.skincare.model.CareModeItemWrapperBean;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.view.BaseSkinCareActivity;
import com.calladex.health.function.skincare.view.NursingPrepareBeginActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.ScreenUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Acts as both the Android screen and the presenter's view, so presenter callbacks such as
 * setNetDataPosition or jump arrive here on the object that owns the widgets.
 */
public class SkinCarePlanActivity extends BaseSkinCareActivity<SkinCarePlanPresenter, SkinCarePlanContract.SkinCarePlanView> implements
        SkinCarePlanContract.SkinCarePlanView {
    /**
     * Request code passed when opening SkinCareNoticeActivity; the presenter reads it back in
     * parseOnActivityResult.
     */
    public final static int REQ_CODE_SKIN_NOTICE_ALARM = 1001;
    public final static int REQ_CODE_SKIN_SKIN_PLAN = 1012;
    public final static int REQ_CODE_SKIN_DATA = 1002;
    public final static String IS_CAREDAY = "is_care_day";
    public final static String WEEK_DATA = "week_data";
    public final static String TIME_DATA = "time_data";
    private ViewHolder holder;
    private NursingPositionAdapter positionAdapter;
    private LongNursingAdapter adapter;
    private NewSkinCarePlanAdapter weekPlanAdapter;
    private boolean isSkinCareHome;
    DialogTwoButton mTooMuchNursingDialog;
    private int skinScaleType = 1;
    /**
     * Key positions from the latest server response; rebuilt on every setNetDataPosition call and
     * always included in getSelectedParts.
     */
    public List<NursingPositionBean.PositionInfo> pos_im = new ArrayList<>();
    /**
     * User-chosen positions; being static, the list is shared by every instance of this screen,
     * seeded from the per-user cache in initPositionAdapter and emptied in onDestroy.
     */
    public static List<NursingPositionBean.PositionInfo> pos_ava = new ArrayList<>();
    /**
     * Infinite alpha animator on the overlay container, kept so onDestroy can cancel it.
     */
    private ObjectAnimator animator;

    @Override
    protected SkinCarePlanPresenter createPresenter() {
        return new SkinCarePlanPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_care_plan);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Writes the hide-navigation flag into the window attributes so the system navigation bar
        // is hidden on this screen.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        // The holder must find and inflate its views first, because the adapter below takes the
        // inflated header and footer views.
        holder = new ViewHolder(this);
        holder.initAllViews();
        adapter = new LongNursingAdapter(this, new ArrayList<>(), holder.headerView, holder.footerView);
        holder.recycler_view.setLayoutManager(new LinearLayoutManager(this));
        holder.recycler_view.setAdapter(adapter);
        // Listeners are attached after initAllViews, since they use views the holder only finds
        // there.
        holder.initAllListeners();
        initPositionAdapter();
        initPositionAnim();
        initTitleBar();
        // skinScaleType was read from the launch intent in initVariables and defaults to 1.
        mPresenter.initPresenter(skinScaleType);
        initRx();
    }

    private void initRx() {
        // Any FinishProjectDirectoryEvent posted on the bus closes this screen with the bottom-out
        // transition; the subscription is handed to the base class through addSubscription.
        addSubscription(RxBus.INSTANCE.toObservable(FinishProjectDirectoryEvent.class).subscribe(event -> finishActivity()));
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Keeps false unless the caller sent the flag; it later decides whether setResultFinish
        // routes back to the skin home and is passed on to the session screen.
        if (intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }
        skinScaleType = intent.getIntExtra("skin_scale_type", 1);
    }

    private void initTitleBar() {
        holder.tvTitleLabel.setText(R.string.care_plan1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground the plan and position data are reloaded,
        // so edits made on other screens show up here.
        UserProfileConfig.INSTANCE.getLongTermSkinCarePlanCN(TokenConfig.getUid());
        mPresenter.loadSkinCarePlanFromNet(this);
        // The argument 2 matches the project type 2 used by saveLastSkinCareType and the
        // projectType extra elsewhere in this class.
        mPresenter.loadPositionData(2);
        startAnim();
    }

    private void startAnim() {
        // Waits 1000 ms before redrawing the overlay; the Handler is created on the calling
        // thread, the main thread in all callers here, so the redraw runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Merges key and chosen positions; a type found in both lists yields two overlay
                // images for that area.
                List<NursingPositionBean.PositionInfo> list = new ArrayList();
                list.addAll(pos_im);
                list.addAll(pos_ava);
                initAnimAreas(list);
            }
        }, 1000);
    }

    /**
     * Rebuilds the face overlay: one ImageView per position, stacked in a FrameLayout so the area
     * images lie on top of each other.
     */
    public void initAnimAreas(List<NursingPositionBean.PositionInfo> list) {
        // Clears earlier overlays first so repeated calls after each selection change don't pile
        // up images.
        holder.positionContainer.removeAllViewsInLayout();
        holder.positionContainer.removeAllViews();
        LogUtil.d("child count:" + holder.positionContainer.getChildCount());
        for (NursingPositionBean.PositionInfo positionInfo : list) {
            String type = positionInfo.getType();
            LogUtil.d("position type:" + type);
            ImageView bg = new ImageView(getContext());
            // Types other than the five listed still add an ImageView, just with no image set.
            switch (type) {
                case "forehead":
                    bg.setImageResource(R.drawable.model_forehead);
                    break;
                case "eye":
                    bg.setImageResource(R.drawable.model_eye);
                    break;
                case "cheek":
                    bg.setImageResource(R.drawable.model_cheek);
                    break;
                case "mandible":
                    bg.setImageResource(R.drawable.model_jaw);
                    break;
                case "neck":
                    bg.setImageResource(R.drawable.model_neck);
                    break;
            }
            FrameLayout.LayoutParams params_bg_area = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The margin is in raw pixels, not dp, so it is not scaled for screen density.
            params_bg_area.bottomMargin = 17;
            holder.positionContainer.addView(bg, params_bg_area);
        }
    }

    @Override
    public void setNetDataPosition(NursingPositionBean nursingPositionData) {
        // Key positions are rebuilt from scratch on each response.
        pos_im.clear();
        if (nursingPositionData.getKey() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            holder.tv_nursing_part_im.setVisibility(View.VISIBLE);
            for (int i = 0; i < nursingPositionData.getKey().size(); i++) {
                // Tags each key position with isKey 1 before it is stored in pos_im.
                nursingPositionData.getKey().get(i).setIsKey(1);
                if (i != 0) {
                    // The separator follows the UI language: the Chinese enumeration comma for
                    // Chinese, a comma and space otherwise. With names A and B in English the text
                    // becomes the prefix followed by "A, B".
                    if (LanguageConfig.INSTANCE.isChinese()) {
                        stringBuilder.append("、");
                    } else {
                        stringBuilder.append(", ");
                    }
                }
                stringBuilder.append(nursingPositionData.getKey().get(i).getName());
                pos_im.add(nursingPositionData.getKey().get(i));
            }
            String stringStr = StringUtil.getById(R.string.nursing_pos_im);
            String wholeStr = stringStr + stringBuilder.toString();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(wholeStr);
            // Both spans start at the prefix's length and stop at the end of the text, so only the
            // joined names are bold and dark yellow; the prefix keeps its plain style.
            builder.setSpan(new StyleSpan(Typeface.BOLD), stringStr.length(), wholeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_yellow)), stringStr.length(), wholeStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_nursing_part_im.setText(builder);
        } else {
            holder.tv_nursing_part_im.setVisibility(View.GONE);
        }
        if (nursingPositionData.getDaily() != null) {
            List<NursingPositionBean.PositionInfo> all_list = new ArrayList<>();
            List<NursingPositionBean.PositionInfo> ava_list = new ArrayList<>();
            for (int i = 0; i < nursingPositionData.getDaily().size(); i++) {
                NursingPositionBean.PositionInfo positionInfo = nursingPositionData.getDaily().get(i);
                // A daily position counts as chosen when pos_ava holds an entry of the same type;
                // it is marked status 1 and that entry is kept. Chosen types the server no longer
                // sends are dropped when pos_ava is replaced below.
                for (NursingPositionBean.PositionInfo ava : pos_ava) {
                    if (positionInfo.getType().equals(ava.getType())) {
                        positionInfo.setStatus(1);
                        ava_list.add(ava);
                    }
                }
                all_list.add(positionInfo);
            }
            // Replaces the shared static list with a new list instead of editing it in place.
            pos_ava = ava_list;
            positionAdapter.setNewData(all_list);
        } else {
            positionAdapter.setNewData(new ArrayList<>());
            pos_ava.clear();
        }
        // The description line is shown only when there is at least one key position and at least
        // one daily position.
        if (pos_im.isEmpty() || positionAdapter.getData().isEmpty()) {
            holder.tv_desc.setVisibility(View.GONE);
        } else {
            holder.tv_desc.setVisibility(View.VISIBLE);
        }
        startAnim();
    }

    @Override
    public void setStartButtonVisibility(int flag) {
        // Flag 0 enables the button and routes clicks to the presenter; any other value greys it
        // out and installs an empty listener, so taps are consumed and do nothing.
        if (flag == 0) {
            holder.btStartNursing.setBackgroundResource(R.color.text_normal);
            holder.btStartNursing.setOnClickListener(mPresenter);
        } else {
            holder.btStartNursing.setBackgroundResource(R.color.tv_disable);
            holder.btStartNursing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Reusable scratch buffer for formatting the reminder time; it is emptied after each use so
     * the next call starts blank.
     */
    private StringBuilder builder = new StringBuilder();

    /**
     * 更新底部护肤日及提醒时间相关的视图
     */
    @Override
    public void changeFooterView(List<Integer> scheduleDays, String timeStr, boolean isSetTime) {
        // The plan_rl block in the footer is hidden on every call.
        holder.footerView.findViewById(R.id.plan_rl).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(timeStr)) {
            // Pads each side of the colon to two digits, for example "8:5" becomes "08:05" and
            // "10:30" stays the same. timeStr must contain a colon; without one indexOf returns -1
            // and substring(0, -1) throws.
            builder.append(timeStr.substring(0, timeStr.indexOf(":")).length() == 1 ? "0" + timeStr.substring(0, timeStr.indexOf(":")) :
                    timeStr.substring(0, timeStr.indexOf(":")));
            builder.append(":");
            builder.append(timeStr.substring(timeStr.indexOf(":") + 1, timeStr.length()).length() == 1 ? "0" +
                    timeStr.substring(timeStr.indexOf(":") + 1, timeStr.length()) : timeStr.substring(timeStr.indexOf(":") + 1,
                    timeStr.length()));
            String time = builder.toString();
            builder.replace(0, builder.length(), "");
            // The start button is made visible only when a reminder time was given.
            holder.btStartNursing.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mFooterRecycler.setLayoutManager(layoutManager);
        // Labels run Monday to Sunday, matching map keys 0 to 6.
        String[] strings = {getStringByResId(R.string.mon), getStringByResId(R.string.tues), getStringByResId(R
                .string.wed), getStringByResId(R.string.thur), getStringByResId(R.string.fri), getStringByResId(R
                .string.sat), getStringByResId(R.string.sun)};
        Map<Integer, WeekPlanAdapter.WeekDay> weekDays = new HashMap<>();
        // Converts to the schedule's day numbering, where Monday to Saturday are 1 to 6 and Sunday
        // is 0. For scheduleDays [0, 3], key 2 (Wednesday) and key 6 (Sunday) are marked as care
        // days.
        for (int i = 1; i < 8; i++) {
            int day = i == 7 ? 0 : i;
            weekDays.put(i - 1, new WeekPlanAdapter.WeekDay(strings[i - 1], scheduleDays.contains(day)));
        }
    }

    @Override
    public void refreshCareDay(List<WeekDay> selectWeeks) {
        // Copies the caller's list so the adapter does not share it.
        List<WeekDay> careDaysData = new ArrayList<>();
        careDaysData.addAll(selectWeeks);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mFooterRecycler.setLayoutManager(layoutManager);
        // Item width is based on the screen width minus 30 dp converted to pixels, so the row of
        // days fits inside the footer's side padding.
        weekPlanAdapter = new NewSkinCarePlanAdapter(careDaysData, ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dip2px
                (30));
        holder.mFooterRecycler.setAdapter(weekPlanAdapter);
        weekPlanAdapter.notifyDataSetChanged();
    }

    @Override
    public void startSkinCareNoticeActForRes() {
        Intent intent = new Intent(this, SkinCareNoticeActivity.class);
        startActivityForResult(intent, REQ_CODE_SKIN_NOTICE_ALARM);
    }

    @Override
    public void showTooMuchSkinCareDialog(int msgResId) {
        // The dialog is built once and reused; later calls only swap its message.
        if (mTooMuchNursingDialog == null) {
            mTooMuchNursingDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    // Confirming continues to the session exactly as a normal start would;
                    // cancelling leaves the user on this screen.
                    startNursingPositionActivity();
                }

                @Override
                public void cancel() {

                }
            });
            mTooMuchNursingDialog.setTitle(getString(R.string.kindly_reminder));
            mTooMuchNursingDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
                    .warning), null, null, null);
            mTooMuchNursingDialog.setButtonText(getString(R.string.goon_nursing), getString(R.string.cancel_nursing));
        }
        mTooMuchNursingDialog.setContent(getString(msgResId), true);
        // Guards against calling show on a dialog that is already open when the presenter reports
        // the warning twice.
        if (!mTooMuchNursingDialog.isShowing()) {
            mTooMuchNursingDialog.show();
        }
    }

    @Override
    public void setHeaderData(Nursing headerData) {
        // A null header leaves the footer profile views as they were.
        if (headerData == null) return;
        int sex = headerData.getInfo().getSex();
        // Sex value 1 shows the male label; every other value shows the female label.
        String sexStr = sex == 1 ? getString(R.string.man) : getString(R.string.woman);
        holder.mSexAndAgeTv.setText(sexStr + "," + headerData.getInfo().getAge() + getString(R.string.year));
        //设置紧致度，皱纹等级
        int wrinkleLevel = mPresenter.calSkinSegmentType(1, headerData.getLists());
        holder.mCompactIv.setImageResource(mPresenter.getSkinIconWithSegmentType(1, wrinkleLevel));
        int wrinkleTextResId;
        switch (wrinkleLevel) {
            case 0:
                wrinkleTextResId = R.string.skin_type_tight_simple;
                break;
            case 1:
                wrinkleTextResId = R.string.skin_type_wrinkled_simple;
                break;
            default:
                wrinkleTextResId = 0;
                break;
        }
        holder.mCompacTv.setText(wrinkleTextResId);
        //设置皮肤基质等级
        int oilyLevel = mPresenter.calSkinSegmentType(2, headerData.getLists());
        holder.mOilyIv.setImageResource(mPresenter.getSkinIconWithSegmentType(2, oilyLevel));
        int oilyTextResId;
        switch (oilyLevel) {
            case 0:
                oilyTextResId = R.string.skin_type_dry_very_simple;
                break;
            case 1:
                oilyTextResId = R.string.skin_type_dry_slight_simple;
                break;
            case 2:
                oilyTextResId = R.string.skin_type_oil_slight_simple;
                break;
            case 3:
                oilyTextResId = R.string.skin_type_oil_very_simple;
                break;
            default:
                oilyTextResId = 0;
                break;
        }
        holder.mOilyTv.setText(oilyTextResId);
        //设置敏感度等级
        int sensitiveLevel = mPresenter.calSkinSegmentType(3, headerData.getLists());
        holder.mSensitiveIv.setImageResource(mPresenter.getSkinIconWithSegmentType(3, sensitiveLevel));
        int sensitiveTextResId;
        switch (sensitiveLevel) {
            case 0:
                sensitiveTextResId = R.string.skin_type_resistant_very_simple;
                break;
            case 1:
                sensitiveTextResId = R.string.skin_type_resistant_slight_simple;
                break;
            case 2:
                sensitiveTextResId = R.string.skin_type_sensitive_slight_simple;
                break;
            case 3:
                sensitiveTextResId = R.string.skin_type_sensitive_very_simple;
                break;
            default:
                sensitiveTextResId = 0;
                break;
        }
        holder.mSensitiveTv.setText(sensitiveTextResId);
        //设置色素度等级
        int pigmentLevel = mPresenter.calSkinSegmentType(4, headerData.getLists());
        holder.mPigmentIv.setImageResource(mPresenter.getSkinIconWithSegmentType(4, pigmentLevel));
        int pigmentTextResId;
        switch (pigmentLevel) {
            case 0:
                pigmentTextResId = R.string.skin_type_pigment_non_simple;
                break;
            case 1:
                pigmentTextResId = R.string.skin_type_pigment_simple;
                break;
            default:
                pigmentTextResId = 0;
                break;
        }
        holder.mPigmentTv.setText(pigmentTextResId);
        //设置皱纹部位信息
        List<Nursing.NursingSkinWrinkleData> wrinkleDatas = headerData.getSkin();
        // With no wrinkle area data the wrinkle status views keep their previous content.
        if (wrinkleDatas == null || wrinkleDatas.size() <= 0) return;
        // Areas scoring 50 or more go into the caution text; for example values 50 and 49 fall
        // into caution and no-caution respectively.
        int cautionLimit = 50;//不低于50则属于需要注意的项
        StringBuilder no_caution_sb = new StringBuilder();
        StringBuilder caution_sb = new StringBuilder();
        for (Nursing.NursingSkinWrinkleData data : wrinkleDatas) {
            if (data.getValue() >= cautionLimit) {
                caution_sb.append(data.getName()).append(" ");
            } else {
                no_caution_sb.append(data.getName()).append(" ");
            }
        }
        // Names are joined with spaces and trimmed, so an empty group becomes an empty string and
        // picks one of the branches below.
        String noCautionStr = no_caution_sb.toString().trim();
        String cautionStr = caution_sb.toString().trim();
        boolean isEmptyNoCaution = TextUtils.isEmpty(noCautionStr);
        boolean isEmptyCaution = TextUtils.isEmpty(cautionStr);
        if (isEmptyNoCaution) {//如果没有不需要注意部分，则只显示注意部分
            holder.mWrinkleDivider.setVisibility(View.GONE);
            holder.mWrinkleCaution.setVisibility(View.VISIBLE);
            holder.mWrinkleCaution.setGravity(Gravity.LEFT);
            holder.mWrinkleOk.setVisibility(View.GONE);
            holder.mWrinkleCaution.setText(cautionStr);
        } else if (isEmptyCaution) {//如果没有需要注意部分，则只显示不需注意部分
            holder.mWrinkleDivider.setVisibility(View.GONE);
            holder.mWrinkleCaution.setVisibility(View.GONE);
            holder.mWrinkleOk.setVisibility(View.VISIBLE);
            holder.mWrinkleOk.setText(noCautionStr);
        } else {
            // The divider between the two groups appears only in Chinese; in English
            // initFooterView has already hidden it.
            if (LanguageConfig.INSTANCE.isChinese()) {
                holder.mWrinkleDivider.setVisibility(View.VISIBLE);
            }
            holder.mWrinkleCaution.setVisibility(View.VISIBLE);
            holder.mWrinkleOk.setVisibility(View.VISIBLE);
            holder.mWrinkleOk.setText(noCautionStr);
            holder.mWrinkleCaution.setText(cautionStr);
        }
    }

    @Override
    public void setLongNursingPlanList(List<Nursing.NursingPlan> plans) {
        // The plan items fill the rows between the adapter's header and footer views.
        adapter.setData(plans);
    }

    @Override
    public void startToSetSkinDataActivity() {
        Intent intent = new Intent(this, CheckSkinInfoActivity.class);
        // The value 10 in "from" lets the opened screen tell that it was started from this plan.
        intent.putExtra("from", 10);
        startActivity(intent);
    }

    @Override
    public void finishActivity() {
        finish();
        // The transition mode is set right after finish so the screen leaves with the bottom-out
        // animation.
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    @Override
    public void finishActivityWithNoAnim() {
        finish();
    }

    @Override
    public void setResultFinish(boolean isNeedRefresh) {
        // When opened from the skin home, the user is routed back there before the result is
        // returned.
        if (isSkinCareHome) {
            Router.INSTANCE.navi2skinHome(this);
        }
        Intent intent = new Intent();
        intent.putExtra("isNeedRefresh", isNeedRefresh);
        // The caller reads "isNeedRefresh" from the result to decide whether to reload its own
        // data.
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    @Override
    public void startNursingPositionActivity() {
        // Records type 2 as the last care type for the current user before starting.
        UserProfileConfig.INSTANCE.saveLastSkinCareType(2, TokenConfig.getUid(), null);
        // Uploads the timing data held by SkinCareTimeHelper only when its isShrink check is true.
        if (SkinCareTimeHelper.INSTANCE.isShrink()) {
            SkinCareTimeHelper.INSTANCE.upload();
        }
        next();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The presenter's return value decides whether the back key is consumed, so it can
            // block or redirect leaving the screen.
            return mPresenter.onActivityKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's service connection for this screen.
        mPresenter.disconnectWithService(this);
        // Clears the shared static selection so the next instance starts from the per-user cache
        // rather than this screen's leftovers.
        pos_ava.clear();
        if (null != animator) {
            // Stops the infinite overlay animation, which would otherwise keep running on a
            // destroyed view.
            animator.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results, including the notice-alarm request, are handled by the presenter.
        mPresenter.parseOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds every widget of the screen, from the activity layout plus a separately inflated header
     * and footer that the list adapter shows around its rows.
     */
    class ViewHolder {
        View view;
        TextView tvTitleLabel;
        ImageView ivTitleBack;
        View mHeaderEditTv;
        View headerView;
        View footerView;
        RecyclerView recycler_view;
        ImageView mCompactIv;
        ImageView mOilyIv;
        ImageView mSensitiveIv;
        ImageView mPigmentIv;
        TextView mSexAndAgeTv;
        TextView mCompacTv;
        TextView mOilyTv;
        TextView mSensitiveTv;
        TextView mPigmentTv;
        TextView mWrinkleOk;
        TextView mWrinkleCaution;
        View mWrinkleDivider;
        RecyclerView mFooterRecycler;
        View btStartNursing;

        TextView tv_desc, tv_nursing_part_im;
        RecyclerView listView;
        FrameLayout positionContainer;

        private LayoutInflater inflater;


        /**
         * Leaves inflater null, so initAllViews can only be used on a holder made with the Context
         * constructor.
         */
        public ViewHolder(View view) {
            this.view = view;
        }

        public ViewHolder(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The header and footer must be inflated here before the list adapter is created, since it
         * receives them in onCreate.
         */
        public void initAllViews() {
            initTitlbarView();
            initHeaderView();
            initFooterView();
            initOtherView();
        }

        public void initAllListeners() {
            // The presenter is the single click listener for back, edit and start, so it tells the
            // views apart itself.
            ivTitleBack.setOnClickListener(mPresenter);
            mHeaderEditTv.setOnClickListener(mPresenter);
            btStartNursing.setOnClickListener(mPresenter);
        }

        private void initTitlbarView() {
            ivTitleBack = SkinCarePlanActivity.this.findViewById(R.id.iv_titlebar_left);
            tvTitleLabel = SkinCarePlanActivity.this.findViewById(R.id.tv_titlebar_label);
        }

        private void initOtherView() {
            recycler_view = SkinCarePlanActivity.this.findViewById(R.id.recycler_view);
            btStartNursing = SkinCarePlanActivity.this.findViewById(R.id.start_nursing);

        }

        private void initFooterView() {
            // Inflated with no parent because the list adapter attaches the footer itself.
            footerView = inflater.inflate(R.layout.item_long_nursing_footer, null);
            mFooterRecycler = footerView.findViewById(R.id.recycler_view_footer);
            mHeaderEditTv = footerView.findViewById(R.id.header_edit_tv);
            mSexAndAgeTv = footerView.findViewById(R.id.sex_age_tv);
            mOilyIv = footerView.findViewById(R.id.oily_iv);
            mCompactIv = footerView.findViewById(R.id.iv_wrinkle);
            mSensitiveIv = footerView.findViewById(R.id.sensitive_iv);
            mPigmentIv = footerView.findViewById(R.id.pigment_iv);
            mCompacTv = footerView.findViewById(R.id.wrinkle_tv);
            mOilyTv = footerView.findViewById(R.id.oily_tv);
            mSensitiveTv = footerView.findViewById(R.id.sensitive_tv);
            mPigmentTv = footerView.findViewById(R.id.pigment_tv);
            mWrinkleOk = footerView.findViewById(R.id.current_wrinkle_future_status_tv);
            mWrinkleDivider = footerView.findViewById(R.id.divider_current_wrinkle_status);
            //防止在英文状态下多种语言文案显示
            if (LanguageConfig.INSTANCE.isEnglish()) {
                mWrinkleCaution = footerView.findViewById(R.id.en_wrinkle_status_tv);
                mWrinkleCaution.setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.wrinkle_status_tv).setVisibility(View.GONE);
                mWrinkleDivider.setVisibility(View.GONE);
            } else {
                mWrinkleCaution = footerView.findViewById(R.id.wrinkle_status_tv);
            }
        }

        private void initHeaderView() {
            // Holds the overlay container, the key-position text, the position picker list and the
            // description line.
            headerView = inflater.inflate(R.layout.item_long_nursing_header, null);
            positionContainer = headerView.findViewById(R.id.fl_position);

            tv_nursing_part_im = headerView.findViewById(R.id.tv_nursing_part_im);
            listView = headerView.findViewById(R.id.listview);
            tv_desc = headerView.findViewById(R.id.tv_desc);
        }

        public View getHeaderView() {
            return headerView;
        }

        private View getfootView() {
            return footerView;
        }

    }

    private void initPositionAdapter() {
        // Runs when the user toggles a position: pos_ava is rebuilt from every adapter item whose
        // status is 1, in adapter order, then the overlay is redrawn and the presenter
        // recalculates the session duration.
        positionAdapter = new NursingPositionAdapter(new ArrayList<>(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                List<NursingPositionBean.PositionInfo> all_list = positionAdapter.getData();
                pos_ava = new ArrayList<>();
                for (NursingPositionBean.PositionInfo p : all_list) {
                    if (p.getStatus() == 1) {
                        pos_ava.add(p);
                    } else {
                        pos_ava.remove(p);
                    }
                }
                startAnim();
                mPresenter.calculateDuration();
                return null;
            }
        });
        // Lays position chips out in rows left to right, wrapping to the next row when one fills
        // up.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        holder.listView.setLayoutManager(layoutManager);
        holder.listView.setAdapter(positionAdapter);

        // Restores the positions the user chose last time for this user; a null cache leaves
        // pos_ava as it is.
        List<NursingPositionBean.PositionInfo> cacheList = UserProfileConfig.INSTANCE.getCachedNusPos(TokenConfig.getUid());
        if(cacheList != null){
            pos_ava = cacheList;
        }
    }

    private void initPositionAnim() {
        // Fades the overlay from 0.1 to 1 and back to 0.1 every 2000 ms, repeating until onDestroy
        // cancels it.
        animator = ObjectAnimator.ofFloat(holder.positionContainer, "alpha", 0.1f, 1f, 0.1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void next() {
        // At least one position, key or chosen, must be selected before checkPermission runs;
        // otherwise a toast asks the user to pick one.
        if (ListUtil.isEmpty(getSelectedParts())) {
            ToastUtil.show(R.string.please_select_one_position_least);
        } else {
            checkPermission();
        }
    }

    @Override
    public void jump(SmartSkincareBean scUrlBean) {
        // Saves the chosen positions for the user so the next visit starts with them; an empty
        // choice leaves the earlier cache in place.
        if (!ListUtil.isEmpty(pos_ava)) {
            UserProfileConfig.INSTANCE.cacheCheckedNusPos(TokenConfig.getUid(), pos_ava);
        }
        Intent intent = new Intent(this, NursingPrepareBeginActivity.class);
        // Project type 2 and the smart skincare data tell the next screen what kind of session to
        // prepare.
        intent.putExtra("projectType", 2);
        intent.putExtra("smart_skincare", scUrlBean);
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
    }

    @Override
    public List<NursingPositionBean.PositionInfo> getSelectedParts() {
        // Key positions come first, then chosen ones, and the list is sorted with PositionInfo's
        // own ordering; a type present in both lists appears twice.
        List<NursingPositionBean.PositionInfo> list = new ArrayList();
        if (!ListUtil.isEmpty(pos_im)) {
            list.addAll(pos_im);
        }
        if (!ListUtil.isEmpty(pos_ava)) {
            list.addAll(pos_ava);
        }
        Collections.sort(list);
        return list;
    }

    @Override
    public void refresh(CareModeItemWrapperBean bean) {

    }
}

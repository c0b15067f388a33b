/*
 * Home screen that shows the current user's latest weight, a body index, the trend and target
 * progress, the avatar and a side drawer of member, setting and scale entries. It is the passive
 * view in an MVP pair: the field HomePresenter is attached in initViews and registered as the
 * click, long-click, touch, scroll and app-bar offset listener for most widgets. The presenter
 * pushes results back through the HomeContract.View methods, which only update widgets or start
 * other activities. Intents delivered to the running screen add or remove a Data record, ask for a
 * refresh, or carry a "logout" bundle that returns to the welcome page. Every resume re-checks the
 * system-settings write permission and sets up alarms once it is granted.
 */
package com.calladex.health.function.home;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.manager.TipsManager;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightTag;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.WelcomeActivity;
import com.calladex.health.function.alarm.alarm.AlarmClock;
import com.calladex.health.function.device.BindAndBuyActivity;
import com.calladex.health.function.device.DeviceInfoActivity;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.home.adapter.HomeContract;
import com.calladex.health.function.home.adapter.HomePresenter;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.TargetInfo;
import com.calladex.health.function.login.ChoseDevicesActivity;
import com.calladex.health.function.setting.SettingActivity;
import com.calladex.health.function.user.UserInfoActivity;
import com.calladex.health.function.user.UserListActivity;
import com.calladex.health.function.weight.InputWeightActivity;
import com.calladex.health.function.weight.MeasureBodyFatActivity;
import com.calladex.health.function.weight.TargetWeightActivity;
import com.calladex.health.function.weight.WeightChartActivity;
import com.calladex.health.function.weight.WeightResultActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.SharedPreferencesUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.ArcProgressBar;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.PromptDialog;
import com.calladex.health.widget.WeightChangeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页
 */

public class HomeActivity extends BaseMvpActivity implements HomeContract.View {

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private AppBarLayout mAppBarLayout;
    private TextView mWeightTv;
    private TextView mUnitTv;
    private TextView mNameTv;
    private TextView mTipsTv;
    private TextView mDiffUnitTv;
    private TextView mLastDiffTv;
    private TextView mBMITv;
    private TextView mAvatarTv;
    private TextView mDateTv;
    private TextView mStatusStandardTv;
    private ImageView mBMITipsIv;
    private ImageView mTopBgIv;
    private ImageView mNameArrowIv;
    private ArcProgressBar mArcProgressBar;
    private View mStatusView;
    private View mTitleLayout;
    private RecyclerView mRecyclerView;
    private SimpleDraweeView mAvatarSdv;
    private ImageView mAddIv;
    private ImageView mAddShadowIv;
    private ImageView mDataIv;
    private ImageView mMenuIv;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    private NestedScrollView mScrollView;
    private WeightChangeView mWeightChangeView;

    //侧滑结构 ------------------------------------------------------------------------------------
    private View mRedDot;
    /**
     * Root of the side drawer. It is the view DrawerLayout opens and closes, and the search root
     * for the drawer's own name, avatar and tag views.
     */
    private View mDrawerView;
    private View mMemberLayout;
    private View mSettingLayout;
    private View mWeightScaleLayout;
    private View mBodyFatLayout;
    private View mDrawerTopView;
    private TextView mDrawerNameTv;
    private SimpleDraweeView mDrawerAvatarSdv;
    private TextView mDrawerAvatarTv;
    /**
     * Drawer tag that setSimpleInfo shows only when the user is a child.
     */
    private View mBabyTag;
    //侧滑结构end ---------------------------------------------------------------------------------

    private View mToSetLayout;
    /**
     * Header views from label_home_target. getHeaderView fills these fields, not bindView, so they
     * stay null until initListener has built the adapter header.
     */
    private View mTargetLayout;
    private View mTargetContent;
    private TextView mFromTargetTv, mEndTimeTv, mDayUnitTv, mGuideTargetTv, mTargetUnitTv;
    private ImageView mFlagIv;
    private View mTargetLabel;

    /**
     * Time of the last back press that showed the quit warning. Starting at 0 means the first
     * press always warns.
     */
    private long mLastBackPressTime;
    /**
     * Weight text size in pixels read from the layout, so setTopView can restore it after the
     * smaller no-data size.
     */
    private float mWeightTextSize;

    /**
     * Created with the activity and attached in initViews. It acts as the listener for clicks,
     * touches, scrolls and app-bar offsets throughout the screen.
     */
    private HomePresenter mPresenter = new HomePresenter();

    /**
     * Wraps the given bundle under "msg". onNewIntent reads that key back and passes it to
     * checkLogout, so a bundle holding "logout" sends a running home screen to the welcome page.
     */
    public static Intent getStartIntent(Context context, Bundle bundle) {
        Intent in = new Intent(context, HomeActivity.class);
        in.putExtra("msg", bundle);
        return in;
    }

    /**
     * On a fresh start there is no saved state, so nothing runs. A restored state holding the
     * "logout" key leaves the screen at once.
     */
    @Override
    protected void initVariables(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        checkLogout(savedInstanceState);
    }

    /**
     * Returns to the welcome page when the bundle carries the "logout" key
     */
    private void checkLogout(@NonNull Bundle savedInstanceState) {
        if (!savedInstanceState.containsKey("logout")) {
            return;
        }
        // The activity is finished right after the welcome page starts, so back from the welcome
        // page cannot return here.
        startActivity(WelcomeActivity.class, TransitionMode.BOTTOM_IN);
        finish();
    }

    /**
     * Order matters here. Views must be bound before the presenter is attached and before
     * initListener, which reads the bound fields and hands them to the presenter.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // The layout-fullscreen flag lets content draw under the status bar. mStatusView then
        // stands in for the bar background, and setStatusView fades it.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        containUnit(true);
        bindView();
        mPresenter.attachView(this);
        initListener();
    }

    private void bindView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mWeightTv = (TextView) findViewById(R.id.weight_tv);
        // The size is stored in pixels because getTextSize reports pixels. setTopView restores it
        // with COMPLEX_UNIT_PX to match.
        mWeightTextSize = mWeightTv.getTextSize();
        mUnitTv = (TextView) findViewById(R.id.unit_tv);
        mTipsTv = (TextView) findViewById(R.id.tips_tv);
        mDiffUnitTv = (TextView) findViewById(R.id.diff_unit_tv);
        mLastDiffTv = (TextView) findViewById(R.id.last_diff_tv);
        mBMITv = (TextView) findViewById(R.id.bmi_tv);
        mAvatarTv = (TextView) findViewById(R.id.avatar_tv);
        mDateTv = (TextView) findViewById(R.id.date_tv);
        mStatusStandardTv = (TextView) findViewById(R.id.status_standard_tv);
        mBMITipsIv = (ImageView) findViewById(R.id.bmi_tips_iv);
        mTopBgIv = (ImageView) findViewById(R.id.top_bg_iv);
        mNameArrowIv = (ImageView) findViewById(R.id.name_arrow_iv);
        mArcProgressBar = (ArcProgressBar) findViewById(R.id.arc_progress_bar);
        mStatusView = findViewById(R.id.status_ll);
        mTitleLayout = findViewById(R.id.title_rl);
        mRecyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        mAvatarSdv = (SimpleDraweeView) findViewById(R.id.avatar_sdv);
        mAddIv = (ImageView) findViewById(R.id.iv_add);
        mAddShadowIv = (ImageView) findViewById(R.id.iv_add_shadow);
        mDataIv = (ImageView) findViewById(R.id.data_iv);
        mMenuIv = (ImageView) findViewById(R.id.menu_iv);
        mNoDataIv = (ImageView) findViewById(R.id.no_data_iv);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        mScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        mWeightChangeView = (WeightChangeView) findViewById(R.id.weight_change_view);

        mRedDot = findViewById(R.id.red_dot);
        mDrawerView = findViewById(R.id.drawer_rl);
        mMemberLayout = findViewById(R.id.member_manage_ll);
        mSettingLayout = findViewById(R.id.other_setting_ll);
        mWeightScaleLayout = findViewById(R.id.weight_scale_rl);
        mBodyFatLayout = findViewById(R.id.body_fat_scale_rl);
        mDrawerTopView = findViewById(R.id.top_rl);
        // The drawer's name_tv, avatar_sdv and avatar_tv reuse ids also found in the main layout.
        // Searching inside mDrawerView picks the drawer copies, not the first match in the whole
        // window.
        mDrawerNameTv = (TextView) mDrawerView.findViewById(R.id.name_tv);
        mDrawerAvatarSdv = (SimpleDraweeView) mDrawerView.findViewById(R.id.avatar_sdv);
        mDrawerAvatarTv = (TextView) mDrawerView.findViewById(R.id.avatar_tv);
        mBabyTag = mDrawerView.findViewById(R.id.baby_tag);
    }

    /**
     * getHeaderView runs first, as the argument to initAdapter. It fills mTargetUnitTv and
     * mTargetLabel, which are used a few lines below; calling it later would leave them null.
     */
    private void initListener() {
        mPresenter.initAdapter(getHeaderView());
        mPresenter.initRecyclerView(mRecyclerView);
        mMenuIv.setOnClickListener(mPresenter);
        mTitleLayout.setOnClickListener(mPresenter);
        mToolbar.setNavigationOnClickListener(mPresenter);

        mUnitTv.setText(UnitConfig.getUnitDescribe());

        // The target unit and the "compare to last" label take the unit chosen in UnitConfig when
        // the screen is built. They are not refreshed here if the unit changes later.
        mTargetUnitTv.setText(UnitConfig.getUnitStr());
        mDiffUnitTv.setText(String.format(getString(R.string.compare_last), UnitConfig.getUnitStr()));
        mBMITipsIv.setOnClickListener(mPresenter);
        mAppBarLayout.addOnOffsetChangedListener(mPresenter);
        mAddIv.setOnTouchListener(mPresenter);
        mDataIv.setOnClickListener(mPresenter);
        mTargetLabel.setOnClickListener(mPresenter);
        mTargetLabel.setOnLongClickListener(mPresenter);

        mMenuIv.setOnClickListener(mPresenter);
        mScrollView.setOnScrollChangeListener(mPresenter);

        //侧滑结构
        ViewGroup.LayoutParams layoutParams = mDrawerView.getLayoutParams();
        // The drawer takes 70% of the screen width. For example, 1080 px wide gives 1080 * 7 / 10
        // = 756 px; integer division drops any fraction.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 7 / 10;
        mDrawerView.setLayoutParams(layoutParams);
        // A click listener on the drawer root consumes taps on its empty area, so they do not fall
        // through to the content behind.
        mDrawerView.setOnClickListener(mPresenter);

        mMemberLayout.setOnClickListener(mPresenter);
        mSettingLayout.setOnClickListener(mPresenter);
        mWeightScaleLayout.setOnClickListener(mPresenter);
        mBodyFatLayout.setOnClickListener(mPresenter);

        mDrawerTopView.setOnClickListener(mPresenter);

        // Records that the user has reached the home screen; this runs every time the views are
        // set up.
        SharedPreferencesUtil.put("object", "haveLogin", true);

    }

    /**
     * Builds the target card that becomes the RecyclerView header. It is inflated without a
     * parent, so the adapter controls its layout params.
     */
    private View getHeaderView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.label_home_target, null);

        mFromTargetTv = (TextView) inflate.findViewById(R.id.from_target_tv);
        mTargetUnitTv = (TextView) inflate.findViewById(R.id.target_unit_tv);
        mEndTimeTv = (TextView) inflate.findViewById(R.id.end_time_tv);
        mDayUnitTv = (TextView) inflate.findViewById(R.id.day_unit_tv);
        mGuideTargetTv = (TextView) inflate.findViewById(R.id.guide_target_tv);
        mTargetLayout = inflate.findViewById(R.id.target_ll);
        mToSetLayout = inflate.findViewById(R.id.to_set_ll);
        mFlagIv = (ImageView) inflate.findViewById(R.id.flag_iv);
        mTargetLabel = inflate.findViewById(R.id.target_label);

        TextView toSetTv = (TextView) inflate.findViewById(R.id.to_set_tv);
        toSetTv.getPaint().setAntiAlias(true);
        // Draws the "to set" text underlined so it reads as a link.
        toSetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mTargetContent = inflate.findViewById(R.id.target_content);

        // Hidden until setTargetView decides whether a target should be shown.
        mTargetContent.setVisibility(View.GONE);

        return inflate;
    }

    /**
     * Extras are checked in a fixed order, and only the first match is handled: fromAdd, then
     * fromDel, then msg, then redistribute or listChange. An intent with both fromAdd and
     * listChange only inserts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("fromAdd")) {
            // The added or deleted Data arrives as a Serializable extra. The presenter updates its
            // list in place instead of reloading everything.
            Data addData = (Data) intent.getSerializableExtra("fromAdd");
            mPresenter.insertData(addData);
        } else if (intent.hasExtra("fromDel")) {
            Data data = (Data) intent.getSerializableExtra("fromDel");
            mPresenter.removeData(data);
        } else if (intent.hasExtra("msg")) {
            checkLogout(intent.getBundleExtra("msg"));
        } else if (intent.hasExtra("redistribute") || intent.hasExtra("listChange")) {
            mPresenter.refresh();
        }
    }

    /**
     * Back first closes an open drawer. Otherwise, two presses within 1000 ms quit. For example, a
     * press at t=5000 shows the toast; one at 5600 (600 ms later) finishes; one at 6200 (1200 ms
     * later) would show the toast again and restart the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
                    mDrawerLayout.closeDrawer(mDrawerView);
                } else {
                    if (System.currentTimeMillis() - mLastBackPressTime > 1000) {
                        mLastBackPressTime = System.currentTimeMillis();
                        showToast(R.string.back_quit_warning);
                    } else {
                        finish();
                    }
                }
                // The back key is always consumed here, so the default back handling never runs
                // for it.
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * A null RecentInfo leaves the top area as it was. The type picks the index label and suffix:
     * 1 is body fat with "%", 2 is the z value, and anything else is BMI with no suffix.
     */
    @Override
    public void setTopView(RecentInfo recentInfo, boolean isRefresh) {
        if (recentInfo == null) {
            return;
        }

        int statusRes;
        String unit2;

        switch (recentInfo.getType()) {
            //体脂
            case 1:
                statusRes = R.string.fat;
                unit2 = "%";
                mBMITv.setHint("--%");
                break;

            case 2:
                //z值
                statusRes = R.string.z;
                unit2 = "";
                mBMITv.setHint("--");
                break;

            default:
                //bmi
                statusRes = R.string.bmi;
                unit2 = "";
                mBMITv.setHint("--");
                break;
        }

        mStatusStandardTv.setText(statusRes);

        double weight = recentInfo.getWeight();

        // A weight of exactly 0.0 means no reading. The top shows placeholder text at 32sp, empty
        // index and difference, a default tip, an empty arc, no trend, and hides the data button.
        if (0.0 == weight) {
            mWeightTv.setText(R.string.no_data);
            mWeightTv.setTextColor(getResources().getColor(R.color.transparent_white));
            mWeightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            mBMITv.setText("");
            mLastDiffTv.setText("");
            mTipsTv.setText(String.format(getString(R.string.home_top_tips), getString(R.string.home_default_tips)));

            mArcProgressBar.setPercent(0).startAnim(isRefresh);
            mWeightChangeView.setList(null);
            mDataIv.setVisibility(View.GONE);
        } else {
            //圆环动画
            mArcProgressBar.setPercent((float) (weight / Double.parseDouble(UnitConfig.getStr(150.0))))
                    .startAnim(isRefresh);

            setWeightText(weight);

            mWeightTv.setTextColor(getResources().getColor(R.color.white));
            // Restores the size captured in bindView, undoing the 32sp no-data size.
            mWeightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWeightTextSize);
            WeightTag tag = recentInfo.getWeightTag();
            mTipsTv.setText(String.format(getString(R.string.home_top_tips), TipsManager.getTips(tag)));

            // The index is rounded to one place by ZData.round and the suffix is appended. For
            // example, a rounded 18.3 shows "18.3%" for body fat and "18.3" for BMI or z.
            String tv = String.valueOf(ZData.round(recentInfo.getIndex(), 1)) + unit2;
            mBMITv.setText(tv);
            mLastDiffTv.setText(recentInfo.getCompareLast());

            mWeightChangeView.setList(recentInfo.getList());
            mDataIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数字滚动动画
     *
     * @param number
     */
    private void setWeightText(final double number) {
        // The animation is skipped when the label already shows the same text as
        // String.valueOf(number), so a refresh with an unchanged value does not restart the count.
        if (String.valueOf(number).equals(mWeightTv.getText().toString())) {
            return;
        }

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(0, 1);
        valueAnimator.setDuration(1200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                double n = animation.getAnimatedFraction() * number;
                String text = String.valueOf(ZData.round(n, 1));
                mWeightTv.setText(text);
            }
        });
        valueAnimator.start();
    }

    /**
     * A null info, or one that says not to show, hides the card. Otherwise the card is shown and
     * the status picks the content: 1 shows the set-goal guide with a status word, 2 shows the
     * remaining difference and days, and 3 shows the done flag. Any other status leaves the card's
     * previous contents.
     */
    @Override
    public void setTargetView(TargetInfo info, WeightTag tag) {
        if (null == info || !info.isShowTarget()) {
            mTargetContent.setVisibility(View.GONE);
            return;
        } else {
            mTargetContent.setVisibility(View.VISIBLE);
        }


        String status;

        switch (info.getTargetStatus()) {
            //如果没有达成目标，隐藏目标
            case 1:
                showTargetStatus(false);
                status = TipsManager.getStatus(tag, true);

                mGuideTargetTv.setText(String.format(getString(R.string.guide_target_tips), status));
                mFlagIv.setImageResource(R.drawable.icon_goal);

                break;

            case 2:
                showTargetStatus(true);
                mFromTargetTv.setText(info.getTargetDiff());
                String diff = info.getEndTimeDiff();
                mEndTimeTv.setText(diff);

                // getEndTimeDiff must give an integer string here, because Integer.parseInt throws
                // on anything else. A value of "1" picks the singular day label; every other
                // number, including 0, picks the plural.
                int n = Integer.parseInt(diff);
                //提示用户 差多少天
                mDayUnitTv.setText(n == 1 ? R.string.for_day : R.string.for_days);

                mFlagIv.setImageResource(R.drawable.icon_goal);
                break;

            case 3:
                showTargetStatus(false);
                mFlagIv.setImageResource(R.drawable.home_target_flag_done);
                mGuideTargetTv.setText(R.string.complete_target_tips);
                break;

            default:
                break;
        }

    }

    /**
     * Swaps between the progress row and the set-goal row, so exactly one of them is visible.
     */
    private void showTargetStatus(boolean isShowTargetStatus) {
        mTargetLayout.setVisibility(isShowTargetStatus ? View.VISIBLE : View.GONE);
        mToSetLayout.setVisibility(!isShowTargetStatus ? View.VISIBLE : View.GONE);
    }

    /**
     * Cross-fades the empty-state image and text: alpha 0.3 gives the image 0.3 and the text 0.7.
     * The message depends on the device type and, for weight scales, on whether the user is a
     * child. The baby and normal strings are parsed as HTML.
     */
    @Override
    public void setNoDataView(boolean show, float alpha, boolean isBaby) {
        if (show) {
            mNoDataIv.setVisibility(View.VISIBLE);
            mNoDataTv.setVisibility(View.VISIBLE);

            mNoDataIv.setAlpha(alpha);
            mNoDataTv.setAlpha(1.0f - alpha);

            if (DeviceConfig.isWeight()) {
                int id = isBaby ? R.string.no_data_tips_baby : R.string.no_data_tips_normal;
                mNoDataTv.setText(Html.fromHtml(getString(id)));
            } else {
                mNoDataTv.setText("您还没有任何身体数据 \n 现在就使用体脂秤 开始第一次称重吧");
            }

        } else {
            mNoDataIv.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDateBarScroll(float alpha, String date) {
        // At alpha 0.1 or below, the floating date is removed from layout. The text is still
        // updated, so it is current when the date reappears.
        if (alpha <= 0.1) {
            mDateTv.setVisibility(View.GONE);
        } else {
            mDateTv.setVisibility(View.VISIBLE);
            mDateTv.setAlpha(alpha);
        }
        mDateTv.setText(date);
    }

    /**
     * The exit transition is set after super.finish. Every finish, including the one from
     * checkLogout and the double back press, leaves with BOTTOM_OUT.
     */
    @Override
    public void finish() {
        super.finish();
        setTransitionMode(TransitionMode.BOTTOM_OUT);
    }

    /**
     * Asks before removing the target. On confirm, the delete time is today's date at midnight,
     * made by formatting the current date as yyyy-MM-dd and parsing it back. Every target field is
     * cleared, the done flag is reset to "0", and the user row is written through the DAO. Cancel
     * changes nothing.
     */
    @Override
    public void deleteTargetLabel(final User user) {
        new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                long currentTime = DateUtils.dateToLong(DateUtils.getCurrent("yyyy-MM-dd"), "yyyy-MM-dd");
                user.setDeleteTargetTime(currentTime);

                //清除目标数据
                user.setUser_target_weight("");
                user.setTarget_weight_jin("");
                user.setTarget_weight_lb("");
                user.setWeight_at_target("");
                user.setTarget_weight_ctime("");
                user.setTarget_weight_done("0");
                DBHelper.getUserDao().update(user);
                // Only the card is hidden here. The presenter's data is not reloaded.
                mTargetContent.setVisibility(View.GONE);
            }
        }).setTitle(getString(R.string.notice))
                .setContent(getString(R.string.delete_target_warning), true)
                .setButtonText(getString(R.string.delete), getString(R.string.cancel))
                .show();
    }

    @Override
    public void setStatusView(float alpha) {
        mStatusView.setAlpha(alpha);
    }

    /**
     * isDefault selects white text and icons for the dark top image; otherwise black is used, for
     * the light collapsed bar.
     */
    @Override
    public void setTopBar(boolean isDefault) {
        int colorRes = isDefault ? R.color.white : R.color.black;
        mNameTv.setTextColor(getResources().getColor(colorRes));
        mMenuIv.setImageResource(isDefault ? R.drawable.icon_menu_white : R.drawable.icon_menu_black);
        mDataIv.setImageResource(isDefault ? R.drawable.icon_data_white : R.drawable.icon_data_black);
        mNameArrowIv.setImageResource(isDefault ? R.drawable.icon_arrow_down_white : R.drawable.icon_arrow_down_black);
    }

    @Override
    public void setTopBg(Drawable bitmap) {
        mTopBgIv.setImageDrawable(bitmap);
    }

    /**
     * Acts only when the drawer is not already in the requested state, so repeated calls are
     * harmless.
     */
    @Override
    public void setDrawerLayout(boolean open) {
        if (open && !mDrawerLayout.isDrawerOpen(mDrawerView)) {
            mDrawerLayout.openDrawer(mDrawerView);
        } else if (!open && mDrawerLayout.isDrawerOpen(mDrawerView)) {
            mDrawerLayout.closeDrawer(mDrawerView);
        }

    }

    /**
     * A null animation stops the pulsing shadow. The button image is set in both cases.
     */
    @Override
    public void setAddBtn(Animation animation, @DrawableRes int resId) {
        if (null == animation) {
            mAddShadowIv.clearAnimation();
        } else {
            mAddShadowIv.startAnimation(animation);
        }

        mAddIv.setImageResource(resId);
    }

    @Override
    public void startInputActivity() {
        startMeasureActivity();
    }

    /**
     * Device type 0 opens manual weight entry, and any other type opens body-fat measuring. With a
     * weight-scale MAC stored, entry opens with the bottom-in transition; without one, the default
     * transition is used.
     */
    @Override
    public void startMeasureActivity() {
        if (DeviceConfig.getType() == 0) {
            if (StringUtil.isBlank(BoundDevice.getWeightScaleMac())) {
                startActivity(InputWeightActivity.class);
            } else {
                startActivity(InputWeightActivity.class, TransitionMode.BOTTOM_IN);
            }
        } else {
            startActivity(MeasureBodyFatActivity.class);
        }

    }

    @Override
    public void showDeleteDialog(DialogCallBack callBack) {
        new DialogTwoButton(mActivity, callBack)
                .setTitle(getString(R.string.notice))
                .setContent(getString(R.string.delete_warning), true)
                .setButtonText(getString(R.string.delete), getString(R.string.cancel))
                .show();
    }

    /**
     * Uses the same type mapping as setTopView, so the tips explain whichever index is on screen:
     * 1 for body fat, 2 for z, otherwise BMI.
     */
    @Override
    public void showTipsDialog(int type) {
        int titleRes;
        int messageRes;

        switch (type) {
            //体脂
            case 1:
                titleRes = R.string.fat_title;
                messageRes = R.string.fat_content;
                break;

            case 2:
                //z值
                titleRes = R.string.z_title;
                messageRes = R.string.z_content;
                break;

            default:
                //bmi
                titleRes = R.string.bmi_title;
                messageRes = R.string.bmi_content;
                break;
        }

        new PromptDialog.Builder(this)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void startDataActivity(UserTag userTag) {
        startActivity(WeightChartActivity.getStartIntent(this, userTag));
    }

    //侧滑结构 -------------------------------------------------------------------------------------
    @Override
    public void startUserInfoActivity(UserTag userTag) {
        startActivity(UserInfoActivity.getStartIntent(this, userTag));

    }

    @Override
    public void startUserListActivity() {
        startActivity(UserListActivity.class, TransitionMode.BOTTOM_IN);
    }

    @Override
    public void startSettingActivity() {
        startActivity(SettingActivity.class, TransitionMode.BOTTOM_IN);
    }

    /**
     * Without a stored MAC for that device type, the user goes to the bind-or-buy page. With one,
     * the device info page opens with that MAC.
     */
    @Override
    public void startDeviceInfoActivity(int deviceType) {
        String mac = BoundDevice.getMacByType(deviceType);
        if (StringUtil.isBlank(mac)) {
            startActivity(BindAndBuyActivity.getStartIntent(this, deviceType));
        } else {
            startActivity(DeviceInfoActivity.getStartIntent(mActivity, mac, deviceType));
        }
    }

    @Override
    public void startChoseDeviceActivity() {
        startActivity(ChoseDevicesActivity.class, TransitionMode.BOTTOM_IN);
    }

    @Override
    public void startChoseUserActivity() {
        startActivity(ChangeUserActivity.class, TransitionMode.TOP_IN);
    }

    /**
     * Each drawer scale entry shows its bound tag only while a MAC for that scale is stored. The
     * tags are looked up on every call, not kept in fields.
     */
    @Override
    public void refreshBoundStatus() {
        View weightTag = mDrawerView.findViewById(R.id.weight_scale_tag);
        weightTag.setVisibility(TextUtils.isEmpty(BoundDevice.getWeightScaleMac()) ? View.GONE : View.VISIBLE);
        View bodyFatTag = mDrawerView.findViewById(R.id.body_fat_scale_tag);
        bodyFatTag.setVisibility(TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac()) ? View.GONE : View.VISIBLE);
    }


    @Override
    public void setRedDot(boolean show) {
        mRedDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 侧滑结构end ---------------------------------------------------------------------------------

    @Override
    public void setSimpleInfo(SimpleInfo simpleInfo) {
        // 顶部信息
        String name = simpleInfo.getName();
        // The name goes to both the top bar and the drawer, so both always show the same user.
        mNameTv.setText(name);
        mDrawerNameTv.setText(name);
        mBabyTag.setVisibility(simpleInfo.isChild() ? View.VISIBLE : View.GONE);

        String avatar = simpleInfo.getAvatar();
        // 头像 区分是否存在自定义头像
        if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
            mAvatarSdv.setVisibility(View.VISIBLE);
            mAvatarTv.setVisibility(View.GONE);
            mAvatarSdv.setImageURI(Uri.parse(avatar));
            //侧滑结构
            mDrawerAvatarSdv.setVisibility(View.VISIBLE);
            // The drawer hides the unused avatar view with INVISIBLE rather than GONE, so it keeps
            // its space in the drawer header. The top bar uses GONE.
            mDrawerAvatarTv.setVisibility(View.INVISIBLE);
            mDrawerAvatarSdv.setImageURI(Uri.parse(avatar));

        } else {
            int bgType = simpleInfo.getBgType();
            String firstChar = simpleInfo.getFirstChar();
            mAvatarSdv.setVisibility(View.GONE);
            mAvatarTv.setVisibility(View.VISIBLE);
            mAvatarTv.setText(firstChar);
            AvatarBgUtil.setBg(mAvatarTv, bgType);
            //侧滑结构
            mDrawerAvatarSdv.setVisibility(View.INVISIBLE);
            mDrawerAvatarTv.setVisibility(View.VISIBLE);
            mDrawerAvatarTv.setText(firstChar);
            AvatarBgUtil.setBg(mDrawerAvatarTv, bgType);
        }
    }

    // 闹钟权限判断 request permission result --------------------------------------------------------


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1900 pairs this result with the requestPermissions call in requestPermission. Alarms
        // start only when the first result is a grant; an empty result array counts as denied.
        if (requestCode == 1900) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AlarmClock.initAlarms(this);
            } else {
                showToast(R.string.setting_alarm_permission_deny);
            }
        }
    }

    // 判断是否有权限，没有权限则向用户申请
    private boolean checkAlarmPermission() {
        // Returns true when the app may write system settings; otherwise it returns false. On
        // Android 6.0 and later, Settings.System.canWrite decides, and a missing grant starts a
        // request. Below 6.0, an ungranted permission just returns false. Any exception is printed
        // and also gives false.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    return true;
                } else {
                    requestPermission();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 向用户申请权限
    private void requestPermission() {
        // With a rationale due, the runtime request is made under code 1900. Otherwise, a dialog
        // offers the system write-settings page for this package, opened under code 1901.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_SETTINGS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, 1900);
        } else {
            // 弹框提示，确认后打开系统设置页
            new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 1901);
                }
            }).setButtonText(getString(R.string.commit), getString(R.string.cancel))
                    .setContent(getString(R.string.setting_alarm_permission_tips), true)
                    .setTitle(getString(R.string.notice))
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1901 pairs with the settings page opened in requestPermission. The grant is checked
        // again here, because returning from that page says nothing about what the user chose.
        if (requestCode == 1901 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Settings.System.canWrite(this)) {
            Log.i("Setting", "onActivityResult write settings granted");
            AlarmClock.initAlarms(this);
        }
    }

    // 权限end ------------------------------------------------------------------------------------

    // 活动界面 和生命周期的耦合 -----------------------------------------------------------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter stores its own state alongside the activity's, and gets it back in
        // onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        mPresenter.onSavedInstance(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPresenter.onRestoreInstance(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached so it stops calling into this destroyed view.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        // This runs on every resume, so alarms are set up each time the permission is held. While
        // it is missing, each resume asks again.
        if (checkAlarmPermission()) {
            AlarmClock.initAlarms(this);
        }

    }
    // lifecycle end -----------------------------------------------------------------------------

    // history related
    @Override
    public void startWeightDataActivity(UserTag tag, String measureId, List<CheckResult> resultList) {
        // Opens the result page for one measurement with its check results; both boolean flags are
        // passed as false.
        startActivity(WeightResultActivity.getStartIntent(
                this, tag, measureId, false, false, resultList));
    }

    // target related
    @Override
    public void startSetTargetActivity(UserTag tag) {
        startActivity(TargetWeightActivity.getStartIntent(this, tag));
    }

}

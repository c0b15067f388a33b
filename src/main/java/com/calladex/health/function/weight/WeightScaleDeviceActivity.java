/*
 * Shows one user's weight-scale home screen: the latest weight, an index (BMI, fat or the zz
 * value), a trend view, a goal or plan card and a list of records, with navigation to measuring,
 * charts, devices, users, settings and plans. The activity is the passive view of an MVP pair. It
 * binds widgets, hands click, touch, scroll and app-bar offset events to
 * WeightScaleDevicePresenter, and the presenter calls back through contract methods such as
 * setTopView, setTargetView and setNoDataView. Lifecycle events, saved state and new intents are
 * forwarded to the presenter, and initViews has to bind widgets before the adapter and listeners
 * are wired. A share path renders the header and up to five list rows into one bitmap, saves it
 * and opens a preview, and a write-settings permission flow controls when alarms are set up.
 */
package com.calladex.health.function.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.manager.TipsManager;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightTag;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.alarm.alarm.AlarmClock;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.BindAndBuyActivity;
import com.calladex.health.function.device.view.DeviceInfoActivity;
import com.calladex.health.function.home.model.PlanCardArr;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.TargetInfo;
import com.calladex.health.function.home.model.WeightPlanCard;
import com.calladex.health.function.home.view.ChangeUserActivity;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.function.plan.weight.view.WeightDescribeActivity;
import com.calladex.health.function.plan.weight.view.WeightPlanDetailActivity;
import com.calladex.health.function.plan.weight.view.WeightPlanExcuteActivity;
import com.calladex.health.function.setting.SettingActivity;
import com.calladex.health.function.user.UserInfoActivity;
import com.calladex.health.function.user.UserListActivity;
import com.calladex.health.function.weight.adapter.UserIndexAdapter;
import com.calladex.health.function.weight.adapter.WeighScaleDeviceContract;
import com.calladex.health.function.weight.adapter.WeightScaleDevicePresenter;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.ShareHelper;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ArcProgressBar;
import com.calladex.health.widget.CircleProgress;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.PromptDialog;
import com.calladex.health.widget.ShareDialogWithPreview;
import com.calladex.health.widget.WeightChangeView;
import com.calladex.health.widget.WeightNutritionBarView;
import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * View side of the weigh-scale contract: it keeps widget references and a little share and target
 * state, while loading data and deciding how to react to events happen in the presenter.
 */
public class WeightScaleDeviceActivity extends BaseMvpActivity implements WeighScaleDeviceContract.View {

    /**
     * Extra key under which getIntentWithLoadDataType stores the load-data type.
     */
    public static final String TYPE_LOAD_DATA_TYPE = "loadDataType";

    /**
     * Built together with the activity, so it already exists when initViews runs; it is attached
     * there after the widgets are bound and detached again in onDestroy.
     */
    private WeightScaleDevicePresenter mPresenter = new WeightScaleDevicePresenter();

    private ImageView mAddIv;
    private ImageView mAddShadowIv;
    private ImageView mAvatarSdv;
    private ImageView mMenuIv;
    private TextView mWeightTv;
    private TextView mUnitTv;
    private TextView mTipsTv;
    private TextView mDiffUnitTv;
    private TextView mLastDiffTv;
    private TextView mStatusStandardTv;
    private TextView mBMITv;
    private TextView mAvatarTv;
    private TextView mDateTv;
    private TextView mNameTv;
    private ImageView mBMITipsIv;
    private ImageView mTopBgIv;
    private ArcProgressBar mArcProgressBar;
    private ImageView mDataIv;
    private RecyclerView mRecyclerView;
    private ImageView mNoDataIv;
    private ImageView iv_share;

    private WeightChangeView mWeightChangeView;

    private View mStatusView;
    private View mTargetContent;
    private TextView mTargetLabel1;
    private TextView mTargetLabel2;
    private View ll_plan_have;
    private CircleProgress progress;
    private View rl_plan_original;
    private View rl_making_plan;

    private AppBarLayout mAppBarLayout;

    private View ll_trend;
    private TextView mTargetUnitTv;
    private TextView mGuideTargetTv;

    /**
     * Last value passed to setTopBar; generateSharePic forces the expanded bar style for its
     * snapshot and then puts this value back.
     */
    private boolean expanded;

    private Toolbar mToolbar;
    private View v_bg;
    private TextView mEndTimeTv;
    private TextView mFromTargetTv;
    private TextView mDayUnitTv;
    private TextView toSet;
    private View mTargetLayout;
    private View mToSetLayout;
    private ImageView mFlagIv;
    private NestedScrollView mScrollView;
    /**
     * Last target passed to setTargetView, stored only when that target is actually to be
     * displayed.
     */
    private TargetInfo targetInfo;
    private View mRedDot;


    /**
     * Wraps the bundle under the "msg" extra and sets no load-data type.
     */
    public static Intent getStartIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WeightScaleDeviceActivity.class);
        intent.putExtra("msg", bundle);
        return intent;
    }

    /**
     * Unlike getStartIntent, the "msg" extra is added only for a non-null bundle, so a receiver
     * sees no key at all when there is no bundle.
     */
    public static Intent getIntentWithLoadDataType(Context context, int loadDataType, Bundle bundle) {
        Intent intent = new Intent(context, WeightScaleDeviceActivity.class);
        intent.putExtra(TYPE_LOAD_DATA_TYPE, loadDataType);
        if (bundle != null) {
            intent.putExtra("msg", bundle);
        }
        return intent;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }

    /**
     * Order matters here: the layout must be set before bindView calls findViewById, the presenter
     * reads the intent before attachView, and initListener needs both the bound views and the
     * attached presenter. Alarms are set up at this point only if write-settings access is already
     * granted; otherwise checkAlarmPermission starts a request, and setup happens later in
     * onActivityResult or onRequestPermissionsResult.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_weigh_scale_device);
        setStatusBar();
        parseIntent(getIntent());
        containUnit(true);
        bindView();
        mPresenter.attachView(this);
        initListener();
        if (checkAlarmPermission())
            AlarmClock.initAlarms(this);
    }

    /**
     * A null intent is skipped here, so the presenter is never asked to parse null.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        mPresenter.parseIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    /**
     * Detaching the presenter keeps later callbacks from reaching a destroyed view; the permission
     * dialog and the share dialog are dismissed if they were ever created, so their windows do not
     * outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (dialogTwoButton != null) {
            dialogTwoButton.dismiss();
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Looks up only the top-area views. Header widgets such as mTargetUnitTv and mTargetContent
     * are assigned in getHeaderView, which initListener triggers.
     */
    private void bindView() {
        mToolbar = findViewById(R.id.toolbar);
        v_bg = findViewById(R.id.v_bg);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setVisibility(View.VISIBLE);
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mNameTv = findViewById(R.id.name_tv);
        mWeightTv = findViewById(R.id.weight_tv);
        mUnitTv = findViewById(R.id.unit_tv);
        mTipsTv = findViewById(R.id.tips_tv);
        mDiffUnitTv = findViewById(R.id.diff_unit_tv);
        mLastDiffTv = findViewById(R.id.last_diff_tv);
        mBMITv = findViewById(R.id.bmi_tv);
        mAvatarTv = findViewById(R.id.avatar_tv);
        mDateTv = findViewById(R.id.date_tv);
        mStatusStandardTv = findViewById(R.id.status_standard_tv);
        mBMITipsIv = findViewById(R.id.bmi_tips_iv);
        mTopBgIv = findViewById(R.id.top_bg_iv);
        mArcProgressBar = findViewById(R.id.arc_progress_bar);
        mStatusView = findViewById(R.id.status_view);
        mRecyclerView = findViewById(R.id.recycler_view);
        mAvatarSdv = findViewById(R.id.avatar_sdv);
        mAddIv = findViewById(R.id.add_iv);
        mAddShadowIv = findViewById(R.id.iv_add_shadow);
        mDataIv = findViewById(R.id.data_iv);
        mMenuIv = findViewById(R.id.menu_iv);
        mNoDataIv = findViewById(R.id.no_data_iv);
        mScrollView = findViewById(R.id.nested_scroll_view);
        mWeightChangeView = findViewById(R.id.weight_change_view);
        mRedDot = findViewById(R.id.red_dot);
        ll_trend = findViewById(R.id.ll_trend);
    }

    private void initListener() {
        // getHeaderView inflates the header and assigns mTargetUnitTv, mTargetContent and the
        // other header fields, so this call must stay ahead of the lines below that use them.
        mPresenter.initAdapter(getHeaderView());
        mPresenter.initRecyclerView(mRecyclerView);
        // The presenter is the one handler for the menu, the BMI area, toolbar navigation, the
        // tips icon, app-bar offsets, touches on the add button, data-icon and target taps, target
        // long-presses and scroll changes, and it has to tell these sources apart itself.
        mMenuIv.setOnClickListener(mPresenter);
        findViewById(R.id.ll_bmi).setOnClickListener(mPresenter);
        mToolbar.setNavigationOnClickListener(mPresenter);
        mUnitTv.setText(UnitConfig.getUnitDescribe());
        mTargetUnitTv.setText(UnitConfig.getUnitStr());
        mDiffUnitTv.setText(String.format(getString(R.string.compare_last), UnitConfig.getUnitStr()));
        mBMITipsIv.setOnClickListener(mPresenter);
        mAppBarLayout.addOnOffsetChangedListener(mPresenter);
        mAddIv.setOnTouchListener(mPresenter);
        mDataIv.setOnClickListener(mPresenter);
        mTargetContent.setOnClickListener(mPresenter);
        mTargetContent.setOnLongClickListener(mPresenter);
        mScrollView.setOnScrollChangeListener(mPresenter);
        // throttleFirst drops further taps that arrive within 200 ms of the first one, so a quick
        // double tap cannot start two snapshot runs.
        RxView.clicks(iv_share)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(empty -> shareClick());

        // The trend row forwards to the data icon, so both run the presenter's handling for the
        // data icon.
        ll_trend.setOnClickListener(v -> mDataIv.performClick());
    }

    /**
     * Works in two passes. With no saved image path, generateSharePic renders and saves an image,
     * then calls back here once the path is known, and the second pass opens the preview. pic goes
     * back to "" when the dialog is dismissed or clearPic runs, so the next tap renders a new
     * image.
     */
    private void shareClick() {
        StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Waight_Share());
        if (TextUtils.isEmpty(pic)) {
            generateSharePic();
        } else {
            showShareDialog();
        }
    }

    /**
     * Builds a long screenshot from the header area plus rendered list rows, stitched into one
     * RGB_565 bitmap. The bar is forced into its expanded style, and the menu, share, data icon
     * and tip are hidden so they stay out of the picture. The earlier visibility of the data icon
     * and the tip is captured first so it can be restored.
     */
    private void generateSharePic() {
        setTopBar(true);
        int dataShow = mDataIv.getVisibility();
        int tipShow = mTipsTv.getVisibility();

        mMenuIv.setVisibility(View.INVISIBLE);
        iv_share.setVisibility(View.INVISIBLE);
        mDataIv.setVisibility(View.INVISIBLE);
        mTipsTv.setVisibility(View.INVISIBLE);

        // heightOffset is the status view's top margin minus the status bar height. Example: a 300
        // px margin and a 60 px bar give heightOffset 240; a 500 px tall status view then gives
        // height 740, which is where the rows start in the final image.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStatusView.getLayoutParams();
        int heightOffset = layoutParams.topMargin - getResources().getDimensionPixelSize(R.dimen.status_bar_size);
        int widthOffset = mStatusView.getWidth();
        int height = mStatusView.getHeight();
        height += heightOffset;

        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 使用最大可用内存值的1/8作为缓存的大小。
        int cacheSize = maxMemory / 8;
        LruCache<String, Bitmap> caches = new LruCache<>(cacheSize);
        int total = 0;
        int count = 0;

        // Rows are rendered off-screen by driving the adapter directly rather than by reading the
        // RecyclerView's children, so rows scrolled out of view can also be captured.
        UserIndexAdapter adapter = mPresenter.mAdapter;
        RecyclerView parent = this.mRecyclerView;
        for (int i = 0; i < adapter.getItemCount(); i++) {

            // Stops once five item rows have been cached. Separators between them do not count, so
            // the image can hold more than five rows in total.
            if (count == 5) {
                break;
            }

            int type = adapter.getItemViewType(i);
            // only item view types 1 and 2 are drawn; type 1 counts towards the limit of 5
            if (type == UserIndexAdapter.TYPE_ITEM || type == UserIndexAdapter.TYPE_SEPARATOR) {
                UserIndexAdapter.ViewHolder viewHolder = adapter.onCreateViewHolder(parent, type);
                adapter.onBindViewHolder(viewHolder, i);
                // Width is fixed to the list's width and height is left unconstrained, so each row
                // takes its natural height. A row that measures to zero size is skipped, because
                // Bitmap.createBitmap rejects a zero width or height.
                viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                viewHolder.itemView.layout(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());
                if (viewHolder.itemView.getMeasuredWidth() <= 0 || viewHolder.itemView.getMeasuredHeight() <= 0) {
                    continue;
                }
                Bitmap bitmap = Bitmap.createBitmap(
                        viewHolder.itemView.getMeasuredWidth(),
                        viewHolder.itemView.getMeasuredHeight(),
                        Bitmap.Config.RGB_565
                );
                Canvas canvas = new Canvas(bitmap);
                viewHolder.itemView.draw(canvas);
                // Cached under its adapter position as a string key; total adds up the row heights
                // so the final bitmap can be sized.
                caches.put(i + "", bitmap);
                LogUtil.i("weight item:" + i);
                total += viewHolder.itemView.getMeasuredHeight();

                if (type == UserIndexAdapter.TYPE_ITEM) {
                    count++;
                }
            }
        }

        // The adapter was just used to bind detached holders; this makes the list rebind its own
        // visible rows from the adapter.
        adapter.notifyDataSetChanged();

        // Assigns the field bitmap, which is the image saved below; the local of the same name
        // inside the loop is out of scope here.
        bitmap = Bitmap.createBitmap(widthOffset, height + total, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first. The background and toolbar are drawn at the origin and
        // the status view is shifted down by heightOffset. The second translate moves the origin
        // to just below the status view, and the rows are stacked from there.
        canvas.drawColor(Color.WHITE);
        v_bg.draw(canvas);
        mToolbar.draw(canvas);
        canvas.translate(0, heightOffset);
        mStatusView.draw(canvas);
        canvas.translate(0, height - heightOffset);

        // Looks up the keys "1" up to the cache size and stacks each bitmap it finds, starting
        // where the previous one's height ended; keys with no bitmap are passed over.
        float top = 0;
        for (int i = 0; i < caches.size(); i++) {
            Bitmap temp = caches.get((i + 1) + "");
            if (temp == null) {
                continue;
            }
            canvas.drawBitmap(temp, 0, top, new Paint());
            top += temp.getHeight();
        }

        // Brings back the icons hidden for the snapshot, the data icon and tip states captured
        // before rendering, and the bar style kept in expanded.
        mMenuIv.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);
        mDataIv.setVisibility(dataShow);
        mTipsTv.setVisibility(tipShow);
        setTopBar(expanded);

        // The save runs asynchronously and shows a waiting message, and the subscription is
        // registered through addSubscription. On a non-empty result the first path becomes pic and
        // shareClick runs again to open the preview; a null or empty list leaves pic empty.
        List<Bitmap> list = new ArrayList<>();
        list.add(this.bitmap);
        RxSubscriber<List<String>> subscriber = ShareHelper.INSTANCE.saveImage2localBitmap(getContext(), list)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<List<String>>(this, getString(R.string.please_waiting)) {
                    @Override
                    protected void _onNext(List<String> strings) {
                        if (strings == null || strings.isEmpty()) return;
                        pic = strings.get(0);
                        shareClick();

                    }
                });
        addSubscription(subscriber);

    }

    /**
     * shareDialog is created once on first use and then reused; pic holds the saved image path,
     * with "" meaning nothing has been rendered yet; bitmap holds the last rendered snapshot.
     */
    private ShareDialogWithPreview shareDialog = null;
    private String pic = "";
    private Bitmap bitmap = null;

    /**
     * Drops the cached path and bitmap so the next share tap renders a new image.
     */
    @Override
    public void clearPic() {
        pic = "";
        bitmap = null;
    }

    /**
     * The listeners are set again before every show. The positive button saves the previewed image
     * to the gallery and shows a success or failure toast; dismissing clears pic and bitmap so the
     * next share starts from scratch.
     */
    private void showShareDialog() {
        if (pic == null) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareDialogWithPreview(this);
        }
        shareDialog.setPic(pic);
        shareDialog.setOnPositiveClick(it -> {
            boolean isSave = ShareHelper.INSTANCE.saveToGallery(getContext(), it);
            if (isSave) {
                ToastUtil.show(R.string.save_success);
            } else {
                ToastUtil.show(R.string.save_failed);
            }
            return null;
        });
        shareDialog.setOnDismissCallback(() -> {
            pic = "";
            bitmap = null;
            return null;
        });
        shareDialog.show();
    }


    /**
     * Inflates the target and plan header that initListener passes to the presenter's initAdapter,
     * and keeps its widgets in fields for setTargetView. All four target panels start hidden until
     * setTargetView decides which to show. The "to set" text is underlined and drawn with
     * anti-aliasing.
     */
    private View getHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.label_home_target, null);
        TextView tvCurrentEndTimeDifferenceDay = headerView.findViewById(R.id.from_target_tv);
        TextView tvWeightUnitFromHomePageTargetLabel = headerView.findViewById(R.id.target_unit_tv);
        TextView tvCountdownDay = headerView.findViewById(R.id.end_time_tv);
        TextView tvTitleDayUnit = headerView.findViewById(R.id.day_unit_tv);
        TextView tvTitleTargetLabelTip = headerView.findViewById(R.id.guide_target_tv);
        mFromTargetTv = tvCurrentEndTimeDifferenceDay;
        mTargetUnitTv = tvWeightUnitFromHomePageTargetLabel;
        mEndTimeTv = tvCountdownDay;
        mDayUnitTv = tvTitleDayUnit;
        mGuideTargetTv = tvTitleTargetLabelTip;
        mTargetLayout = headerView.findViewById(R.id.target_ll);
        mTargetLabel2 = (TextView) headerView.findViewById(R.id.tv_target_item_label2);
        mTargetLabel1 = (TextView) headerView.findViewById(R.id.tv_target_item_label1);
        mToSetLayout = headerView.findViewById(R.id.to_set_ll);
        mFlagIv = headerView.findViewById(R.id.flag_iv);
        toSet = headerView.findViewById(R.id.to_set_tv);
        toSet.getPaint().setAntiAlias(true);
        toSet.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTargetContent = headerView.findViewById(R.id.target_label);
        mTargetContent.setVisibility(View.GONE);
        rl_plan_original = headerView.findViewById(R.id.rl_original);
        rl_plan_original.setVisibility(View.GONE);
        ll_plan_have = headerView.findViewById(R.id.ll_have);
        ll_plan_have.setVisibility(View.GONE);
        rl_making_plan = headerView.findViewById(R.id.rl_making_plan);
        rl_making_plan.setVisibility(View.GONE);
        progress = ll_plan_have.findViewById(R.id.circleprogress);

        return headerView;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Shows or hides the empty-state image. When it is shown, the index label and hint are reset
     * by device type: type 0 shows BMI, type 1 shows fat with a "--%" hint, and both show the zz
     * label when isZType is set. Other device types change only the image and the target card, and
     * the target card is hidden whenever there is no data.
     */
    @Override
    public void setNoDataView(boolean show, float percent, boolean isZType, int deviceType) {
        if (show) {
            mNoDataIv.setVisibility(View.VISIBLE);
            if (deviceType == 0) {
                if (isZType) {
                    mStatusStandardTv.setText(R.string.zz);
                    mBMITv.setHint("--");
                } else {
                    mStatusStandardTv.setText(R.string.bmii);
                    mBMITv.setHint("--");
                }
            } else if (deviceType == 1) {
                if (isZType) {
                    mStatusStandardTv.setText(R.string.zz);
                    mBMITv.setHint("--");
                } else {
                    mStatusStandardTv.setText(R.string.fatt);
                    mBMITv.setHint("--%");
                }
            }

            mTargetContent.setVisibility(View.GONE);
        } else {
            mNoDataIv.setVisibility(View.GONE);
        }
    }

    /**
     * A percent of 0.1 or less hides the date. Above that the percent becomes the alpha, so 0.6
     * gives 60 percent opacity. The text is set in both cases, so it is current when the date
     * reappears.
     */
    @Override
    public void onDateBarScroll(float percent, String data) {
        if (percent <= 0.1) {
            mDateTv.setVisibility(View.GONE);
        } else {
            mDateTv.setVisibility(View.VISIBLE);
            mDateTv.setAlpha(percent);
        }
        mDateTv.setText(data);
    }

    /**
     * @param target_status 目标状态
     * @param target_type   是否更好
     */
    @Override
    public void setTargetView(TargetInfo targetInfos, WeightTag weightTag, int target_status, int target_type, WeightPlanCard data) {
        // Every panel is hidden first so state from an earlier call cannot leak into this one.
        // Status 1 shows the done flag, 3 shows a goal suggestion, and 2 shows the active plan.
        // For any other status the card stays visible with the original panel and its texts
        // unchanged.
        mTargetContent.setVisibility(View.GONE);
        rl_plan_original.setVisibility(View.GONE);
        ll_plan_have.setVisibility(View.GONE);
        rl_making_plan.setVisibility(View.GONE);
        if (targetInfos == null || !targetInfos.isShowTarget()) {
            mTargetContent.setVisibility(View.GONE);
            return;
        }
        this.targetInfo = targetInfos;
        mTargetContent.setVisibility(View.VISIBLE);
        // Long-press on the target card is removed whenever a target is shown; initListener had
        // set the presenter as its long-click handler.
        mTargetContent.setOnLongClickListener(null);
        rl_plan_original.setVisibility(View.VISIBLE);
        ll_plan_have.setVisibility(View.GONE);
        switch (target_status) {
            case 1:
                showTargetStatus(false);
                mFlagIv.setImageResource(R.drawable.home_target_flag_done);
                mGuideTargetTv.setText(R.string.complete_target_tips_new);
                toSet.setText(R.string.click_see_result);
                break;
            case 3:
                showTargetStatus(false);
                // Status 3 compares the tips status text with the normal-weight string. A normal
                // result hides the card; otherwise the guide text includes the status, and the
                // making-plan panel replaces the original panel.
                String status = TipsManager.getStatus(weightTag, true);
                if (getResources().getString(R.string.weight_normal).equals(status)) {
                    mTargetContent.setVisibility(View.GONE);
                } else {
                    mTargetContent.setVisibility(View.VISIBLE);
                    mGuideTargetTv.setText(String.format(getString(R.string.guide_target_tips), status));
                    mFlagIv.setImageResource(R.drawable.icon_goal);
                    toSet.setText(R.string.to_set);
                    rl_plan_original.setVisibility(View.GONE);
                    rl_making_plan.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                showTargetStatus(true);
                // The sign of the gap is read from a "-" in the diff string, and the number is
                // shown without it. With target_type 1, "2.5" gives already_overstep_target and
                // "-2.5" gives target_distance, both showing 2.5; target_type 2 reverses these,
                // and the exact string "0.0" shows the keep-going labels instead.
                boolean isNegative = false;
                if (!TextUtils.isEmpty(targetInfos.getTargetDiff())) {
                    isNegative = targetInfos.getTargetDiff().contains("-");
                }
                if (isNegative) {
                    String targetDiff = targetInfos.getTargetDiff().replace("-", "");
                    mFromTargetTv.setText(targetDiff);
                } else {
                    mFromTargetTv.setText(targetInfos.getTargetDiff());
                }
                // An empty end-time diff is treated as 0, and the value must parse as an integer.
                // Days are shown as an absolute value, with the singular unit only when that value
                // is 1, so "-1" shows 1 and for_day.
                String endTimeDiff = targetInfos.getEndTimeDiff();
                if (TextUtils.isEmpty(endTimeDiff)) {
                    endTimeDiff = "0";
                }
                mEndTimeTv.setText(Math.abs(Integer.parseInt(endTimeDiff)) + "");
                if (TextUtils.equals(targetInfos.getTargetDiff(), "0.0")) {
                    mTargetLabel2.setText(R.string.continue_keep_please);
                    mTargetLabel1.setText(R.string.target_distance);
                } else {
                    if (1 == target_type) {
                        if (!isNegative) {
                            mTargetLabel1.setText(R.string.already_overstep_target);
                        } else {
                            mTargetLabel1.setText(R.string.target_distance);
                        }
                    } else if (2 == target_type) {
                        if (isNegative) {
                            mTargetLabel1.setText(R.string.already_overstep_target);
                        } else {
                            mTargetLabel1.setText(R.string.target_distance);
                        }
                    }
                    mTargetLabel2.setText(R.string.remaining_time);
                }
                mDayUnitTv.setText(Math.abs(Integer.parseInt(endTimeDiff)) == 1 ? R.string.for_day : R.string.for_days);
                mFlagIv.setImageResource(R.drawable.icon_goal);
                // INVISIBLE rather than GONE keeps the original panel's space in the layout while
                // the plan panel is shown.
                rl_plan_original.setVisibility(View.INVISIBLE);
                ll_plan_have.setVisibility(View.VISIBLE);
                /*计划start*/
                TextView tv_start_value = (TextView) ll_plan_have.findViewById(R.id.tv_start_value);
                TextView tv_start_unit = (TextView) ll_plan_have.findViewById(R.id.tv_start_unit);
                TextView tv_delta_title = (TextView) ll_plan_have.findViewById(R.id.tv_delta_title);
                TextView tv_delta_value = (TextView) ll_plan_have.findViewById(R.id.tv_delta_value);
                TextView tv_delta_unit = (TextView) ll_plan_have.findViewById(R.id.tv_delta_unit);

                TextView tv_target_value = (TextView) ll_plan_have.findViewById(R.id.tv_target_value);
                TextView tv_target_unit = (TextView) ll_plan_have.findViewById(R.id.tv_target_unit);

                View ll_food_record = ll_plan_have.findViewById(R.id.ll_food_record);

                String start_value = "";
                String target_value = "";
                Double delta_value = 0.0;

                String delta_title;

                // Start, current and target values follow the user's unit, and delta is current
                // minus start in that unit, with missing values counted as 0 through checkValue. A
                // unit outside these three cases leaves start and target empty and delta 0, and
                // checkValue then turns both into "0".
                switch (UnitConfig.getUnit()) {
                    case UnitConfig.UNIT_KG:
                        start_value = data.start_weight;
                        delta_value = Double.valueOf(checkValue(data.getWeight())) - Double.valueOf(checkValue(data.start_weight));
                        target_value = data.getTarget_weight();
                        break;
                    case UnitConfig.UNIT_LB:
                        start_value = data.start_lb;
                        delta_value = Double.valueOf(checkValue(data.getLb())) - Double.valueOf(checkValue(data.start_lb));
                        target_value = data.getTarget_weight_lb();
                        break;
                    case UnitConfig.UNIT_JIN:
                        start_value = data.start_jin;
                        delta_value = Double.valueOf(checkValue(data.getJin())) - Double.valueOf(checkValue(data.start_jin));
                        target_value = data.getTarget_weight_jin();
                        break;
                }
                start_value = checkValue(start_value);
                target_value = checkValue(target_value);
                // The title follows the direction of change: a gain gives diff_more and a loss
                // gives diff_less. With no change it follows the plan's direction, so target at or
                // above start gives diff_more. Example: start 70 kg and current 68 kg give delta
                // -2, so diff_less.
                if (delta_value > 0) {
                    delta_title = StringUtil.getById(R.string.diff_more);
                } else if (delta_value == 0) {
                    if (Double.valueOf(target_value) >= Double.valueOf(start_value)) {
                        delta_title = StringUtil.getById(R.string.diff_more);
                    } else {
                        delta_title = StringUtil.getById(R.string.diff_less);
                    }
                } else {
                    delta_title = StringUtil.getById(R.string.diff_less);
                }

                tv_start_value.setText(ZData.round(TextUtils.isEmpty(start_value) ? 0 : Double.valueOf(start_value), 1) + "");
                tv_start_unit.setText(UnitConfig.getUnitStr());

                // Shows |delta| to one decimal, except when |delta| equals the start value. That
                // happens when the current weight is missing and counted as 0 (start 70 gives
                // delta -70), and then 0 is shown; the ring progress below uses the same rule.
                tv_delta_value.setText(ZData.round(Math.abs(delta_value) == Double.valueOf(start_value) ? 0 : Math.abs(delta_value), 1) + "");
                tv_delta_title.setText(delta_title);
                tv_delta_unit.setText(UnitConfig.getUnitStr());

                tv_target_value.setText(ZData.round(Double.valueOf(TextUtils.isEmpty(target_value) ? 0 : Double.valueOf(target_value)), 1) + "");
                tv_target_unit.setText(UnitConfig.getUnitStr());

                // The ring maximum is the absolute gap between the target and start values in the
                // chosen unit. A zero gap uses 1 so the maximum is never zero.
                float circleProgressTotal = Math.abs((float) (Double.valueOf(target_value) - Double.valueOf(start_value)));
                progress.setMaxProgress(circleProgressTotal==0f? 1:circleProgressTotal);

                progress.setProgress(Math.abs(delta_value) == Double.valueOf(start_value) ? 0 : (float) Math.abs(delta_value));
                // The ring is purple and clockwise when the change moves toward the target or
                // stays level, and grey (divider1) and counterclockwise when it moves away.
                // Example: start 70, target 65 and current 68 give a maximum of 5, progress 2 and
                // delta -2; the target is below the start and delta is not positive, so the ring
                // is purple and clockwise.
                if (Double.valueOf(target_value) >= Double.valueOf(start_value)) {
                    if (delta_value >= 0) {
                        progress.setRingProgressColor(getResources().getColor(R.color.txt_purple));
                        progress.setClockwise(true);
                    } else {
                        progress.setRingProgressColor(getResources().getColor(R.color.divider1));
                        progress.setClockwise(false);
                    }
                } else {
                    if (delta_value > 0) {
                        progress.setRingProgressColor(getResources().getColor(R.color.divider1));
                        progress.setClockwise(false);
                    } else {
                        progress.setRingProgressColor(getResources().getColor(R.color.txt_purple));
                        progress.setClockwise(true);
                    }
                }

                // eat_again is shown as it comes. The title reads "still need eat" for plans whose
                // target is at or above the start, and the remaining-kcal text otherwise.
                TextView tv_can_eat = (TextView) ll_plan_have.findViewById(R.id.tv_can_eat);
                TextView tv_can_eat_title = (TextView) ll_plan_have.findViewById(R.id.tv_can_eat_title);
                tv_can_eat.setText("" + data.eat_again);
                tv_can_eat_title.setText(Double.valueOf(target_value) >= Double.valueOf(start_value) ? R.string.still_need_eat : R.string.surplus_kcal_can_eat);

                WeightNutritionBarView barView = ll_plan_have.findViewById(R.id.bar_view);
                // Each meal's kcal becomes a fraction of data.eat, in the order breakfast, lunch,
                // dinner, addition; for example a 300 breakfast with eat 1500 gives 0.2. The bar
                // is 140 dp wide for Chinese and 180 dp otherwise.
                List<Double> list = new ArrayList<>();
                WeightPlanCard.EatInfo info = data.eat_info;
                list.add(Double.valueOf(info.breakfast) / data.eat);
                list.add(Double.valueOf(info.lunch) / data.eat);
                list.add(Double.valueOf(info.dinner) / data.eat);
                list.add(Double.valueOf(info.addition) / data.eat);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barView.getLayoutParams();
                if (LanguageConfig.INSTANCE.isChinese()) {
                    layoutParams.width = DensityUtil.dip2px(140);
                } else {
                    layoutParams.width = DensityUtil.dip2px(180);
                }
                barView.setLayoutParams(layoutParams);
                barView.setData(list);

                /*计划end*/
                ll_food_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Router.INSTANCE.navi2nutritionSearch(WeightScaleDeviceActivity.this, null);
                    }
                });

                break;
        }
    }

    /**
     * Maps null or empty input to "0", so the Double.valueOf calls in setTargetView get a number.
     */
    private String checkValue(String data) {
        if (TextUtils.isEmpty(data)) return "0";
        return data;
    }

    /**
     * Switches the two header parts in opposite directions: the numbers layout for an active plan,
     * and the "to set" link otherwise.
     */
    private void showTargetStatus(boolean show) {
        mTargetLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mToSetLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * @param percent 0-1
     */

    @Override
    public void setStatusView(float percent) {
        mStatusView.setAlpha(percent);
    }

    /**
     * White text and icons while the app bar is expanded, black when it is collapsed. The state is
     * stored in expanded so the snapshot code can restore it.
     */
    @Override
    public void setTopBar(boolean expanded) {
        this.expanded = expanded;
        int id = expanded ? R.color.white : R.color.black;
        mNameTv.setTextColor(getResources().getColor(id));
        mMenuIv.setImageResource(expanded ? R.drawable.back_white : R.drawable.back_black);
        mDataIv.setImageResource(expanded ? R.drawable.icon_data_white : R.drawable.icon_data_black);
        iv_share.setImageResource(expanded ? R.drawable.share : R.drawable.share_black);
    }

    /**
     * The index type sets the label and decides whether a % suffix and a "--%" hint are used, with
     * BMI as the default. A weight of exactly 0 means no record: placeholders, the default tip, an
     * empty arc and trend, and a hidden share icon. Unit labels are refreshed at the end, so a
     * unit change shows on the next update.
     */
    @Override
    public void setTopView(List<Data> dataList, RecentInfo recentInfo, boolean percentAnim) {
        if (recentInfo == null) {
            return;
        }
        int tipId;
        String percentStr = "";
        switch (recentInfo.getType()) {
            case RecentInfo.TYPE_FAT:
                tipId = R.string.fatt;
                percentStr = "%";
                mBMITv.setHint("--%");
                break;
            case RecentInfo.TYPE_Z:
                tipId = R.string.zz;
                mBMITv.setHint("--");
                break;
            default:
                tipId = R.string.bmii;
                mBMITv.setHint("--");
                break;
        }
        mStatusStandardTv.setText(tipId);
        double weight = recentInfo.getWeight();
        if (0d == weight) {
            mWeightTv.setText(R.string.no_data);
            mWeightTv.setTextColor(getResources().getColor(R.color.transparent_white));
            mBMITv.setText("");
            mLastDiffTv.setText("");
            mTipsTv.setText(String.format(getString(R.string.home_top_tips), getString(R.string.home_default_tips)));
            mArcProgressBar.setPercent(0).startAnim(percentAnim);
            mWeightChangeView.setList(null);
            mDataIv.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
        } else {
            // The arc fills as weight divided by the 150 reference, which is passed through
            // UnitConfig.getStr and parsed as a float. If that returns "150", a weight of 75 gives
            // 0.5, and a weight above the reference gives more than 1.
            float percent = (float) (weight / Float.parseFloat(UnitConfig.getStr(150d)));
            mArcProgressBar.setPercent(percent).startAnim(percentAnim);
            setWeightText(weight);
            mWeightTv.setTextColor(getResources().getColor(R.color.white));
            WeightTag weightTag = recentInfo.getWeightTag();
            mTipsTv.setText(String.format(getString(R.string.home_top_tips), TipsManager.getTips(weightTag)));
            mBMITv.setText(ZData.round(recentInfo.getIndex(), 1) + percentStr);
            mLastDiffTv.setText(recentInfo.getCompareLast());
            mWeightChangeView.setList(dataList);
            mDataIv.setVisibility(View.GONE);
            iv_share.setVisibility(View.VISIBLE);
        }

        mDiffUnitTv.setText(String.format(getString(R.string.compare_last), UnitConfig.getUnitStr()));
        mUnitTv.setText(UnitConfig.getUnitDescribe());
    }

    /**
     * Counts the text up from 0 to the weight over 1.2 s at one decimal, so at fraction 0.5 a
     * weight of 72.4 shows 36.2. The 0 to 1 int values only drive the timing, since the fraction
     * is what gets read. The animation is skipped when the text already equals
     * String.valueOf(weight).
     */
    private void setWeightText(double weight) {
        if (String.valueOf(weight).equals(
                mWeightTv.getText().toString())) {
            return;
        }
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(0, 1);
        valueAnimator.setDuration(1200);
        valueAnimator.addUpdateListener(animation -> {
            float floatValue = animation.getAnimatedFraction();
            String number = String.valueOf(ZData.round(floatValue * weight, 1));
            mWeightTv.setText(number);
        });
        valueAnimator.start();
    }

    @Override
    public void setTopBg(Drawable drawableBg) {
        mTopBgIv.setImageDrawable(getResources().getDrawable(R.drawable.shape_main_weight_bg));
    }

    /**
     * An avatar URL starting with "http" loads the image. A null, empty or other value shows the
     * name's first character on a background set by AvatarBgUtil.
     */
    @Override
    public void setSimpleInfo(SimpleInfo info) {
        String name = info.getName();
        mNameTv.setText(name);
        String url = info.getAvatar();
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            mAvatarSdv.setVisibility(View.VISIBLE);
            mAvatarTv.setVisibility(View.GONE);
            ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.parse(url), mAvatarSdv);
        } else {
            info.getBgType();
            String firstChar = info.getFirstChar();
            mAvatarSdv.setVisibility(View.GONE);
            mAvatarTv.setVisibility(View.VISIBLE);
            mAvatarTv.setText(firstChar);
            AvatarBgUtil.SetCurrentBg(mAvatarTv);
        }
    }

    /**
     * A null animation stops the shadow animation and a non-null one starts it; the add icon is
     * replaced in both cases.
     */
    @Override
    public void setAddBtn(Animation animation, int resId) {
        if (animation == null) {
            mAddShadowIv.clearAnimation();
        } else {
            mAddShadowIv.startAnimation(animation);
        }
        mAddIv.setImageResource(resId);
    }

    @Override
    public void setRecylerAdapter(UserIndexAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    private DialogTwoButton dialogTwoButton;

    /**
     * Builds a new confirmation dialog on each call; the callback supplied by the presenter
     * receives the user's confirmation.
     */
    @Override
    public void showDeleteDialog(DialogCallBack back) {
        new DialogTwoButton(mActivity, back)
                .setTitle(getString(R.string.notice))
                .setContent(getString(R.string.delete_warning), true)
                .setButtonText(getString(R.string.delete), getString(R.string.cancel))
                .show();
    }

    /**
     * Type 0 opens weight measuring and any other value opens body-fat measuring;
     * startInputActivity routes through here as well.
     */
    @Override
    public void startMeasureActivity(int type) {
        if (type == 0) {
            Router.INSTANCE.navi2BodyWeightMeasure(this, false);
        } else {
            Router.INSTANCE.navi2bodyFatMeasure(this, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSavedInstance(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPresenter.onRestoreInstance(savedInstanceState);
    }

    @Override
    public void setDrawerLayout(boolean open) {

    }

    @Override
    public void setRedDot(boolean show) {

    }

    @Override
    public void startInputActivity(int type) {
        startMeasureActivity(type);

    }

    /**
     * Passes from=15 to the device chooser and uses a bottom-in, fade-out transition.
     */
    @Override
    public void startChoseDeviceActivity() {
		Intent intent = new Intent(this, ChooseDevicesActivity.class);
		intent.putExtra("from", 15);
		startActivity(intent);
		overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    /**
     * Uses request code 1002; when that request returns RESULT_OK, onActivityResult closes this
     * screen.
     */
    @Override
    public void startBindAndBuyActivity(int type) {
        startActivityForResult(BindAndBuyActivity.getStartIntent(this, type, true), 1002);

    }

    @Override
    public void startWeightDataActivity(UserTag userTag, String mac, int type, List<CheckResult> resultList) {
        startActivity(WeightResultActivity.getStartIntent(this, userTag, mac, false, type, false, resultList));
    }

    @Override
    public void startDataActivity(UserTag userTag, int type) {
        startActivity(WeightChartActivity.getStartIntent(this, userTag, type));
    }

    /**
     * planStatus 1 looks up the plan id and opens its detail page, 2 looks it up and opens the
     * execution page, 3 opens the describe page directly, and other values do nothing.
     */
    @Override
    public void startWeightPlanDescribeActivity(UserTag user, int planStatus) {
        switch (planStatus) {
            case 1://停止
                initNetWorkPlanEndForStid(user);
                break;
            case 2:
                initNetWorkPlanExcuteForStid(user);
                break;
            case 3://重新开始
                startActivity(new Intent(this, WeightDescribeActivity.class));
                break;
        }

    }

    /**
     * Posts master and uid to the plan endpoint as a single request tagged with TAG, with a
     * progress dialog from start to finish. The detail page opens, with the id in "stid", only for
     * a non-null weight card whose stid is not 0; otherwise nothing opens.
     */
    private void initNetWorkPlanEndForStid(UserTag user) {
        OkHttpHelper.post(this)
                .singleRequest(true)
                .host("Health2StepPlan/Myplan")
                .tag(TAG)
                .addParams("master", user.getMaster())
                .addParams("uid", user.getUid())
                .build(new CommonCallback<PlanCardArr>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog(R.string.hard_loading, false);
                    }

                    @Override
                    public void onSuccess(PlanCardArr response) {
                        if (response == null) {
                            return;
                        }
                        WeightPlanCard bean = response.getWeight();
                        if (bean == null) {
                            return;
                        }
                        int stid = bean.getStid();
                        if (stid != 0) {
                            Intent intent = new Intent(WeightScaleDeviceActivity.this, WeightPlanDetailActivity.class);
                            intent.putExtra("stid", stid);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 获取当前计划的stid并打开计划执行页面
     */
    private void initNetWorkPlanExcuteForStid(UserTag user) {
        // Sends the same request and applies the same null and zero-stid checks as
        // initNetWorkPlanEndForStid, but opens WeightPlanExcuteActivity.
        OkHttpHelper.post(this)
                .singleRequest(true)
                .host("Health2StepPlan/Myplan")
                .tag(TAG)
                .addParams("master", user.getMaster())
                .addParams("uid", user.getUid())
                .build(new CommonCallback<PlanCardArr>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog(R.string.hard_loading, false);
                    }

                    @Override
                    public void onSuccess(PlanCardArr response) {
                        if (response == null) {
                            return;
                        }
                        WeightPlanCard bean = response.getWeight();
                        if (bean == null) {
                            return;
                        }
                        int stid = bean.getStid();
                        if (stid != 0) {
                            Intent intent = new Intent(WeightScaleDeviceActivity.this, WeightPlanExcuteActivity.class);
                            intent.putExtra("stid", stid);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Asks for confirmation first, and nothing changes on cancel. On commit the deletion time is
     * today's date formatted and parsed back with "yyyy-MM-dd", so the time of day is dropped. The
     * target values in all three units, the weight at target and the creation time are cleared,
     * done is set to "0", the user row is updated and the card is hidden.
     */
    @Override
    public void deleteTargetLabel(User user) {
        new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                user.setDeleteTargetTime(DateUtils.INSTANCE.dateToLong(
                        DateUtils.INSTANCE.getCurrent("yyyy-MM-dd"), "yyyy-MM-dd"));
                user.setUser_target_weight("");

                user.setTarget_weight_jin("");
                user.setTarget_weight_lb("");
                user.setWeight_at_target("");
                user.setTarget_weight_ctime("");
                user.setTarget_weight_done("0");
                DBHelper.getUserDao().update(user);
                mTargetContent.setVisibility(View.GONE);
            }
        }).setTitle(getString(R.string.notice))
                .setContent(getString(R.string.delete_target_warning), true)
                .setButtonText(getString(R.string.delete), getString(R.string.cancel))
                .show();
    }

    @Override
    public void startUserInfoActivity(UserTag user) {
        startActivity(UserInfoActivity.getStartIntent(this, user));
    }

    @Override
    public void startChoseUserActivity() {
        startActivity(ChangeUserActivity.class, BaseAppActivity.TransitionMode.TOP_IN);
    }

    @Override
    public void startUserListActivity() {
        startActivity(UserListActivity.class, BaseAppActivity.TransitionMode.BOTTOM_IN);
    }

    /**
     * Looks up the bound device by type. A blank mac opens bind-and-buy without a request code,
     * unlike startBindAndBuyActivity; otherwise the device info page opens.
     */
    @Override
    public void startDeviceInfoActivity(int type) {

        String mac = BoundDevice.getMacByType(type);
        if (StringUtil.isBlank(mac)) {
            startActivity(BindAndBuyActivity.getStartIntent(this, type));
        } else {
            startActivity(DeviceInfoActivity.getStartIntent(mActivity, mac, type));
        }
    }


    @Override
    public void startSettingActivity() {
        startActivity(SettingActivity.class, BaseAppActivity.TransitionMode.BOTTOM_IN);
    }

    /**
     * 根据传入参数更新首页数据。
     * <ul>
     * <li>fromAdd：插入新增的测量数据
     * <li>fromDel：移除被删除的测量数据
     * <li>redistribute / listChange：重新刷新数据
     * </ul>
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // The checks run in order, so an intent carrying both fromAdd and fromDel only inserts,
        // and redistribute or listChange matter only when neither is present.
        if (intent.hasExtra("fromAdd")) {
            Data data = (Data) intent.getSerializableExtra("fromAdd");
            mPresenter.insertData(data);
        } else if (intent.hasExtra("fromDel")) {
            Data data = (Data) intent.getSerializableExtra("fromDel");
            mPresenter.removeData(data);
        } else if (intent.hasExtra("redistribute")
                || intent.hasExtra("listChange")) {
            mPresenter.refresh();
            LogUtil.e("==================onNewIntent = ");
        }
    }

    /**
     * Request 1901 comes back from the write-settings screen and is checked before the RESULT_OK
     * filter, so alarm setup depends only on canWrite, not on the result code. After the filter, a
     * successful 1002 bind-and-buy result closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1901) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    Log.i("Setting", "onActivityResult write settings granted");
                    AlarmClock.initAlarms(this);
                }
            }
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1002) {
            finish();
        }

    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Chooses the help text from the label currently shown: the zz string gives the z text, the
     * literal "BMI" gives BMI, and the fat string gives fat; an unmatched label keeps the BMI
     * default.
     */
    @Override
    public void showTipsDialog(int weight, boolean percentAnim) {
        int titleId = R.string.bmi_title;
        int contentId = R.string.bmi_content;
        String stateStr = mStatusStandardTv.getText().toString().trim();
        if (getResources().getString(R.string.zz).equals(stateStr)) {
            titleId = R.string.z_title;
            contentId = R.string.z_content;
        } else if ("BMI".equals(stateStr)) {
            titleId = R.string.bmi_title;
            contentId = R.string.bmi_content;
        } else if (getResources().getString(R.string.fatt).equals(stateStr)) {
            titleId = R.string.fat_title;
            contentId = R.string.fat_content;
        }
        new PromptDialog.Builder(this)
                .setTitle(titleId)
                .setMessage(contentId)
                .setPositiveButton(R.string.i_know, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    @Override
    public void refreshBoundStatus() {

    }

    /**
     * Back finishes directly, so the finish override below sets the bottom-out transition.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back and a successful bind-and-buy result both close through here and get the BOTTOM_OUT
     * mode.
     */
    @Override
    public void finish() {
        super.finish();
        this.setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    /**
     * Returns true when the WRITE_SETTINGS check passes, or on Android 6.0 and later when
     * Settings.System.canWrite is true. On 6.0 and later without access it calls requestPermission
     * and returns false. Below 6.0 without the grant, and on any exception (which is printed), it
     * returns false.
     */
    private boolean checkAlarmPermission() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    requestPermission();
                } else {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * When a rationale is expected, the runtime request goes out with code 1900. Otherwise a
     * dialog's confirm button opens the system manage-write-settings page for this package with
     * code 1901. The dialog is kept in a field so onDestroy can dismiss it.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_SETTINGS)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_SETTINGS}, 1900);
        } else {
            dialogTwoButton = new DialogTwoButton(mActivity, new DialogCallBack() {

                @Override
                public void commit() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1901);
                }
            })
                    .setButtonText(getString(R.string.commit), getString(R.string.cancel))
                    .setContent(getString(R.string.setting_alarm_permission_tips), true)
                    .setTitle(getString(R.string.notice));
            dialogTwoButton.show();
        }
    }

    /**
     * For 1900, a first result of granted sets up alarms; a denial or an empty result array shows
     * the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1900:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AlarmClock.initAlarms(this);
                } else {
                    showToast(R.string.setting_alarm_permission_deny);
                }
                break;
        }
    }
}

/*
 * Shows one day's nutrition record and lets the user edit it. The record for the `date` field is
 * loaded through the presenter. The result fills a list adapter and a horizontal adapter, and may
 * show a daily tip banner. Deleting or changing a food posts directly over HTTP and then reloads
 * the same date. Picking another day in the calendar screen, or adding food in the add screen,
 * comes back through onActivityResult and triggers a reload. `date` is shared state behind every
 * reload. `currDateNu` is the preference key that remembers whether today's banner was dismissed.
 */
package com.calladex.health.function.nutrition.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.nutrition.adapter.HorizontalListViewAdapter;
import com.calladex.health.function.nutrition.adapter.NutritionAdapter;
import com.calladex.health.function.nutrition.model.NutritionRecordModel;
import com.calladex.health.function.nutrition.model.NutritionRecordResultContract;
import com.calladex.health.function.nutrition.presenter.NutritionRecordResultPresenter;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LoadingHelper;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ChoiceFoodIntakePop;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.HorizontalListView;
import com.calladex.health.widget.MyListview;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NutritionRecordResultActivity extends BaseViewActivity<NutritionRecordResultPresenter, NutritionRecordResultContract.View, NutritionRecordResultContract.Model> implements NutritionRecordResultContract.View {

    /**
     * Preference key for the banner flag: today's date as yyyy-MM-dd plus "nutrition", so each
     * calendar day gets its own flag.
     */
    String currDateNu;
    /**
     * Today's date as yyyy-MM-dd. onActivityResult compares the picked date with it to decide
     * whether to hide the tip banner.
     */
    private String cDateStr;
    ViewHolder holder;
    /**
     * Banner flag read in initView. It defaults to true when nothing is stored for today's key.
     */
    private Boolean remindFlag;

    /**
     * Puts only the "meal" extra. handleIntent uses it to preselect that meal. With no "date"
     * extra, the screen keeps the date computed in the constructor.
     */
    public static Intent getStartIntent(Context context, String mealType) {
        Intent intent = new Intent(context, NutritionRecordResultActivity.class);
        intent.putExtra("meal", mealType);
        return intent;
    }

    /**
     * Record date sent with every requestFoodRecord call. It starts from the current time and may
     * be replaced by the intent's "date" extra or a date returned by the calendar.
     */
    private String date;
    private LoadingHelper mLoadingHelper;
    private NutritionAdapter adapter;
    private HorizontalListViewAdapter hadapter;
    /**
     * Meal remembered by startJiluAddFood so it can be reselected when request 100 returns.
     */
    private String mSelectedMeal;

    public NutritionRecordResultActivity() {
        // TimeHelper is given epoch seconds, hence the division of the millisecond clock by 1000.
        date = TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000);
        mLoadingHelper = new LoadingHelper();
    }


    @Override
    protected NutritionRecordResultPresenter createPresenter() {
        return new NutritionRecordResultPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_record_result);
        setStatusBar();
        // The holder must exist first, because every later step reads its views.
        initViewHolder();
        initView();
        initTitleBar();
        // Adapters are created before handleIntent and initListener, since both call methods on
        // `adapter`. initData runs after handleIntent so the first request uses a date taken from
        // the intent.
        initAdapter();
        handleIntent();
        initData();
        initListener();
    }

    private void initData() {
        // Starts the single load. Its result arrives in requestSuccess or requestFailure.
        mPresenter.requestFoodRecord(this, date);
    }

    /**
     * Running scroll offset in pixels, built from per-event deltas. SCROLL_DELTA is the distance
     * over which the title bar fades in fully.
     */
    private float scrollY = 0;
    private float SCROLL_DELTA = 0;

    private void initTitleBar() {
        holder.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Adds this event's delta to the running total. The ratio is total offset over
                // SCROLL_DELTA. For example, 150 px scrolled with SCROLL_DELTA of 300 px (100 dp
                // at density 3) gives 0.5.
                NutritionRecordResultActivity.this.scrollY += scrollY - oldScrollY;
                updateTitleBar(NutritionRecordResultActivity.this.scrollY / SCROLL_DELTA);
            }
        });

        // 100 dp converted to pixels; this is the scroll distance that reaches ratio 1.
        SCROLL_DELTA = DensityUtil.dip2px(100);

        // Starts with a transparent bar and white icons and title.
        updateTitleBar(0);
    }

    // Fades the title bar in and its icons/text from white to black as the content scrolls
    private void updateTitleBar(float alphaRatio) {
        // Ratios above 1 recurse with exactly 1, keeping the bar opaque and black. Ratio 0.5 gives
        // alpha (int)(255*0.5)=127 and a colour halfway between white and black.
        if (alphaRatio <= 1) {
            // mutate() gives this view its own drawable state, so the alpha change does not spread
            // to other users of the same background.
            holder.title_bar.getBackground().mutate().setAlpha((int) (0xff * alphaRatio));
            ArgbEvaluator evaluator = new ArgbEvaluator();
            int color = (int) evaluator.evaluate(alphaRatio, 0xffffffff, 0xff000000);
            // SRC_IN repaints the icon's visible pixels in the computed colour while keeping its
            // shape.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            holder.iv_back.setColorFilter(filter);
            holder.iv_calendar.setColorFilter(filter);
            holder.tv_title.setTextColor(color);
        } else {
            updateTitleBar(1);
        }
    }


    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String tempdate = intent.getStringExtra("date");
            // An empty or missing "date" extra leaves the default date in place.
            if (!TextUtils.isEmpty(tempdate)) {
                date = tempdate;
            }
            // When a "meal" extra is present, a statistics event is logged and that meal is
            // preselected. Any exception here is caught and ignored, so the date handling above
            // still holds.
            try {
                String mealType = intent.getStringExtra("meal");
                if (!TextUtils.isEmpty(mealType)) {
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_NutritionData());
                    adapter.setSelectedMeal(mealType);
                }
            } catch (Exception e) {
            }
        }
    }

    protected void initView() {
        super.initViews();
        // The title shows the record date formatted by DateUtils.
        String todayDate = DateUtils.INSTANCE.getDate(date);
        holder.tv_title.setText(todayDate);

        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date(System.currentTimeMillis());

        cDateStr = dfs.format(dt);
        // Per-day flag whether the diet reminder is shown
        currDateNu = dfs.format(dt) + "nutrition";
        // Because the default is true, the banner area starts visible each new day until it is
        // dismissed for that day.
        remindFlag = SPUtil.get("object", currDateNu, true, Boolean.class);
        if (remindFlag) {
            holder.yinshi_remind_ll.setVisibility(View.VISIBLE);
        } else {
            holder.yinshi_remind_ll.setVisibility(View.GONE);
        }
        // Hooks the loading helper to layout_content. Both request callbacks later call
        // showContentView on it.
        mLoadingHelper.onCreateView(LayoutInflater.from(this), findViewById(R.id.layout_content));
    }


    private void initAdapter() {
        // Both adapters are fed the same model in requestSuccess.
        adapter = new NutritionAdapter(this);
        hadapter = new HorizontalListViewAdapter(this);
        holder.listview.setAdapter(adapter);
        holder.hlistview.setAdapter(hadapter);
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners();
        // Title set from the initial date. initView and onResume set it again after the date may
        // have changed.
        holder.tv_title.setText(DateUtils.INSTANCE.getDate(date));
    }

    @Override
    public void requestSuccess(NutritionRecordModel info) {
        // Posts a refresh event so subscribers of the nutrition-home refresh type reload after
        // every successful load.
        RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_REFRESH_NUTRITION_HOME));

        adapter.setData(info);
        hadapter.setData(info);
        hadapter.notifyDataSetChanged();
        String todayTip = info.getTip();
        // A null or empty tip hides the banner. A non-empty tip shows it and stores true under
        // today's key, even when the viewed date is another day.
        if (todayTip != null && !todayTip.equals("")) {
            if (todayTip.length() > 0) {
                holder.yinshi_remind_tv.setText(todayTip);
                holder.yinshi_remind_ll.setVisibility(View.VISIBLE);
                remindFlag = true;
                SPUtil.put("object", currDateNu, true);
            } else {
                holder.yinshi_remind_ll.setVisibility(View.GONE);
            }
        } else {
            holder.yinshi_remind_ll.setVisibility(View.GONE);
        }
        // The content view is shown after both success and failure.
        mLoadingHelper.showContentView();
    }

    @Override
    public void requestFailure() {
        ToastUtil.show(getString(R.string.check_network_and_retry));
        mLoadingHelper.showContentView();
    }


    @Override
    public void clickIvBack() {
        onBackPressed();
    }

    @Override
    public void clickIvCalendar() {
        // Opens the calendar on the current date with request code 1. The picked date comes back
        // in onActivityResult.
        Intent it = new Intent(this,
                YingYangCalenderActivity.class);
        it.putExtra("date", date);
        startActivityForResult(it, 1);
    }

    /**
     * Inner class, so findViewById resolves against this activity's layout. It must be filled
     * after setContentView.
     */
    class ViewHolder {
        private TextView tv_title;
        private ImageView iv_back;
        private HorizontalListView hlistview;
        private MyListview listview;
        private ImageView iv_calendar;
        private TextView yinshi_remind_tv;
        private NutritionAdapter adapter;
        private HorizontalListViewAdapter hadapter;
        RelativeLayout yinshi_remind_ll;
        public NestedScrollView scrollView;
        public View title_bar;

        public void initViews() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            hlistview = (HorizontalListView) findViewById(R.id.hlistview);
            listview = (MyListview) findViewById(R.id.list_view);
            iv_calendar = (ImageView) findViewById(R.id.iv_calendar);
            yinshi_remind_ll = (RelativeLayout) findViewById(R.id.yinshi_remind_ll);
            yinshi_remind_tv = (TextView) findViewById(R.id.yinshi_remind_tv);
            scrollView = (NestedScrollView) findViewById(R.id.scrollview);
            title_bar = findViewById(R.id.title_bar);
        }

        public void initListeners() {
            // Both clicks go to the presenter, cast to a click listener. The cast throws
            // ClassCastException if the presenter does not implement View.OnClickListener.
            iv_back.setOnClickListener((View.OnClickListener) mPresenter);
            iv_calendar.setOnClickListener((View.OnClickListener) mPresenter);
        }
    }

    private void initListener() {
        // A long press asks for confirmation. Confirming hides the banner and stores false under
        // today's key, so initView hides it on later visits the same day. Returning false leaves
        // the long click unconsumed.
        holder.yinshi_remind_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogTwoButton dialog = new DialogTwoButton(NutritionRecordResultActivity.this, new DialogCallBack() {
                    @Override
                    public void commit() {
                        holder.yinshi_remind_ll.setVisibility(View.GONE);
                        SPUtil.put("object", currDateNu, false);
                    }
                });

                dialog.setTitle(getString(R.string.notice));
                dialog.setContent(getString(R.string.confirm_delete_data), true);
                dialog.show();
                return false;
            }
        });
        // A delete request from a row is confirmed first. An empty ueId is skipped even after
        // confirmation.
        adapter.setDeleteFoodListener(ueId -> {
            DialogTwoButton dialog = new DialogTwoButton(NutritionRecordResultActivity.this, new DialogCallBack() {
                @Override
                public void commit() {
                    if (!TextUtils.isEmpty(ueId)) {
                        deleteRecordFood(ueId);
                    }
                }
            });

            dialog.setTitle(getString(R.string.notice));
            dialog.setContent(getString(R.string.confirm_delete_data), true);
            dialog.show();
        });
        // Opens an intake picker preset with the food, its unit and the row's current amount. The
        // chosen values are joined as fid-unit-intake, and changeRecordFood appends lType; for
        // example fid 12, unit g, intake 100, lType 2 gives "12-g-100-2".
        adapter.setChangeFoodListener((ueId, fid, lType, foodUnit, defaultAmount, defaultUnit) -> {
            ChoiceFoodIntakePop changeMailPop = new ChoiceFoodIntakePop(NutritionRecordResultActivity.this, NutritionRecordResultActivity.this.getWindow().getDecorView(), new ChoiceFoodIntakePop.ChoiceFoodIntakeListener() {

                @Override
                public void onChooseFoodIntake(String intake, String type, String unit) {
                    String food = fid + "-" + unit + "-" + intake;
                    changeRecordFood(ueId, food, lType);
                }
            });
            changeMailPop.setFood(fid, lType, foodUnit);
            changeMailPop.setDefaultValue(defaultAmount, defaultUnit);
        });

    }

    /**
     * Posts the modified food for record ueid along with the user's master tag and uid. Only a
     * JSON "status" of "1" shows the server message and reloads the current date; any other status
     * does nothing. Network failures use CommonCallback's default handling because onFailure is
     * not overridden here.
     */
    final void changeRecordFood(final String ueId, String food, String lType) {
        food = food + "-" + lType;
        OkHttpHelper.post(this).singleRequest(true)
                .host("Health2Nutrition/modifyRecord")
                .tag(TAG)
                .addParams("ueid", ueId)
                .addParams("food", food)
                .addParams("master", TokenConfig.getUserTag().getMaster())
                .addParams("uid", TokenConfig.getUid())
                .build(new CommonCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when "status" is absent; it is caught
                            // below and only printed.
                            if (json.getString("status").equals("1")) {
                                ToastUtil.show(json.getString("msg"));
                                mPresenter.requestFoodRecord(NutritionRecordResultActivity.this, date);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts a deletion for record ueid. A "status" of "1" shows the server message and reloads the
     * current date. Network failures also show the retry toast.
     */
    final void deleteRecordFood(final String ueId) {
        OkHttpHelper.post(this).singleRequest(true)
                .host("Health2Nutrition/deleteRecord")
                .tag(TAG)
                .addParams("ueid", ueId)
                .addParams("master", TokenConfig.getUserTag().getMaster())
                .addParams("uid", TokenConfig.getUid())
                .build(new CommonCallback<String>() {


                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("1")) {
                                ToastUtil.show(json.getString("msg"));
                                mPresenter.requestFoodRecord(NutritionRecordResultActivity.this, date);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(FailureBean failureBean) {
                        super.onFailure(failureBean);
                        ToastUtil.show(getString(R.string.check_network_and_retry));

                    }

                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a date picked in the calendar is already in
        // `date` when the title is refreshed here.
        String todayDate = DateUtils.INSTANCE.getDate(date);
        holder.tv_title.setText(todayDate);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either screen are ignored.
        if (RESULT_OK != resultCode) {
            return;
        }

        // Request 100 comes from startJiluAddFood. It reloads the day and reselects the meal the
        // user was adding to.
        if (requestCode == 100) {
            mPresenter.requestFoodRecord(this, date);
            if (!TextUtils.isEmpty(mSelectedMeal)) {
                adapter.setSelectedMeal(mSelectedMeal);
            }
        }

        // Request 1 comes from the calendar. A non-empty returned date becomes the current date,
        // is stored under add_food_record_date, and hides the banner unless it equals today's
        // yyyy-MM-dd string. The reload runs whenever result data is present, even if it carries
        // no date.
        if (requestCode == 1) {
            if (data != null) {
                String tempdate = data.getStringExtra("date");
                if (!TextUtils.isEmpty(tempdate)) {
                    date = tempdate;
                    SPUtil.put("object", "add_food_record_date", tempdate);
                    if (!date.equals(cDateStr)) {
                        holder.yinshi_remind_ll.setVisibility(View.GONE);
                    }
                }
                mPresenter.requestFoodRecord(this, date);
            }
        }

    }

    /**
     * Remembers the meal, saves it as the user's current meal and stores the viewed date under
     * add_food_record_date. It then opens the add-food screen with request code 100.
     */
    public void startJiluAddFood(String mealType) {
        mSelectedMeal = mealType;
        UserProfileConfig.INSTANCE.saveCurrentMeal(TokenConfig.getUid(), mealType);
        SPUtil.put("object", "add_food_record_date", date);
        Intent intent = new Intent(this, JiluAddFoodActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

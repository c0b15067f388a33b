/*
 * Lets the user pick a target weight on a horizontally scrolling ruler and a plan length of 1 to 4
 * weeks, and saves that plan for a user. The intent extras decide which user is used and whether a
 * recorded weight exists; without a usable record, a current-weight input is shown and checked
 * against per-unit adult or child ranges. The ruler is built once the window has its width, and a
 * delayed scroll then moves it to a default value. Touch events turn the scroll offset into a
 * value with one decimal. Saving sends the plan through UserManager, and, when no weight was
 * recorded, also posts the typed current weight to the server and stores the returned record
 * locally.
 */
package com.calladex.health.function.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightPkg;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.plan.weight.view.WeightPlanExcuteActivity;
import com.calladex.health.function.weight.bean.AddCurrentweightBean;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DecimalInputTextWatcher;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StatusBarUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.CyclePickerPop;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Description:目标体重模块
 */
public class TargetWeightActivity extends BaseMvpActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Each whole unit on the ruler is a 200-pixel child view, so the scroll offset maps straight
     * to a weight value.
     */
    private HorizontalScrollView mRuler;//标尺
    private LinearLayout mRulerLl;//校尺
    private TextView mValueTv;//选中数值
    private TextView mSaveTv;//开始计划,保存数据
    private EditText mCurrentWeightEt;
    /**
     * Looked up from mUserTag in initViews and may stay null, so every use of child ranges checks
     * for null first.
     */
    private User user;

    /**
     * Replaced in initViews with 50 for children or 150 otherwise, converted to the display unit.
     */
    private double mMaxScale = 150;//标尺最大刻度
    private int mStartScale;//标尺起始刻度
    private int mScreenWidth;//标尺宽度
    /**
     * Scroll offset seen on the last updateValue call; while the offset still differs from it,
     * updateValue keeps polling.
     */
    private int mLastScroll;//上次标尺移动End时的位置
    /**
     * Last picked target value as a decimal string in the display unit; postResult scrolls to it
     * and the save check compares against it.
     */
    private String mLastResult = "50";//标尺上次选择的位置
    DecimalFormat fnum = StringUtil.getFormat("##0.0");
    private TextView mTargetPeriod;
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Set by valueChange once the ruler is touched or a period is picked; saving is refused until
     * then.
     */
    private boolean isChanged = false;
    private String mTargetPeriodStr = "";
    /**
     * True only when the latest record has a non-zero kg value; when false, the current-weight
     * input is shown and validated.
     */
    private boolean hasWeightRecord = false;
    private UserTag mUserTag;
    /**
     * Can be non-null even when hasWeightRecord is false, when the latest record's kg is 0.
     */
    private WeightPkg lastWeightData;
    private boolean isFromDescribe;

    /**
     * Only the user tag is put here; the "describe" extra read in handleIntent has to be added by
     * the caller.
     */
    public static Intent getStartIntent(Context context, UserTag userTag) {
        Intent intent = new Intent(context, TargetWeightActivity.class);
        intent.putExtra("userTag", userTag);
        return intent;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_tatget_weight);
        // Must run before the visibility switch and the user lookup below, because both read
        // fields that handleIntent sets.
        handleIntent();
        StatusBarUtil.compat(this, Color.parseColor("#7e6bf6"));
        mCurrentWeightEt = findViewById(R.id.current_weight);
        mValueTv = findViewById(R.id.show_value_tv);
        mSaveTv = findViewById(R.id.save_tv);
        mTargetPeriod = findViewById(R.id.target_time);
        mRuler = findViewById(R.id.scroll_ruler);
        mRulerLl = findViewById(R.id.ruler_layout);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mTargetPeriod.setOnClickListener(this);
        mRuler.setOnTouchListener(this);

        TextView textView = (TextView) findViewById(R.id.unit_kg);
        textView.setText(UnitConfig.getUnitStr());
        mCurrentWeightEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        /*
         * TextWatcher 通过监听的形式去实现过滤
         * */
        mCurrentWeightEt.addTextChangedListener(new DecimalInputTextWatcher(mCurrentWeightEt, 3, 1));
        if (!hasWeightRecord) {
            findViewById(R.id.rl_target_weight_current_container).setVisibility(View.VISIBLE);
        } else {  //有记录 隐藏输入框
            findViewById(R.id.rl_target_weight_current_container).setVisibility(View.GONE);
        }
        if (mUserTag != null)
            user = UserConfig.getUser(mUserTag);
        boolean isChild = user != null && user.isChild();
        mLastResult = isChild ? "5" : "50";
        // Children get a 2–50 kg ruler and adults 5–150 kg, each converted to the display unit;
        // the start is cut to an int because each ruler label is a whole number.
        mStartScale = (int) UnitConfig.getCurrentValue(isChild ? 2 : 5);
        mMaxScale = UnitConfig.getCurrentValue(isChild ? 50 : 150);
        // The default of 5 or 50 is a kg value and is converted here, so the label and the first
        // scroll use the display unit.
        mLastResult = String.valueOf(UnitConfig.getCurrentValue(Double.parseDouble(mLastResult)));
        mValueTv.setText(mLastResult);
        TextView textView1 = ((TextView) findViewById(R.id.target_scale));
        textView1.setText(UnitConfig.getUnitStr());

        //计划周数 提示信息
        TextView planTipsTv = ((TextView) findViewById(R.id.tv_target_tips));
        String planTimeTips = getString(R.string.target_selection_time_tips);
        planTimeTips = String.format(planTimeTips, UnitConfig.getStrWithUnit("1"));
        planTipsTv.setText(planTimeTips);

        // The ruler children are only added in onWindowFocusChanged, so the scroll to the default
        // value is delayed instead of run at once.
        postResult(500);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The width is zero until layout has happened, and the zero check builds the ruler only on
        // the first focus change that has a width.
        if (mScreenWidth == 0) {
            mScreenWidth = mRuler.getWidth();
            constructRuler();
        }
    }

    private void setTargetPeriod() {
        // Picks the singular label for exactly 1 week and the plural one otherwise;
        // mTargetPeriodStr must hold an integer here.
        String weeksStr = mTargetPeriodStr + this.getString(Integer.parseInt(mTargetPeriodStr) == 1 ? R.string.for_week : R.string.for_weeks);
        mTargetPeriod.setText(weeksStr);
        mTargetPeriod.setTextColor(Color.parseColor("#7e6bf6"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.target_time:
                collapseSoftInputMethod();
                clickPeriod(v);
                break;
            case R.id.save_tv:
                // Refuses to save until the ruler or the period picker has been used, even if a
                // default value is shown.
                if (TextUtils.isEmpty(mValueTv.getText().toString()) || !isChanged) {
                    showToast(R.string.set_this_plan_period_please);
                    return;
                }
                String targetWeight = mValueTv.getText().toString();
                String currentWeight = "";
                if (!hasWeightRecord) {
                    // A literal "0" is rejected here, but inputs like "0.0" fall to the range
                    // check below.
                    if (TextUtils.isEmpty(mCurrentWeightEt.getText().toString()) || mCurrentWeightEt.getText().toString().equals("0")) {
                        showToast(R.string.set_current_weight_please);
                        return;
                    }
                    currentWeight = mCurrentWeightEt.getText().toString();
                    // Bounds depend on unit and age group: kg 5–150 (child 2–50), jin 10–300
                    // (child 4–100), lb 11–330 (child 4–110); any other unit skips the check.
                    float CurrentWeightTemp = TextUtils.isEmpty(currentWeight) ? 0 : Float.parseFloat(currentWeight);
                    boolean isChild = user != null && user.isChild();
                    switch (UnitConfig.getUnit()) {
                        case UnitConfig.UNIT_LB:
                            if (isChild) {
                                if (CurrentWeightTemp > 110|| CurrentWeightTemp < 4) {
                                    showToast(R.string.input_in_the_weihgt_range_lb_child);
                                    return;
                                }
                            } else {
                                if (CurrentWeightTemp > 330 || CurrentWeightTemp < 11) {
                                    showToast(R.string.input_in_the_weihgt_range_lb);
                                    return;
                                }
                            }
                            break;
                        case UnitConfig.UNIT_JIN:
                            if (isChild) {
                                if (CurrentWeightTemp > 100 || CurrentWeightTemp < 4) {
                                    showToast(R.string.input_in_the_weihgt_range_jin_child);
                                    return;
                                }
                            } else {
                                if (CurrentWeightTemp > 300|| CurrentWeightTemp < 10) {
                                    showToast(R.string.input_in_the_weihgt_range_jin);
                                    return;
                                }
                            }
                            break;
                        case UnitConfig.UNIT_KG:
                            if (isChild) {
                                if (CurrentWeightTemp > 50|| CurrentWeightTemp < 2) {
                                    showToast(R.string.input_in_the_weihgt_range_kg_child);
                                    return;
                                }
                            } else {
                                if (CurrentWeightTemp > 150|| CurrentWeightTemp < 5) {
                                    showToast(R.string.input_in_the_weihgt_range_kg);
                                    return;
                                }
                            }
                            break;
                    }
                } else {
                    // With a record, the stored kg value is used as the current weight whatever
                    // the display unit.
                    currentWeight = String.valueOf(lastWeightData.kg);
                }
                // Compares the picked target, rounded to one decimal, with the last recorded
                // weight in the display unit; for example, a target of 60.0 against a record that
                // converts to 60.0 is refused.
                if (lastWeightData != null && fnum.format(Double.parseDouble(mLastResult)).equals(fnum.format(UnitConfig.getCurrentValue(lastWeightData.kg)))) {
                    showToast(R.string.current_weight_cant_equals_last_weight);
                    return;
                }
                clickSave(targetWeight, currentWeight);
                break;
        }
    }

    /**
     * The callback marks the form changed and stores the chosen week count, which clickSave later
     * needs.
     */
    private void clickPeriod(View anchorView) {
        CyclePickerPop pop = new CyclePickerPop(this, mTargetPeriodStr -> {
            valueChange();
            this.mTargetPeriodStr = mTargetPeriodStr;
            setTargetPeriod();
        });
        pop.setValueRange(1, 4, false);
        pop.setDefaultValue(1);
        pop.create().showPop(anchorView);
    }

    private void clickSave(String targetWeight, String currentWeight) {
        // The toast is shown apart from the return check below, so a missing period shows this
        // message and then the method quits.
        if (TextUtils.isEmpty(mTargetPeriodStr)) {
            ToastUtil.show(getResources().getString(R.string.please_select_plan_time));
        }
        // The current-weight check is only made when there is no record object at all.
        if (TextUtils.isEmpty(mTargetPeriodStr) || TextUtils.isEmpty(targetWeight)
                || (lastWeightData == null && (TextUtils.isEmpty(currentWeight) || currentWeight.equals("0")))) {
            return;
        }
        //第一步:设置选择的时间
        mCalendar.setTimeInMillis(DateUtils.INSTANCE.dateToLong(DateUtils.INSTANCE.getCurrent("yyyy-MM-dd"), "yyyy-MM-dd"));
        //当前时间--用户点击计划保存当前时间
        long nowTime = System.currentTimeMillis() / 1000;
        //选中时间--用户预计达成计划的时间
        int futureTime = Integer.parseInt(mTargetPeriodStr);
        // The end date is counted from today at midnight, so a 2-week plan ends 13 days later,
        // counting today as day one; both times are in seconds.
        mCalendar.add(Calendar.DAY_OF_YEAR, futureTime * 7 - 1);
        long selectTime = mCalendar.getTimeInMillis() / 1000;

        //无体重记录且单位不是千克时 换算为千克
        String unitCurrentWeight = currentWeight;
        // Only a typed current weight is converted to kg; a recorded weight is already in kg, and
        // the target weight is sent in the display unit together with the unit.
        if (!hasWeightRecord && UnitConfig.getUnit() != UnitConfig.UNIT_KG) {
            unitCurrentWeight = UnitConfig.getUnit() == UnitConfig.UNIT_JIN ?
                    String.valueOf(UnitConfig.jinToKg2(Double.valueOf(currentWeight))) : String.valueOf(UnitConfig.lbToKg2(Double.valueOf(currentWeight)));
        }
        BigDecimal bd = new BigDecimal(Double.valueOf(unitCurrentWeight));
        User timeUser = UserConfig.setUserTargetWeight(mUserTag, targetWeight, UnitConfig.getUnit(),
                String.valueOf(Integer.parseInt(mTargetPeriodStr) * 7), selectTime, nowTime, String.valueOf(bd.floatValue()));
        showProgressDialog(R.string.hard_loading, false);
        UserManager.syncSingleUserTarget(this, timeUser, new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean bean) {
                // When opened from the describe screen, the plan execution screen is opened with
                // the stid from the server reply before this screen closes.
                if (isFromDescribe) {
                    startWeightExcuteAtivity(bean);
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the progress dialog in onFinish, so it is closed after the request ends,
                // whether it worked or failed.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                super.onFailure(failureBean);
            }
        });


        //提交当前体重到服务器
        if (!hasWeightRecord) {
            //bmi-Health2Weight/synchronization
            submitWeightForNet(currentWeight, nowTime);
        }
        // Stores true under the user's uid in the "config" preferences once a plan save has been
        // sent.
        if (mUserTag != null)
            SPUtil.put("config", mUserTag.getUid(), true);  //本地记录表

    }

    /**
     * Sends one weight record holding the value in kg, jin and lb; the typed value is used as it
     * is for its own unit and converted for the other two.
     */
    private void submitWeightForNet(String currentWeight, long nowTime) {
        String kg = null, jin = null, lb = null;
        // For a unit outside these three cases, the kg, jin and lb fields stay null and are
        // written into the record as "null".
        switch (UnitConfig.getUnit()) {
            case UnitConfig.UNIT_KG:
                kg = currentWeight;
                jin = String.valueOf(UnitConfig.kgToJin2(Double.parseDouble(currentWeight)));
                lb = String.valueOf(UnitConfig.kgToLb2(Double.parseDouble(currentWeight)));
                break;
            case UnitConfig.UNIT_LB:
                kg = String.valueOf(UnitConfig.lbToKg2(Double.parseDouble(currentWeight)));
                lb = currentWeight;
                jin = String.valueOf(UnitConfig.lbTojin2(Double.parseDouble(currentWeight)));
                break;
            case UnitConfig.UNIT_JIN:
                kg = String.valueOf(UnitConfig.jinToKg2(Double.parseDouble(currentWeight)));
                jin = currentWeight;
                lb = String.valueOf(UnitConfig.jinTolb2(Double.parseDouble(currentWeight)));
                break;
        }

        StringBuilder sb = new StringBuilder();
        // Needs a non-null user; only the path without a weight record calls this method.
        String master = user.getMaster();
        // The record is dash-separated and ends with a semicolon: master, uid, kg, time in
        // seconds, then the fixed fields 1 and 0, then jin and lb.
        String bmi = sb.append(master).append("-")
                .append(user.getUid()).append("-")
                .append(kg).append("-")
                .append(nowTime).append("-")
                .append("1").append("-")
                .append("0").append("-")
                .append(jin).append("-")
                .append(lb).append(";").toString();
        OkHttpHelper.post(this).host("Health2Weight/synchronization").tag(TAG).addParams("bmi", bmi)
                .build(new CommonCallback<AddCurrentweightBean>() {
                    @Override
                    public void onSuccess(AddCurrentweightBean addCurrentweightBean) {
                        // Only the first returned id is used, and it must parse as an int.
                        String fwid = addCurrentweightBean.getIds().get(0).getFwid();
                        Calendar calendar = Calendar.getInstance(Locale.CHINA);
                        // Takes a fresh timestamp at reply time rather than the nowTime sent with
                        // the request.
                        long nowTime = calendar.getTimeInMillis() / 1000;
                        // The local copy keeps the weight as typed, in the display unit, with that
                        // unit.
                        DataConfig.addWeightWithFwid(mUserTag, nowTime, true, Integer.parseInt(fwid), Double.parseDouble(currentWeight), UnitConfig.getUnit());
                    }
                });
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        // A record only counts when its kg is non-zero, so a zero-weight record still leads to the
        // current-weight input.
        if (intent.hasExtra("userTag")) {
            mUserTag = (UserTag) intent.getSerializableExtra("userTag");
            Data data = DataConfig.getRecentlyData2(mUserTag);
            if (data != null)
                lastWeightData = data.getWeightPkg();
            if (lastWeightData != null && data.getWeightPkg().kg != 0) {
                hasWeightRecord = true;
            }
        } else {
            // Without a user tag extra, the tag from TokenConfig is used, and no weight record is
            // loaded, so hasWeightRecord stays false.
            mUserTag = TokenConfig.getUserTag();
        }
        if (intent.hasExtra("describe")) {
            isFromDescribe = intent.getBooleanExtra("describe", false);
        }

    }

    private void startWeightExcuteAtivity(NormalBean result) {
        Intent intent = new Intent(this, WeightPlanExcuteActivity.class);
        intent.putExtra("stid", result.getStid());
        startActivity(intent);
    }

    /**
     * Scrolls 200 pixels per unit above the ruler start; for example, an adult kg default of 50
     * with start 5 scrolls to (50-5)*200 = 9000.
     */
    private void postResult(long time) {
        if (!TextUtils.isEmpty(mLastResult)) {
            new Handler().postDelayed(() -> {
                int moveDistance = (int) ((Float.parseFloat(mLastResult) - mStartScale) * 200);
                mRuler.smoothScrollTo(moveDistance, 0);
                mValueTv.setText(mLastResult);
            }, time);

        }
    }

    /**
     * Half-width blank views at both ends let the first and last marks reach the middle of the
     * ruler.
     */
    private void constructRuler() {
        mRulerLl.removeAllViews();
        View blankInflate = LayoutInflater.from(this).inflate(R.layout.blank_ruler_scale, null);
        blankInflate.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT));
        mRulerLl.addView(blankInflate);
        // Adds one 200-pixel mark per whole unit; adult kg gives 150-5 = 145 marks labelled 5.0 to
        // 149.0, and the trailing blank shows the maximum.
        int number = (int) mMaxScale - mStartScale;
        for (int i = 0; i < number; i++) {
            View scaleView = LayoutInflater.from(this).inflate(R.layout.hrulerunit_tizhong, null);
            scaleView.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView unitTv = scaleView.findViewById(R.id.ruler_scale_tv);
            unitTv.setTextColor(0xff877bd2);
            unitTv.setText(String.valueOf(mStartScale + i) + ".0");
            mRulerLl.addView(scaleView);
        }
        View lastBlank = LayoutInflater.from(this).inflate(R.layout.blank_ruler_scale, null);
        lastBlank.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView unitTv = lastBlank.findViewById(R.id.ruler_scale_tv);
        unitTv.setTextColor(0xff877bd2);
        unitTv.setText(String.valueOf(mMaxScale));
        mRulerLl.addView(lastBlank);
    }


    @Override
    public void finish() {
        super.finish();
        // The transition mode is set after super.finish, once the activity has been asked to
        // close.
        setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Reads the value on every touch event; on release, listenRuler keeps polling so a fling
        // that is still moving is tracked.
        updateValue();
        if (action == android.view.MotionEvent.ACTION_UP) {
            listenRuler();
        }
        // Returning false leaves the event to the scroll view, so the ruler still scrolls.
        return false;
    }


    /**
     * Called from the ruler and the period picker, so either one unlocks saving and changes the
     * save button's text color.
     */
    private void valueChange() {
        isChanged = true;
        mSaveTv.setTextColor(Color.parseColor("#ffffff"));
    }


    private void updateValue() {
        valueChange();
        int currentScroll = mRuler.getScrollX();
        // While the offset still changes, another read is scheduled 100 ms later; when it stays
        // the same, the polling stops.
        if (currentScroll != mLastScroll) {
            listenRuler();
            mLastScroll = currentScroll;
        }
        // The offset divided by 20 is integer division, giving tenths of a unit; for example,
        // start 5 with offset 1030 gives 5 + 51/10.0 = 10.1.
        double dValue = mStartScale + Math.floor(currentScroll / 20) / 10.0;
        mLastResult = String.valueOf(dValue);
        BigDecimal valueDouble = new BigDecimal(mLastResult);
        mValueTv.setText(fnum.format(valueDouble));
    }

    /**
     * Schedules one updateValue 100 ms later on a new Handler.
     */
    private void listenRuler() {
        new Handler().postDelayed(this::updateValue, 100);
    }


}

/*
 * Shows one user's weight history as a line chart, and for the picked point shows its weight, time
 * and either a growth score, BMI or body-fat figure. onCreate restores two flags, builds the
 * views, reads the user tag and data type from the launch intent and, for type 0, registers as
 * connection callback on the shared weight scale. Each onResume reloads the list, keeps it in
 * weightListTotal and hands it with a handler to the chart. Messages on that handler carry an
 * index back into weightListTotal through handleWeightMessage, which also sets currentTid for the
 * "more" button. While open in type 0, any reading from the scale sends the user to the measuring
 * page and closes this screen.
 */
package com.calladex.health.function.weight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.TipsManager;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.data.WeightPkg;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ShareDialogWithChart;
import com.calladex.health.widget.WeightLineChart;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements GattConnectCallback so the weight scale can report connection changes through
 * status().
 */
public class WeightChartActivity extends BaseAppActivity implements GattConnectCallback {
    private ImageView ivMore;
    private View rlTargetLayout;
    private TextView mStatusValueTv,
            mStatusTagTv,
            tvWeight,
            tvTime;
    /**
     * Holds the ctime of the first entry after the loaded list is reversed; loadData(false) passes
     * it as the query bound for the next batch.
     */
    private long lastWeightTime;
    private ShareDialogWithChart dialog_share;
    private List<Data> pointsList;
    private MyHandler mHandler;
    private User user;
    /**
     * Indices here are the indices handleWeightMessage receives; incremental loads insert at the
     * front, so existing entries shift by the size of each new batch.
     */
    private List<Data> weightListTotal = new ArrayList<>();
    private WeightLineChart weightChart;
    private ImageView iv_back, iv_share;
    private TextView tv_title;

    /**
     * "0" means no record is selected; the "more" button then shows a toast instead of opening the
     * result page.
     */
    private String currentTid = "0";
    private WeightScale mWeightScale;
    /**
     * Both a live reading and a stable reading end this screen the same way, by jumping to the
     * measuring page.
     */
    private WeightScale.CallBack mCallback = new WeightScale.CallBack() {
        @Override
        public void getPromptlyWeight(String s) {
            receivedDeviceMsg();
        }

        @Override
        public void getStableWeight(String s) {
            receivedDeviceMsg();
        }

        @Override
        public void stopMeasuring() {

        }
    };

    /**
     * Both flags are saved in onSaveInstanceState and read back in onCreate, so they survive
     * recreation; finish() reads them to decide on the device screen and the exit animation.
     */
    private boolean needAnim = true,
            isResult_OK = false;
    private UserTag mUserTag;

    /**
     * 0 means weight-scale mode with Bluetooth and Weight records; any other value hides the
     * landscape button, skips the scale and reads records as BodyFat.
     */
    private int loadDataType = 0;
    private ImageView mLandspaceIv;

    /**
     * The extra keys must match those read in handleData.
     */
    public static Intent getStartIntent(Context context, UserTag userTag, int loadDataType) {
        Intent intent = new Intent(context, WeightChartActivity.class);
        intent.putExtra("userTag", userTag);
        intent.putExtra("loadDataType", loadDataType);
        return intent;
    }

    /**
     * A missing extra leaves the default in place: a null tag, or type 0.
     */
    private void handleData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("userTag")) {
            mUserTag = (UserTag) intent.getSerializableExtra("userTag");
        }

        if (intent.hasExtra("loadDataType")) {
            loadDataType = intent.getIntExtra("loadDataType", 0);
        }

    }

    /**
     * handleData must run before UserConfig.getUser because the user is looked up by mUserTag, and
     * mHandler must exist before onResume calls loadData, which gives it to the chart.
     */
    protected void initViews() {
        setContentView(R.layout.activity_weight_chart);
        bindView();
        handleData();
        user = UserConfig.getUser(mUserTag);
        initListener();
        mHandler = new MyHandler(this);
        if (loadDataType == 0) {
            mWeightScale = BluetoothHelper.getWeightScale();
            mWeightScale.setConnectCallback(this);
        } else {
            mLandspaceIv.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isResult_OK = savedInstanceState.getBoolean("isResult_OK", false);
            needAnim = savedInstanceState.getBoolean("needAnim", true);
        }
        initViews();
    }

    private void bindView() {
        mStatusValueTv = findViewById(R.id.status_value_tv);
        mStatusTagTv = findViewById(R.id.status_tag_tv);
        tvWeight = findViewById(R.id.tv_weight);
        tvTime = findViewById(R.id.tv_time);
        ivMore = findViewById(R.id.iv_more);
        rlTargetLayout = findViewById(R.id.rl_target_layout);
        weightChart = findViewById(R.id.txdateview);
        mLandspaceIv = findViewById(R.id.iv_landspace);
        TextView tv_tag_unit = findViewById(R.id.tv_tag_unit);
        tv_tag_unit.setText(UnitConfig.getUnitStr());

        iv_share = findViewById(R.id.iv_share);

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(R.string.weight_chart);
        }
        if (iv_back != null) {
            iv_back.setOnClickListener(v -> {
                onBackPressed();
            });
        }
        if (iv_share != null) {
            // The share button is hidden outside Chinese, but its listener is still attached.
            if (!LanguageConfig.INSTANCE.isChinese()) {
                iv_share.setVisibility(View.GONE);
            }
            iv_share.setOnClickListener(view -> {
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_WaightChart_Share());
                if (dialog_share == null) {
                    dialog_share = new ShareDialogWithChart(this);
                }
                // Queries the full list again with a null bound on each tap, so the dialog gets
                // the unreversed query result rather than the chart's list.
                pointsList = DataConfig.getListBetweenCTimeAndBirthday(mUserTag, null, loadDataType);
                dialog_share.bindWeightData(pointsList);
                dialog_share.show();
            });
        }


    }

    private void initListener() {
        ivMore.setOnClickListener(v -> {
            if (!"0".equals(currentTid)) {
                Intent intent = WeightResultActivity.getStartIntent(this, mUserTag, currentTid, loadDataType, false, true);
                // Request code 1005 is handled in onActivityResult together with 1001.
                startActivityForResult(intent, 1005);
                setTransitionMode(TransitionMode.RIGHT_IN);
            } else {
                ToastUtil.show(getString(R.string.no_data_please_measure));
            }
        });

        mLandspaceIv.setOnClickListener(v -> {
            // Any orientation other than landscape, including unspecified, switches to landscape;
            // only landscape switches back to portrait.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadDataType == 0) {
            if (mWeightScale != null) {
                // Only type 0 wakes the scale, using the stored MAC of the bound scale.
                mWeightScale.onResume(BoundDevice.getWeightScaleMac());
            }
        }
        refreshTitleLabelUnit();
        // Every resume rebuilds the list from scratch with init true, discarding batches added by
        // earlier incremental loads.
        loadData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Needs no type check, since mWeightScale stays null unless type is 0.
        if (mWeightScale != null) {
            mWeightScale.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeightScale != null) {
            mWeightScale.onDestroy();
        }
        if (dialog_share != null) {
            dialog_share.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results return early, so isResult_OK is only ever set by an OK result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1005:
            case 1001:
                isResult_OK = true;
                if (data == null) {
                    break;
                }
                // A true "redistribute" turns off the exit animation and closes the screen; since
                // isResult_OK is already true, finish() also opens the device screen.
                if (data.hasExtra("redistribute")) {
                    if (data.getBooleanExtra("redistribute", false)) {
                        needAnim = false;
                        finish();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 设置填充单位数据
     */
    private void refreshTitleLabelUnit() {
        TextView tv_tag_unit = findViewById(R.id.tv_tag_unit);
        tv_tag_unit.setText(UnitConfig.getUnitStr());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The isFinishing check stops finish(), and its device-screen launch, from running a
        // second time when the base call has already finished the activity.
        if (!isFinishing()) {
            finish();
        }
        setTransitionMode(TransitionMode.RIGHT_OUT);
    }

    @Override
    public void loadData(boolean init) {
        if (init) {
            weightListTotal.clear();
            List<Data> cureentList = DataConfig.getListBetweenCTimeAndBirthday(mUserTag, null, loadDataType);
            if (cureentList != null && cureentList.size() != 0) {
                // Reversed so the chart and weightListTotal share order; e.g. a query giving
                // ctimes 100, 200, 300 becomes 300, 200, 100, lastWeightTime becomes 300 and index
                // 0 maps to 300.
                Collections.reverse(cureentList);
                lastWeightTime = cureentList.get(0).getCtime();
                weightListTotal.addAll(cureentList);
                pointsList = cureentList;
                weightChart.bindHandler(mHandler, cureentList, true, true, lastWeightTime);
            } else {
                // An empty first load clears the chart and labels instead of binding it.
                reSetView();
            }
        } else {
            // Fetches only the batch bounded by lastWeightTime and prepends it, then moves the
            // bound to the new batch's first ctime.
            List<Data> cureentList = DataConfig.getListBetweenCTimeAndBirthday(mUserTag, lastWeightTime, loadDataType);
            if (cureentList != null && cureentList.size() != 0) {
                Collections.reverse(cureentList);
                lastWeightTime = cureentList.get(0).getCtime();
                weightListTotal.addAll(0, cureentList);
                weightChart.bindHandler(mHandler, cureentList, false, true, lastWeightTime);
            }
        }

        // For a child the chart uses a fixed 0 to 50 range with a default of 5, and the target row
        // is hidden.
        if (user.isChild()) {
            mStatusTagTv.setText(R.string.zz);
            weightChart.setMaxAndMin(50, 0);
            weightChart.setDefaultWeight(5);
            rlTargetLayout.setVisibility(View.GONE);
        } else {
            boolean isOverDate = false;
            long delete_targetTime = user.getDeleteTargetTime();
            String target_weight = user.getTarget_weight();

            // The target line is drawn only when a target weight exists, its creation time is not
            // blank and currentOutDateAfterWeek holds for the target delete time.
            if (!TextUtils.isEmpty(target_weight)
                    && !StringUtil.isBlank(user.getTarget_weight_ctime())
                    && DataConfig.currentOutDateAfterWeek(delete_targetTime)) {
                isOverDate = true;
            }

            if (isOverDate) {
                weightChart.setTarget_weight(target_weight);
            }
        }
    }

    private void reSetView() {
        // With no data, the time label shows today's month and day with a fixed 00:00.
        String datetime = DateUtils.INSTANCE.getDateWithTimeMD(System.currentTimeMillis()) + " 00:00";
        tvTime.setText(datetime);
        tvWeight.setText("--");
        // Resetting the id makes the "more" button show the no-data toast.
        currentTid = "0";
        weightChart.clearData();
        if (mStatusValueTv != null) {
            mStatusValueTv.setText("--");
            mStatusValueTv.setTextColor(Color.parseColor("#2a2c2e"));
        }
    }

    /*主动触发测量 跳转测量页面*/
    private void receivedDeviceMsg() {
        Router.INSTANCE.navi2BodyWeightMeasure(this, false);
        finish();
    }


    @Override
    public void status(boolean isConnected) {
        if (isConnected) {
            if (mWeightScale != null) {
                mWeightScale.getWeight(mCallback);
            }
        }
    }

    public void handleWeightMessage(int showIndex) {
        // Indices past the end of weightListTotal are ignored, leaving the labels as they were.
        if (showIndex > weightListTotal.size() - 1) {
            return;
        }
        Data data = weightListTotal.get(showIndex);

        currentTid = String.valueOf(data.getId());
        WeightPkg weightPkg = data.getWeightPkg();
        if (weightPkg != null) {
            try {
                String datetime = DateUtils.INSTANCE.format(data.getCtime(), "MM-dd HH:mm");
                tvTime.setText(datetime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvWeight.setText(UnitConfig.getStr(weightPkg));

            // The user is fetched again here; childhood is decided with the record's ctime, not
            // with today's date.
            User user = UserConfig.getUser(mUserTag);
            if (user == null) {
                return;
            }
            if (UserConfig.isChild(user, data.getCtime())) {
                mStatusTagTv.setText(R.string.zz);
                mStatusValueTv.setText(String.valueOf(TipsManager.getZ(data)));
            } else {
                if (loadDataType == 0) {
                    // In type 0 each record's perform() is cast to Weight; other types cast to
                    // BodyFat.
                    Weight weight = (Weight) data.perform();
                    double bmi = weight.getBmi();
                    showBMI(bmi, weightPkg.kg);
                } else {
                    BodyFat bodyFat = (BodyFat) data.perform();
                    // Fat is rounded to one decimal and a result of 0.0 falls back to BMI; e.g.
                    // 0.04 rounds to 0.0, so BMI is shown.
                    double fat = ZData.round(bodyFat.getFat(),1);
                    if (0.0 == fat) {
                        double bmi = bodyFat.getBmi();
                        showBMI(bmi, weightPkg.kg);
                    } else {
                        mStatusTagTv.setText(R.string.fatt);
                        String sFat = fat + "%";
                        mStatusValueTv.setText(sFat);
                    }

                }
            }

            currentTid = String.valueOf(data.getId());
        } else {
            // A record without a weight package shows "0", clears the time and deselects the
            // record.
            tvWeight.setText("0");
            tvTime.setText("");
            currentTid = "0";
        }

    }

    /**
     * Uses the stored BMI unless it is 0.0; then it computes it from the kg value and the user's
     * height in centimetres, e.g. 70 kg and "175" give 70 / 1.75² ≈ 22.857, shown as 22.9.
     */
    private void showBMI(double bmi, double weight) {
        mStatusTagTv.setText(R.string.bmii);
        if (0.0 == bmi) {
            double height = Integer.parseInt(user.getUser_height()) / 100.0;
            bmi = ZData.round(weight / Math.pow(height, 2),1);
        }

        mStatusValueTv.setText(String.valueOf(bmi));
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);

        out.putBoolean("isResult_OK", isResult_OK);
        out.putBoolean("needAnim", needAnim);
    }

    @Override
    public void finish() {
        if (isResult_OK) {
            Intent i = new Intent(this, WeightScaleDeviceActivity.class);
            i.putExtra("listChange", true);
            startActivity(i);
        }
        super.finish();
        if (needAnim)
            setTransitionMode(TransitionMode.RIGHT_OUT);
    }

    /**
     * Holds the activity weakly so pending chart messages do not keep it in memory, and drops
     * messages once it is gone or finishing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WeightChartActivity> mReference;

        private MyHandler(WeightChartActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WeightChartActivity activity = mReference.get();
            if (activity != null && !activity.isFinishing()) {
                // arg1 carries the index into weightListTotal.
                activity.handleWeightMessage(msg.arg1);
            }
        }
    }

}

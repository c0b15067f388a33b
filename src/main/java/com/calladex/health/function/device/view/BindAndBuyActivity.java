/*
 * Shows a bind-or-buy page for one device type taken from the launching intent. setViewData picks
 * the texts, images and buy-button state from that type and from a status value. The static
 * getStartIntent overloads pack type, origin and status into extras, and initVariables reads them
 * back into fields. Tapping bind first checks Bluetooth. It then opens BindScaleActivity or
 * SearchAndBindActivity with request code 1001, or for some origins starts that page and closes
 * this one. Tapping buy logs analytics and opens goods details with a product code mapped from the
 * type, and a RESULT_OK for 1001 is passed up and closes this page.
 */
package com.calladex.health.function.device.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.transition.Slide;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.AnimUtils;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;

/**
 * 首页添加套餐，选择绑定和购买
 */
public class BindAndBuyActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView mBindBtn, mBuyBtn;//绑定,购买
    private int mType = 0;//0.体重称 1.体脂称 2.美妆称 3.额温枪 4.胎心仪 5.孕前监测仪 6.耳温枪 8.美妆称2
    /**
     * Filled by bluetoothEnable on each bind tap. The enable dialog's callback reads it, and it is
     * non-null there because the dialog only opens after a non-null adapter was found.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True only when the from extra equals INTENT_FROM_HOME_ADD (11). fromType keeps the raw
     * value, and stays -1 when the extra is absent.
     */
    private boolean isFromAdd = false;
    private int fromType = -1;
    /**
     * Buy-button state: 3 greys it out and drops its listener, and 2 or 4 hide it. Any other
     * value, including the default 1, leaves it active.
     */
    private int status = 1;
    private boolean isFromQuickEntrance = false;

    /**
     * Origin codes carried in the from extra. clickBind compares fromType with
     * INTENT_FROM_REGIST_LOGIN to decide how the next step is launched.
     */
    public static final int INTENT_FROM_HOME_ADD = 11;
    public static final int INTENT_FROM_REGIST_LOGIN = 12;
    public static final int INTENT_FROM_SKIN_PLAN = 13;

    private ImageView mTzcIv, mBottomIv;
    private ImageView mTzcIv1;
    private ImageView iv_skin2;

    /**
     * Passes -1 as the origin, so the from extra is still written, and initVariables reads
     * fromType -1 and isFromAdd false.
     */
    public static Intent getStartIntent(Context context, int type) {
        return getStartIntent(context, type, -1);
    }

    public static Intent getStartIntent(Context context, int type, int from) {
        Intent intent = new Intent(context, BindAndBuyActivity.class);
        intent.putExtra("scale", type);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Unlike the other overloads, this one omits the from extra when from is -1 and always writes
     * status. For example, (ctx, 1, -1, 3) yields scale 1 and status 3 with no from extra, so
     * fromType keeps -1 and the buy button is disabled.
     */
    public static Intent getStartIntent(Context context, int type, int from, int status) {
        Intent intent = new Intent(context, BindAndBuyActivity.class);
        intent.putExtra("scale", type);
        if (from != -1) {
            intent.putExtra("from", from);
        }
        intent.putExtra("status", status);
        return intent;
    }

    /**
     * Maps true to INTENT_FROM_HOME_ADD (11) and false to -1.
     */
    public static Intent getStartIntent(Context context, int type, boolean isFromAdd) {
        Intent intent = new Intent(context, BindAndBuyActivity.class);
        intent.putExtra("scale", type);
        intent.putExtra("from", isFromAdd ? INTENT_FROM_HOME_ADD : -1);
        return intent;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("scale", 0);
            if (intent.hasExtra("from")) {
                isFromAdd = intent.getIntExtra("from", -1) == INTENT_FROM_HOME_ADD;
                fromType = intent.getIntExtra("from", -1);
            }
            if (intent.hasExtra("status")) {
                status = intent.getIntExtra("status", 1);
            }
            if (intent.hasExtra("is_from_quick_entrance")) {
                isFromQuickEntrance = intent.getBooleanExtra("is_from_quick_entrance", false);
            }
        }
    }

    public int getType() {
        return mType;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_add_buy);
        setStatusBar();
        // BindScaleActivity sets a matching Slide enter transition on its own window.
        getWindow().setExitTransition(new Slide());
        initView();
    }

    /**
     * Views must be bound before setViewData and the animations use them.
     */
    private void initView (){
        bindView();
        setViewData();
        setAnimation(mTzcIv);
        setAnimation1(mTzcIv1);
    }

    private void bindView() {
        mTzcIv = findViewById(R.id.device_tzc);
        mTzcIv1 = findViewById(R.id.device_tzc1);
        iv_skin2 = findViewById(R.id.iv_skin2);
        mBottomIv = findViewById(R.id.device_bottom_iv);
        mBuyBtn = findViewById(R.id.btn_buy);
        mBindBtn = findViewById(R.id.btn_bind);
    }

    /**
     * 以下两个方法目的是将图片移动到合适的位置进行一个正向的动画处理
     */
    private void setAnimation(View view) {
        // Wraps the AnimUtils set in another AnimatorSet and starts it at once, with no delay of
        // its own.
        AnimatorSet animatorSet = AnimUtils.getMoveToLeftAnim(view);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorSet);
        set.start();
    }

    /**
     * 从右侧滑入到原位置的动画
     */
    private void setAnimation1(View view) {
        // Saves the current X offset, jumps the view 578 px to the right, then animates back to
        // the saved offset over 1000 ms after a 500 ms delay. Any translationY set for type 5 is
        // not touched.
        float temp1 = view.getTranslationX();
        view.setTranslationX(578.0F);
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(view, "translationX", new float[]{578.0F, temp1});
        AnimatorSet set = new AnimatorSet();
        set.play(animation1);
        set.setDuration(1000);
        set.setStartDelay(500);
        set.start();
    }

    private void setViewData() {
        // Bind starts selected and buy unselected. Both top images start hidden: only types 4 and
        // 5 show mTzcIv, and type 5 also shows mTzcIv1.
        mBindBtn.setSelected(true);
        mBuyBtn.setSelected(false);

        mBindBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTzcIv.setVisibility(View.GONE);
        mTzcIv1.setVisibility(View.GONE);

        // Each case sets the title, tip, image and notice for one type. Type 7 and values above 8
        // match no case and keep the layout's defaults, and type 0 also keeps the default texts.
        switch (mType) {
            case 0:
                // Types 0, 1 and 8 resize iv_skin2 to full height through layoutIv before setting
                // their image.
                layoutIv(iv_skin2);
                iv_skin2.setImageResource(R.drawable.icon_weight_scale_large);
                iv_skin2.setVisibility(View.VISIBLE);
                break;
            case 1:
                ((TextView) findViewById(R.id.tv_name_tz)).setText(R.string.comper_smart_body_fat_weight1);
                ((TextView) findViewById(R.id.tips_tv)).setText(R.string.comper_smart_body_fat_weight_label);
                layoutIv(iv_skin2);
                iv_skin2.setImageResource(R.drawable.icon_body_fat_large);
                iv_skin2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_skin2.setVisibility(View.VISIBLE);
                break;
            case 2:
                ((TextView) findViewById(R.id.tv_name_tz)).setText(R.string.comper_smart_skin_care);
                ((TextView) findViewById(R.id.tips_tv)).setText(R.string.comper_skin_care_label);
                // Types 2 and 8 swap the root background and hide the bottom image, showing a
                // notice line instead.
                findViewById(com.chad.library.R.id.content).setBackgroundResource(R.drawable.body_fat_bg);
                findViewById(R.id.tv_notice_label).setVisibility(View.VISIBLE);
                mBottomIv.setVisibility(View.GONE);
                iv_skin2.setImageResource(R.drawable.icon_skin_scale_large);
                iv_skin2.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_notice_label)).setText(R.string.bind_device_comper_skin_notice);
                break;
            case 3:
                ((TextView) findViewById(R.id.tv_name_tz)).setText(R.string.comper_forehead);
                ((TextView) findViewById(R.id.tips_tv)).setText(R.string.comper_forehead_label);
                iv_skin2.setImageResource(R.drawable.icon_device_ft);
                iv_skin2.setVisibility(View.VISIBLE);
                mTzcIv.setVisibility(View.GONE);
                findViewById(R.id.tv_notice_label).setVisibility(View.VISIBLE);
                mBottomIv.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_notice_label)).setText(R.string.comper_forehead_notice);
                break;
            case 4:
                ((TextView) findViewById(R.id.tv_name_tz)).setText(R.string.fetal_monitor);
                ((TextView) findViewById(R.id.tips_tv)).setText(R.string.fetal_monitor_tips);
                mTzcIv.setVisibility(View.VISIBLE);
                mTzcIv.setImageResource(R.drawable.device_baby_heart);
                mBottomIv.setVisibility(View.GONE);
                break;
            case 5:
                ((TextView) findViewById(R.id.tv_name_tz)).setText(R.string.preconception_monitor);
                ((TextView) findViewById(R.id.tips_tv)).setText(R.string.precon_monitor_tips);
                mTzcIv.setVisibility(View.VISIBLE);
                mTzcIv.setImageResource(R.drawable.icon_device_preconception_vertical);
                // Raises the two images by 300 and 500 px so they sit apart. setAnimation1 only
                // changes X, so these Y offsets stay.
                mTzcIv.setTranslationY(-300.0F);
                mTzcIv1.setVisibility(View.VISIBLE);
                mTzcIv1.setTranslationY(-500.0F);
                mTzcIv1.setImageResource(R.drawable.icon_device_preconception2);
                mBottomIv.setVisibility(View.GONE);
                break;
            case 6:
                ((TextView) findViewById(R.id.tv_name_tz)).setText(R.string.comper_smart_ear_thermometer);
                ((TextView) findViewById(R.id.tips_tv)).setText(R.string.comper_forehead_label);
                iv_skin2.setVisibility(View.VISIBLE);
                iv_skin2.setImageResource(R.drawable.icon_ear_device_big);
                mTzcIv.setVisibility(View.GONE);
                findViewById(R.id.tv_notice_label).setVisibility(View.VISIBLE);
                mBottomIv.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_notice_label)).setText(R.string.comper_ear_notice);
                break;
            case 8:
                ((TextView) findViewById(R.id.tv_name_tz)).setText(R.string.comper_skin_scale_2);
                ((TextView) findViewById(R.id.tips_tv)).setText(R.string.my_energy_bao);
                findViewById(com.chad.library.R.id.content).setBackgroundResource(R.drawable.body_fat_bg);
                findViewById(R.id.tv_notice_label).setVisibility(View.VISIBLE);
                mBottomIv.setVisibility(View.GONE);

                mTzcIv.setVisibility(View.GONE);
                layoutIv(iv_skin2);
                iv_skin2.setImageResource(R.drawable.icon_skin_2_large);
                iv_skin2.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_notice_label)).setText(R.string.bind_device_comper_skin2_notice);
                break;
        }
        // Runs after the type switch, so the status decides the buy button for every type.
        if (status == 3) {
            mBuyBtn.setBackgroundResource(R.drawable.shape_btn_chose_device_buy_disable);
            mBuyBtn.setTextColor(getResources().getColor(R.color.txt_gray));
            mBuyBtn.setText(R.string.go_to_buy_device1);
            // With the listener cleared, taps on the greyed buy button do nothing, though the
            // button stays visible.
            mBuyBtn.setOnClickListener(null);
        } else if (status == 2 || status == 4) {
            mBuyBtn.setVisibility(View.GONE);
        }
    }

    private void layoutIv(ImageView view) {
        // New params carry no RelativeLayout rules, so alignment rules from the XML for this view
        // no longer apply. Only the wrapped width and full height remain.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Back finishes with whatever result was set earlier. That is RESULT_CANCELED unless the
        // type 5 bind path already set RESULT_OK.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_bind:
                clickBind();
                break;
            case R.id.btn_buy:
                clickBuyBtn();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 绑定
     * 根据设备类型跳转到对应的绑定页面
     */

    private void clickBind() {

        // Stops here if Bluetooth is missing or off. The dialog does not resume this flow, so bind
        // must be tapped again after Bluetooth is on.
        if (!bluetoothEnable()) {
            return;
        }
        // Types 2, 3, 4, 5, 6 and 8 open BindScaleActivity and return. Every other type, including
        // 0, 1 and 7, falls through to the SearchAndBindActivity path below.
        switch (mType) {
            case 2:
            case 8:
                // Skin types always pass from as INTENT_FROM_HOME_ADD (11). BindScaleActivity
                // compares that with its own INTENT_FROM_REGIST_LOGIN, also 11, so closing there
                // still reports RESULT_OK back here. These are the only types that forward the
                // quick-entrance flag.
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Binding2_Skincare());
                Intent intent = new Intent(BindAndBuyActivity.this, BindScaleActivity.class);
                intent.putExtra("type", mType);
                intent.putExtra("is_from_quick_entrance", isFromQuickEntrance);
                intent.putExtra("from", INTENT_FROM_HOME_ADD);
                startActivityForResult(intent, 1001);
                return;
            case 3:
            case 6:
                if (mType == 3) {
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Binding2_Temp());
                } else {
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Binding2_EarTemp());
                }
                Intent intent1 = new Intent(BindAndBuyActivity.this, BindScaleActivity.class);
                intent1.putExtra("type", mType);
                // From home add, no from extra is sent, so BindScaleActivity keeps from 0. From
                // register/login, code 11 is sent, and the temperature-scale origin code is
                // forwarded as is. Any other origin opens the next page without a result and
                // closes this one.
                if (isFromAdd) {
                    startActivityForResult(intent1, 1001);
                } else {
                    if (fromType == INTENT_FROM_REGIST_LOGIN) {
                        intent1.putExtra("from", INTENT_FROM_HOME_ADD);
                        startActivityForResult(intent1, 1001);
                    } else if (fromType == ChooseDevicesActivity.INTENT_FROM_TEMPERATURE_SCALE) {
                        intent1.putExtra("from", ChooseDevicesActivity.INTENT_FROM_TEMPERATURE_SCALE);
                        startActivityForResult(intent1, 1001);
                    } else {
                        startActivity(intent1);
                        finish();
                    }
                }
                return;
            case 4:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Binding2_Fetal());
                Intent intent2 = new Intent(BindAndBuyActivity.this, BindScaleActivity.class);
                intent2.putExtra("type", mType);
                // Same routing as the temperature types, except the temperature-scale origin: here
                // it falls to the start-and-finish branch.
                if (isFromAdd) {
                    startActivityForResult(intent2, 1001);
                } else {
                    if (fromType == INTENT_FROM_REGIST_LOGIN) {
                        intent2.putExtra("from", INTENT_FROM_HOME_ADD);
                        startActivityForResult(intent2, 1001);
                    } else {
                        startActivity(intent2);
                        finish();
                    }
                }
                // RESULT_OK is passed up only from onActivityResult once the bind flow succeeds.
                return;
            case 5:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Binding2_Conceiving());
                Intent intent3 = new Intent(BindAndBuyActivity.this, BindScaleActivity.class);
                intent3.putExtra("type", mType);
                if (isFromAdd) {
                    startActivityForResult(intent3, 1001);
                } else {
                    if (fromType == INTENT_FROM_REGIST_LOGIN) {
                        intent3.putExtra("from", INTENT_FROM_HOME_ADD);
                        startActivityForResult(intent3, 1001);
                    } else {
                        startActivity(intent3);
                        finish();
                    }
                }
                // Set whichever branch ran, so this page reports RESULT_OK whenever it finishes
                // after a type 5 bind tap, including the start-and-finish branch.
                setResult(RESULT_OK);
                return;
        }

        //体重、体脂秤绑定逻辑
        if (mType == 0) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Binding2_Waight());
        } else {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Binding2_BodyFat());
        }
        // The register/login origin passes true as the add flag even though isFromAdd is false for
        // it. Other origins pass isFromAdd as is.
        if (fromType == INTENT_FROM_REGIST_LOGIN) {
            Intent intent4 = SearchAndBindActivity.getStartIntent(BindAndBuyActivity.this, mType, true);
            startActivityForResult(intent4, 1001);
            return;
        }
        Intent intent = SearchAndBindActivity.getStartIntent(BindAndBuyActivity.this, mType, isFromAdd);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1001:
                setResult(RESULT_OK);
                finish();
                break;
             default:
                 break;
        }
    }

    /**
     * 购买
     * 去购买页面
     */
    private void clickBuyBtn() {
        // Maps type to product code: 0→3, 1→4, 2→5, 3→6, 4→2, 5→1, 6→7, 8→8, and anything else→3.
        // For example, type 3 logs the Buy2 temperature event, gets code 6, then logs the Buy
        // temperature event and opens goods detail 6.
        int goodType = 0;
        switch (mType) {
            case 0:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy2_Waight());
                goodType = 3;
                break;
            case 1:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy2_BodyFat());
                goodType = 4;
                break;
            // Type 8 logs no event in this switch, and code 8 matches no branch in the one below.
            case 8:
                goodType = 8;
                break;
            case 2:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy2_Skincare());
                goodType = 5;
                break;
            case 3:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy2_Temp());
                goodType = 6;
                break;
            case 4:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy2_Fetal());
                goodType = 2;
                break;
            case 5:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy2_Conceiving());
                goodType = 1;
                break;
            case 6:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy2_EarTemp());
                goodType = 7;
                break;
            default:
                // Unknown types are treated as code 3, so below they log only the Buy weight
                // event.
                goodType = 3;
                break;
        }
        // A second event is chosen by product code rather than by device type.
        if (goodType == 5) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_Skincare());
        } else if (goodType == 6) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_Temp());
        } else if (goodType == 7) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_EarTemp());
        } else if (goodType == 3) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_Waight());
        } else if (goodType == 4) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_BodyFat());
        } else if (goodType == 1) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_Conceiving());
        } else if (goodType == 2) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_Fetal());
        }
        Router.INSTANCE.navigate2goodsDetail(this, goodType);
    }

    /**
     * Checks in order: BLE feature, adapter present, adapter on. It returns true only when all
     * three pass, and each failure gives its own feedback.
     */
    private boolean bluetoothEnable() {
        // Without BLE support the page closes and the method returns false, so nothing is started.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            //不支持则退出
            finish();
            return false;
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            // A missing adapter only shows a toast and keeps the page open, unlike the
            // missing-feature case.
            showToast(R.string.bluetooth_support_failed);
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()){
            showOpenBluetoothDialog();
            return false;
        }
        return true;
    }


    /**
     * Confirm calls enable() on the adapter cached by bluetoothEnable, and cancel does nothing.
     * Bind must be tapped again either way.
     */
    private void showOpenBluetoothDialog() {
        DialogTwoButton mDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                mBluetoothAdapter.enable();
            }
        });
        mDialog.setTitle(getString(R.string.notice));
        mDialog.setContent(getString(R.string.bind_buy_bluetooth_tips), true);
        mDialog.setButtonText(getString(R.string.commit), getString(R.string.cancel));
        mDialog.show();
    }
}

/*
 * Shows an instruction step before the device search, with labels and an icon chosen by the type
 * extra and a staggered entry animation. parseGetIntent reads from, type and the quick-entrance
 * flag first, so changeViewWithType can pick the content. Next opens InstallFetalActivity for type
 * 4 or SearchScaleActivity for the rest, both with request code 1002. A RESULT_OK from that step
 * is passed back up and closes this page. Close returns RESULT_OK only when from is 11.
 */
package com.calladex.health.function.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.utils.DensityUtil;

public class BindScaleActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * 从注册登录流程进入
     */
    public static final int INTENT_FROM_REGIST_LOGIN = 11;

    /**
     * Equal to BindAndBuyActivity.INTENT_FROM_HOME_ADD (11), so launches from there carrying that
     * code also count as this origin.
     */
    public static final int INTENT_FROM_SKIN_PLAN = 12;

    private View vNext, vClose;
    private TextView tvLabel1, tvLabel2;
    private ImageView ivIcon;

    /**
     * Stays 0 when no from extra is sent, which matches neither origin code checked below.
     */
    private int from;
    /**
     * Stays 0 when the extra is absent, which falls to the default case and keeps the layout's
     * content.
     */
    private int scaleType;
    private boolean isFromQuickEntrance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_scale);
        getWindow().setEnterTransition(new Slide());
        // Must run before changeViewWithType, which reads scaleType, and before any click reads
        // from.
        parseGetIntent();
        vNext = findViewById(R.id.bind_box_next);
        vClose = findViewById(R.id.bind_box_close);
        tvLabel1 = findViewById(R.id.bind_box_label_one);
        tvLabel2 = findViewById(R.id.bind_box_label_two);
        ivIcon = findViewById(R.id.icon);

        changeViewWithType();

        vNext.setOnClickListener(this);
        vClose.setOnClickListener(this);

        setUpElementsAnim();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setUpElementsAnim() {
        // Each view starts 50 dp to the right and transparent, then slides and fades in over 1100
        // ms. Start delays of 133, 233, 333 and 433 ms stagger label one, label two, the icon and
        // the next button.
        int value = DensityUtil.dipTpx(50);
        tvLabel1.setTranslationX(value);
        tvLabel1.setAlpha(0);
        tvLabel1.animate().translationX(0).setDuration(1100).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(133).start();
        tvLabel1.animate().alpha(1).setDuration(1100).setStartDelay(133).start();

        tvLabel2.setTranslationX(value);
        tvLabel2.setAlpha(0);
        tvLabel2.animate().translationX(0).setDuration(1100).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(233).start();
        tvLabel2.animate().alpha(1).setDuration(1100).setStartDelay(233).start();

        ivIcon.setTranslationX(value);
        ivIcon.setAlpha(0);
        ivIcon.animate().translationX(0).setDuration(1100).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(333).start();
        ivIcon.animate().alpha(1).setDuration(1100).setStartDelay(333).start();

        vNext.setTranslationX(value);
        vNext.setAlpha(0);
        vNext.animate().translationX(0).setDuration(1100).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(433).start();
        vNext.animate().alpha(1).setDuration(1100).setStartDelay(433).start();
    }

    private void changeViewWithType() {

        // Types 3 and 6 only swap the icon and keep the layout's labels. Types 2 and 8 also rename
        // the next button, and any other type leaves the layout unchanged.
        switch (scaleType) {
            case 2:
                //皮肤
                tvLabel1.setText(R.string.skin_bind_label1);
                tvLabel2.setText(R.string.skin_bind_label2);
                ivIcon.setImageResource(R.drawable.big_binding_beauty_matching);
                ((TextView) vNext).setText(R.string.start_to_match_device);
                break;
            case 3:
                //额头
                ivIcon.setImageResource(R.drawable.binding_forehead_turnon_pic);
                break;
            case 4:
                //胎心
                tvLabel1.setText(R.string.take_out_fetal_monitor);
                tvLabel2.setText(R.string.take_out_fetal_monitor_tips);
                ivIcon.setImageResource(R.drawable.device_bind_baby_heart);
                break;
            case 5:
                //孕前监测仪
                tvLabel1.setText(R.string.take_out_fertility_tracker);
                tvLabel2.setText(R.string.take_out_fertility_tracker_tips);
                ivIcon.setImageResource(R.drawable.device_bind_preconception);
                break;
            case 6:
                //耳道
                ivIcon.setImageResource(R.drawable.icon_ear_device_a);
                break;
            case 8:
                //皮肤2
                tvLabel1.setText(R.string.skin2_bind_label1);
                tvLabel2.setText(R.string.skin2_bind_label2);
                ivIcon.setImageResource(R.drawable.binding_skincare2_turnon_pic);
                ((TextView) vNext).setText(R.string.start_to_match_device);
                break;
            default:

                break;
        }
    }

    private void parseGetIntent() {
        Intent intent = getIntent();
        if (intent == null) return;

        if (intent.hasExtra("from")) {
            from = intent.getIntExtra("from", -1);
        }
        if (intent.hasExtra("type")) {
            scaleType = intent.getIntExtra("type", -1);
        }
        if (intent.hasExtra("is_from_quick_entrance")) {
            isFromQuickEntrance = intent.getBooleanExtra("is_from_quick_entrance", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_box_close:
                //从注册登录流程进入时返回成功结果
                if (from == INTENT_FROM_REGIST_LOGIN) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.bind_box_next:
                Intent intent;
                // Type 4 gets no extras. All other types forward their type and the quick-entrance
                // flag to the search page.
                if (scaleType == 4) {
                    intent = new Intent(this, InstallFetalActivity.class);
                } else {
                    intent = new Intent(this, SearchScaleActivity.class);
                    intent.putExtra("is_from_quick_entrance", isFromQuickEntrance);
                    intent.putExtra("type", scaleType);
                }
                // Both branches start the next page for request 1002, so the origin does not
                // change how it is launched.
                if (from == INTENT_FROM_REGIST_LOGIN || from == ChooseDevicesActivity.INTENT_FROM_TEMPERATURE_SCALE) {
                    startActivityForResult(intent, 1002);
                } else {
                    startActivityForResult(intent, 1002);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 1002) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

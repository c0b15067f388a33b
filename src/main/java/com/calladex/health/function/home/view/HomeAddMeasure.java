/*
 * Shows a full-screen panel of measurement shortcuts and sends the user to the right measuring,
 * manual-entry, setup or bind/buy screen. Which tiles appear depends on the app language, the
 * user's master flag, and the user's stored sex and age. Tile touches dim the icon and call
 * onClick on release. onClick records a device code in deviceTag, and requestBindInfo then reads
 * the stored device MACs to choose a route. Most routes that open a measuring or input screen also
 * finish this panel; the bind/buy routes leave it open underneath.
 */
package com.calladex.health.function.home.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.BindAndBuyActivity;
import com.calladex.health.function.fetal.view.FetalMoveActivity;
import com.calladex.health.function.fetal.view.MeasureFetalActivity;
import com.calladex.health.function.fetal.view.PerfectInformationActivity;
import com.calladex.health.function.forehead.view.InputForeHeadDataActivity;
import com.calladex.health.function.forehead.view.MeasureForeHeadActivity;
import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.function.skincare.view.FirmwareVersionActivity;
import com.calladex.health.function.skincare.view.SkinCareProjectDirectoryActivity;
import com.calladex.health.function.weight.InputWeightActivity;
import com.calladex.health.function.weight.MeasureBodyFatActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StatusBarUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;

public class HomeAddMeasure extends BaseMvpActivity implements View.OnClickListener, View.OnTouchListener {
   public static final String HOME_ADD_MEASURE = "HomeAddMeasure";
   /**
    * Built on the first offline prompt and reused afterwards, so only the callback passed when it
    * was first created is ever called.
    */
   private DialogSingleButton mOffLineDialog;
   /**
    * Device code chosen by onClick and read by requestBindInfo: "1" scales, "2" skin care, "3"
    * band, "4" forehead thermometer, "5" fetal heart monitor. It must be set before
    * requestBindInfo runs.
    */
   private String deviceTag;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.add_measure);
      initView();
      initTouchListener();
      setTransitionMode(BaseAppActivity.TransitionMode.FADE);
      // Keeps the status bar black, in line with the dark overlay.
      StatusBarUtil.compat(this, Color.parseColor("#000000"));

   }

   /**
    * Icons get touch listeners rather than click listeners, and onTouch forwards the release to
    * onClick, so every view registered here needs a case in onClick.
    */
   private void initTouchListener() {
      findViewById(R.id.iv_weight_icon).setOnTouchListener(this);
      findViewById(R.id.iv_skin_icon).setOnTouchListener(this);
      findViewById(R.id.iv_walk_icon).setOnTouchListener(this);
      findViewById(R.id.iv_forehead_icon).setOnTouchListener(this);
      findViewById(R.id.iv_fetal).setOnTouchListener(this);
      boolean english = LanguageConfig.INSTANCE.isEnglish();
      // In English the fetal-movement row is hidden and gets no listener, and handleFetalMoveClick
      // also returns early in English.
      if (english) {
         findViewById(R.id.iv_fetal_move_rl).setVisibility(View.GONE);
      } else {
         findViewById(R.id.iv_fetal_move_rl).setOnTouchListener(this);
      }
      findViewById(R.id.iv_nutrition).setOnTouchListener(this);
   }

   private void initView() {
      ImageView addMeasureClose = (ImageView) findViewById(R.id.add_measure_close);
      addMeasureClose.setOnClickListener(this);
      Animation addMeasureCloseAnim = AnimationUtils.loadAnimation(mActivity, R.anim.haohao_add_measure);
      // A linear interpolator keeps the close-button animation at a constant speed instead of
      // easing in and out.
      LinearInterpolator lin = new LinearInterpolator();
      addMeasureCloseAnim.setInterpolator(lin);
      addMeasureClose.startAnimation(addMeasureCloseAnim);
      ((ImageView) findViewById(R.id.iv_record)).setImageResource(LanguageConfig.INSTANCE.isChinese() ? R.drawable.record_copy : R.drawable.record_en);
      ((ImageView) findViewById(R.id.iv_stay_tuned_shadow)).setImageResource(R.drawable.home_add_btn_com_shadow);
      ImageView ivStayTuned = findViewById(R.id.iv_stay_tuned);
      // The listener is attached and then removed, so the stay-tuned tile ends up disabled, greyed
      // out and unresponsive to touch.
      ivStayTuned.setOnTouchListener(this);
      ivStayTuned.setImageResource(R.drawable.disable);
      ivStayTuned.setEnabled(false);
      ivStayTuned.setOnTouchListener(null);
      ((TextView) findViewById(R.id.tv_stay_tuned)).setTextColor(Color.parseColor("#c7c7c7"));//灰白色
      String master = TokenConfig.getUserTag().getMaster();
      // Master users see the beauty row and lose the walk row.
      if ("1".equals(master)) {
         findViewById(R.id.rl_add_beautiful).setVisibility(View.VISIBLE);
         findViewById(R.id.ri_add_walk).setVisibility(View.GONE);
      } else {
         // Other users get the nutrition container in the fetal-movement row's layout position,
         // and the fetal rows are hidden.
         findViewById(R.id.rl_nutrition_container).setLayoutParams(findViewById(R.id.iv_fetal_move_rl).getLayoutParams());
         findViewById(R.id.rl_add_beautiful).setVisibility(View.GONE);
         findViewById(R.id.iv_fetal_move_rl).setVisibility(View.GONE);
         findViewById(R.id.rl_fetal_rate_container).setVisibility(View.GONE);
      }
      String sex = UserConfig.getUser(TokenConfig.getUserTag()).getSex();
      int ageByBirth = DateUtils.INSTANCE.getAgeByBirth(DateUtils.INSTANCE.dateToLong(UserConfig.getUser(TokenConfig.getUserTag()).getUser_birthday()));
      // Nutrition is shown only when sex is "0" and the age from the stored birthday is at least
      // 18; an age of 17 hides it.
      if ("0".equals(sex) && ageByBirth >= 18) {
         findViewById(R.id.rl_nutrition_container).setVisibility(View.VISIBLE);
      } else {
         findViewById(R.id.rl_nutrition_container).setVisibility(View.GONE);
      }

   }

   @Override
   public void onClick(View v) {
      // Device icons only set deviceTag and delegate to requestBindInfo; the close views finish
      // the panel directly.
      switch (v.getId()) {
         case R.id.iv_fetal_move_rl:
            //胎动
            handleFetalMoveClick();
            break;
         case R.id.iv_skin_icon:
            deviceTag = "2";
            requestBindInfo();
            break;
         case R.id.iv_weight_icon:
            deviceTag = "1";
            requestBindInfo();
            break;
         case R.id.iv_walk_icon://手环
            deviceTag = "3";
            requestBindInfo();
            break;
         case R.id.iv_forehead_icon://耳温枪
            deviceTag = "4";
            requestBindInfo();
            break;
         case R.id.iv_fetal://胎心仪
            deviceTag = "5";
            requestBindInfo();
            break;
         case R.id.add_measure_close:
         case R.id.haohao_add_touming:
            finish();
            break;
         case R.id.iv_nutrition://营养页面
            handleNutritionClick();
            break;
      }
   }

   private void handleNutritionClick() {
      // Opens the nutrition record result screen with an empty string argument.
      Router.INSTANCE.navi2nutritionRecordResultFromNutritionHome(this, "");
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
         // Returning true on ACTION_DOWN is what lets this view go on to receive the matching
         // ACTION_UP.
         case MotionEvent.ACTION_DOWN:
            v.setAlpha(0.4f);
            return true;
         // The action fires on any release after a press, even one outside the icon.
         case MotionEvent.ACTION_UP:
            v.setAlpha(1.0f);
            onClick(v);
            return true;
         default:
            return false;
      }
   }

   //根据已绑定设备进入对应页面
   private void requestBindInfo() {
      // All five MACs are read on every tap even though only one branch uses them; an empty value
      // means that device is not bound.
      String macTzc = BoundDevice.getWeightScaleMac();//体重秤
      String macTZC = BoundDevice.getBodyFatScaleMac();//体脂秤
      String earmac = BoundDevice.getForeHeadScaleMac();//耳温枪设备mac
      String mBeautyMac = BoundDevice.getBeautyScaleMac();//美肤仪设备Mac
      String mFetalMac = BoundDevice.getFetalScaleMac();//胎心仪设备Mac
      Log.i("macTzc", "macTzc=" + macTzc);
      //此处的macTzc,macTZC 有可能是空的
      if ("1".equals(deviceTag)) {
         quickStartWeight(macTzc, macTZC);
      } else if ("2".equals(deviceTag)) {
         quickStartSkinCareProjectDirectory(mBeautyMac);
      } else if ("3".equals(deviceTag)) {
         //手环待开发
      } else if ("4".equals(deviceTag)) {
         quickStartForehead(earmac);
      } else if ("5".equals(deviceTag)) {
         quickStartFetalHeart(mFetalMac);
      }
   }

   private void quickStartFetalHeart(final String macFetalScale) {
      // When offline, the measurement only starts after the user confirms the single-button
      // notice.
      if (NetworkUtils.checkNetwork(this)) {
         quickStartFetalHeartActivity(macFetalScale);
      } else {
         showOfficeLineDialog(new DialogCallBack() {
            @Override
            public void commit() {
               super.commit();
               quickStartFetalHeartActivity(macFetalScale);
            }
         });
      }

   }

   private void quickStartFetalHeartActivity(String macFetalScale) {
      // With no fetal monitor bound, the bind/buy screen opens with code 4 and this panel stays
      // open.
      if (!TextUtils.isEmpty(macFetalScale)) {
         // A bound device without an expected due date is sent to the information screen first.
         if (TextUtils.isEmpty(
                 UserProfileConfig.INSTANCE.getExpectedDate(TokenConfig.getUid()))) {
            //还没有设置预产期
            Intent mIntent = new Intent(mActivity, PerfectInformationActivity.class);
            startActivity(mIntent);
            finish();
         } else {

            Intent mIntent = new Intent(mActivity, MeasureFetalActivity.class);
            // The MAC is read again from BoundDevice here instead of using the parameter.
            mIntent.putExtra("mac", BoundDevice.getFetalScaleMac());
            startActivity(mIntent);
            finish();
         }
      } else {
         startActivity(BindAndBuyActivity.getStartIntent(mActivity, 4));
      }
   }

   //耳温枪
   private void quickStartForehead(String foreHeadMac) {
      // A bound thermometer opens the measuring screen sliding in from the bottom; without one,
      // manual input opens. Both paths finish this panel.
      if (!TextUtils.isEmpty(foreHeadMac)) {
         startActivity(MeasureForeHeadActivity.class, BaseAppActivity.TransitionMode.BOTTOM_IN);
      } else {
         startActivity(InputForeHeadDataActivity.class);
      }
      finish();
   }

   //美肤仪
   private void quickStartSkinCareProjectDirectory(String mBeautyMac) {
      if (!TextUtils.isEmpty(mBeautyMac)) {
         // When a firmware update is flagged, measuring waits on the two-button dialog, and
         // cancelling leaves the user on this panel.
         if (UserProfileConfig.INSTANCE.getSkinCareScaleIsNeedUpdate(TokenConfig.getUid())) {
            showSkinCareScaleDFUDialog(new DialogCallBack() {
               @Override
               public void commit() {
                  super.commit();
                  // Reads the cached bind info from the "config" store, with null as the default,
                  // and passes it to the firmware screen as "info".
                  GetBindInfoBean beautyBean = SPUtil.get("config", "bind_info_bean", null, GetBindInfoBean.class);
                  Intent i = new Intent(mActivity, FirmwareVersionActivity.class);
                  i.putExtra("info", beautyBean);
                  startActivity(i);
                  finish();
               }
            });
         } else {
            Intent mIntent = new Intent(mActivity, SkinCareProjectDirectoryActivity.class);
            mIntent.putExtra("type", 1);
            startActivity(mIntent);
            finish();
         }
      } else {
         // With no skin-care device bound, the bind/buy screen opens with code 2 and this panel is
         // not finished.
         startActivity(BindAndBuyActivity.getStartIntent(mActivity, 2));
      }
   }

   //称
   private void quickStartWeight(String macTzc, String macTZC) {
      // Chooses by which scale MACs are present. With neither, manual weight entry opens with the
      // HomeAddMeasure flag. With both, the device chooser opens. With only the weight scale,
      // manual entry opens again. With only the body-fat scale, body-fat measuring opens.
      if (TextUtils.isEmpty(macTzc) && TextUtils.isEmpty(macTZC)) {
         Intent mIntent = new Intent(mActivity, InputWeightActivity.class);
         mIntent.putExtra("HomeAddMeasure", true);
         startActivity(mIntent);
      } else if (!TextUtils.isEmpty(macTzc) && !TextUtils.isEmpty(macTZC)) {
         Intent mIntent = new Intent(mActivity, ChooseDevicesActivity.class);
         mIntent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_HOME_QUICK_START);
         startActivity(mIntent);
      } else if (!TextUtils.isEmpty(macTzc)) {
         Intent mIntent = new Intent(mActivity, InputWeightActivity.class);
         mIntent.putExtra("HomeAddMeasure", true);
         startActivity(mIntent);
      } else {
         Intent mIntent = new Intent(mActivity, MeasureBodyFatActivity.class);
         startActivity(mIntent);
      }
      // Each of the four branches finishes the panel.
      finish();
   }

   //无网络提示窗
   private void showOfficeLineDialog(DialogCallBack dialogCallBack) {
      if (mOffLineDialog == null) {
         mOffLineDialog = new DialogSingleButton(this, dialogCallBack);
         mOffLineDialog.setTitle(getString(R.string.notice));
         mOffLineDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
         mOffLineDialog.setContent(getString(R.string.notice_offline_text), true);
         mOffLineDialog.setButtonText(getString(R.string.i_know));
      }
      // The isShowing check stops repeated taps from stacking the same dialog.
      if (!mOffLineDialog.isShowing()) {
         mOffLineDialog.show();
      }
   }

   private void showSkinCareScaleDFUDialog(DialogCallBack dialogCallBack) {
      // A fresh dialog is built on each call, so its callback always matches the current request.
      DialogTwoButton DialogTwoButton = new DialogTwoButton(this, dialogCallBack);
      DialogTwoButton.setTitle(getResources().getString(R.string.notice));
      DialogTwoButton.setContent(getResources().getString(R.string.upgrade_prompt_tips), true);
      DialogTwoButton.setButtonText(getResources().getString(R.string.commit), getResources().getString(R.string.cancel));
      DialogTwoButton.show();
   }

   //胎动记录
   public void handleFetalMoveClick() {
      if (LanguageConfig.INSTANCE.isEnglish()) {
         return;
      }
      //1.未绑定胎心仪
      String mFetalMac = BoundDevice.getFetalScaleMac();//胎心仪设备Mac.用于判断,是否有绑定胎心仪
      // Without a bound fetal monitor the user goes to bind/buy with code 4 and the method stops
      // there.
      if (TextUtils.isEmpty(mFetalMac)) {
         startActivity(BindAndBuyActivity.getStartIntent(this, 4));
         return;
      }
      //2.有可能没有设置预产期
      if (TextUtils.isEmpty(UserProfileConfig.INSTANCE.getExpectedDate(TokenConfig.getUid()))) {
         Intent mIntent = new Intent(this, PerfectInformationActivity.class);
         startActivity(mIntent);
         return;
      }
      //3.进入胎动记录
      startActivity(new Intent(this, FetalMoveActivity.class));

   }
}

/*
 * Runs the welcome screen: it hosts the login fragment, can show an opening-screen ad with a
 * countdown, and gates start-up on file permission. onCreate has the presenter parse the launch
 * intent and schedules checkFilePermission two seconds later; that either calls the presenter's
 * initDate at once with true or requests the permission, and onRequestPermissionsResult then calls
 * initDate with whether it was granted. The remaining overrides implement WelcomeContract.View:
 * they swap between the ad and the login area, show the force-update dialog, open web or store
 * links, and start the home, login or register screens. ViewHolder caches the views those
 * callbacks use, and the presenter itself is the click listener for the main buttons. onDestroy
 * removes the pending permission check and cancels the countdown so neither runs after the screen
 * is gone.
 */
package com.calladex.health.function.home.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.home.model.OpenScreenConfigureBean;
import com.calladex.health.function.home.model.WelcomeContract;
import com.calladex.health.function.home.presenter.WelcomePresenter;
import com.calladex.health.function.login.LoginActivity;
import com.calladex.health.function.login.LoginFragment;
import com.calladex.health.function.login.RegisterCorrelationActivity;
import com.calladex.health.function.web.WebActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.PackageUtils;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;

public class WelcomeActivity
    extends BaseViewActivity<
        WelcomePresenter, WelcomeContract.View, WelcomeContract.Model>
    implements WelcomeContract.View {

  /** 权限工具类 */
  private FileConfig.FilePermission mFilePermission = new FileConfig.FilePermission();

  private DialogTwoButton permissionDialog;
  private DialogSingleButton forceUpdateDialog;
  /**
   * Handler and runnable are kept as fields so onDestroy can remove exactly this pending check if
   * the screen closes within the two-second delay.
   */
  private final Handler permissionHandler = new Handler();
  private final Runnable permissionRunnable = this::checkFilePermission;

  @Override
  protected WelcomePresenter createPresenter() {
    return new WelcomePresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // 设置内容铺满刘海屏
      WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
      layoutParams.layoutInDisplayCutoutMode =
          WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().setAttributes(layoutParams);
    }
    initPresenter();
    // 获取权限
    permissionHandler.postDelayed(permissionRunnable, 2000);
  }

  /**
   * Created in initViews; every view callback below dereferences it, so they rely on initViews
   * having run first.
   */
  private ViewHolder holder;

  @Override
  protected void initViews() {
    setContentView(R.layout.activity_welcome);
    // Lets the layout draw behind the status bar.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    holder = new ViewHolder();
    holder.initAllViews();
    holder.initAllListeners();
    setPrivacyBtn(holder.tv_privacy);
    holder.vWelcomePicture.setVisibility(View.VISIBLE);
    // The email/phone toggle is offered only when the app language is not Chinese.
    if (LanguageConfig.INSTANCE.isChinese()) {
      holder.tv_switch_login.setVisibility(View.GONE);
    } else {
      holder.tv_switch_login.setVisibility(View.VISIBLE);
    }

    holder.tv_switch_login.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The label always names the mode not in use: switching to email sets the label to the
            // phone text, and switching back sets it to the email text.
            if (isEmailLogin) {
              holder.tv_switch_login.setText(R.string.with_email);
              isEmailLogin = false;
              fragment.switch2phone();
            } else {
              holder.tv_switch_login.setText(R.string.with_phone);
              isEmailLogin = true;
              fragment.switch2email();
            }
          }
        });
    // The fragment is assigned here, after the toggle listener is set; that listener only reads it
    // on a tap, by which time it exists. commitAllowingStateLoss lets the commit go through even
    // if the activity state was already saved.
    fragment = new LoginFragment();
    getSupportFragmentManager()
        .beginTransaction()
        .replace(com.stripe.android.R.id.container, fragment)
        .commitAllowingStateLoss();
  }

  private void setPrivacyBtn(TextView textView) {
    // 设置服务协议点击效果
    SpannableStringBuilder style = new SpannableStringBuilder();
    // The clickable span covers the first occurrence of the link text inside the full privacy
    // sentence and opens the Chinese or English service page in WebActivity, depending on the
    // current language.
    String totalText = getResString(R.string.privacy_login);
    String hint = getResString(R.string.privacy_login_link);

    style.append(totalText);
    style.setSpan(
        new ClickableSpan() {
          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.white60));
          }

          @Override
          public void onClick(View view) {
            startActivity(
                WebActivity.getStartIntent(
                    getContext(),
                    LanguageConfig.INSTANCE.isChinese()
                        ? "https://m.app.example/cn/service.html"
                        : "https://m.app.example/en/service.html"));
          }
        },
        totalText.indexOf(hint),
        totalText.indexOf(hint) + hint.length(),
        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    textView.setText(style);
    // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /** 初始化通过intent传递过来的参数进行处理 */
  private void initPresenter() {
    mPresenter.parseGetIntent(getIntent());
  }

  @Override
  public void playLogoAnim() {
    View logo = findViewById(R.id.iv_logo);
    setAnim(logo);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // 隐藏权限弹窗
    dismissCheckPermissionDialog();
  }

  /** 权限申请 */
  private void checkFilePermission() {
    // 检查权限
    if (mFilePermission.check(this)) {
      // 用户已经同意权限
      mPresenter.initDate(getApplicationContext(), true);
    } else {
      // 重新申请
      mFilePermission.requestFilePermission(this);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Both outcomes continue start-up through initDate; the flag only tells the presenter whether
    // the permission was granted.
    if (mFilePermission != null) {
      if (mFilePermission.handleGrantResults(requestCode, this)) {
        //  用户已经同意权限
        mPresenter.initDate(getApplicationContext(), true);
      } else {
        mPresenter.initDate(getApplicationContext(), false);
      }
    }
  }

  private void dismissCheckPermissionDialog() {
    if (permissionDialog != null && permissionDialog.isShowing()) {
      permissionDialog.dismiss();
    }
  }

  /** 跳转至注册页 */
  @Override
  public void startToRegistActivity() {
    startActivity(RegisterCorrelationActivity.getRegisterIntent(mActivity, false));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results with request code 1030 are forwarded to the login fragment; all
    // others are dropped.
    if (resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == 1030) {
      if (fragment != null) {
        fragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  /** 切换语言 */
  @Override
  public void switchLanguage() {
    // 切换App语言
    if (LanguageConfig.INSTANCE.isChinese()) {
      // Flips between English and Chinese and applies the change through this activity.
      LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_ENGLISH);
      LanguageConfig.INSTANCE.changeLanguage(this);
    } else {
      LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);
      LanguageConfig.INSTANCE.changeLanguage(this);
    }
  }

  private boolean isEmailLogin = false;
  private LoginFragment fragment;

  /** 跳转至登入页 */
  @Override
  public void startToLoginActivity() {
    startActivity(LoginActivity.class);
    finish();
  }

  @Override
  public void startToHomeActivity(OpenScreenConfigureBean.StrongRiseBean strongRise) {
    Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
    // isFromLogin is always set to true; the force-update extra is added only when the presenter
    // supplies a value, and finish keeps Back from returning here.
    intent.putExtra("isFromLogin", true);
    // 传递强制更新信息
    if (strongRise != null) {
      intent.putExtra("forceUpdate", strongRise);
    }
    startActivity(intent, BaseAppActivity.TransitionMode.FADE);
    finish();
  }

  /**
   * 设置开屏广告广告图片
   *
   * @param imgUrl 图片地址
   * @param logoUrl logo地址
   * @param showSecond 展示时间
   */
  @Override
  public void setAdvertisementView(String imgUrl, String logoUrl, int showSecond) {
    setAdvertisementViewVisibility(View.VISIBLE);
    // Both arguments are decoded as local file paths; decodeFile returns null when a file cannot
    // be read, which leaves that image empty.
    Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
    Bitmap logoBitmap = BitmapFactory.decodeFile(logoUrl);
    holder.vOpenScreenPicture.setImageBitmap(bitmap);
    holder.vOpenScreenLogo.setImageBitmap(logoBitmap);
    // 隐藏App自带的欢迎图
    setWelcomeImageViewVisibility(View.GONE);

    // 设置计时器
    setCountDownTimer(showSecond);
  }

  /** 设置开屏界面的显示与隐藏 */
  @Override
  public void setAdvertisementViewVisibility(int visible) {
    // VISIBLE hides the register/login row and the fragment container and shows the ad with its
    // counter; GONE shows the container again and hides the ad, leaving the register/login row as
    // it was; INVISIBLE changes nothing.
    switch (visible) {
      case View.VISIBLE:
        // 隐藏主菜单
        holder.vRegisterLoginLl.setVisibility(View.GONE);
        holder.container.setVisibility(View.GONE);
        // 显示开屏图片
        holder.vOpenScreenContainer.setVisibility(View.VISIBLE);

        holder.vOpenScreenTimeCounter.setVisibility(View.VISIBLE);
        break;
      case View.INVISIBLE:
        break;
      case View.GONE:
        // 主菜单显示出来
        holder.container.setVisibility(View.VISIBLE);

        holder.vOpenScreenContainer.setVisibility(View.GONE);
        holder.vOpenScreenTimeCounter.setVisibility(View.GONE);
        break;
    }
  }

  /** 开屏是否在显示 */
  public boolean isSplash() {
    return holder.vOpenScreenContainer.getVisibility() == View.VISIBLE;
  }

  /**
   * 打开H5界面
   *
   * @param url web链接
   */
  @Override
  public void startToOpenWebUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
  }

  @Override
  public void showForceUpdateDialog(String content, DialogCallBack callBack) {
    // The dialog is built only on the first call, so later calls keep the first content and
    // callback. It cannot be cancelled and stays open after a tap, so it remains until
    // dismissForceUpdateDialog is called.
    if (forceUpdateDialog == null) {
      forceUpdateDialog = new DialogSingleButton(this, callBack);
      forceUpdateDialog.setTitle(getString(R.string.notice));
      forceUpdateDialog.setCancelable(false);
      forceUpdateDialog.setDismissAfterClick(false);
      forceUpdateDialog.setContent(content, true);
      // 左对齐
      forceUpdateDialog.getContentTv().setGravity(Gravity.LEFT);
      forceUpdateDialog.setButtonText(getString(R.string.upgrade_now));
    }
    if (!forceUpdateDialog.isShowing()) {
      forceUpdateDialog.show();
    }
  }

  /** 使用默认浏览器打开 */
  @Override
  public void callTheDefaultBrowser(String url) {
    PackageUtils.gotoUrl(mActivity, url);
  }

  /** 使用第三方应用打开 */
  @Override
  public void callTheSpecifiedOtherApp(String urlString) {
    // The item id is the last path segment with ".html" removed, e.g. a URL ending in
    // "/item/123.html" gives "123"; the three store checks in PackageUtils each build an app link
    // from that id, and any other URL opens in the system browser.
    String[] split = urlString.split("/");
    String id = split[split.length - 1].replace(".html", "");
    if (PackageUtils.isJdUrl(urlString)) {
      urlString = PackageUtils.checkJd(this, id);
      PackageUtils.gotoUrl(this, urlString);
    } else if (PackageUtils.isTmallUrl(urlString)) {
      urlString = PackageUtils.checkTmall(this, id);
      PackageUtils.gotoUrl(this, urlString);
    } else if (PackageUtils.isTaobaoUrl(urlString)) {
      urlString = PackageUtils.checkTaobao(this, id);
      PackageUtils.gotoUrl(this, urlString);
    } else {
      openUrlWithSystemBrowser(urlString);
    }
  }

  /** 使用系统默认的浏览器或者调用第三方应用打开 */
  public void openUrlWithSystemBrowser(String url) {
    // 使用系统默认的浏览器或者调用第三方应用打开
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    startActivity(intent);
  }

  @Override
  public void dismissForceUpdateDialog() {
    if (forceUpdateDialog != null && forceUpdateDialog.isShowing()) {
      forceUpdateDialog.dismiss();
    }
  }

  private CountDownTimer beginTimer;

  /**
   * 设置App倒计时
   *
   * @param second 倒计时秒数
   */
  private void setCountDownTimer(int second) {
    // Seconds become milliseconds with a one-second tick, e.g. 3 gives 3000 ms; onTick shows
    // remaining/1000 rounded down, so 2999 ms left shows 2, and on finish the presenter starts the
    // home screen.
    int millisInFuture = second * 1000;
    int COUNT_DOWN_INTERVAL = 1000;
    beginTimer =
        new CountDownTimer(millisInFuture, COUNT_DOWN_INTERVAL) {
          @Override
          public void onTick(long l) {
            // 更新时间
            holder.vOpenScreenTimeCounter.setText(
                l / COUNT_DOWN_INTERVAL
                    + getResources().getString(R.string.second_skip));
          }

          @Override
          public void onFinish() {
            mPresenter.startHomeActivity(getApplicationContext());
          }
        };
    beginTimer.start();
  }

  /** 欢迎Logo的动画效果 */
  private void setAnim(View targetView) {
    // The view rises from 60dp below its current offset back to that offset while fading from 0 to
    // 1 over 800 ms.
    float originHeight = targetView.getTranslationY();
    ObjectAnimator arise =
        ObjectAnimator.ofFloat(
            targetView,
            "translationY",
            originHeight + DensityUtil.dipTpx(this, 60),
            originHeight);
    ObjectAnimator alpha = ObjectAnimator.ofFloat(targetView, "alpha", 0, 1);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(arise).with(alpha);
    animatorSet.setDuration(800);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.start();
  }

  /** 设置欢迎界面位图的显示与隐藏 */
  @Override
  public void setWelcomeImageViewVisibility(int visibility) {
    holder.vWelcomePicture.setVisibility(visibility);
  }

  @Override
  protected void onDestroy() {
    // The pending check and the timer are stopped before super.onDestroy so neither calls back
    // into a destroyed activity.
    permissionHandler.removeCallbacks(permissionRunnable);
    if (beginTimer != null) {
      beginTimer.cancel();
      beginTimer = null;
    }
    super.onDestroy();
    if (permissionDialog != null) {
      permissionDialog.dismiss();
    }
  }

  /** 权限弹窗回调 */
  private DialogCallBack checkPermissionCallback =
      new DialogCallBack() {
        @Override
        public void commit() {
          // 去设置页面
          Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          Uri uri = Uri.parse("package:" + getPackageName());
          intent.setData(uri);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivityForResult(intent, 1900);
        }

        @Override
        public void cancel() {
          super.cancel();
          mPresenter.initDate(getApplicationContext(), false);
        }
      };

  /** 始终返回true */
  @Override
  public boolean checkLanguage() {
    return true;
  }

  /**
   * Caches this screen's views; initAllViews must run before initAllListeners, which attaches
   * listeners to those views.
   */
  class ViewHolder {
    private View vRegisterLoginLl;
    private View vWelcomePicture;
    private View vToLogin;
    private View vToRegist;
    private View vLogo;
    private View vSwitchLanguage;

    private ImageView vOpenScreenPicture;
    private ImageView vOpenScreenLogo;
    private TextView vOpenScreenTimeCounter;
    private View vOpenScreenContainer;
    private View container;
    private TextView tv_switch_login;
    private TextView tv_privacy;

    public void initAllViews() {
      vWelcomePicture = findViewById(R.id.iv_welcome_picture);
      vLogo = findViewById(R.id.iv_logo);
      vToRegist = findViewById(R.id.register_button);
      vToLogin = findViewById(R.id.login_button);
      vSwitchLanguage = findViewById(R.id.switch_to_eng_text);
      vRegisterLoginLl = findViewById(R.id.register_login_ll);
      vOpenScreenContainer = findViewById(R.id.ll_open_screen_container);
      vOpenScreenPicture = findViewById(R.id.iv_open_screen_picture);
      vOpenScreenLogo = findViewById(R.id.iv_open_screen_logo);
      vOpenScreenTimeCounter = findViewById(R.id.tv_open_screen_time_counter);
      container = findViewById(com.stripe.android.R.id.container);
      tv_switch_login = findViewById(R.id.tv_switch_login);
      tv_privacy = findViewById(R.id.tv_privacy);
    }

    public void initAllListeners() {
      // Each click is routed to the presenter, so the presenter must implement
      // View.OnClickListener or the cast fails.
      vToRegist.setOnClickListener(((View.OnClickListener) mPresenter));
      vToLogin.setOnClickListener(((View.OnClickListener) mPresenter));
      vOpenScreenTimeCounter.setOnClickListener(((View.OnClickListener) mPresenter));
      vOpenScreenContainer.setOnClickListener(((View.OnClickListener) mPresenter));
      vSwitchLanguage.setOnClickListener(((View.OnClickListener) mPresenter));
    }
  }
}

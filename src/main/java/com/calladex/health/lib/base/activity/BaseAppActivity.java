/*
 * Base class for the app's activities that ties each screen into app-wide language, unit and
 * logout handling and supplies shared dialog, toast, keyboard, permission and navigation-bar
 * helpers. onCreate records the language in effect and subscribes to RxBus events. Unit-change
 * events (only when mContainUnit is set) and recreate events go through reStart, which queues a
 * message that RestartHandler turns into recreate(); a logout event finishes the activity. Every
 * subscription lands in one CompositeDisposable that onDestroy disposes, along with cancelling
 * network calls tagged with the class name and dismissing the dialogs held in fields. The language
 * is applied to the base context in attachBaseContext and checked again in each onResume.
 */
package com.calladex.health.lib.base.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.calladex.health.R;
import com.calladex.health.config.base.EventConfig;
import com.calladex.health.config.event.LogOutEvent;
import com.calladex.health.config.fix.IMMLeaks;
import com.calladex.health.config.fix.LeakFixsHuawei;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.ShareUtils;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StatusBarHelper;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.LoadingDialog;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * activity基类
 * 项目活动继承该类
 *
 */

public abstract class BaseAppActivity extends FragmentActivity implements BaseView {
    /**
     * Simple name of the concrete subclass. It is used as the log prefix and as the OkHttp tag
     * cancelled in onDestroy.
     */
    protected String TAG = this.getClass().getSimpleName();
    protected PowerManager.WakeLock wakeLock;
    /**
     * Language in effect when this instance was created or its configuration last changed;
     * checkLanguage compares the live setting against it.
     */
    protected String currentLanguage = "";
    /**
     * Kept in a field so onDestroy can dismiss the overlay-permission prompt if it is still open.
     */
    protected DialogTwoButton dialogWindowPermission;
    /**
     * 是否需要根据单位自动刷新
     */
    protected boolean mContainUnit;
    /**
     * Set by reStart on the instance that asked to be rebuilt; BaseMvpActivity reads it to decide
     * whether to skip its first loadData.
     */
    protected boolean mRecreate;
    /**
     * Created lazily by the first showProgressDialog and reused afterwards, so repeated calls
     * update one dialog instead of stacking new ones.
     */
    private LoadingDialog mProgressDialog;
    /**
     * Built once by the first showTipDialog. Later calls only change its text and button, so the
     * callback passed on that first call stays attached, including for showStandByTipDialog.
     */
    private DialogSingleButton mTipDialog;
    private int mCurrentUnit;
    /**
     * Holds the activity only through a WeakReference, so a queued restart message does not keep a
     * destroyed activity reachable.
     */
    private final RestartHandler mRestartHandler = new RestartHandler(this);
    /**
     * Collects each Disposable passed to addSubscription so that all of them are disposed together
     * in onDestroy.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    // 沉浸状态栏，并根据状态来设置文字颜色
    protected void setStatusBar() {
        // Default look: transparent bar in light status bar mode, which gives dark icons.
        StatusBarHelper.setStatusBarColor(this, R.color.transparent);
        StatusBarHelper.setLightStatusBar(this, true);
    }

    protected void setStatusBarColor(int color) {
        StatusBarHelper.setStatusBarColor(this, color);
        StatusBarHelper.setLightStatusBar(this, true);
    }

    protected void setStatusBar(int color, boolean lightStatusBar) {
        StatusBarHelper.setStatusBarColor(this, color);
        StatusBarHelper.setLightStatusBar(this, lightStatusBar);
    }

    /**
     * overridePendingTransition only affects the transition just started, so this runs right after
     * the start call in the overloads below. The first resource animates the incoming screen and
     * the second the outgoing one. Values without a case leave the system default animation.
     */
    protected final void setTransitionMode(TransitionMode inTransitionMode) {
        switch (inTransitionMode) {
            case RIGHT_IN:
                overridePendingTransition(R.anim.right_in, R.anim.fade_out);
                break;
            case BOTTOM_IN:
                overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
                break;
            case TOP_IN:
                overridePendingTransition(R.anim.top_in, R.anim.fade_out);
                break;
            case LEFT_IN:
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case SCALE:
                overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
            case FADE:
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case LEFT_OUT:
                overridePendingTransition(R.anim.fade_in, R.anim.left_out);
                break;
            case RIGHT_OUT:
                overridePendingTransition(R.anim.fade_in, R.anim.right_out);
                break;
            case TOP_OUT:
                overridePendingTransition(R.anim.fade_in, R.anim.top_out);
                break;
            case BOTTOM_OUT:
                overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
                break;
            default:
                break;
        }
    }

    /**
     * Plain pass-through; the TransitionMode overloads call this method, so a subclass overriding
     * it still sees each launch made through them.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * The start must come first; setting the transition before it would have no pending transition
     * to override.
     */
    public void startActivity(Intent intent, TransitionMode transitionMode) {
        startActivity(intent);
        setTransitionMode(transitionMode);
    }

    public void startActivity(Class<?> clazz, TransitionMode transitionMode) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent, transitionMode);
    }

    /**
     * Defaults to RIGHT_IN, as does the Class-based startActivityForResult overload without a
     * mode.
     */
    public void startActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent, TransitionMode.RIGHT_IN);
    }

    public void startActivityForResult(Intent intent, int requestCode, TransitionMode transitionMode) {
        startActivityForResult(intent, requestCode);
        setTransitionMode(transitionMode);
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode, TransitionMode.RIGHT_IN);
    }


    public void startActivityForResult(Class<?> clazz, int requestCode, TransitionMode transitionMode) {
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode, transitionMode);
    }

    /**
     * Opts this screen into being recreated on a unit-change event. The flag is read when the
     * event arrives, so it can be set at any time before then.
     */
    protected void containUnit(boolean containUnit) {
        mContainUnit = containUnit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.toggleHideyBar(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            IMMLeaks.fixFocusedViewLeak(this.getApplication());
        }
        mCurrentUnit = UnitConfig.getUnit();
        LogUtil.i(TAG + "  onCreate...");
        // Snapshot that checkLanguage compares against on every onResume.
        currentLanguage = LanguageConfig.INSTANCE.getCurrentLanguage(this);
        // Subscribes per instance, so each live activity reacts to an event on its own until its
        // onDestroy disposes the subscription.
        initRx();

    }

    private void initRx() {
        addSubscription(RxBus.INSTANCE.toObservable(EventConfig.class)
                .subscribe(eventConfig -> {
                    switch (eventConfig.event) {
                        // 只有需要根据单位刷新的页面才重建
                        case EventConfig.EVENT_CHANGE_UNIT:
                            if (mContainUnit) {
                                reStart();
                            }
                            break;
                        case EventConfig.EVENT_RECREATE:
                            // Recreate events rebuild every subscribed screen whatever its
                            // mContainUnit setting.
                            reStart();
                            break;
                        default:
                            break;
                    }
                }));
        addSubscription(RxBus.INSTANCE.toObservable(LogOutEvent.class)
                .subscribe(logOutEvent -> {
                    // Each subscribed activity that is still alive closes itself when a logout
                    // event is posted.
                    finish();
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG + "  onResume...");
        // The result is ignored here; on a mismatch checkLanguage itself asks LanguageConfig to
        // change the language.
        checkLanguage();
        StatisticUtils.Companion.onResume(this);
        StatisticUtils.Companion.onEvent(this);
        ShareUtils.Companion.hideLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticUtils.Companion.onPause(this);
        ShareUtils.Companion.hideLoading();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resource is read, so the activity's strings and
        // layouts follow the language chosen in LanguageConfig.
        super.attachBaseContext(LanguageConfig.INSTANCE.updateResources(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the snapshot first, so the next checkLanguage compares against the language
        // that is now applied.
        currentLanguage = LanguageConfig.INSTANCE.getCurrentLanguage(this);
        LanguageConfig.INSTANCE.updateResources(getContext());
    }


    @Override
    public BaseAppActivity getContext() {
        return this;
    }

    @Override
    public boolean checkLanguage() {
        // Returns true when the snapshot still matches the configured language; otherwise asks
        // LanguageConfig to change language and returns false.
        if (LanguageConfig.INSTANCE.checkLanguage(BaseAppActivity.this, currentLanguage)) {
            return true;
        } else {
            LanguageConfig.INSTANCE.changeLanguage(BaseAppActivity.this);
            return false;
        }
    }

    @Override
    public void showProgressDialog(String message, boolean cancelable) {
        if (mProgressDialog == null) {
            // The constructor message matters only on the first call; setMessage below applies the
            // given text on every call.
            mProgressDialog = new LoadingDialog(getContext(), message);
        }
        // Outside touches never close the dialog; cancelling with the back key follows the
        // cancelable argument.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    @Override
    public void showLoadingDialog() {
        // Goes through the single-argument int overload, which passes cancelable true, so the
        // default loading dialog can be closed with back.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void showProgressDialog(int messageId, boolean cancelable) {
        showProgressDialog(getString(messageId), cancelable);
    }

    @Override
    public void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId), true);
    }

    @Override
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    @Override
    public void dismissProgressDialog() {
        // Any exception from isShowing or dismiss is printed and swallowed, so callers such as
        // onDestroy carry on.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    @Override
    public void showToast(final String message) {
        // Posted through runOnUiThread so presenters may call this from a background thread; on
        // the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public String getResString(int redId) {
        return getString(redId);
    }

    @Override
    public void collapseSoftInputMethod() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides using the decor view's token, so it works whichever view holds focus;
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place.
        if (im.isActive()) {
            im.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Empty here; BaseMvpActivity supplies the implementation.
     */
    @Override
    public void showSoftInputMethod(View view) {
    }

    /**
     * Posting to the handler, which was created with this activity on the main thread, defers
     * recreate() until the current callback returns. The handler drops the message if the activity
     * has been collected or is finishing.
     */
    public void reStart() {
        Message msg = mRestartHandler.obtainMessage();
        msg.what = RestartHandler.MSG_RESTART;
        mRestartHandler.sendMessage(msg);
        mRecreate = true;
    }

    @Override
    public void addSubscription(Disposable s) {
        // Null is ignored. Once onDestroy has disposed the composite, any Disposable added to it
        // is disposed at once.
        if (s != null) {
            subscriptions.add(s);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops RxBus events from calling reStart or finish on an activity that is
        // being destroyed.
        subscriptions.dispose();
        // Cancels requests tagged with this class's simple name; BaseMvpActivity additionally
        // cancels requests tagged with the instance itself.
        OkHttpHelper.getInstance().cancelTag(TAG);
        LogUtil.i(TAG + "  onDestroy...");
        dismissProgressDialog();
        LeakFixsHuawei.fixLeak(this);
        if (null != dialogWindowPermission)
            dialogWindowPermission.dismiss();
        if (mTipDialog != null)
            mTipDialog.dismiss();
    }

    protected void hideKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            // Unlike collapseSoftInputMethod, this uses the given view's application window token
            // and flag 0.
            im.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * On Android O and later, every service started through this activity goes through
     * startForegroundService. The platform then expects that service to call startForeground soon
     * after it starts.
     */
    @Override
    public ComponentName startService(Intent service) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.startForegroundService(service);
        } else {
            return super.startService(service);
        }
    }


    protected void requestAlertWindowPermission() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // Opens the system overlay-permission screen for this package; the outcome comes back to
        // onActivityResult with request code 121.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 121);
    }

    /**
     * Each call builds a new dialog and replaces the field. Only the confirm button goes on to the
     * permission request; cancel just closes the dialog.
     */
    public void showRequestWindowPermissionDialog(OnPermissionResult onPermissionResult) {
        dialogWindowPermission = new DialogTwoButton(this, new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                requestWindowPermission(onPermissionResult);
            }
        });
        dialogWindowPermission.setTitle(getResString(R.string.notice));
        dialogWindowPermission.setContent(getResString(R.string.need_float_window_permission), true);
        dialogWindowPermission.setButtonText(getResString(R.string.confirm), getResString(R.string.cancel));
        dialogWindowPermission.show();
    }

    public boolean checkWindowPermission(Activity activity) {
        // Delegates the overlay-permission check to EasyFloat's PermissionUtils.
        return PermissionUtils.checkPermission(activity);
    }

    private void requestWindowPermission(OnPermissionResult permissionResult) {
        PermissionUtils.requestPermission(this, permissionResult);
    }

    public interface OnNavigationStateListener {
        /**
         * Receives whether the bottom inset equals the navigation bar dimension, and that inset in
         * pixels.
         */
        void onNavigationState(Boolean isExistBar, int barHeight);
    }

    /**
     * Reports the navigation bar state asynchronously through the decor view's inset listener, not
     * through a return value. A null activity or an API level below KITKAT_WATCH registers
     * nothing, so the listener is never called.
     */
    public static void isNavigationBarExist(Activity activity, OnNavigationStateListener onNavigationStateListener) {
        if (activity == null) {
            return;
        }
        // Expected bar height taken from system resources once, when the listener is registered.
        final int height = getNavigationHeight(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            final View rootView = activity.getWindow().getDecorView();
            // setOnApplyWindowInsetsListener keeps a single listener per view, so this replaces
            // any earlier one on the decor view; it fires on each inset dispatch, so the callback
            // may run many times.
            rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    boolean isExist = false;
                    int newHeight = 0;
                    if (insets != null) {
                        newHeight = insets.getSystemWindowInsetBottom();
                        // Example with a bar dimension of 126: a bottom inset of 126 reports
                        // (true, 126), 0 reports (false, 0) and 90 reports (false, 90).
                        if (newHeight == height) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                    }
                    if (onNavigationStateListener != null) {
                        // Bottom insets larger than the bar dimension, such as 700 against 126,
                        // are not reported at all.
                        if (newHeight <= height) {
                            onNavigationStateListener.onNavigationState(isExist, newHeight);
                        }
                    }
                    return insets;
                }
            });
        }

    }

    public static int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // Looks up the platform's navigation_bar_height dimension by name; getIdentifier returns 0
        // when it does not exist, and the method then returns 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 设置控件的显示与隐藏
     */
    protected void setViewVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected void requireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. It is acquired without a
        // timeout, so it stays held until releaseWakeLock.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "comper:wake");
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    protected void releaseWakeLock() {
        // Wake locks are reference counted by default, so each requireWakeLock needs a matching
        // call here.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void loadData(boolean pullToRefresh) {

    }

    @Override
    public void showTipDialog(String content, String buttonText, DialogCallBack callBack) {
        // The setup in this block runs only while no tip dialog exists; the lines after it run on
        // every call.
        if (mTipDialog == null) {
            mTipDialog = new DialogSingleButton(this, callBack);
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.setTitle(getString(R.string.notice));
            // Puts the warning drawable to the left of the title text.
            mTipDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
        }
        mTipDialog.setContent(content, true);
        mTipDialog.setButtonText(buttonText);
        mTipDialog.show();
    }

    @Override
    public void showStandByTipDialog() {
        // Confirming this tip starts an upload through SkinCareTimeHelper, but only if this call
        // is the one that builds the tip dialog.
        showTipDialog(StringUtil.getById(R.string.skinscale_standby_tip2), StringUtil.getById(R.string.haode), new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                SkinCareTimeHelper.INSTANCE.upload();
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the activity; the WeakReference is its only
     * link to it.
     */
    private static class RestartHandler extends Handler {
        private WeakReference<Activity> mReference;
        /**
         * The only what value handled; any other message is ignored.
         */
        private static final int MSG_RESTART = -1;

        private RestartHandler(Activity activity) {
            mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mReference.get();
            // A restart queued before finish() or before the activity is collected is dropped
            // instead of rebuilding a closing screen.
            if (activity != null && !activity.isFinishing() && msg != null) {
                switch (msg.what) {
                    case MSG_RESTART:
                        activity.recreate();
                        break;
                }
            }
        }
    }

    /**
     * Chosen by setTransitionMode; each value maps to one pair of enter and exit animation
     * resources.
     */
    public enum TransitionMode {
        LEFT_IN, LEFT_OUT, RIGHT_IN, RIGHT_OUT, TOP_IN, TOP_OUT, BOTTOM_IN, BOTTOM_OUT, SCALE, FADE;
    }
}

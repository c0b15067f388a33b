/*
 * Application subclass that runs process-wide setup and holds static state shared by screens: a
 * floating skin-care text overlay, lists of open activities, and the logout flow. onCreate stores
 * the instance and process name, and runs the database, Bluetooth helper and storage-folder setup
 * only in the main process; Bluetooth utilities, crash reporting, xUtils, the floating-window
 * library and the system video player are set up in every process. The overlay flow expects
 * setFloatingCallback before showEasyFloat, because the layout callback attaches whatever listener
 * is stored then; hideFloating stops the animator and the event subscription. Logout wipes stored
 * login data and settings, then opens the welcome screen in a new task.
 */
package com.calladex.health.config;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.event.LogOutEvent;
import com.calladex.health.config.event.SkinCareTimeEvent;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.DBHelper;
import com.calladex.health.function.alarm.alarm.AlarmClock;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.setting.model.ReminderConfig;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.utils.BluetoothUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.AppFloatDefaultAnimator;
import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class HealthApp extends Application {
    public static final String TAG = "HealthApp";
    /**
     * Set first in onCreate; getContext, initBluetooth, initFloating, hideFloating and go2login
     * all read it, so none of them may run before the application is created.
     */
    private static Application INSTANCE;
    private static String mProcessName;
    private String channel = "";
    /**
     * Flat list used only by addAct(Activity) and clear(); it is separate from the keyed groups in
     * map.
     */
    private static List<Activity> acts = new ArrayList<>();
    /**
     * Maps a caller-chosen key to activities registered with addAct(key, act), so clear(key) can
     * finish a whole group at once.
     */
    private static HashMap<String, List<Activity>>  map = new HashMap<>();
    /**
     * Current subscription to skin-care timer events; it is disposed before each new one, so
     * repeated showEasyFloat calls keep a single subscriber updating the text.
     */
    private static Disposable subscribe;
    /**
     * The overlay is registered under this tag, and hideFloating dismisses it by the same tag.
     */
    private static String FLOAT_TAG = "default";
    /**
     * Root of the inflated overlay layout; it stays null until the first layout callback, which is
     * why setFloatingContent and the animator check it.
     */
    private static View v_floating;
    private static ValueAnimator anim_floating;
    /**
     * Attached to the overlay when its layout is inflated, so it has to be set with
     * setFloatingCallback before the overlay is shown.
     */
    private static View.OnClickListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        mProcessName = getCurrentProcessName(this);
        // Main-process setup runs only when this process's name equals the package name; other
        // processes skip it, and so does a null name from getCurrentProcessName.
        if(TextUtils.equals(mProcessName,INSTANCE.getPackageName())){
            initGlobalConfig();
        }
        // The steps from here on run in every process of the app.
        initBluetooth();
        initBugly();
        x.Ext.init(INSTANCE);
        x.Ext.setDebug(false);
        initFloating();
        /**Android original player **/
        PlayerFactory.setPlayManager(SystemPlayerManager.class);//系统内置播放器
    }

    public static void initFloating() {
        EasyFloat.init(HealthApp.getContext(), false);
    }

    public static void showEasyFloat(Activity activity) {
        // Dispose any earlier subscription so a second call does not leave two subscribers writing
        // to the overlay.
        if(subscribe != null) subscribe.dispose();
        subscribe = RxBus.INSTANCE.toObservable(SkinCareTimeEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // Only update-floating events change the text; other SkinCareTimeEvent types
                    // are ignored here.
                    if(it.getType() == SkinCareTimeEvent.Companion.getTYPE_UPDATE_FLOATING()) {
                        setFloatingContent(it.getValue());
                    }
                });

        // Builds the overlay for this activity, anchored at the bottom-end corner and offset 16 dp
        // and 15 dp from the edges, draggable, sized to its content, and tagged with FLOAT_TAG.
        EasyFloat.with(activity)
                .setLayout(R.layout.view_skin_care_floating, view1 -> {
                    v_floating = view1;
                    view1.setOnClickListener(listener);
                    // Cancel the previous animator, so re-inflating the layout does not leave an
                    // older infinite animation running.
                    if(anim_floating != null) anim_floating.cancel();
                    // The text alpha goes 0.5 to 1.0 and back to 0.5 in each 1000 ms cycle,
                    // repeating until the animator is cancelled.
                    anim_floating = ValueAnimator.ofFloat(0.5f, 1.0f, 0.5f);
                    anim_floating.setDuration(1000);
                    anim_floating.setRepeatCount(ValueAnimator.INFINITE);
                    anim_floating.setRepeatMode(ValueAnimator.RESTART);
                    anim_floating.addUpdateListener(animation -> {
                        if(v_floating == null) return;

                        TextView view = v_floating.findViewById(R.id.f_skin_care_textView);
                        if(view != null) view.setAlpha((Float) animation.getAnimatedValue());
                    });
                    anim_floating.start();

                    // Fill the text right away, so the current value shows before the next timer
                    // event arrives.
                    setFloatingContent(SkinCareTimeHelper.INSTANCE.getFloatingText());
                })
                .setShowPattern(ShowPattern.FOREGROUND)
                .setSidePattern(SidePattern.RESULT_SIDE)
                .setTag(FLOAT_TAG)
                .setDragEnable(true)
                .hasEditText(false)
                .setGravity(Gravity.END | Gravity.BOTTOM, -DensityUtil.dipTpx(16f), -DensityUtil.dip2px(15f))
                .setMatchParent(false, false)
                .setAnimator(new DefaultAnimator())
                .setAppFloatAnimator(new AppFloatDefaultAnimator())
                .registerCallbacks(new OnFloatCallbacks() {
                    // Every callback is empty, so the overlay's behaviour comes only from the
                    // layout callback and the stored click listener.
                    @Override
                    public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                    }

                    @Override
                    public void show(View view) {
                    }

                    @Override
                    public void hide(View view) {
                    }

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void drag(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void dragEnd(View view) {
                    }
                })
                .show();
    }

    public static void hideFloating() {
        // Posted to the main looper so callers on any thread can use it, since the animator and
        // the window are handled on the UI thread.
        new Handler(INSTANCE.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(anim_floating != null) anim_floating.cancel();
                if(subscribe != null) subscribe.dispose();
                EasyFloat.dismissAppFloat(FLOAT_TAG);
            }
        });
    }

    public static void showFloating(Activity activity) {
        showEasyFloat(activity);
    }

    /**
     * Does nothing until the overlay layout has been inflated, or if that layout has no text view
     * with this id.
     */
    public static void setFloatingContent(String content) {
        if(v_floating != null) {
            TextView view = v_floating.findViewById(R.id.f_skin_care_textView);
            if (view != null) view.setText(content);
        }
    }

    public static void setFloatingCallback(View.OnClickListener l) {
        listener = l;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes held in secondary dex
        // files can load during startup.
        MultiDex.install(base);
        initBeta();
    }

    public static Application getContext() {
        return INSTANCE;
    }

    private void initGlobalConfig() {
        DBHelper.init(INSTANCE);
        BluetoothHelper.initialize(INSTANCE);
        FileConfig.init();
        initUM();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // A non-default font scale triggers the getResources override below, which resets the
        // configuration to defaults.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's language setting through LanguageConfig after each configuration
        // change.
        LanguageConfig.INSTANCE.updateResources(HealthApp.getContext());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.d("onTerminate...");
        // All cleanup shares one try, so an exception stops the later steps and is only printed.
        try {
            BluetoothUtils.INSTANCE.release();
            if(anim_floating != null) anim_floating.cancel();
            if(subscribe != null) subscribe.dispose();
            SkinCareTimeHelper.INSTANCE.onDestroy();
            SkinCareTimeHelper.INSTANCE.onTerminate();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static void initBluetooth() {
        BluetoothUtils.INSTANCE.init(INSTANCE);
    }

    public static void setCrashReportUserId(String id) {
        CrashReport.setUserId(id);
    }

    private void initUM() {
    }

    private void initBeta() {
    }

    /**
     * Scans the running processes for this pid and returns that process's name, or null when none
     * matches.
     */
    private String getCurrentProcessName(Context ctx) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for(final ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if(appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: at a user font scale of 1.3 the configuration of this Resources object is reset
        // to defaults, so sp sizes render as at 1.0; at exactly 1.0 nothing is changed.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;

    }


    /**
     * The group list is created on first use; an activity added twice is stored twice and is
     * finished twice by clear(key).
     */
    public static void addAct(String key, Activity act){
        List<Activity> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(act);
    }
    /**
     * Removes one occurrence, and an emptied list stays in the map until clear(key) is called.
     */
    public static void removeAct(String key, Activity act){
        List<Activity> list = map.get(key);
        if (list == null) {
            return;
        }
        list.remove(act);
    }
    /**
     * Finishes every activity in the group, then drops the key, so a later addAct with the same
     * key starts a new list.
     */
    public static void clear(String key){
        List<Activity> list = map.get(key);
        if (list == null) {
            return;
        }
        for (Activity act : list) {
            act.finish();
        }
        list.clear();
        map.remove(key);
    }

    /**
     * Nothing here removes a single entry from acts; activities stay in the list until clear() is
     * called.
     */
    public static void addAct(Activity activity){
        acts.add(activity);
    }

    public static void clear(){
        for(Activity act:acts){
            act.finish();
        }
        acts.clear();
    }

    /**
     * Logged in means a non-empty stored token; a null or empty token counts as offline.
     */
    public static boolean isOnline() {
        return !TextUtils.isEmpty(TokenConfig.getToken());
    }


    /**
     * Passing true adds tokenInvalid=true to the welcome-screen extras; the no-argument overload
     * below passes false.
     */
    public static void logOut(boolean invoilde){
        clearLoginStatus();
        LanguageConfig.INSTANCE.clearConfig();
        go2login(invoilde);
    }

    public static void logOut(){
        clearLoginStatus();
        LanguageConfig.INSTANCE.clearConfig();
        go2login(false);
    }


    private static void go2login(boolean invoilde){
        Bundle bundle = new Bundle();
        if (invoilde){
            bundle.putBoolean("tokenInvalid",true);
        }
        bundle.putBoolean("logout", true);
        Intent intent = new Intent(HealthApp.getContext(), WelcomeActivity.class);
        // NEW_TASK is required because the application context, not an activity, starts this
        // intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        HealthApp.getContext().startActivity(intent);
    }

    private static void clearLoginStatus(){
        // Reads the uid before TokenConfig.clearAll runs, so this reset has to stay first.
        UserProfileConfig.INSTANCE.setIsHaveSkinTestRes(TokenConfig.getUid(), false);
        TokenConfig.clearAll();
        BluetoothHelper.closeAll();
        DBHelper.clearAll();
        BoundDevice.clear();
        DeviceConfig.setType(null);
        AlarmClock.deleteAlarms(HealthApp.getContext());
        ReminderConfig.setReminder(true);
        SPUtil.put("object", "haveLogin", false);
        SPUtil.getConfig().edit().clear().commit();
        // Crash reports sent after logout carry the user id "0".
        HealthApp.setCrashReportUserId("0");
        // Posted last, so subscribers to LogOutEvent see the already-cleared state.
        RxBus.INSTANCE.post(new LogOutEvent());
    }

}

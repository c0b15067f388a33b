/*
 * Settings screen that, once its view exists, hides the debug container, wires every row's click
 * handler, shows the combined size of the cache and files folders, and shows the contact row only
 * outside Chinese. Most rows log a StatisticUtils event and then start an activity through the
 * host, which must be a BaseAppActivity. The alarm row runs a two-step gate: the write-settings
 * permission first, then notification permission, and only then AlarmClock. A missing permission
 * sends the user to the matching system screen. The logout dialog is built once, reused, and
 * dismissed in onDestroy. onResume refreshes the language label.
 */
package com.calladex.health.function.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.function.alarm.alarm.AlarmClock
import com.calladex.health.function.setting.model.DataCleanManager
import com.calladex.health.function.setting.model.OnPopupWindowClickListener
import com.calladex.health.function.setting.model.PopupWindowCommon
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.web.WebActivity
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.ToastUtil

class SettingFragment : BaseSimpleFragment<BaseModelPresenter<BaseView>?, BaseView>() {
    protected override fun createPresenter(): BaseModelPresenter<BaseView>? {
        return BaseModelPresenter()
    }

    /**
     * Inflating with a null root means the layout's own root layout_ attributes are not resolved
     * against container.
     */
    protected override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater!!.inflate(R.layout.fragment_setting, null)
    }

    /**
     * Nothing to load here; all setup happens in initFragmentChildView once the view exists.
     */
    protected override fun initFragmentData(savedInstanceState: Bundle?) {}
    protected override fun initFragmentChildView(view: View?) {
        // Reads through requireView(), which throws IllegalStateException if the fragment has no
        // view yet; the view parameter is not used.
        requireView().findViewById<LinearLayout>(R.id.debug_container).visibility = View.GONE
        setListeners()
        // Any exception while measuring or formatting is logged, and the size label keeps whatever
        // text the layout gave it.
        try {
            // Bytes of cacheDir plus filesDir. The sum is formatted once, so the label shows both
            // folders as one total.
            var size = DataCleanManager.getFolderSize(context!!.cacheDir)
            size += DataCleanManager.getFolderSize(
                    context!!.filesDir
            )
            val size_tv = requireView().findViewById<TextView>(R.id.tv_cache_size)
            size_tv.text = DataCleanManager.getFormatSize(size)
        } catch (e: Exception) {
            LogUtil.e(e.message)
        }
        // The contact row is hidden for Chinese. Otherwise it is shown, and a click opens a fixed
        // web page in WebActivity.
        if (LanguageConfig.isChinese()) {
            requireView().findViewById<View>(R.id.rl_contact_us).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.rl_contact_us).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.rl_contact_us)
                    .setOnClickListener { startActivity(WebActivity.getStartIntent(context, "https://m.vendor.example/en/contact_us.html")) }
        }
    }

    /**
     * Every lookup goes through requireView(), so this must run only after the fragment's view is
     * created.
     */
    private fun setListeners() {
        requireView().findViewById<View>(R.id.setting_alarm)
                .setOnClickListener {
                    // The notification check runs only after the write-settings check passes, so
                    // AlarmClock opens only when both are granted.
                    if (checkAlarmPermission()) {
                        checkNotifySetting()
                    } else {
                        showToast(R.string.setting_alarm_permission_failed)
                        // The toast explains why the system settings screen opens.
                        requestWriteSettingsPermission()
                    }
                }
        requireView().findViewById<View>(R.id.login_out).setOnClickListener { showLogoutDialog() }
        requireView().findViewById<View>(R.id.account_manger)
                .setOnClickListener {
                    StatisticUtils.onEvent(StatisticUtils.c_Personal_account)
                    (activity as BaseAppActivity).startActivity(AccountManagerActivity::class.java)
                }
        requireView().findViewById<View>(R.id.about_us).setOnClickListener {
            StatisticUtils.onEvent(
                    StatisticUtils.c_Personal_aboutus
            )
            Router.navi2aboutUs(
                    activity!!
            )
        }
        requireView().findViewById<View>(R.id.clearcache)
                .setOnClickListener {
                    StatisticUtils.onEvent(StatisticUtils.c_Personal_clear)
                    clearCache()
                }
        requireView().findViewById<View>(R.id.rl_language).setOnClickListener {
            StatisticUtils.onEvent(StatisticUtils.c_Personal_language)
            // Language changes are refused while SkinCareTimeHelper.isShrink() is true; the user
            // gets the skin_in_use toast instead.
            if (SkinCareTimeHelper.isShrink()) {// 如果开启
                ToastUtil.show(R.string.skin_in_use)
            } else {
                (activity as BaseAppActivity).startActivity(ChangeLanguageActivity::class.java)
            }
        }
        requireView().findViewById<View>(R.id.unit_set_rl).setOnClickListener {
            StatisticUtils.onEvent(StatisticUtils.c_Personal_Unit)
            (activity as BaseAppActivity).startActivity(SettingUnitActivity::class.java)
        }
        requireView().findViewById<View>(R.id.reminder)
                .setOnClickListener {
                    StatisticUtils.onEvent(StatisticUtils.c_Personal_remind)
                    (activity as BaseAppActivity).startActivity(ReminderActivity::class.java)
                }
        requireView().findViewById<View>(R.id.rl_body_temperature).setOnClickListener {
            (activity as BaseAppActivity).startActivity(BodyTemperatureSettingActivity::class.java)
        }
    }

    /**
     * Created lazily by showLogoutDialog and kept for reuse, so repeated calls show the same
     * dialog. onDestroy dismisses it.
     */
    private var dialog_log_out: AlertDialog? = null
    /**
     * Public so NetDebugClickListener can call it after switching the network setting. Confirming
     * logs out through HealthApp and finishes the host activity; cancel only closes the dialog.
     */
    fun showLogoutDialog() {
        if (dialog_log_out == null) {
            dialog_log_out = AlertDialog.Builder(activity)
                    .setPositiveButton(getString(R.string.logout)) { dialog, which ->
                        HealthApp.logOut()
                        activity?.finish()
                    }
                    .setTitle(getString(R.string.logout_tips))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create()
        }
        dialog_log_out?.show()
    }

    /**
     * Granted if checkSelfPermission reports WRITE_SETTINGS as granted. Otherwise, on API 23 and
     * above, Settings.System.canWrite decides, and below 23 the answer is false. For example, on
     * API 30 with the check denied but "modify system settings" allowed for the app, canWrite
     * returns true and so does this method.
     */
    private fun checkAlarmPermission(): Boolean {
        var result = true
        if (ContextCompat.checkSelfPermission(
                        context!!,
                        android.Manifest.permission.WRITE_SETTINGS
                ) == PackageManager.PERMISSION_GRANTED
        ) {
            result = true
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(context!!)) {
                    result = true
                } else {
                    result = false
                }
            } else {
                result = false
            }
        }
        return result
    }

    private fun requestWriteSettingsPermission() {
        val intent = Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS)
        intent.setData(Uri.parse("package:" + context!!.packageName))
        // Started from the activity, not the fragment, so the result for request code 1900 goes to
        // the activity's onActivityResult.
        activity!!.startActivityForResult(intent, 1900)
    }

    /**
     * Does nothing below API 23. On 23 and above it asks the given activity, which receives the
     * permission results.
     */
    fun requestPermissions(
            activity: Activity,
            permissions: Array<String>,
            requestCode: Int
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode)
        }
    }

    private fun needNotificationPermission() {
        try {
            val localIntent = Intent()
            // 直接跳转到应用通知设置的代码：
            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            // The package name and uid are put under both the android-prefixed extra keys and the
            // plain app_package/app_uid keys.
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", context!!.packageName)
            localIntent.putExtra("android.intent.extra.CHANNEL_ID", context!!.applicationInfo.uid)
            localIntent.putExtra("app_package", context!!.packageName)
            localIntent.putExtra("app_uid", context!!.applicationInfo.uid)
            activity!!.startActivity(localIntent)
        } catch (e: Exception) {
            // If the notification settings screen can't be started, the app details settings
            // screen opens instead, with request code 1902 sent to the activity.
            e.printStackTrace()
            val localIntent = Intent()
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", context!!.packageName, null)
            activity!!.startActivityForResult(localIntent, 1902)
        }
    }

    @SuppressLint("InlinedApi")
    private fun checkNotifySetting() {
        val manager = NotificationManagerCompat.from(context!!)
        // Notifications on: AlarmClock opens with a right-in transition. Off: a toast shows and
        // the notification settings flow starts.
        if (manager.areNotificationsEnabled()) {
            val productionName = Build.MODEL
            val androidVersionName = Build.VERSION.SDK
            val androidCodeMane = Build.VERSION.RELEASE
            val mPackageName = context!!.packageName
            (activity as BaseAppActivity).startActivity(AlarmClock::class.java, BaseAppActivity.TransitionMode.RIGHT_IN)
        } else {
            ToastUtil.show(R.string.notification_permisssion_need)
            needNotificationPermission()
        }
    }

    fun clearCache() {
        // Only shows a confirmation popup anchored on the fragment's view; nothing is deleted
        // until the first button is pressed.
        PopupWindowCommon(
                activity,
                view,
                getString(R.string.clear_cache_tips),
                getString(R.string.delete),
                getString(R.string.think_again)
        )
                .setOnPopupWindowClickListener(object : OnPopupWindowClickListener() {
                    override fun firstButtonClick() {
                        // Deletion runs on the calling thread.
                        DataCleanManager.cleanApplicationData(
                                activity,
                                ""
                        )
                        val tv = requireView().findViewById<TextView>(R.id.tv_cache_size)
                        // The label is set to a fixed zero string rather than re-measured, so it
                        // can differ from what the folders really hold afterwards.
                        tv?.text = "0.00B"
                        showToast(R.string.delete_success)
                    }

                    // The second button ("think again") does nothing.
                    override fun secondButtonClick() {}
                })
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the label shows a new language after returning from
        // ChangeLanguageActivity. The elvis return skips the update if the view has no such
        // TextView.
        val tv = requireView().findViewById<TextView>(R.id.tv_language) ?: return
        tv.text = LanguageConfig.languageString
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a showing dialog from outliving the fragment's window.
        if (dialog_log_out != null) dialog_log_out!!.dismiss()
    }
}

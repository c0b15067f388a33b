/*
 * Decides whether a per-user reminder should be shown. It combines a global on/off flag, stored
 * under "config"/"reminder" and defaulting to on, with a per-user last-click time. The click time
 * is stored under "object" as "redPointReminder_" plus the uid, in seconds at local midnight.
 * Reminders are only considered when more than one user exists. setClickTime stamps today's
 * midnight for the current user, which silences the target-set case until the next day.
 */
package com.calladex.health.function.setting.model;

import android.text.TextUtils;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

public class ReminderConfig {

    public static boolean canShowReminder() {
        Boolean reminder = SPUtil.get("config", "reminder", true, Boolean.class);
        // A missing or null stored value counts as enabled.
        return reminder == null || reminder;
    }

    public static void setReminder(Boolean isReminder) {
        SPUtil.put("config", "reminder", isReminder);
    }

    public static boolean showReminder() {
        List<User> users = UserConfig.getList();
        // With no users or exactly one user, the result is false whatever the per-user data says.
        if (ListUtil.isEmpty(users) || users.size() == 1 || !canShowReminder()) {
            return false;
        }
        for (User user : users) {
            if(checkUserReminder(user)){
                return true;
            }
        }
        return false;
    }

    public static boolean showReminder(User user) {
        List<User> users = UserConfig.getList();
        if (ListUtil.isEmpty(users) || users.size() == 1 || !canShowReminder()) {
            return false;
        }
        return checkUserReminder(user);
    }

    /**
     * Users with an empty target_weight_done never get a reminder. Otherwise the result depends on
     * whether a target exists, meaning both target_weight and target_weight_ctime are non-empty.
     */
    private static boolean checkUserReminder(User user){
        boolean hasSetTarget =
                !TextUtils.isEmpty(user.getTarget_weight())
                        && !StringUtil.isBlank(user.getTarget_weight_ctime());
        if (TextUtils.isEmpty(user.getTarget_weight_done())) {
            return false;
        }
        long latestClickTime = getLatestClickTime(user.getUid());
        if (hasSetTarget) {
            // With a target, a click stamped before today's midnight (including the default 0)
            // shows the reminder. A click equal to midnight means the user already clicked today.
            if (latestClickTime < getTimesmorning()) {
                return true;
            } else if (latestClickTime == getTimesmorning()) {
                return false;
            }
        } else {
            if (TextUtils.isEmpty(user.getTarget_weight_ctime())) {
                return false;
            }
            // Without a target, the reminder shows if the last click is older than
            // target_weight_ctime, which must parse as a long. For example, a ctime of 500 against
            // the default click time 0 gives true.
            if (latestClickTime < Long.parseLong(user.getTarget_weight_ctime())) {
                return true;
            }
        }
        return false;
    }

    public static long getLatestClickTime(String uid) {
        // Returns 0 when the user has never clicked, which is older than any real midnight or
        // ctime value.
        return (long) SPUtil.get("object", "redPointReminder_" + uid, 0l, Long.class);
    }

    public static void setClickTime() {
        updateClickTime(getTimesmorning(), TokenConfig.getUserTag().getUid());
    }

    public static void updateClickTime(long time, String uid) {
        SPUtil.put("object", "redPointReminder_" + uid, time);
    }

    /**
     * Result is in seconds, not milliseconds, so it matches the stored click times and
     * target_weight_ctime.
     */
    public static long getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time_s = cal.getTimeInMillis() / 1000;
        return time_s;
    }
}

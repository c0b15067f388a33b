/*
 * Keeps login state in the "config" store: the token and secret, uid, phone and email as strings,
 * and the selected UserTag as an object. getUserTag checks the stored tag against UserConfig's
 * user list and falls back to the master user, writing that choice back. setUserTag keeps the
 * saved uid in step with the tag. hasLogin needs both credentials plus a user tag that can be
 * resolved. clearAll blanks the credentials and the selection but leaves the phone and email keys.
 */
package com.calladex.health.config.function;

import android.text.TextUtils;

import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.SPUtil;

import java.util.List;

/**
 * Token 的相关信息
 */

public class TokenConfig {
    /**
     * 保存 oauthToken
     * @param oauthToken oauthToken
     */
    public static void saveToken(String oauthToken) {
        SPUtil.put("config", "oauthToken", oauthToken);
    }
    /**
     * 保存 oauthSecret
     * @param oauthSecret oauthSecret
     */
    public static void saveTokenSecret(String oauthSecret) {
        SPUtil.put("config", "secretToken", oauthSecret);
    }

    /**
     * 得到 oauthToken
     */
    public static String getToken() {
        return SPUtil.get("config", "oauthToken", "", String.class);
    }

    /**
     * 得到 oauthSecret
     */
    public static String getTokenSecret() {
        return SPUtil.get("config", "secretToken", "", String.class);
    }

    /**
     * 得到 uid
     */
    public static String getUid() {
        return SPUtil.get("config", "UID", "", String.class);
    }

    /**
     * 得到 主UID 即登录的UID
     */
    public static String getMainUid() {
        return UserConfig.getMaster().getUid().toString();
    }

    /**
     * 保存用户登录成功的 Uid
     */
    public static void saveUid(String uid) {
        SPUtil.put("config", "UID", uid);
    }

    /**
     * 保存登录用户的手机号
     * 这是为了区分下次登录的用户是否变更
     */
    public static void saveCellPhone(String phone1) {
        SPUtil.put("config", "cellphone", phone1);
    }

    public static String getCellPhone()
    {
        String v = SPUtil.get("config", "cellphone", "", String.class);
        // null, the empty string and the literal text "null" all become "", so callers never get
        // null.
        return v != null && !TextUtils.isEmpty(v) && !TextUtils.equals(v, "null") ? v : "";
    }

    public static void saveEmail(String email)
    {
        SPUtil.put("config", "email", email);
    }

    public static String getEmail()
    {
        String v = SPUtil.get("config", "email", "", String.class);
        return v != null && !TextUtils.isEmpty(v) && !TextUtils.equals(v, "null") ? v : "";
    }

    /**
     * 获取当前选中的用户
     * 如果没有则需要设置
     */
    public static UserTag getUserTag() {
        // A stored tag is kept only if it equals the tag of some user in UserConfig's list.
        UserTag o = SPUtil.get("config", "selected", null, UserTag.class);
        if (o != null) {
            List<User> lists = UserConfig.getList();
            // When the user list is empty, the stored tag is returned without being checked.
            if (!ListUtil.isEmpty(lists)) {
                boolean has = false;
                for (User list : lists) {
                    if (o.equals(list.getUserTag())) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    o = TokenConfig.resetUserTag();
                }
            }
        } else {
            o = TokenConfig.resetUserTag();
        }

        return o;
    }

    /**
     * 重新设置 主用户
     */
    private static UserTag resetUserTag() {
        // With no master user this returns null and leaves the stored selection as it is.
        // Otherwise it saves the master's tag and uid.
        User master = UserConfig.getMaster();
        UserTag userTag = null;
        if (master != null) {
            userTag = master.getUserTag();
            TokenConfig.setUserTag(userTag);
            TokenConfig.saveUid(master.getUid());
        }
        return userTag;
    }

    /**
     * 设置选中的用户
     */
    public static void setUserTag(UserTag userTag) {
        SPUtil.put("config", "selected", userTag);
        if (userTag != null) {
            // The UID key mirrors the selected tag. Clearing the selection saves "", so getUid
            // then reads empty.
            saveUid(userTag.getUid());
        } else {
            saveUid("");
        }
    }

    /**
     * 当前用户返回 masterId
     * 或者当前用户为未登录返回 null
     */
    public static String getMaster() {
        // Returns the master field of the selected tag, or null when getUserTag can resolve no
        // tag, including after falling back to the master user.
        UserTag userTag = getUserTag();
        if (userTag == null) {
            return null;
        }
        return userTag.getMaster();
    }

    /**
     * 是否为主用户
     */
    public static boolean isMaster() {
        return UserConfig.isMainUser(getUserTag());
    }

    /**
     * 清除所有 token uid
     * 但是不清除上次登录的 cellphone
     */
    public static void clearAll() {
        TokenConfig.saveTokenSecret("");
        TokenConfig.saveToken("");
        TokenConfig.setUserTag(null);
    }

    /**
     * 是否登录
     */
    public static boolean hasLogin() {
        // getUserTag may write to storage, replacing a stale or missing selection with the master,
        // so calling hasLogin can change saved state.
        return !TextUtils.isEmpty(TokenConfig.getToken())
            && !TextUtils.isEmpty(TokenConfig.getTokenSecret())
            && TokenConfig.getUserTag() != null;
    }
}

/*
 * Keeps per-user first-bind flags for three device kinds, Zyy, Tzc and Txy, in one record stored
 * through SPUtil under a single key. Each public call loads the record and resets it if the
 * logged-in uid has changed. It then applies its change and writes the record back, so no instance
 * lives between calls. Bind calls arm a flag, unbind calls clear it, and firstBind reports whether
 * any flag is armed. hadShown locks all three so nothing arms them again for that user.
 */
package com.calladex.health.function.pregnancy.model;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.lib.utils.SPUtil;

import java.io.Serializable;

public class BindTag implements Serializable {

    /**
     * 第一次绑定体温仪
     * <p>
     * 0: false
     * 1: true
     * -1: 已经检查过该变量并进行相应弹框
     * 无论是否返回true, 都不弹框
     * 操作方式：
     * {@link BindTag}所提供的一切方法都应该有效且正确
     * bindZyy(): firstBindZyy = 0 ? 1 : firstBindZyy
     * bindTzc(): firstBindTzc = 0 ? 1 : firstBindTzc
     * unbindZyy(): firstBindZyy = -1 ? unchanged : 0
     * unbindTzc(): firstBindTzc = -1 ? unchanged : 0
     * hadShown(): firstBindZyy, firstBindTzc = -1
     * firstBind(): firstBindZyy = 1 || firstBindTzc = 1
     */
    private int firstBindZyy;
    private int firstBindTzc;
    /**
     * firstBindTxy follows the same 0, 1, -1 rules as the two flags documented above.
     */
    private int firstBindTxy;

    /**
     * 保存当前用户登录的uid
     * 若uid与当前登录用户不同, 则将firstBindZyy, firstBindTzc, firstBindTxy置0
     * 并用当前用户的uid写入
     */
    private String uid;

    /**
     * A new record starts with all three flags at the int default of 0.
     */
    private BindTag(String uid) {
        this.uid = uid;
    }

    /**
     * 检查uid是否正确有效
     */
    private static BindTag getCheckedBindTag() {
        // With no logged-in user this returns null, so every public method does nothing and
        // firstBind gives false. The uid reset is made only on the loaded copy. Callers that save
        // afterwards persist it; firstBind does not.
        BindTag bindTag = getBindTag();

        User user = UserConfig.getUser(TokenConfig.getUserTag());
        if (user == null) {
            return null;
        }
        String currentUid = user.getUid();

        if (bindTag == null) {
            bindTag = new BindTag(currentUid);
        } else {
            if (!currentUid.equals(bindTag.uid)) {
                bindTag.uid = currentUid;
                bindTag.firstBindTxy = 0;
                bindTag.firstBindZyy = 0;
                bindTag.firstBindTzc = 0;
            }
        }
        return bindTag;
    }

    public static void bindZyy() {
        BindTag checkedBindTag = getCheckedBindTag();
        if (checkedBindTag == null) return;
        int first = checkedBindTag.firstBindZyy;
        // Only 0 moves to 1. An armed 1 stays 1, and -1 stays -1, so once hadShown has run a later
        // bind cannot arm the flag again.
        if (first == 0) {
            checkedBindTag.firstBindZyy = ++first;
        }
        setBindTag(checkedBindTag);
    }

    public static void bindTzc() {
        BindTag checkedBindTag = getCheckedBindTag();
        if (checkedBindTag == null) return;
        int first = checkedBindTag.firstBindTzc;
        if (first == 0) {
            checkedBindTag.firstBindTzc = ++first;
        }
        setBindTag(checkedBindTag);
    }

    public static void unbindZyy() {
        BindTag checkedBindTag = getCheckedBindTag();
        if (checkedBindTag == null) return;
        // Unbinding clears an armed 1 back to 0 but leaves -1 alone.
        if (checkedBindTag.firstBindZyy != -1) {
            checkedBindTag.firstBindZyy = 0;
        }
        setBindTag(checkedBindTag);
    }

    public static void unbindTzc() {
        BindTag checkedBindTag = getCheckedBindTag();
        if (checkedBindTag == null) return;
        if (checkedBindTag.firstBindTzc != -1) {
            checkedBindTag.firstBindTzc = 0;
        }
        setBindTag(checkedBindTag);
    }

    public static void bindTxy() {
        BindTag checkedBindTag = getCheckedBindTag();
        if (checkedBindTag == null) return;
        int first = checkedBindTag.firstBindTxy;
        if (first == 0) {
            checkedBindTag.firstBindTxy = ++first;
        }
        setBindTag(checkedBindTag);
    }

    public static void unbindTxy() {
        BindTag checkedBindTag = getCheckedBindTag();
        if (checkedBindTag == null) return;
        if (checkedBindTag.firstBindTxy != -1) {
            checkedBindTag.firstBindTxy = 0;
        }
        setBindTag(checkedBindTag);
    }

    public static boolean firstBind() {
        BindTag checkedBindTag = getCheckedBindTag();
        if (checkedBindTag == null) return false;
        return checkedBindTag.firstBindZyy == 1 ||
                checkedBindTag.firstBindTxy == 1 ||
                checkedBindTag.firstBindTzc == 1;
    }

    public static void hadShown() {
        BindTag bindTag = getCheckedBindTag();
        if (bindTag == null) return;
        bindTag.firstBindZyy = -1;
        bindTag.firstBindTxy = -1;
        bindTag.firstBindTzc = -1;
        setBindTag(bindTag);
    }

    private static BindTag getBindTag() {
        // null is the default here, and getCheckedBindTag builds a fresh record when it gets null.
        return SPUtil.get("object", "firstBindByUser", null, BindTag.class);
    }

    /**
     * Synchronized on the class, so two saves never run at once.
     */
    public synchronized static void setBindTag(final BindTag bindTag) {
        SPUtil.put("object", "firstBindByUser", bindTag);
    }
}

/*
 * Ordered registration step indices, which the presenter moves through one step at a time.
 */
package com.calladex.health.function.login.constant;

public interface RegisterStep {
    int inputPhone  = 0;       // 输入手机号
    int inputPassword = 1;    // 输入密码
    int inputInfo = 2;        // 填写用户基本信息
    int selectAvatar = 3;     // 选头像

}

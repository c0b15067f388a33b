package com.calladex.health.lib.okHttp.model;

/**
 * Why a request failed, handed to AbsCallback.onFailure. Codes: -1 HTTP error status, -2 network
 * failure, -3 response that could not be parsed, -4 token expired, -5 server answered status 0
 * (msg is its message), -7 empty response.
 */
public class FailureBean {

    private int code;
    private int status;
    private String msg;

    public static FailureBean create(int code) {
        return create(code, null);
    }

    public static FailureBean create(int code, String msg) {
        FailureBean bean = new FailureBean();
        bean.code = code;
        bean.msg = msg != null ? msg : defaultMsg(code);
        return bean;
    }

    private static String defaultMsg(int code) {
        switch (code) {
            case -1:
                return "Server error, please try again later";
            case -2:
                return "Network error, please check your connection";
            case -3:
                return "Data error";
            case -4:
                return "Login expired, please log in again";
            case -7:
                return "No data";
            default:
                return "Request failed";
        }
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

package com.calladex.health.function.login.model;

/**
 * Reply of Health2Register/registerNew and register: the new account's uid and tokens.
 */
public class RegisterLogin {
    private String uid;
    private String oauth_token;
    private String oauth_token_secret;

    public String getUid() {
        return uid;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }
}

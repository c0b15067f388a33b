package com.calladex.health.function.login.model;

/**
 * Reply of Health2Login/doLogin and normalLogin: the account's tokens and contact, and
 * need_perfect "1" when the profile is still to be completed.
 */
public class LoginSuccess {
    private String uid;
    private String oauth_token;
    private String oauth_token_secret;
    private String cellphone;
    private String email;
    private String need_perfect;

    public String getUid() {
        return uid;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getEmail() {
        return email;
    }

    public String getNeed_perfect() {
        return need_perfect;
    }
}

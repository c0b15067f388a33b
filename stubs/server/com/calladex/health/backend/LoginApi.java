/*
 * Stands in for the app's backend (stubs/server): Health2Login and Health2Register, i.e. start-up
 * configuration, registration, login and password reset.
 *
 * As the app does it: registration sends the password in plain form (RegisterCorrelationActivity);
 * login first asks getKey for a DES key, then sends the account and password DES-encrypted with it,
 * Base64-encoded (LoginFragment, LoginActivity, DesUtils). This side issues the key per device
 * (the udid the interceptor adds), decrypts with it once, and compares the password's MD5 with the
 * stored one. Verification codes (4 digits) are issued per phone number or email address and must
 * match; a Chinese-language client (lang=cn, the only one that shows the code row when
 * registering) must give one to register.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class LoginApi {

    static void register(Router r) {
        r.main("Health2Login/startUp", LoginApi::startUp);
        r.main("Health2Login/getKey", c -> Json.ok("key", c.store.issueKey(c.param("udid", ""))));
        r.main("Health2Login/doLogin", LoginApi::login);
        r.main("Health2Login/normalLogin", LoginApi::login);
        r.main("Health2Login/sendCode", LoginApi::sendResetCode);
        r.main("Health2Login/resetPassword", LoginApi::resetPassword);
        r.main("Health2Login/resetPasswordNew", LoginApi::resetPassword);
        r.main("Health2Register/sendCode", LoginApi::sendRegisterCode);
        r.main("Health2Register/register", LoginApi::register);
        r.main("Health2Register/registerNew", LoginApi::register);
    }

    /**
     * The open-screen configuration (OpenScreenConfigureBean): the release in data/release.json
     * decides strong_rise.upgrade from the app's version: 2 (must update) below min_version, 1
     * below latest_version, else 0.
     */
    static Object startUp(Call c) {
        JsonObject release = Json.read("release.json", JsonObject.class);
        String version = c.param("version", "");
        int upgrade = compareVersions(version, release.get("min_version").getAsString()) < 0 ? 2
                : compareVersions(version, release.get("latest_version").getAsString()) < 0 ? 1 : 0;
        return Json.ok("strong_rise", Json.obj("upgrade", upgrade, "url", c.baseUrl() + release.get("url").getAsString(),
                        "tip", release.get("tip"), "tip_en", release.get("tip_en")),
                "start_up", release.get("start_up"));
    }

    /** Compares dotted versions number by number; a missing or empty version is the lowest. */
    static int compareVersions(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return a.isEmpty() && !b.isEmpty() ? -1 : 0;
    }

    /** doLogin (type 1 phone, 2 email) and normalLogin: login and passwd DES-encrypted with the key. */
    static Object login(Call c) {
        String key = c.store.takeKey(c.param("udid", ""));
        if (key == null) throw new Fail("Login failed, please try again");
        String login, password;
        try {
            login = desDecrypt(c.need("login"), key);
            password = desDecrypt(c.need("passwd"), key);
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail("Login failed, please try again");
        }
        Store.Account a = c.store.accountByLogin(login);
        if (a == null || !a.passwordMd5.equals(Store.md5(password))) {
            throw new Fail("Wrong account or password");
        }
        return loggedIn(c, a);
    }

    /** LoginSuccess / RegisterLogin: a new token pair and the account's data. */
    static Map<String, Object> loggedIn(Call c, Store.Account a) {
        String[] token = c.store.issueToken(a);
        return Json.ok("uid", a.uid, "oauth_token", token[0], "oauth_token_secret", token[1],
                "cellphone", a.phone, "email", a.email,
                "need_perfect", String.valueOf(a.main().get("uname")).isEmpty() ? "1" : "0");
    }

    static String desDecrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    /** The phone number (type 1, the default) or email address (type 2) the request names. */
    static String target(Call c) {
        return "2".equals(c.param("type")) ? c.need("email").trim() : c.need("phone").trim();
    }

    static Object sendRegisterCode(Call c) {
        String target = target(c);
        if (c.store.accountByLogin(target) != null) throw new Fail("This account is already registered");
        c.store.issueCode(target);
        return Json.ok();
    }

    /** registerNew (phone or email) and register (phone): a new account, logged in at once. */
    static Object register(Call c) {
        boolean email = "2".equals(c.param("type"));
        String target = target(c);
        if (c.store.accountByLogin(target) != null) throw new Fail("This account is already registered");
        String password = password(c);
        checkCode(c, target, "cn".equals(c.param("lang")));
        Store.Account a = c.store.createAccount(email ? "" : target, email ? target : "",
                c.param("area_code", ""), password);
        return loggedIn(c, a);
    }

    /** sendCode: reset_type 0 forgotten password (any registered account), 1 the logged-in account's own. */
    static Object sendResetCode(Call c) {
        String target = target(c);
        resetAccount(c, target);
        c.store.issueCode(target);
        return Json.ok();
    }

    /** resetPassword and resetPasswordNew: a new password, with the code sent to the account. */
    static Object resetPassword(Call c) {
        String target = target(c);
        Store.Account a = resetAccount(c, target);
        String password = password(c);
        checkCode(c, target, true);
        a.passwordMd5 = Store.md5(password);
        return Json.ok("uid", a.uid);
    }

    private static Store.Account resetAccount(Call c, String target) {
        Store.Account a = c.store.accountByLogin(target);
        if (a == null) throw new Fail("This account is not registered");
        if ("1".equals(c.param("reset_type")) && a != c.account()) throw new Fail("This is not your account");
        return a;
    }

    /** The password rule the app's forms apply: 6 to 15 characters. */
    static String password(Call c) {
        String password = c.need("password");
        if (password.length() < 6 || password.length() > 15) throw new Fail("The password must have 6 to 15 characters");
        return password;
    }

    /** A given code must be the one issued for the target; required says whether one must be given. */
    static void checkCode(Call c, String target, boolean required) {
        String code = c.param("code", "");
        if (code.isEmpty() && !required) return;
        if (code.isEmpty()) throw new Fail("Please enter the verification code");
        if (!c.store.takeCode(target, code)) throw new Fail("Wrong verification code");
    }
}

/*
 * Stands in for the app's backend (stubs/server): Health2User, the account's users. Each member is
 * kept as the app's db.model.user.User fields (master "1" for the account's own user, "0" for the
 * vice users it adds); getInfo and userList return them in that shape. Every endpoint here needs
 * the token of a logged-in account (checkUname checks names in the account when it has one).
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class UserApi {

    /** The characters the app's name check refuses (RegisterCorrelationActivity, AddUserActivity). */
    private static final Pattern NAME_REFUSED = Pattern.compile(
            "[-`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
    /** modify's keys and the User fields they set. */
    private static final Map<String, String> MODIFIABLE = Map.of(
            "uname", "uname", "sex", "sex", "height", "user_height", "birthday", "user_birthday");
    /** The pregnancy and baby fields periodInfoSave keeps on a user. */
    private static final List<String> PERIOD_FIELDS = List.of("period_cycle", "period_days", "last_period",
            "expected_date", "baby_birthday", "baby_sex", "breast_milk");

    static void register(Router r) {
        r.main("Health2User/getInfo", c -> Json.ok(c.member()));
        r.main("Health2User/userList", c -> c.account().members);
        r.main("Health2User/checkUname", UserApi::checkUname);
        r.main("Health2User/perfectInfo", UserApi::perfectInfo);
        r.main("Health2User/modify", UserApi::modify);
        r.main("Health2User/addVice", UserApi::addVice);
        r.main("Health2User/delVice", UserApi::delVice);
        r.main("Health2User/phone", c -> Json.ok("cellphone", c.account().phone));
        r.main("Health2User/changePassword", UserApi::changePassword);
        r.main("Health2User/sendModifyPhoneCode", UserApi::sendModifyPhoneCode);
        r.main("Health2User/modifyPhone", UserApi::modifyPhone);
        r.main("Health2User/periodInfoSave", UserApi::periodInfoSave);
        r.main("Health2User/expectedSave", UserApi::expectedSave);
        r.main("Health2User/aboutComper", c -> Json.data(Json.obj("list",
                Json.read("about.json", JsonArray.class))));
        r.main("Health2User/userLog", UserApi::userLog);
    }

    /** A nickname as the app's forms allow it: 1 to 16 bytes, no punctuation, unique in the account. */
    static String checkName(Call c, String name, Map<String, Object> self) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty()) throw new Fail("Please enter a nickname");
        if (name.getBytes(StandardCharsets.UTF_8).length > 16) throw new Fail("The nickname is too long");
        if (NAME_REFUSED.matcher(name).find()) throw new Fail("The nickname may hold letters, digits and Chinese characters only");
        Store.Account a = c.store.accountByToken(c.param("oauth_token"), c.param("oauth_token_secret"));
        if (a != null) {
            for (Map<String, Object> m : a.members) {
                if (m != self && name.equals(m.get("uname"))) throw new Fail("This nickname is already used in your family");
            }
        }
        return name;
    }

    static Object checkUname(Call c) {
        Store.Account a = c.store.accountByToken(c.param("oauth_token"), c.param("oauth_token_secret"));
        checkName(c, c.param("uname"), "1".equals(c.param("master")) && a != null ? a.main() : null);
        return Json.ok();
    }

    /** perfectInfo: the account's own profile after registration (uname, birthday, height, sex, FILES). */
    static Object perfectInfo(Call c) {
        Map<String, Object> me = c.account().main();
        setProfile(c, me);
        return Json.ok("uid", me.get("uid"));
    }

    static Object addVice(Call c) {
        Store.Account a = c.account();
        Map<String, Object> user = new LinkedHashMap<>();
        setProfile(c, user);
        user.put("avatar_bg", c.param("avatar_bg", "0"));
        Map<String, Object> vice = c.store.addVice(a);
        vice.putAll(user);
        return Json.ok("uid", vice.get("uid"));
    }

    private static void setProfile(Call c, Map<String, Object> user) {
        user.put("uname", checkName(c, c.param("uname"), user));
        user.put("user_birthday", birthday(c.need("birthday")));
        user.put("user_height", height(c.need("height")));
        user.put("sex", sex(c.need("sex")));
        avatar(c, user);
    }

    /** modify: one field (key, val) of a member, and/or its avatar (FILES). */
    static Object modify(Call c) {
        Map<String, Object> user = c.member();
        String key = c.param("key", "");
        if (!key.isEmpty()) {
            String field = MODIFIABLE.get(key);
            if (field == null) throw new Fail("This field cannot be changed");
            String val = c.need("val");
            switch (key) {
                case "uname": val = checkName(c, val, user); break;
                case "sex": val = sex(val); break;
                case "height": val = height(val); break;
                default: val = birthday(val); break;
            }
            user.put(field, val);
        } else if (c.file("FILES") == null) {
            throw new Fail("Nothing to change");
        }
        avatar(c, user);
        return Json.ok();
    }

    static Object delVice(Call c) {
        Store.Account a = c.account();
        Map<String, Object> vice = a.member(c.need("uid"));
        if (vice == null || "1".equals(vice.get("master"))) throw new Fail("No such family member");
        a.members.remove(vice);
        for (List<Map<String, Object>> rows : a.records.values()) {
            rows.removeIf(row -> vice.get("uid").equals(String.valueOf(row.get("uid"))));
        }
        return Json.ok();
    }

    /** changePassword: the logged-in account's password, with the code sent to its phone number. */
    static Object changePassword(Call c) {
        Store.Account a = c.account();
        String phone = c.need("phone");
        if (!phone.equals(a.phone)) throw new Fail("This is not your phone number");
        String password = LoginApi.password(c);
        LoginApi.checkCode(c, phone, true);
        a.passwordMd5 = Store.md5(password);
        return Json.ok();
    }

    static Object sendModifyPhoneCode(Call c) {
        Store.Account a = c.account();
        String target = LoginApi.target(c);
        Store.Account owner = c.store.accountByLogin(target);
        if (owner != null) throw new Fail(owner == a ? "This is already your account" : "This account is already registered");
        c.store.issueCode(target);
        return Json.ok();
    }

    /** modifyPhone: a new phone number (phone, area_code) or email address (email), with its code. */
    static Object modifyPhone(Call c) {
        Store.Account a = c.account();
        boolean email = c.param("email") != null && c.param("phone") == null;
        String target = email ? c.need("email").trim() : c.need("phone").trim();
        if (c.store.accountByLogin(target) != null) throw new Fail("This account is already registered");
        LoginApi.checkCode(c, target, true);
        if (email) {
            a.email = target;
            a.main().put("email", target);
        } else {
            a.phone = target;
            a.areaCode = c.param("area_code", a.areaCode);
            a.main().put("cellphone", target);
        }
        return Json.ok();
    }

    /** periodInfoSave: the period, pregnancy or baby fields of a user, given by name or as key/val. */
    static Object periodInfoSave(Call c) {
        Map<String, Object> user = c.member();
        Map<String, String> values = new LinkedHashMap<>();
        for (String field : PERIOD_FIELDS) {
            if (c.param(field) != null) values.put(field, c.param(field));
        }
        String key = c.param("key");
        if (key != null) {
            if (!PERIOD_FIELDS.contains(key)) throw new Fail("This field cannot be changed");
            values.put(key, c.param("val", ""));
        }
        if (values.isEmpty()) throw new Fail("Nothing to save");
        user.putAll(values);
        return Json.obj("status", 1, "err", 0, "msg", WebApi.cn(c) ? "保存成功" : "Saved");
    }

    static Object expectedSave(Call c) {
        c.member().put("expected_date", birthday(c.need("expected_date")));
        return Json.ok();
    }

    /** userLog: one statistics entry (type, device) for a user of the account. */
    static Object userLog(Call c) {
        Store.Account a = c.account();
        Map<String, Object> user = c.member();
        c.store.addRow(a, "user_log", Json.obj("uid", user.get("uid"), "type", c.need("type"),
                "device", c.param("device", ""), "time", System.currentTimeMillis() / 1000));
        return Json.data(null);
    }

    /** A date as yyyy-MM-dd. */
    private static String birthday(String date) {
        if (!date.trim().matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail("Invalid date");
        return date.trim();
    }

    /** Height in whole cm; the app may send it with a trailing space ("170 "). */
    private static String height(String height) {
        try {
            // The registration form sends its label as it shows it, e.g. "170 cm".
            int cm = (int) Math.round(Double.parseDouble(height.replace("cm", "").trim()));
            if (cm >= 30 && cm <= 250) return String.valueOf(cm);
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("Invalid height");
    }

    /** "0" woman, "1" man. */
    private static String sex(String sex) {
        if (!sex.equals("0") && !sex.equals("1")) throw new Fail("Invalid sex");
        return sex;
    }

    private static void avatar(Call c, Map<String, Object> user) {
        Call.Upload file = c.file("FILES");
        if (file != null) {
            String name = file.fileName.isEmpty() ? "avatar.jpg" : file.fileName;
            user.put("avatar", c.baseUrl() + c.store.putFile(name, file.type, file.bytes));
        }
    }
}

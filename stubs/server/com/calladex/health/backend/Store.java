/*
 * Stands in for the app's backend (stubs/server): the server's state, kept in memory for the
 * life of the JVM. Accounts with their members (the main user and the vice users, as the app's
 * db.model.user.User rows), tokens, login keys, verification codes, uploaded and generated files,
 * and each account's records by kind. Router calls every endpoint while holding this object's
 * lock, so endpoints read and change it freely.
 */
package com.calladex.health.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** One registered account: its login data, its members (index 0 is the account's own user). */
    public static final class Account {
        public final String uid;
        public String phone = "", email = "", areaCode = "", passwordMd5 = "";
        public final List<Map<String, Object>> members = new ArrayList<>();
        /** Records by kind ("weight", "bodyfat", "bind", ...), each row a map of the app bean's fields. */
        public final Map<String, List<Map<String, Object>>> records = new HashMap<>();

        Account(String uid) {
            this.uid = uid;
        }

        public Map<String, Object> main() {
            return members.get(0);
        }

        public Map<String, Object> member(String uid) {
            for (Map<String, Object> m : members) {
                if (m.get("uid").equals(uid)) return m;
            }
            return null;
        }

        public List<Map<String, Object>> rows(String kind) {
            return records.computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    /** A stored file, served at files/{id}/{name}. */
    public static final class StoredFile {
        public final String name, type;
        public final byte[] bytes;

        StoredFile(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> secrets = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    private int nextUid = 10001;
    private long nextRowId = 1;

    public Account accountByLogin(String login) {
        if (login == null || login.isEmpty()) return null;
        for (Account a : accounts) {
            if (login.equals(a.phone) || login.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    public List<Account> accounts() {
        return accounts;
    }

    public Account accountByUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) return a;
        }
        return null;
    }

    /** A new account with its own user (master "1"), whose profile is still to be completed. */
    public Account createAccount(String phone, String email, String areaCode, String password) {
        Account a = new Account(String.valueOf(nextUid++));
        a.phone = phone;
        a.email = email;
        a.areaCode = areaCode;
        a.passwordMd5 = md5(password);
        accounts.add(a);
        Map<String, Object> user = newUser(a.uid, "1");
        user.put("cellphone", phone);
        user.put("email", email);
        a.members.add(user);
        return a;
    }

    /** A vice user of the account (master "0"), with a uid of its own. */
    public Map<String, Object> addVice(Account a) {
        Map<String, Object> user = newUser(String.valueOf(nextUid++), "0");
        a.members.add(user);
        return user;
    }

    private static Map<String, Object> newUser(String uid, String master) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("master", master);
        u.put("uid", uid);
        for (String field : new String[]{"uname", "sex", "avatar", "avatar_bg", "cellphone", "email",
                "user_height", "user_birthday", "user_target_weight", "target_weight_lb", "target_weight_jin",
                "target_weight_ctime", "target_weight_done", "weight_at_target", "target_weight_plan_cost_days"}) {
            u.put(field, "");
        }
        u.put("avatar_bg", "0");
        u.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        return u;
    }

    /** A new oauth_token / oauth_token_secret pair for the account; earlier pairs stay valid. */
    public String[] issueToken(Account a) {
        String token = random(32), secret = random(32);
        tokens.put(token, a);
        secrets.put(token, secret);
        return new String[]{token, secret};
    }

    /** The account of a token pair, or null when the pair was never issued. */
    public Account accountByToken(String token, String secret) {
        if (token == null || secret == null || !secret.equals(secrets.get(token))) return null;
        return tokens.get(token);
    }

    /** Issues the DES key for the next login from this device (getKey), replacing an earlier one. */
    public String issueKey(String device) {
        String key = random(8);
        keys.put(device, key);
        return key;
    }

    /** The key issued to the device, used once. */
    public String takeKey(String device) {
        return keys.remove(device);
    }

    /** Issues a 4-digit verification code for a phone number or email address. */
    public String issueCode(String target) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(target.toLowerCase(), code);
        System.out.println("[backend] verification code for " + target + ": " + code);
        return code;
    }

    public String lastCode(String target) {
        return codes.get(target.toLowerCase());
    }

    /** True when the code is the one issued for the target; a matching code is used up. */
    public boolean takeCode(String target, String code) {
        String issued = codes.get(target.toLowerCase());
        if (issued == null || !issued.equals(code)) return false;
        codes.remove(target.toLowerCase());
        return true;
    }

    /** Adds a row to the account's records of a kind, giving it the next server id as "id". */
    public Map<String, Object> addRow(Account a, String kind, Map<String, Object> row) {
        row.put("id", nextRowId++);
        a.rows(kind).add(row);
        return row;
    }

    /** Keeps a file and returns its path below the server's address, e.g. files/ab12/weight.sql. */
    public String putFile(String name, String type, byte[] bytes) {
        String id = random(16);
        files.put(id, new StoredFile(name, type, bytes));
        return "files/" + id + "/" + name;
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }
}

package com.calladex.health.testing;

import static org.junit.Assert.assertTrue;

import com.calladex.health.backend.Backend;
import com.calladex.health.backend.Store;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A shop customer of the backend stand-in: an account registered there and logged in in the app as
 * the login screen leaves it, calls to the shop host signed as OkHttpInterceptorOther signs them,
 * and, for tests only, the operator's side of an order (shipping it or letting its payment time
 * run out), which no stand-in does.
 */
public final class ShopSession {
    public final String base;
    public final String uid;

    private ShopSession(Session account) {
        this.base = Backend.start();
        this.uid = account.uid;
    }

    /** A new account on the stand-in, not logged in in the app. */
    public static ShopSession register() {
        return new ShopSession(Session.register("1" + Session.newNumber(), "secret1", "Tester", "1990-01-01", "165", "0"));
    }

    /** A new account, logged in in the app. */
    public static ShopSession login() {
        return new ShopSession(Session.logIn("Tester", "1990-01-01", "165", "0"));
    }

    /** The data of a shop endpoint's answer, called as this account. */
    public Object shop(String path, String... params) {
        String timestamp = String.valueOf(System.currentTimeMillis() * 1000), random = "123456";
        List<String> parts = new ArrayList<>(List.of("APP_SECRET_PLACEHOLDER", timestamp, random));
        Collections.sort(parts);
        List<String> all = new ArrayList<>(List.of(params));
        all.addAll(List.of("signature", hex("MD5", hex("SHA-1", String.join("", parts))).toUpperCase(),
                "timestamp", timestamp, "randomstr", random, "uid", uid));
        Map<?, ?> answer = (Map<?, ?>) Session.post(base + "shop/" + path, all.toArray(new String[0]));
        assertTrue(path + ": " + answer.get("msg"), ((Number) answer.get("error")).intValue() == 200);
        return answer.get("data");
    }

    /** Adds goods to the cart as the goods screen does. */
    public void addToCart(int pid, int tid, int num) {
        shop("shopping/insertshopping", "pid", String.valueOf(pid), "tid", String.valueOf(tid), "num", String.valueOf(num));
    }

    /** A default address, as the address form saves it. */
    public void addAddress() {
        shop("zyproduct/createaddress", "mobile", "13800000000", "username", "Li Na", "province", "广东省",
                "city", "深圳市", "area", "南山区", "ress", "科技园 1 号");
    }

    /** Places an unpaid order for units of a SKU (type 1, bought at once) and returns its id. */
    public String order(int pid, int tid, int num) {
        shop("zytrade/insertzytrade", "ress", "广东省深圳市南山区科技园 1 号", "name", "Li Na", "mobile", "13800000000",
                "order", "[{\"pid\":" + pid + ",\"tid\":" + tid + ",\"num\":" + num + "}]", "f_type", "1", "type", "1",
                "pay_type", "2", "coupon_id", "");
        List<?> orders = (List<?>) shop("user/selectorder", "status", "2", "page", "1");
        return (String) ((Map<?, ?>) orders.get(0)).get("id");
    }

    /** The order as the server keeps it (a live row of the stand-in's state). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> serverOrder(String id) {
        for (Map<String, Object> row : account().rows("shop_order")) {
            if (id.equals(row.get("id"))) return row;
        }
        return null;
    }

    /** The operator's side, for tests only: the order is paid and shipped. */
    public void ship(String id) {
        synchronized (store()) {
            serverOrder(id).put("status", 3);
        }
    }

    /** The order was placed this many seconds ago (the server closes it unpaid after 30 minutes). */
    public void placedAgo(String id, int seconds) {
        synchronized (store()) {
            serverOrder(id).put("created", System.currentTimeMillis() - seconds * 1000L);
            serverOrder(id).put("ctime", LocalDateTime.now().minusSeconds(seconds)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
    }

    private Store.Account account() {
        return store().accountByUid(uid);
    }

    private static Store store() {
        try {
            Field f = Backend.class.getDeclaredField("store");
            f.setAccessible(true);
            return (Store) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.calladex.health.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calladex.health.backend.Backend;
import com.calladex.health.backend.Store;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.UserManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * A shop customer of the backend stand-in: an account registered there and logged in in the app as
 * the login screen leaves it, calls to the shop host signed as OkHttpInterceptorOther signs them,
 * and, for tests only, the operator's side of an order (shipping it or letting its payment time
 * run out), which no stand-in does.
 */
public final class ShopSession {
    private static final AtomicLong PHONE = new AtomicLong(13700000000L + (System.nanoTime() % 1000000) * 100);

    public final String base;
    public final String uid;

    private ShopSession(String base, String uid) {
        this.base = base;
        this.uid = uid;
    }

    /** A new account on the stand-in, not logged in in the app. */
    public static ShopSession register() {
        String base = Backend.start();
        String phone = String.valueOf(PHONE.incrementAndGet());
        post(base + "Health2Register/sendCode", "phone", phone);
        Map<?, ?> reg = post(base + "Health2Register/register", "phone", phone, "password", "secret1",
                "code", Backend.lastCode(phone), "lang", "cn");
        ShopSession s = new ShopSession(base, (String) reg.get("uid"));
        post(base + "Health2User/perfectInfo?oauth_token=" + reg.get("oauth_token") + "&oauth_token_secret="
                + reg.get("oauth_token_secret"), "uname", "Tester", "birthday", "1990-01-01", "height", "165", "sex", "0");
        s.token = (String) reg.get("oauth_token");
        s.secret = (String) reg.get("oauth_token_secret");
        return s;
    }

    private String token, secret;

    /** A new account, logged in in the app. */
    public static ShopSession login() {
        ShopSession s = register();
        TokenConfig.saveToken(s.token);
        TokenConfig.saveTokenSecret(s.secret);
        TokenConfig.saveUid(s.uid);
        UserManager.loadUserList(RuntimeEnvironment.getApplication(), null);
        waitFor(() -> UserConfig.getDefault() != null);
        return s;
    }

    /** The data of a shop endpoint's answer, called as this account. */
    public Object shop(String path, String... params) {
        String timestamp = String.valueOf(System.currentTimeMillis() * 1000), random = "123456";
        List<String> parts = new ArrayList<>(List.of("APP_SECRET_PLACEHOLDER", timestamp, random));
        Collections.sort(parts);
        List<String> all = new ArrayList<>(List.of(params));
        all.addAll(List.of("signature", hex("MD5", hex("SHA-1", String.join("", parts))).toUpperCase(),
                "timestamp", timestamp, "randomstr", random, "uid", uid));
        Map<?, ?> answer = post(base + "shop/" + path, all.toArray(new String[0]));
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

    /**
     * Runs the main looper, its clock moving 50 ms a step, until the condition holds, letting
     * network calls finish meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<?, ?> post(String url, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                return new Gson().fromJson(bytes.toString("UTF-8"), Map.class);
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }
}

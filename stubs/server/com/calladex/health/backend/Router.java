/*
 * Stands in for the app's backend (stubs/server): routes each request to its endpoint.
 *
 * One address serves the three hosts of config/base/HttpConfig: the main host at "/", the shop at
 * "/shop/" and the enterprise (tob) host at "/tob/"; files this server keeps are served at
 * "/files/{id}/{name}". Shop requests must carry the signature OkHttpInterceptorOther adds, which
 * is recomputed here. Endpoints run one at a time, holding the Store's lock.
 *
 * How to add an area's endpoints: write one file per area beside this one (LoginApi, UserApi,
 * ...), with a static register(Router r) that names each endpoint by its path, as the app calls
 * it, and a method that works the answer out of the request and the Store:
 *
 *     static void register(Router r) {
 *         r.main("Health2Weight/planList", WeightApi::planList);
 *         r.shop("zyproduct/productlist", ShopApi::goods);
 *     }
 *     static Object planList(Call c) {
 *         Store.Account a = c.account();              // the token's account, or the "00001" failure
 *         return Json.ok("list", a.rows("weight_plan"));
 *     }
 *
 * Return a Map/List/bean (written as JSON with Gson) or a String (sent as it is); throw
 * Call.Fail("message") for a failure the app shows. Then add the area's register to AREAS below.
 */
package com.calladex.health.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class Router implements HttpHandler {

    /** Works out the answer to one request. */
    public interface Endpoint {
        Object answer(Call c) throws Exception;
    }

    /** Every area's endpoints. */
    private static final List<Consumer<Router>> AREAS = List.of(
            LoginApi::register,
            UserApi::register,
            BindApi::register,
            WeightApi::register,
            PlanApi::register,
            SkinPlanApi::register,
            SkinCareApi::register,
            FetalApi::register,
            CalendarApi::register,
            TemperatureApi::register,
            ForeheadApi::register,
            CompanyApi::register,
            HeartRateApi::register,
            UrgentApi::register,
            HomeApi::register,
            WebApi::register,
            ShopApi::register,
            FoodApi::register,
            NutritionApi::register,
            SportApi::register
    );

    /** The shop's shared secret, as OkHttpInterceptorOther signs with it. */
    private static final String SHOP_SECRET = "APP_SECRET_PLACEHOLDER";

    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    Router(Store store) {
        this.store = store;
        for (Consumer<Router> area : AREAS) area.accept(this);
    }

    public void main(String path, Endpoint e) {
        endpoints.put(Call.Host.MAIN + path, e);
    }

    public void shop(String path, Endpoint e) {
        endpoints.put(Call.Host.SHOP + path, e);
    }

    public void tob(String path, Endpoint e) {
        endpoints.put(Call.Host.TOB + path, e);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                serveFile(ex, path);
                return;
            }
            Call.Host host = Call.Host.MAIN;
            if (path.startsWith("shop/")) {
                host = Call.Host.SHOP;
                path = path.substring(5);
            } else if (path.startsWith("tob/")) {
                host = Call.Host.TOB;
                path = path.substring(4);
            }
            Endpoint e = endpoints.get(host + path);
            if (e == null) {
                send(ex, 404, Json.failure(null, "No such endpoint: " + path));
                return;
            }
            Call c = new Call(ex, host, path, store);
            String answer;
            synchronized (store) {
                try {
                    if (host == Call.Host.SHOP) checkSignature(c);
                    answer = text(e.answer(c));
                } catch (Call.Fail f) {
                    answer = text(host == Call.Host.SHOP ? Json.shopFailure(f.code, f.getMessage()) : Json.failure(f.code, f.getMessage()));
                }
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Json.failure(null, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** signature = MD5(SHA1(the secret, timestamp and randomstr sorted and joined)), upper case. */
    private static void checkSignature(Call c) throws Exception {
        List<String> parts = new ArrayList<>(List.of(SHOP_SECRET, c.param("timestamp", ""), c.param("randomstr", "")));
        Collections.sort(parts);
        String expected = hex("MD5", hex("SHA-1", String.join("", parts))).toUpperCase();
        if (!expected.equals(c.param("signature"))) throw new Call.Fail("Signature does not match");
    }

    private static String hex(String algorithm, String text) throws Exception {
        byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Store.StoredFile f;
        synchronized (store) {
            f = store.files.get(path.split("/")[1]);
        }
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.type);
        ex.sendResponseHeaders(200, f.bytes.length == 0 ? -1 : f.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(f.bytes);
        }
    }

    /** The answer as sent: a String as it is, anything else as JSON (written while the lock is held). */
    private static String text(Object answer) {
        return answer instanceof String ? (String) answer : Json.GSON.toJson(answer);
    }

    private static void send(HttpExchange ex, int status, Object answer) throws IOException {
        byte[] bytes = text(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

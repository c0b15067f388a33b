/*
 * Stands in for the app's backend (stubs/server): one request as an endpoint sees it. Parameters
 * come from the query (Retrofit @Query, and what OkHttpInterceptor adds: oauth_token,
 * oauth_token_secret, uid, master, udid, lang, ...) and from the body (form fields, or multipart
 * parts with files); a body value wins, as the okHttp wrapper sends the caller's own uid and
 * master in the body while the interceptor adds the selected user's to the query.
 */
package com.calladex.health.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Call {

    public enum Host { MAIN, SHOP, TOB }

    /** Ends an endpoint with a failure the app shows (its msg), in the host's failure shape. */
    public static final class Fail extends RuntimeException {
        final Object code;

        public Fail(String msg) {
            this(null, msg);
        }

        public Fail(Object code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String fileName, type;
        public final byte[] bytes;

        Upload(String fileName, String type, byte[] bytes) {
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public final Host host;
    /** The endpoint path below the host, e.g. "Health2User/getInfo". */
    public final String path;
    public final Store store;
    private final HttpExchange exchange;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> body = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();

    Call(HttpExchange exchange, Host host, String path, Store store) throws IOException {
        this.exchange = exchange;
        this.host = host;
        this.path = path;
        this.store = store;
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        byte[] bytes = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (boundary != null && type.startsWith("multipart/") && boundary.find()) {
            parseMultipart(bytes, boundary.group(1));
        } else {
            parseForm(new String(bytes, StandardCharsets.UTF_8), body);
        }
    }

    /** The parameter, body first, then query; null when absent. */
    public String param(String name) {
        String v = body.get(name);
        return v != null ? v : query.get(name);
    }

    public String param(String name, String fallback) {
        String v = param(name);
        return v == null ? fallback : v;
    }

    /** A parameter that must be given and not empty. */
    public String need(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) throw new Fail("Missing " + name);
        return v;
    }

    /** The file sent in the multipart part of that name, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    /** The account whose oauth_token and oauth_token_secret came with the request. */
    public Store.Account account() {
        Store.Account a = store.accountByToken(query.get("oauth_token"), query.get("oauth_token_secret"));
        if (a == null) throw new Fail("00001", "Login has expired, please log in again");
        return a;
    }

    /** The account's member named by the uid parameter (the account's own user when none is given). */
    public Map<String, Object> member() {
        Store.Account a = account();
        String uid = param("uid", "");
        Map<String, Object> m = uid.isEmpty() ? a.main() : a.member(uid);
        if (m == null) throw new Fail("No such user");
        return m;
    }

    /** The shop's user: the main uid that OkHttpInterceptorOther adds, known to this server. */
    public Store.Account shopAccount() {
        Store.Account a = store.accountByUid(param("uid", ""));
        if (a == null) throw new Fail(103, "Please log in");
        return a;
    }

    /** This server's address as the app reached it, e.g. "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(byte[] bytes, String boundary) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(start, headersEnd);
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    files.put(name.group(1), new Upload(fileName.group(1),
                            type.find() ? type.group(1) : "application/octet-stream", content));
                } else {
                    body.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

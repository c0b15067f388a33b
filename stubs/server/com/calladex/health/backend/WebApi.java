/*
 * Stands in for the app's backend (stubs/server): the web pages WebActivity opens on the main host
 * (config/base/HttpConfig): About (WEB_HOST_ABOUT_US, Health2W3g/about: the company details of
 * about.json) and the fetal heart introduction (INTRODUCE_TXY_URL_CN/_EN, Health2W3g/fetalHeart).
 * A page is in Chinese when the lang parameter is cn, else in English. WEB_HOST_BUY ("//index.php")
 * is not served: the JDK's server reads a path that starts with "//" as a host name; the app uses it
 * only for a buy page opened without a URL, which no caller does.
 */
package com.calladex.health.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class WebApi {

    static void register(Router r) {
        r.main("Health2W3g/about", WebApi::about);
        r.main("Health2W3g/fetalHeart", WebApi::fetalHeart);
    }

    static Object about(Call c) {
        StringBuilder body = new StringBuilder("<dl>");
        JsonArray items = Json.read("about.json", JsonArray.class);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            body.append("<dt>").append(escape(item.get("name").getAsString())).append("</dt><dd>")
                    .append(escape(item.get("detail").getAsString())).append("</dd>");
        }
        return page(cn(c) ? "关于我们" : "About us", body.append("</dl>").toString());
    }

    static Object fetalHeart(Call c) {
        return cn(c)
                ? page("胎心仪介绍", "<p>胎心仪通过超声多普勒在家中听取并记录胎儿心率。</p><p>孕12周后即可使用，每次测量约1分钟。</p>")
                : page("About the fetal doppler", "<p>The fetal doppler listens to and records the baby's heart rate at home by ultrasound.</p>"
                        + "<p>It can be used from week 12 of pregnancy; a measurement takes about a minute.</p>");
    }

    static boolean cn(Call c) {
        return "cn".equals(c.param("lang"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

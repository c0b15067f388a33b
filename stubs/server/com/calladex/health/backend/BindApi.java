/*
 * Stands in for the app's backend (stubs/server): Health2Bind, the account's bound devices, and
 * Health2Buy, where to buy them. Each bound device is a row of kind "bind" in the account's
 * records, with GetBindInfoBean's fields (type is the server's device type, see data/devices.json);
 * a device (type and MAC) is bound to one account at a time, and an account binds one device of a
 * type. bindList adds the firmware on offer (data/firmware.json), whose image the server builds as
 * a Nordic DFU package. The experience plan (beta firmware) is joined per account and device type.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BindApi {

    /** Firmware package paths already built, by type and version. */
    private static final Map<String, String> PACKAGES = new HashMap<>();

    static void register(Router r) {
        r.main("Health2Bind/bindList", BindApi::bindList);
        r.main("Health2Bind/bind", BindApi::bind);
        r.main("Health2Bind/unbind", BindApi::unbind);
        r.main("Health2Bind/modifyFireware", BindApi::modifyFirmware);
        r.main("Health2Bind/deviceSort", c -> Json.data(Json.obj("list", Json.read("devices.json", JsonArray.class))));
        r.main("Health2Bind/addExper", c -> {
            c.account().rows("experience").add(Json.obj("type", c.param("type", "5")));
            return Json.data(null);
        });
        r.main("Health2Bind/selectExper", c -> Json.data(Json.obj("is_select", joined(c) ? 1 : 0)));
        r.main("Health2Bind/experiencePlan", BindApi::experiencePlan);
        r.main("Health2Buy/methods", BindApi::buyMethods);
        r.main("Health2Buy/page", BindApi::buyPage);
    }

    static Object bindList(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : c.account().rows("bind")) {
            Map<String, Object> device = new LinkedHashMap<>(row);
            JsonObject firmware = firmware(String.valueOf(row.get("type")));
            if (firmware != null) {
                String version = firmware.get("newest_version").getAsString();
                device.put("firmware", Json.obj("newest_version", version,
                        "url", packageUrl(c, String.valueOf(row.get("type")), version)));
            }
            list.add(device);
        }
        return list;
    }

    static Object bind(Call c) {
        Store.Account a = c.account();
        String type = c.need("type"), mac = c.need("mac");
        for (Store.Account other : c.store.accounts()) {
            if (other == a) continue;
            for (Map<String, Object> row : other.rows("bind")) {
                if (type.equals(row.get("type").toString()) && mac.equalsIgnoreCase((String) row.get("mac"))) {
                    throw new Fail("This device is bound to another account");
                }
            }
        }
        a.rows("bind").removeIf(row -> type.equals(row.get("type").toString()));
        a.rows("bind").add(Json.obj("type", Integer.parseInt(type), "mac", mac,
                "firmware_version", c.param("firmware_version")));
        // A skin-care device learns at once which firmware is on offer (NormalBean's new_version and url).
        JsonObject firmware = firmware(type);
        if (firmware == null) return Json.ok();
        String version = firmware.get("newest_version").getAsString();
        return Json.ok("new_version", version, "url", packageUrl(c, type, version), "is_force", 0);
    }

    static Object unbind(Call c) {
        String type = c.need("type"), mac = c.need("mac");
        if (!c.account().rows("bind").removeIf(row -> type.equals(row.get("type").toString())
                && mac.equalsIgnoreCase((String) row.get("mac")))) {
            throw new Fail("This device is not bound");
        }
        return Json.ok();
    }

    static Object modifyFirmware(Call c) {
        String type = c.need("type"), mac = c.need("mac");
        for (Map<String, Object> row : c.account().rows("bind")) {
            if (type.equals(row.get("type").toString()) && mac.equalsIgnoreCase((String) row.get("mac"))) {
                row.put("firmware_version", c.need("firmware_version"));
                return Json.ok();
            }
        }
        throw new Fail("This device is not bound");
    }

    private static boolean joined(Call c) {
        String type = c.param("type", "5");
        return c.account().rows("experience").stream().anyMatch(row -> type.equals(row.get("type")));
    }

    /** The beta releases of the type, for accounts in the experience plan. */
    static Object experiencePlan(Call c) {
        if (!joined(c)) throw new Fail("You have not joined the experience plan");
        String type = c.param("type", "5");
        List<Map<String, Object>> list = new ArrayList<>();
        JsonObject firmware = firmware(type);
        if (firmware != null) {
            for (JsonElement e : firmware.getAsJsonArray("beta")) {
                Map<String, Object> item = Json.GSON.fromJson(e, Map.class);
                item.put("type", Integer.parseInt(type));
                item.put("url", packageUrl(c, type, (String) item.get("firmware_version")));
                list.add(item);
            }
        }
        return Json.data(Json.obj("list", list));
    }

    private static JsonObject firmware(String type) {
        JsonObject all = Json.read("firmware.json", JsonObject.class);
        JsonElement e = all.get(type);
        return e == null ? null : e.getAsJsonObject();
    }

    /** The address of the DFU package of a firmware version, built once. */
    private static String packageUrl(Call c, String type, String version) {
        return c.baseUrl() + PACKAGES.computeIfAbsent(type + "/" + version, k -> {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("manifest.json"));
                    zip.write(("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}")
                            .getBytes(StandardCharsets.UTF_8));
                    zip.putNextEntry(new ZipEntry("app.dat"));
                    zip.write(("init " + type + " " + version).getBytes(StandardCharsets.UTF_8));
                    zip.putNextEntry(new ZipEntry("app.bin"));
                    StringBuilder image = new StringBuilder();
                    while (image.length() < 4096) image.append("firmware ").append(type).append(' ').append(version).append('\n');
                    zip.write(image.toString().getBytes(StandardCharsets.UTF_8));
                }
                return c.store.putFile("scale" + type + "_" + version + ".zip", "application/zip", bytes.toByteArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Where to buy the device of goods_type: a page of this server, opened in the app (type 4). */
    static Object buyMethods(Call c) {
        String type = c.need("goods_type");
        device(type);
        return Json.ok("type", 4, "code", "", "url", c.baseUrl() + "Health2Buy/page?goods_type=" + type + "&lang=" + c.param("lang", ""));
    }

    static Object buyPage(Call c) {
        JsonObject d = device(c.need("goods_type"));
        String state = d.get("status").getAsInt() == 1 ? (WebApi.cn(c) ? "在售" : "On sale") : WebApi.cn(c) ? "暂不销售" : "Not on sale";
        return "<html><body><h1>" + d.get("product").getAsString() + "</h1><p>" + d.get("name").getAsString()
                + "</p><p>" + state + "</p></body></html>";
    }

    private static JsonObject device(String type) {
        JsonArray devices = Json.read("devices.json", JsonArray.class);
        for (JsonElement e : devices) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) return e.getAsJsonObject();
        }
        throw new Fail("No such device");
    }
}

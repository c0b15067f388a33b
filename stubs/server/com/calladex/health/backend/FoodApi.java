/*
 * Stands in for the app's backend (stubs/server): the food catalogue (Health2Food) and the "can I
 * eat it?" lookup (Health2FoodAsk), read from data/foods.json and searched for real. The app's
 * okHttp wrapper reads most of these answers as bare JSON arrays.
 *
 * A food is named by fid and ltype, the language of its names: "1" Chinese (lang=cn), "2" the
 * others. Its units are grams (unit "0") and its own units ("2", "3", ...). A member's favourites
 * are rows of kind "food_collect" (cid is the row id); every search key is a row of kind
 * "food_search", and the keys searched most by all accounts are the popular searches. What a
 * food means for the member's stage (can, prompt) follows the member's expected_date: none
 * "0" preparing, until the due day "2" pregnant, after it "3".
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FoodApi {

    static final String COLLECT = "food_collect", SEARCH = "food_search", ASK_SEARCH = "food_ask_search";
    private static final int PAGE = 10, HOT = 10;
    private static final String[] STAGES = {"0", "2", "3"};
    private static final String[] STAGE_NAMES = {"Preparing for pregnancy", "Pregnancy", "After birth"};

    static void register(Router r) {
        r.main("Health2Food/sort", c -> categories(c));
        r.main("Health2Food/getList", c -> page(c, f -> f.get("sid").getAsString().equals(c.need("sid")), FoodApi::item));
        r.main("Health2Food/search", c -> {
            searched(c, SEARCH);
            return page(c, f -> matches(f, c.need("key")), FoodApi::item);
        });
        r.main("Health2Food/highSearch", c -> popular(c, SEARCH));
        r.main("Health2Food/myoften", FoodApi::often);
        r.main("Health2Food/mycollect", FoodApi::collected);
        r.main("Health2Food/iscollect", c -> {
            String[] food = c.need("food").split("-");
            return Json.ok("collect", collectRow(c, food[0], food[1]) != null ? "1" : "0");
        });
        r.main("Health2Food/collect", FoodApi::collect);
        r.main("Health2Food/uncollect", c -> {
            String[] food = c.need("food").split("-");
            Map<String, Object> row = collectRow(c, food[0], food[1]);
            if (row == null) throw new Fail("Not in your favourites");
            c.account().rows(COLLECT).remove(row);
            return Json.ok("msg", WebApi.cn(c) ? "已取消收藏" : "Removed from favourites");
        });
        r.main("Health2Food/foodUnit", FoodApi::units);
        r.main("Health2Food/foodNutrition", c -> {
            JsonObject food = food(c.need("fid"));
            List<Map<String, Object>> list = new ArrayList<>();
            JsonArray nutrients = catalogue().getAsJsonArray("nutrients");
            for (int i = 0; i < nutrients.size(); i++) {
                JsonObject n = nutrients.get(i).getAsJsonObject();
                list.add(Json.obj("name", n.get("name").getAsString(), "mass", amount(food.getAsJsonArray("n").get(i).getAsDouble()),
                        "unit", n.get("unit").getAsString()));
            }
            return list;
        });
        r.main("Health2FoodAsk/sort", c -> categories(c));
        r.main("Health2FoodAsk/getList", c -> page(c, f -> f.get("sid").getAsString().equals(c.need("sid")), FoodApi::askItem));
        r.main("Health2FoodAsk/search", c -> {
            searched(c, ASK_SEARCH);
            return page(c, f -> matches(f, c.need("key")), FoodApi::askItem);
        });
        r.main("Health2FoodAsk/searchEn", c -> {
            searched(c, ASK_SEARCH);
            return page(c, f -> matches(f, c.need("key")), FoodApi::askItem);
        });
        r.main("Health2FoodAsk/highSearchEn", c -> popular(c, ASK_SEARCH));
        r.main("Health2FoodAsk/detail", FoodApi::askDetail);
        r.main("Health2FoodAsk/detailEn", c -> {
            JsonObject food = food(c.need("fid"));
            List<Map<String, Object>> content = new ArrayList<>();
            content.add(Json.obj("title", "", "segment", food.get("about").getAsString()));
            for (int i = 0; i < STAGES.length; i++) {
                content.add(Json.obj("title", STAGE_NAMES[i], "segment", food.getAsJsonArray("advice").get(i).getAsString()));
            }
            return Json.ok("content", content);
        });
    }

    interface Filter {
        boolean test(JsonObject food);
    }

    interface Shape {
        Map<String, Object> of(Call c, JsonObject food);
    }

    // ---- catalogue

    static JsonObject catalogue() {
        return Json.read("foods.json", JsonObject.class);
    }

    static JsonObject food(String fid) {
        for (JsonElement e : catalogue().getAsJsonArray("foods")) {
            if (e.getAsJsonObject().get("fid").getAsString().equals(fid)) return e.getAsJsonObject();
        }
        throw new Fail("No such food");
    }

    /** The language of the request's names: "1" Chinese, "2" the others. */
    static String ltype(Call c) {
        return "cn".equals(c.param("lang")) ? "1" : "2";
    }

    static String name(JsonObject food, String ltype) {
        return food.get("1".equals(ltype) ? "name_cn" : "name").getAsString();
    }

    /** The food's units, grams first; the default is its first own unit. */
    static List<Map<String, Object>> unitsOf(JsonObject food) {
        List<Map<String, Object>> units = new ArrayList<>();
        units.add(Json.obj("unit", "0", "name", "g", "unit_name", "g", "gram", "1", "default_value", "100", "default_unit", "0"));
        JsonArray own = food.getAsJsonArray("units");
        for (int i = 0; i < own.size(); i++) {
            JsonArray u = own.get(i).getAsJsonArray();
            units.add(Json.obj("unit", String.valueOf(i + 2), "name", u.get(0).getAsString(), "unit_name", u.get(0).getAsString(),
                    "gram", u.get(1).getAsString(), "default_value", "1", "default_unit", i == 0 ? "1" : "0"));
        }
        if (own.size() == 0) units.get(0).put("default_unit", "1");
        return units;
    }

    /** The unit of the food with that number. */
    static Map<String, Object> unit(JsonObject food, String unitId) {
        for (Map<String, Object> u : unitsOf(food)) {
            if (u.get("unit").equals(unitId)) return u;
        }
        throw new Fail("No such unit");
    }

    /** An amount of the food in one of its units, in grams: count times the unit's grams. */
    static double grams(JsonObject food, String unitId, String count) {
        double n;
        try {
            n = Double.parseDouble(count);
        } catch (NumberFormatException e) {
            throw new Fail("Not an amount: " + count);
        }
        if (n <= 0) throw new Fail("Not an amount: " + count);
        return n * Double.parseDouble((String) unit(food, unitId).get("gram"));
    }

    /** The member's stage: "0" preparing (no due date), "2" pregnant up to the due day, "3" after it. */
    static String stage(Call c) {
        String due = String.valueOf(c.member().getOrDefault("expected_date", ""));
        if (due.isEmpty()) return "0";
        return LocalDate.now().isAfter(LocalDate.parse(due)) ? "3" : "2";
    }

    /** Whether the food may be eaten at the stage: "0" no, "1" with care, "2" yes. */
    static String can(JsonObject food, String stage) {
        int i = java.util.Arrays.asList(STAGES).indexOf(stage);
        return String.valueOf(food.get("can").getAsString().charAt(Math.max(i, 0)));
    }

    static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    // ---- lists

    private static Object categories(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : catalogue().getAsJsonArray("categories")) {
            JsonObject s = e.getAsJsonObject();
            list.add(Json.obj("sid", s.get("sid").getAsString(), "name", s.get("1".equals(ltype(c)) ? "name_cn" : "name").getAsString(), "icon", ""));
        }
        return list;
    }

    /** Foods in catalogue order after from_fid ("0" for the first page), ten a page. */
    private static Object page(Call c, Filter filter, Shape shape) {
        int from = Integer.parseInt(c.param("from_fid", "0").isEmpty() ? "0" : c.param("from_fid", "0"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : catalogue().getAsJsonArray("foods")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("fid").getAsInt() > from && filter.test(f) && list.size() < PAGE) list.add(shape.of(c, f));
        }
        return list;
    }

    private static boolean matches(JsonObject food, String key) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        return !k.isEmpty() && (food.get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)
                || food.get("name_cn").getAsString().contains(k));
    }

    /** A food as the food lists show it (YingYangMyOftenBean), with the member's last amount of it. */
    private static Map<String, Object> item(Call c, JsonObject food) {
        String ltype = ltype(c), stage = stage(c);
        String fid = food.get("fid").getAsString();
        String detail = "";
        for (Map<String, Object> row : NutritionApi.meals(c)) {
            if (fid.equals(row.get("fid"))) detail = NutritionApi.detail(food, row);
        }
        return Json.obj("fid", fid, "ltype", ltype, "name", name(food, ltype), "detail", detail, "can", can(food, stage),
                "prompt", "2".equals(can(food, stage)) ? "" : food.get("prompt").getAsString());
    }

    /** A food as the "can I eat it?" lists show it (CanEatListBean). */
    private static Map<String, Object> askItem(Call c, JsonObject food) {
        return Json.obj("fid", food.get("fid").getAsString(), "title", name(food, ltype(c)),
                "flag_0", can(food, "0"), "flag_2", can(food, "2"), "flag_3", can(food, "3"));
    }

    private static void searched(Call c, String kind) {
        String key = c.need("key").trim();
        if ("0".equals(c.param("from_fid", "0"))) c.account().rows(kind).add(Json.obj("key", key));
    }

    /** The keys all accounts searched most (as first typed), then the catalogue's popular foods, ten in all. */
    private static Object popular(Call c, String kind) {
        Map<String, Integer> counts = new HashMap<>();
        Map<String, String> shown = new HashMap<>();
        for (Store.Account a : c.store.accounts()) {
            for (Map<String, Object> row : a.rows(kind)) {
                String key = (String) row.get("key");
                counts.merge(key.toLowerCase(Locale.ROOT), 1, Integer::sum);
                shown.putIfAbsent(key.toLowerCase(Locale.ROOT), key);
            }
        }
        List<String> keys = new ArrayList<>(counts.keySet());
        keys.sort((x, y) -> counts.get(y) - counts.get(x));
        Map<String, Map<String, Object>> hot = new LinkedHashMap<>();
        for (String key : keys) if (hot.size() < HOT) hot.put(key, Json.obj("name", shown.get(key)));
        for (JsonElement e : catalogue().getAsJsonArray("foods")) {
            String name = name(e.getAsJsonObject(), ltype(c));
            if (hot.size() < HOT && e.getAsJsonObject().get("hot").getAsInt() == 1 && !hot.containsKey(name.toLowerCase(Locale.ROOT))) {
                hot.put(name.toLowerCase(Locale.ROOT), Json.obj("name", name));
            }
        }
        return new ArrayList<>(hot.values());
    }

    /** The foods the member recorded, most often first, with the amount last eaten. */
    private static Object often(Call c) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> row : NutritionApi.meals(c)) counts.merge((String) row.get("fid"), 1, Integer::sum);
        List<String> fids = new ArrayList<>(counts.keySet());
        fids.sort((x, y) -> counts.get(y) - counts.get(x));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String fid : fids) list.add(item(c, food(fid)));
        return list;
    }

    private static Map<String, Object> collectRow(Call c, String fid, String ltype) {
        Object uid = c.member().get("uid");
        for (Map<String, Object> row : c.account().rows(COLLECT)) {
            if (uid.equals(row.get("uid")) && fid.equals(row.get("fid")) && ltype.equals(row.get("ltype"))) return row;
        }
        return null;
    }

    /** Adds "fid-ltype" foods, one or several separated by ";", to the member's favourites. */
    private static Object collect(Call c) {
        for (String entry : c.need("food").split(";")) {
            String[] food = entry.split("-");
            if (food.length != 2) continue;
            food(food[0]);
            if (collectRow(c, food[0], food[1]) == null) {
                c.store.addRow(c.account(), COLLECT, Json.obj("uid", c.member().get("uid"), "fid", food[0], "ltype", food[1]));
            }
        }
        return Json.ok("msg", WebApi.cn(c) ? "已收藏" : "Added to favourites");
    }

    /** The member's favourites, newest first, ten a page before from_cid ("0" for the first). */
    private static Object collected(Call c) {
        long from = Long.parseLong(c.param("from_cid", "0"));
        Object uid = c.member().get("uid");
        List<Map<String, Object>> rows = new ArrayList<>(c.account().rows(COLLECT));
        rows.sort((x, y) -> Long.compare((Long) y.get("id"), (Long) x.get("id")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (!uid.equals(row.get("uid")) || (from != 0 && (Long) row.get("id") >= from) || list.size() == PAGE) continue;
            JsonObject food = food((String) row.get("fid"));
            Map<String, Object> item = item(c, food);
            item.put("cid", String.valueOf(row.get("id")));
            item.put("ltype", row.get("ltype"));
            item.put("food_name", name(food, (String) row.get("ltype")));
            list.add(item);
        }
        return list;
    }

    private static Object units(Call c) {
        return unitsOf(food(c.need("fid")));
    }

    /** A food's answer for the stage asked (stage_flag): the verdict, its sections and references. */
    private static Object askDetail(Call c) {
        JsonObject food = food(c.need("fid"));
        String stage = c.param("stage_flag", "2");
        int i = Math.max(0, java.util.Arrays.asList(STAGES).indexOf(stage));
        List<Map<String, Object>> content = new ArrayList<>();
        content.add(Json.obj("title", "", "segment", food.get("about").getAsString()));
        StringBuilder per100g = new StringBuilder();
        JsonArray nutrients = catalogue().getAsJsonArray("nutrients");
        for (int n = 0; n < nutrients.size(); n++) {
            JsonObject nutrient = nutrients.get(n).getAsJsonObject();
            if (per100g.length() > 0) per100g.append(", ");
            per100g.append(nutrient.get("name").getAsString()).append(' ')
                    .append(amount(food.getAsJsonArray("n").get(n).getAsDouble())).append(' ').append(nutrient.get("unit").getAsString());
        }
        content.add(Json.obj("title", "In 100 g", "segment", per100g.toString()));
        List<String> refs = new ArrayList<>();
        for (JsonElement e : food.getAsJsonArray("ref")) refs.add(e.getAsString());
        return Json.ok("prompt", Json.obj("val", can(food, STAGES[i]), "content", food.getAsJsonArray("advice").get(i).getAsString()),
                "content", content, "ckwx", refs);
    }
}

/*
 * Stands in for the app's backend (stubs/server): the meals a member records (Health2Nutrition)
 * and what they add up to. Each food eaten is a row of kind "meal": the member's uid, the day
 * (cdate, yyyy-MM-dd), the meal (type, the position in the app's list of six meals), the food (fid,
 * ltype), the amount (count of the unit numbered unit_id) and when it was recorded; its row id is
 * the ueid the app edits and deletes it by. The day's overview, the calendar and the analysis of a
 * selection sum the foods' nutrients (data/foods.json, per 100 g) over their grams.
 *
 * The day's energy target is the member's resting energy (Mifflin-St Jeor, from the profile's
 * height, birthday and sex and the latest weighing, else a weight of BMI 21) times 1.3 for light
 * activity, plus 300 kcal while pregnant and 400 after birth, to the nearest 10 kcal. A day is
 * "just right" (status 0) within 10 % of it, "too much" (1) above, "not enough" (2) below.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class NutritionApi {

    static final String MEAL = "meal";
    private static final int MEALS = 6, PAGE = 10;

    static void register(Router r) {
        r.main("Health2Nutrition/addRecord", NutritionApi::add);
        r.main("Health2Nutrition/homepage", NutritionApi::homepage);
        r.main("Health2Nutrition/delete", c -> {
            String day = date(c.need("cdate")).toString();
            c.account().rows(MEAL).removeAll(meals(c, day));
            return Json.ok();
        });
        r.main("Health2Nutrition/getRecordByDate", NutritionApi::day);
        r.main("Health2Nutrition/getRecordDate", c -> {
            TreeSet<String> days = new TreeSet<>();
            for (Map<String, Object> row : meals(c)) days.add((String) row.get("cdate"));
            return new ArrayList<>(days);
        });
        r.main("Health2Nutrition/modifyRecord", c -> {
            Map<String, Object> row = meal(c);
            String[] food = c.need("food").split("-");
            if (food.length != 4) throw new Fail("Invalid food");
            JsonObject f = FoodApi.food(food[0]);
            FoodApi.grams(f, food[1], food[2]);
            row.put("fid", food[0]);
            row.put("unit_id", food[1]);
            row.put("count", FoodApi.amount(Double.parseDouble(food[2])));
            row.put("ltype", food[3]);
            return Json.ok("msg", WebApi.cn(c) ? "保存成功" : "Saved");
        });
        r.main("Health2Nutrition/deleteRecord", c -> {
            c.account().rows(MEAL).remove(meal(c));
            return Json.ok("msg", WebApi.cn(c) ? "已删除" : "Deleted");
        });
        r.main("Health2Nutrition/calElement", c -> {
            List<Map<String, Object>> rows = parse(c.need("foods"));
            double[] sums = sums(rows);
            List<Map<String, Object>> list = new ArrayList<>();
            JsonArray nutrients = FoodApi.catalogue().getAsJsonArray("nutrients");
            for (int i = 0; i < nutrients.size(); i++) {
                JsonObject n = nutrients.get(i).getAsJsonObject();
                double reference = reference(c, n);
                String unit = n.get("unit").getAsString();
                list.add(Json.obj("name", n.get("name").getAsString(), "contains", FoodApi.amount(reference) + unit,
                        "mass", FoodApi.amount(round(sums[i])) + unit, "excess", sums[i] > reference ? "1" : "0"));
            }
            return list;
        });
    }

    /** Records foods "fid-unit_id-count-ltype;..." eaten at a meal (type) on cdate (today when empty). */
    static Object add(Call c) {
        int type;
        try {
            type = Integer.parseInt(c.param("type", ""));
        } catch (NumberFormatException e) {
            throw new Fail("Choose a meal");
        }
        if (type < 0 || type >= MEALS) throw new Fail("Choose a meal");
        String day = c.param("cdate", "").isEmpty() ? LocalDate.now().toString() : date(c.param("cdate")).toString();
        if (LocalDate.parse(day).isAfter(LocalDate.now())) throw new Fail("Future dates can't be recorded");
        List<Map<String, Object>> rows = parse(c.need("foods"));
        for (Map<String, Object> row : rows) {
            row.put("uid", c.member().get("uid"));
            row.put("cdate", day);
            row.put("type", type);
            row.put("ctime", System.currentTimeMillis() / 1000);
            c.store.addRow(c.account(), MEAL, row);
        }
        return Json.ok();
    }

    /** The overview: today against the target, the last seven days, and a page of recorded days. */
    static Object homepage(Call c) {
        int target = target(c);
        Map<String, Object> nutrition = today(c);
        long before = c.param("ctime", "").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.param("ctime"));
        TreeSet<String> days = new TreeSet<>();
        for (Map<String, Object> row : meals(c)) days.add((String) row.get("cdate"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String day : days.descendingSet()) {
            long start = LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            if (start >= before || list.size() == PAGE) continue;
            double kcal = energy(c, LocalDate.parse(day));
            list.add(Json.obj("ctime", String.valueOf(start), "cdate", day, "kcal", String.valueOf(Math.round(Math.abs(target - kcal))),
                    "number", String.valueOf(meals(c, day).size()), "status", status(kcal, target)));
        }
        return Json.ok("nutrition", nutrition, "list", list);
    }

    /** Today against the target and the last seven days, newest first (homepage's "nutrition", the home card). */
    static Map<String, Object> today(Call c) {
        int target = target(c);
        LocalDate today = LocalDate.now();
        double eaten = energy(c, today), yesterday = energy(c, today.minusDays(1));
        List<Map<String, Object>> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(Json.obj("kcal", FoodApi.amount(Math.round(energy(c, today.minusDays(i)))), "cdate", today.minusDays(i).toString()));
        }
        return Json.obj("today_kcal", meals(c, today.toString()).isEmpty() ? "" : FoodApi.amount(Math.round(eaten)),
                "target_kcal", target, "distance_target_kcal", String.valueOf(Math.max(0, Math.round(target - eaten))),
                "target_change_status", eaten > target ? 1 : 0,
                "change_status", eaten >= yesterday ? 0 : 1, "change_value", String.valueOf(Math.round(Math.abs(eaten - yesterday))),
                "list", week);
    }

    /** A day's record (NutritionRecordModel): the foods of each meal, the nutrients and a tip. */
    static Object day(Call c) {
        String day = c.param("cdate", "").isEmpty() ? LocalDate.now().toString() : date(c.param("cdate")).toString();
        List<Map<String, Object>> rows = meals(c, day);
        List<List<Map<String, Object>>> foods = new ArrayList<>();
        for (int i = 0; i < MEALS; i++) foods.add(new ArrayList<>());
        for (Map<String, Object> row : rows) {
            JsonObject food = FoodApi.food((String) row.get("fid"));
            foods.get((Integer) row.get("type")).add(Json.obj("fid", row.get("fid"), "ltype", row.get("ltype"),
                    "name", FoodApi.name(food, (String) row.get("ltype")), "detail", detail(food, row),
                    "unit_name", FoodApi.unit(food, (String) row.get("unit_id")).get("name"), "ueid", String.valueOf(row.get("id"))));
        }
        double[] sums = sums(rows);
        List<Map<String, Object>> nutrition = new ArrayList<>();
        List<String> low = new ArrayList<>();
        JsonArray nutrients = FoodApi.catalogue().getAsJsonArray("nutrients");
        for (int i = 0; i < nutrients.size(); i++) {
            JsonObject n = nutrients.get(i).getAsJsonObject();
            int percent = (int) Math.round(sums[i] * 100 / reference(c, n));
            String name = n.get("name").getAsString();
            if (percent < 50 && i > 0) low.add(Character.toLowerCase(name.charAt(0)) + name.substring(1));
            nutrition.add(Json.obj("key", n.get("key").getAsString(), "name", n.get("name").getAsString(),
                    "mass", FoodApi.amount(round(sums[i])), "unit", n.get("unit").getAsString(), "percent", percent));
        }
        String tip = "";
        if (!rows.isEmpty()) {
            int target = target(c);
            tip = "You ate " + Math.round(sums[0]) + " of your " + target + " kcal"
                    + (low.isEmpty() ? "." : "; low on " + String.join(", ", low) + ".");
        }
        return Json.ok("tip", tip, "nutrition", nutrition, "foods", foods);
    }

    // ---- shared with FoodApi

    /** The member's meal rows, in the order recorded. */
    static List<Map<String, Object>> meals(Call c) {
        Object uid = c.member().get("uid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : c.account().rows(MEAL)) if (uid.equals(row.get("uid"))) list.add(row);
        return list;
    }

    /** The amount of a recorded food as the app writes it, count and unit name, e.g. "150g", "1.5bowl". */
    static String detail(JsonObject food, Map<String, Object> row) {
        return row.get("count") + String.valueOf(FoodApi.unit(food, (String) row.get("unit_id")).get("name"));
    }

    // ---- rules

    private static List<Map<String, Object>> meals(Call c, String day) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : meals(c)) if (day.equals(row.get("cdate"))) list.add(row);
        return list;
    }

    private static Map<String, Object> meal(Call c) {
        String ueid = c.need("ueid");
        for (Map<String, Object> row : meals(c)) if (ueid.equals(String.valueOf(row.get("id")))) return row;
        throw new Fail("No such record");
    }

    /** Foods "fid-unit_id-count-ltype;..." as rows, each food and amount checked. */
    private static List<Map<String, Object>> parse(String foods) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String entry : foods.split(";")) {
            if (entry.trim().isEmpty()) continue;
            String[] f = entry.trim().split("-");
            if (f.length != 4) throw new Fail("Invalid food: " + entry);
            FoodApi.grams(FoodApi.food(f[0]), f[1], f[2]);
            rows.add(Json.obj("fid", f[0], "unit_id", f[1], "count", FoodApi.amount(Double.parseDouble(f[2])), "ltype", f[3]));
        }
        if (rows.isEmpty()) throw new Fail("No food selected");
        return rows;
    }

    /** Each nutrient's amount in the foods: the sum of grams / 100 times the amount in 100 g. */
    static double[] sums(List<Map<String, Object>> rows) {
        int count = FoodApi.catalogue().getAsJsonArray("nutrients").size();
        double[] sums = new double[count];
        for (Map<String, Object> row : rows) {
            JsonObject food = FoodApi.food((String) row.get("fid"));
            double grams = FoodApi.grams(food, (String) row.get("unit_id"), (String) row.get("count"));
            JsonArray per100g = food.getAsJsonArray("n");
            for (int i = 0; i < count; i++) sums[i] += grams / 100 * per100g.get(i).getAsDouble();
        }
        return sums;
    }

    private static double energy(Call c, LocalDate day) {
        return sums(meals(c, day.toString()))[0];
    }

    private static double reference(Call c, JsonObject nutrient) {
        double reference = nutrient.get("reference").getAsDouble();
        return reference > 0 ? reference : target(c);
    }

    static int status(double kcal, int target) {
        if (Math.abs(kcal - target) <= target * 0.1) return 0;
        return kcal > target ? 1 : 2;
    }

    /** The member's energy target for a day, in kcal (see the top of this file). */
    static int target(Call c) {
        Map<String, Object> m = c.member();
        double height = number(m.get("user_height"), 160);
        double weight = 21 * height * height / 10000;
        long latest = -1;
        for (Map<String, Object> row : c.account().rows("weight")) {
            long t = (long) number(row.get("ctime"), 0);
            if (m.get("uid").equals(String.valueOf(row.get("uid"))) && t > latest && number(row.get("weight"), 0) > 0) {
                latest = t;
                weight = number(row.get("weight"), weight);
            }
        }
        int age = 30;
        try {
            age = Period.between(LocalDate.parse(String.valueOf(m.get("user_birthday"))), LocalDate.now()).getYears();
        } catch (DateTimeParseException ignored) {
        }
        double rest = 10 * weight + 6.25 * height - 5 * age + ("1".equals(m.get("sex")) ? 5 : -161);
        String stage = FoodApi.stage(c);
        double extra = "2".equals(stage) ? 300 : "3".equals(stage) ? 400 : 0;
        return (int) (Math.round((rest * 1.3 + extra) / 10) * 10);
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid date");
        }
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static double number(Object value, double fallback) {
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

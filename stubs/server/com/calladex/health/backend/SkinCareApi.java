/*
 * Stands in for the app's backend (stubs/server): skin-care sessions and the care catalogue
 * (Health2Skincare, Health2Skinlist, Health2Skindata/save).
 *
 * A care session saved by Health2Skincare/save is a row of kind "skincare" (SkinPlanApi.CARE) with
 * the parameters as sent: type, start and end (epoch seconds), the seconds of the stages A, B and C
 * (massage, radio, compact) and the strength, or a preset's seconds per function (mass, rf, led,
 * ems), or a custom care ("label-strength-seconds;..."). The record list, the day's records, the
 * result (detail) and the home's week figures are worked out from these rows. The catalogue
 * (projects, stage plans, face positions, built-in care modes) is read from data/skin_care.json.
 * Custom care modes are rows of kind "skin_mode"; the skin test is the row of kind "skin_data".
 * Minutes of care count as hours of skin age won back ("inverse age"). Each plan and mode step's
 * picture is data/skin_step.png (a one-colour placeholder), kept as a file of this server.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class SkinCareApi {

    static final String MODE = "skin_mode", SKIN = "skin_data", FAST = "skin_fast", SORT = "skin_sort";
    private static final int PAGE_SIZE = 10;
    private static final String[] FUNCTIONS = {"MASS", "RF", "LED", "EMS"};
    private static final String[] FUNCTION_NAMES = {"Massage", "RF", "LED", "EMS"};
    private static final String[] POSITIONS = {"forehead", "eye", "cheek", "mandible", "neck"};
    /** A position's pass takes 5.062 s, twice over for the positions with two sides. */
    private static final double PASS_SECONDS = 5.062;
    /** A wrinkle score above this makes the position a key position. */
    private static final int KEY_WRINKLE = 40;
    /** The step picture's path below the server's address, kept once. */
    private static String stepImage;

    static void register(Router r) {
        r.main("Health2Skincare/save", SkinCareApi::save);
        r.main("Health2Skincare/getList", SkinCareApi::list);
        r.main("Health2Skincare/delete", SkinCareApi::delete);
        r.main("Health2Skincare/detail", SkinCareApi::detail);
        r.main("Health2Skincare/getSkinData", c -> Json.data(Json.obj("list", records(c.account(), LocalDate.parse(c.need("cdate"))))));
        r.main("Health2Skincare/careAdvice", c -> Json.data(weekDays(c)));
        r.main("Health2Skincare/typeList", c -> Json.ok("data", catalogue().get("projects")));
        r.main("Health2Skincare/nursing", SkinCareApi::nursing);
        r.main("Health2Skincare/position", SkinCareApi::position);
        r.main("Health2Skindata/save", SkinCareApi::saveSkin);
        r.main("Health2Skinlist/typeList", SkinCareApi::modes);
        r.main("Health2Skinlist/nuringStep", SkinCareApi::steps);
        r.main("Health2Skinlist/addSkinCustom", SkinCareApi::addMode);
        r.main("Health2Skinlist/upSkinCustom", SkinCareApi::updateMode);
        r.main("Health2Skinlist/delSkinCustom", SkinCareApi::deleteMode);
        r.main("Health2Skinlist/setFastMode", c -> {
            c.account().rows(FAST).clear();
            c.account().rows(FAST).add(Json.obj("ids", c.param("ids", "")));
            return Json.data(null);
        });
        r.main("Health2Skinlist/skinTypeSort", c -> {
            c.account().rows(SORT).clear();
            c.account().rows(SORT).add(Json.obj("sort", c.need("skin_sort")));
            return Json.data(null);
        });
        r.main("Health2Skinlist/checkTimes", c -> Json.data(Json.obj("status", checkRf(c.account(), LocalDate.now()))));
    }

    // ---- care sessions

    static Object save(Call c) {
        Store.Account a = c.account();
        long start = Long.parseLong(c.need("start")), end = Long.parseLong(c.param("end", c.need("start")));
        if (end < start) throw new Fail("The care ends before it starts");
        Map<String, Object> row = Json.obj("type", Integer.parseInt(c.need("type")), "start", start, "end", end,
                "strength", Integer.parseInt(c.param("strength", "1")), "custom", c.param("custom", ""));
        for (String key : new String[]{"massage", "radio", "compact", "mass", "rf", "led", "ems"}) {
            row.put(key, Integer.parseInt(c.param(key, "0")));
        }
        return Json.ok("sid", c.store.addRow(a, SkinPlanApi.CARE, row).get("id"));
    }

    static Object delete(Call c) {
        long sid = Long.parseLong(c.need("sid"));
        if (!c.account().rows(SkinPlanApi.CARE).removeIf(row -> Long.valueOf(sid).equals(row.get("id")))) {
            throw new Fail("No such care record");
        }
        return Json.ok();
    }

    /** The records newest first, a page before the ctime given, grouped by day, with the home's figures. */
    static Object list(Call c) {
        Store.Account a = c.account();
        long before = c.param("ctime", "").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.param("ctime"));
        List<Map<String, Object>> rows = sessions(a);
        TreeMap<String, Map<String, Object>> days = new TreeMap<>();
        int n = 0;
        for (Map<String, Object> row : rows) {
            if (num(row, "start") >= before || n == PAGE_SIZE) continue;
            n++;
            days.computeIfAbsent(dateOf(row).toString(), d -> Json.obj("data", new ArrayList<>()));
            ((List<Object>) days.get(dateOf(row).toString()).get("data")).add(record(row));
        }
        LocalDate today = LocalDate.now(), week = weekStart(today);
        double[] todayFunctions = functionSeconds(a, today, today);
        List<Map<String, Object>> skinData = new ArrayList<>();
        for (int i = 0; i < FUNCTIONS.length; i++) {
            skinData.add(Json.obj("title", FUNCTION_NAMES[i], "title2", "Today", "name", FUNCTION_NAMES[i],
                    "min", clock((long) todayFunctions[i], false), "value", clock((long) todayFunctions[i], true), "image", ""));
        }
        long todaySeconds = secondsBetween(a, today, today), allSeconds = secondsBetween(a, LocalDate.MIN, LocalDate.MAX);
        int[] week2 = weekFigures(a, today);
        return Json.ok("list", days, "total_when_long", String.valueOf(allSeconds / 60),
                "total_morning", (int) rows.stream().filter(r -> num(r, "type") == 1).count(),
                "total_long_term", rows.size(), "nursing", SkinPlanApi.careDates(a).contains(today) ? 1 : 0,
                "distance", rows.isEmpty() ? 0 : (int) (today.toEpochDay() - dateOf(rows.get(0)).toEpochDay()),
                "is_show", 1, "clock_data", SkinPlanApi.clockData(a),
                "week_long", String.valueOf(secondsBetween(a, week, today) / 60),
                "today_age", todaySeconds / 60f, "M", week2[0], "N", week2[1], "total_min", clock(todaySeconds, false),
                "skin_data", skinData, "total_age", String.valueOf(allSeconds / 60),
                "count_nurs", dayBars(a, week), "count_nurs_lastweek", dayBars(a, week.minusDays(7)),
                "count_nurs2", radar(functionSeconds(a, week, today)));
    }

    /** One record's result (SkinCareDetail, and the sid the session screens read). */
    static Object detail(Call c) {
        Store.Account a = c.account();
        long sid = Long.parseLong(c.need("sid"));
        Map<String, Object> row = a.rows(SkinPlanApi.CARE).stream().filter(r -> Long.valueOf(sid).equals(r.get("id")))
                .findFirst().orElseThrow(() -> new Fail("No such care record"));
        double[] functions = functionSeconds(row);
        List<Map<String, Object>> bars = new ArrayList<>(), rows = new ArrayList<>();
        for (int i = 0; i < FUNCTIONS.length; i++) {
            bars.add(Json.obj("branch", (float) (functions[i] / 60), "name", FUNCTION_NAMES[i]));
            if (functions[i] > 0) rows.add(Json.obj("name", FUNCTION_NAMES[i], "value", clock((long) functions[i], true), "image", ""));
        }
        long seconds = seconds(row);
        float hours = seconds / 60f;
        int[] week = weekFigures(a, LocalDate.now());
        return Json.ok("sid", sid, "type", num(row, "type"), "total_when_long", clock(seconds, true),
                "total_start", num(row, "start"), "total_end", num(row, "end"), "data", rows,
                "list", Json.obj("count_nurs2", radar(functions), "data", bars, "time_unit", hours >= 24 ? 1 : 2,
                        "M", week[0], "N", week[1], "inverse_age", trim(hours >= 24 ? hours / 24 : hours)));
    }

    /** The records of one day, newest first. */
    static List<Map<String, Object>> records(Store.Account a, LocalDate day) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : sessions(a)) if (dateOf(row).equals(day)) list.add(record(row));
        return list;
    }

    private static Map<String, Object> record(Map<String, Object> row) {
        double[] f = functionSeconds(row);
        List<String> care = new ArrayList<>();
        for (int i = 0; i < FUNCTIONS.length; i++) if (f[i] > 0) care.add(FUNCTIONS[i]);
        return Json.obj("sid", num(row, "id"), "ctime", num(row, "start"), "when_long", clock(seconds(row), true),
                "care", String.join("+", care), "type", String.valueOf(num(row, "type")));
    }

    /** This week, Sunday to Saturday, as the plan and the sessions mark it (Health2Skindata/careAdvice). */
    private static Object weekDays(Call c) {
        return ((Map<?, ?>) ((Map<?, ?>) SkinPlanApi.careAdvice(c)).get("data")).get("list");
    }

    /** RF may be used once a day: 2 when a session of the day already ran RF, else 1. */
    static int checkRf(Store.Account a, LocalDate day) {
        for (Map<String, Object> row : a.rows(SkinPlanApi.CARE)) {
            if (dateOf(row).equals(day) && functionSeconds(row)[1] > 0) return 2;
        }
        return 1;
    }

    private static List<Map<String, Object>> sessions(Store.Account a) {
        List<Map<String, Object>> rows = new ArrayList<>(a.rows(SkinPlanApi.CARE));
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r, "start")).reversed());
        return rows;
    }

    /**
     * Seconds each device function (MASS, RF, LED, EMS) ran: a custom care by its entries, a preset
     * by its functions, a staged care by its stages and the functions of the stages of its type.
     */
    static double[] functionSeconds(Map<String, Object> row) {
        double[] f = new double[FUNCTIONS.length];
        String custom = String.valueOf(row.get("custom"));
        if (!custom.isEmpty()) {
            for (String entry : custom.split(";")) {
                String[] p = entry.split("-");
                if (p.length == 3) add(f, p[0], Double.parseDouble(p[2]));
            }
            return f;
        }
        String[] preset = {"mass", "rf", "led", "ems"};
        for (int i = 0; i < preset.length; i++) f[i] = num(row, preset[i]);
        if (f[0] + f[1] + f[2] + f[3] > 0) return f;
        JsonArray stages = stagesOf((int) num(row, "type"));
        String[] stageKeys = {"massage", "radio", "compact"};
        for (int i = 0; i < stageKeys.length && i < stages.size(); i++) {
            add(f, stages.get(i).getAsJsonObject().get("cmd").getAsString(), num(row, stageKeys[i]));
        }
        return f;
    }

    private static void add(double[] f, String cmd, double seconds) {
        for (String function : cmd.toUpperCase(Locale.US).split("\\+")) {
            int i = Arrays.asList(FUNCTIONS).indexOf(function.equals("HEAT") ? "RF" : function.equals("MENS") ? "EMS" : function);
            if (i >= 0) f[i] += seconds;
        }
    }

    /** The stages a staged care of the type ran: the eye mode's, else the plan of the type. */
    private static JsonArray stagesOf(int type) {
        JsonObject catalogue = catalogue();
        if (type == 11) {
            for (JsonElement m : catalogue.getAsJsonArray("modes")) {
                if (m.getAsJsonObject().get("type").getAsInt() == 11) return m.getAsJsonObject().getAsJsonArray("steps");
            }
        }
        JsonObject plans = catalogue.getAsJsonObject("plans");
        return plans.has(String.valueOf(type)) ? plans.getAsJsonArray(String.valueOf(type)) : plans.getAsJsonArray("3");
    }

    /** Seconds of care: the stages (or custom entries) done, a preset's time, else end less start. */
    static long seconds(Map<String, Object> row) {
        double done = 0;
        String custom = String.valueOf(row.get("custom"));
        if (!custom.isEmpty()) {
            for (String entry : custom.split(";")) {
                String[] p = entry.split("-");
                if (p.length == 3) done += Double.parseDouble(p[2]);
            }
        } else {
            done = num(row, "massage") + num(row, "radio") + num(row, "compact");
            if (done == 0) done = Math.max(Math.max(num(row, "mass"), num(row, "rf")), Math.max(num(row, "led"), num(row, "ems")));
        }
        return done > 0 ? (long) done : num(row, "end") - num(row, "start");
    }

    private static long secondsBetween(Store.Account a, LocalDate from, LocalDate to) {
        long s = 0;
        for (Map<String, Object> row : a.rows(SkinPlanApi.CARE)) {
            LocalDate d = dateOf(row);
            if (!d.isBefore(from) && !d.isAfter(to)) s += seconds(row);
        }
        return s;
    }

    private static double[] functionSeconds(Store.Account a, LocalDate from, LocalDate to) {
        double[] f = new double[FUNCTIONS.length];
        for (Map<String, Object> row : a.rows(SkinPlanApi.CARE)) {
            LocalDate d = dateOf(row);
            if (d.isBefore(from) || d.isAfter(to)) continue;
            double[] g = functionSeconds(row);
            for (int i = 0; i < f.length; i++) f[i] += g[i];
        }
        return f;
    }

    /** Care days planned this week (at least 1) and care days done. */
    private static int[] weekFigures(Store.Account a, LocalDate today) {
        Map<String, Object> plan = SkinPlanApi.active(a);
        int due = 0, done = 0;
        for (int i = 0; i < 7; i++) {
            LocalDate d = weekStart(today).plusDays(i);
            boolean cared = SkinPlanApi.careDates(a).contains(d);
            if (plan == null ? cared : SkinPlanApi.isCareDay(plan, d)) due++;
            if (cared) done++;
        }
        return new int[]{Math.max(1, Math.max(due, done)), done};
    }

    /** Minutes of care on each day of the week from its Sunday, named by weekday. */
    private static List<Map<String, Object>> dayBars(Store.Account a, LocalDate sunday) {
        List<Map<String, Object>> bars = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate d = sunday.plusDays(i);
            bars.add(Json.obj("branch", secondsBetween(a, d, d) / 60f,
                    "name", d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)));
        }
        return bars;
    }

    /** The six effects of the radar in minutes, each from the functions that work it. */
    private static List<Map<String, Object>> radar(double[] f) {
        double mass = f[0] / 60, rf = f[1] / 60, led = f[2] / 60, ems = f[3] / 60;
        Object[][] effects = {{"Firming", rf + ems}, {"Lifting", ems}, {"Brightening", led}, {"Soothing", mass + led},
                {"Moisture", mass}, {"Anti-ageing", rf}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] e : effects) list.add(Json.obj("name", e[0], "branch", (float) (double) e[1]));
        return list;
    }

    // ---- the care catalogue

    /** The stages of a project type; the smart plan (2) needs the skin test and eases off for sensitive skin. */
    static Object nursing(Call c) {
        Store.Account a = c.account();
        String type = c.param("type", "3");
        Map<String, Object> skin = a.rows(SKIN).isEmpty() ? null : a.rows(SKIN).get(0);
        if ("2".equals(type) && skin == null) throw new Fail("Please take the skin test first");
        JsonObject plans = catalogue().getAsJsonObject("plans");
        List<Map<String, Object>> data = Json.GSON.fromJson(plans.has(type) ? plans.get(type) : plans.get("3"), List.class);
        boolean sensitive = skin != null && num(skin, "skin_sensitivity") >= 30;
        for (Map<String, Object> plan : data) {
            plan.put("image", stepImage(c));
            plan.put("strength", sensitive ? 0 : (int) num(plan, "strength"));
        }
        Map<String, Object> active = SkinPlanApi.active(a);
        Map<String, Object> member = a.main();
        Map<String, Object> answer = Json.ok("data", data,
                "info", Json.obj("sex", (int) number(member.get("sex")), "age", age(String.valueOf(member.get("user_birthday")))),
                "skin_plan", Json.obj("plan", active == null ? "" : active.get("plan"),
                        "alarm_ctime", active == null ? "" : active.get("alarm_ctime"),
                        "nursing", active == null || SkinPlanApi.isCareDay(active, LocalDate.now()) ? 1 : 0,
                        "total_long_term", active == null ? 0 : 1));
        if (skin != null) {
            answer.put("lists", Json.obj("skin_firming", num(skin, "skin_firming"), "skin_dry", num(skin, "skin_dry"),
                    "skin_sensitivity", num(skin, "skin_sensitivity"), "skin_pigment", num(skin, "skin_pigment")));
            List<Map<String, Object>> wrinkles = new ArrayList<>();
            for (String p : POSITIONS) wrinkles.add(Json.obj("name", positionName(p), "value", num(skin, p)));
            answer.put("skin", wrinkles);
        }
        return answer;
    }

    /**
     * The face positions: key ones where the skin test found wrinkles, the others daily; and each
     * stage's passes over the positions, in the order forehead, eye, cheek, mandible, neck, with
     * their seconds (value).
     */
    static Object position(Call c) {
        Store.Account a = c.account();
        Map<String, Object> skin = a.rows(SKIN).isEmpty() ? null : a.rows(SKIN).get(0);
        JsonArray stages = catalogue().getAsJsonObject("positions").getAsJsonArray("stages");
        List<Map<String, Object>> key = new ArrayList<>(), daily = new ArrayList<>();
        List<List<Map<String, Object>>> length = new ArrayList<>();
        for (JsonElement e : stages) {
            List<Map<String, Object>> passes = new ArrayList<>();
            for (String p : POSITIONS) {
                int frequency = e.getAsJsonObject().getAsJsonObject("frequency").get(p).getAsInt();
                passes.add(Json.obj("type", p, "name", e.getAsJsonObject().get("name").getAsString(), "frequency", frequency,
                        "value", (int) Math.round(frequency * PASS_SECONDS * ("forehead".equals(p) ? 1 : 2))));
            }
            length.add(passes);
        }
        for (String p : POSITIONS) {
            double seconds = 0;
            for (JsonElement e : stages) {
                seconds += e.getAsJsonObject().getAsJsonObject("frequency").get(p).getAsInt() * PASS_SECONDS * ("forehead".equals(p) ? 1 : 2);
            }
            boolean isKey = skin != null && num(skin, p) > KEY_WRINKLE;
            (isKey ? key : daily).add(Json.obj("type", p, "name", positionName(p), "value", (int) Math.ceil(seconds / 60),
                    "isKey", isKey ? 1 : 0, "select", isKey ? "1" : "0", "status", isKey ? 1 : 0));
        }
        return Json.ok("key", key.isEmpty() ? null : key, "daily", daily, "length", length);
    }

    /** The skin test (CheckSkinInfo): wrinkle scores by position and the four skin scores. */
    static Object saveSkin(Call c) {
        Map<String, Object> skin = new LinkedHashMap<>();
        for (String key : new String[]{"forehead", "eye", "cheek", "mandible", "neck", "skin_firming", "skin_dry", "skin_sensitivity", "skin_pigment"}) {
            skin.put(key, Double.parseDouble(c.need(key)));
        }
        skin.put("ctime", System.currentTimeMillis() / 1000);
        c.account().rows(SKIN).clear();
        c.account().rows(SKIN).add(skin);
        return Json.ok();
    }

    // ---- care modes

    /** The built-in modes and the custom ones, in the order last sorted (new ones at the end). */
    static Object modes(Call c) {
        Store.Account a = c.account();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : catalogue().getAsJsonArray("modes")) {
            JsonObject m = e.getAsJsonObject();
            list.add(Json.obj("id", m.get("id").getAsInt(), "name", m.get("name").getAsString(),
                    "content", m.get("content").getAsString(), "type", m.get("type").getAsInt()));
        }
        for (Map<String, Object> m : a.rows(MODE)) {
            list.add(Json.obj("id", num(m, "id"), "name", m.get("name"), "content", m.get("content"), "type", 8));
        }
        Map<String, Long> order = new LinkedHashMap<>();
        if (!a.rows(SORT).isEmpty()) {
            for (String pair : String.valueOf(a.rows(SORT).get(0).get("sort")).split(";")) {
                String[] p = pair.split("-");
                if (p.length == 2) order.put(p[0], Long.parseLong(p[1]));
            }
        }
        list.sort(Comparator.comparingLong(m -> order.getOrDefault(String.valueOf(m.get("id")), Long.MAX_VALUE)));
        return Json.data(Json.obj("list", list));
    }

    /** A mode's steps; a custom mode removed meanwhile answers is_del 1. */
    static Object steps(Call c) {
        Store.Account a = c.account();
        String id = c.need("id");
        List<Map<String, Object>> list = new ArrayList<>();
        if ("8".equals(c.param("type"))) {
            Map<String, Object> m = mode(a, id);
            if (m == null) return Json.data(Json.obj("id", id, "title", "", "content", "", "is_del", 1, "last_ids", "", "list", list));
            int n = 0;
            for (String entry : String.valueOf(m.get("skin_step")).split(";")) {
                String[] p = entry.split("-");
                if (p.length != 3) continue;
                list.add(Json.obj("id", ++n, "type", p[0], "cmd", p[0], "image", stepImage(c), "info", "",
                        "when_long", Float.parseFloat(p[2]), "strength", Integer.parseInt(p[1])));
            }
            return Json.data(Json.obj("id", id, "title", m.get("name"), "content", m.get("content"), "is_del", 0, "last_ids", "", "list", list));
        }
        for (JsonElement e : catalogue().getAsJsonArray("modes")) {
            JsonObject m = e.getAsJsonObject();
            if (!id.equals(m.get("id").getAsString())) continue;
            for (JsonElement s : m.getAsJsonArray("steps")) {
                Map<String, Object> step = Json.GSON.fromJson(s, Map.class);
                step.put("id", s.getAsJsonObject().get("id").getAsInt());
                step.put("strength", s.getAsJsonObject().get("strength").getAsInt());
                step.put("image", stepImage(c));
                list.add(step);
            }
            String last = a.rows(FAST).isEmpty() ? "" : String.valueOf(a.rows(FAST).get(0).get("ids"));
            return Json.data(Json.obj("id", id, "title", m.get("name").getAsString(), "content", m.get("content").getAsString(),
                    "is_del", 0, "last_ids", m.get("type").getAsInt() == 10 ? last : "", "list", list));
        }
        throw new Fail("No such care mode");
    }

    static Object addMode(Call c) {
        Map<String, Object> m = c.store.addRow(c.account(), MODE, Json.obj("name", c.need("name"), "skin_step", c.need("skin_step")));
        m.put("content", content(String.valueOf(m.get("skin_step"))));
        Map<String, Object> answer = Json.ok("id", String.valueOf(m.get("id")), "tid", "");
        answer.put("err", 0);
        return answer;
    }

    static Object updateMode(Call c) {
        Map<String, Object> m = mode(c.account(), c.need("id"));
        if (m == null) throw new Fail("This care mode was deleted");
        m.put("name", c.need("name"));
        m.put("skin_step", c.need("skin_step"));
        m.put("content", content(c.need("skin_step")));
        return Json.data(null);
    }

    static Object deleteMode(Call c) {
        String id = c.need("id");
        if (!c.account().rows(MODE).removeIf(m -> id.equals(String.valueOf(m.get("id"))))) throw new Fail("No such care mode");
        return Json.data(null);
    }

    private static Map<String, Object> mode(Store.Account a, String id) {
        for (Map<String, Object> m : a.rows(MODE)) if (id.equals(String.valueOf(m.get("id")))) return m;
        return null;
    }

    /** "2 stages, 8 minutes" from "mass+rf-1-5.0;ems-2-3.0;". */
    private static String content(String steps) {
        int n = 0;
        double minutes = 0;
        for (String entry : steps.split(";")) {
            String[] p = entry.split("-");
            if (p.length != 3) continue;
            n++;
            minutes += Double.parseDouble(p[2]);
        }
        return n + (n == 1 ? " stage, " : " stages, ") + trim((float) minutes) + " minutes";
    }

    // ---- helpers

    private static synchronized String stepImage(Call c) {
        try {
            if (stepImage == null) stepImage = c.store.putFile("skin_step.png", "image/png",
                    Files.readAllBytes(new File(System.getProperty("user.dir"), "stubs/server/data/skin_step.png").toPath()));
            return c.baseUrl() + stepImage;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject catalogue() {
        return Json.read("skin_care.json", JsonObject.class);
    }

    private static String positionName(String p) {
        return catalogue().getAsJsonObject("positions").getAsJsonObject("names").get(p).getAsString();
    }

    static long num(Map<String, Object> row, String key) {
        return (long) number(row.get(key));
    }

    private static double number(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int age(String birthday) {
        try {
            return LocalDate.now().getYear() - LocalDate.parse(birthday).getYear();
        } catch (Exception e) {
            return 0;
        }
    }

    private static LocalDate dateOf(Map<String, Object> row) {
        return Instant.ofEpochSecond(num(row, "start")).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static LocalDate weekStart(LocalDate d) {
        return d.minusDays(d.getDayOfWeek().getValue() % 7);
    }

    /** 200 seconds as 3’20’’ (or 3’20 without the seconds mark). */
    private static String clock(long seconds, boolean mark) {
        return seconds / 60 + "’" + String.format(Locale.US, "%02d", seconds % 60) + (mark ? "’’" : "");
    }

    private static String trim(float v) {
        return v == (int) v ? String.valueOf((int) v) : String.format(Locale.US, "%.1f", v);
    }
}

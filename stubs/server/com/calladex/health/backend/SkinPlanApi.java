/*
 * Stands in for the app's backend (stubs/server): skin-care plans, the 21-day new-user challenge
 * and the skin-care articles (Health2Skindata, Health2Skincare/clock*).
 *
 * A plan is a row of kind "skin_plan" per plan type (SkinPlanBean's fields): type 1 custom days
 * ("0-2-4", 0 = Sunday), 2 smart plan (1 to 3, the days ComperSkinService also alarms on), 3 a
 * fixed gap of 1 to 3 days from reminder_date; status 1 marks the plan in force. The challenge is
 * a row of kind "skin_clock". Both are worked out against the care sessions saved by
 * Health2Skincare/save, rows of kind "skincare" whose "start" is the session's start in epoch
 * seconds: a day with a session is a care day done (calendar) and a challenge day checked in.
 * Articles are read from data/skin_articles.json; their views and shares are counted here.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

final class SkinPlanApi {

    static final String PLAN = "skin_plan", CLOCK = "skin_clock", CARE = "skincare";
    private static final int CHALLENGE_DAYS = 21, PAGE_SIZE = 10;
    /** The weekdays of the smart plans 1 to 3, as ComperSkinService schedules them. */
    private static final String[] SMART = {"024", "0246", "01346"};
    /** Article views and shares (by article id: views, shares) and built pages, per server. */
    private static final Map<Store, Map<Integer, int[]>> COUNTS = new WeakHashMap<>();
    private static final Map<Store, Map<Integer, String>> PAGES = new WeakHashMap<>();

    static void register(Router r) {
        r.main("Health2Skindata/allPlan", SkinPlanApi::allPlan);
        r.main("Health2Skindata/planAdd", SkinPlanApi::planAdd);
        r.main("Health2Skindata/addPlan", SkinPlanApi::addPlan);
        r.main("Health2Skindata/planList", SkinPlanApi::planList);
        r.main("Health2Skindata/careAdvice", SkinPlanApi::careAdvice);
        r.main("Health2Skindata/nextSkinDate", SkinPlanApi::nextSkinDate);
        r.main("Health2Skindata/selectSkinSet", c -> Json.data(Json.obj(
                "is_plan", active(c.account()) == null ? 0 : 1,
                "is_skin", c.account().rows("skin_data").isEmpty() ? 0 : 1)));
        r.main("Health2Skindata/getSkinNews", SkinPlanApi::articles);
        r.main("Health2Skindata/shareNum", SkinPlanApi::shareNum);
        r.main("Health2Skincare/clock", SkinPlanApi::startClock);
        r.main("Health2Skincare/clocklist", c -> Json.data(clockData(c.account())));
        r.main("Health2Skincare/closeclock", SkinPlanApi::closeClock);
    }

    // ---- plans

    static Object allPlan(Call c) {
        Store.Account a = c.account();
        return Json.data(Json.obj("custom", plan(a, 1), "regular", plan(a, 3), "intelligence", plan(a, 2)));
    }

    /** Saves a plan of a type; status 1 also puts it in force with its reminder. */
    static Object planAdd(Call c) {
        Store.Account a = c.account();
        int type = Integer.parseInt(c.need("type"));
        Map<String, Object> plan = plan(a, type);
        if (plan == null) {
            plan = Json.obj("type", type, "uid", Integer.parseInt(a.uid), "plan", "", "is_open", 0,
                    "alarm_ctime", "", "reminder_date", "", "status", 0, "master", 1);
            a.rows(PLAN).add(plan);
        }
        plan.put("plan", c.param("plan", ""));
        if ("1".equals(c.param("status"))) {
            putInForce(a, plan, c.param("alarm_ctime", ""), Integer.parseInt(c.param("is_open", "0")));
        }
        return Json.data(null);
    }

    /** The older plan screen: the chosen weekdays as a custom plan, in force. */
    static Object addPlan(Call c) {
        Store.Account a = c.account();
        String days = c.need("plan").replace("-", "");
        Map<String, Object> plan = plan(a, 1);
        if (plan == null) {
            plan = Json.obj("type", 1, "uid", Integer.parseInt(a.uid), "master", 1);
            a.rows(PLAN).add(plan);
        }
        plan.put("plan", String.join("-", days.split("")));
        String time = c.param("alarm_ctime", "");
        putInForce(a, plan, time, time.isEmpty() ? 0 : 1);
        return Json.ok();
    }

    private static void putInForce(Store.Account a, Map<String, Object> plan, String time, int open) {
        for (Map<String, Object> p : a.rows(PLAN)) p.put("status", 0);
        plan.put("status", 1);
        plan.put("alarm_ctime", time);
        plan.put("is_open", open);
        plan.put("reminder_date", LocalDate.now().toString());
    }

    /** The calendar month (year, mon; this month when not given): each day rest, done, due or missed. */
    static Object planList(Call c) {
        Store.Account a = c.account();
        Map<String, Object> plan = active(a);
        if (plan == null) throw new Fail("Please set a skin-care plan first");
        LocalDate today = LocalDate.now();
        LocalDate first = c.param("year", "").isEmpty() || c.param("mon", "").isEmpty() ? today.withDayOfMonth(1)
                : LocalDate.of(Integer.parseInt(c.param("year")), Integer.parseInt(c.param("mon")), 1);
        Set<LocalDate> cared = careDates(a);
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            days.add(weekDay(d, status(plan, d, cared, today)));
        }
        LocalDate start = planStart(plan);
        if (!cared.isEmpty() && cared.iterator().next().isBefore(start)) start = cared.iterator().next();
        return Json.data(Json.obj("need_day", needDays(plan, today), "type", plan.get("type"),
                "list", days, "plan", plan.get("plan"), "start_date", start.toString(),
                "end_date", today.plusDays(365).toString()));
    }

    /** This week, Sunday to Saturday, as the plan marks it. */
    static Object careAdvice(Call c) {
        Store.Account a = c.account();
        Map<String, Object> plan = active(a);
        LocalDate today = LocalDate.now();
        Set<LocalDate> cared = careDates(a);
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate d = weekStart(today); days.size() < 7; d = d.plusDays(1)) {
            days.add(weekDay(d, plan == null ? (cared.contains(d) ? 1 : 0) : status(plan, d, cared, today)));
        }
        return Json.data(Json.obj("list", days, "is_set", plan == null ? 0 : 1));
    }

    /** The next care day after today: type is the days to it. */
    static Object nextSkinDate(Call c) {
        Map<String, Object> plan = active(c.account());
        if (plan == null) throw new Fail("Please set a skin-care plan first");
        LocalDate today = LocalDate.now();
        for (int days = 1; days <= 7; days++) {
            LocalDate d = today.plusDays(days);
            if (isCareDay(plan, d)) return Json.data(Json.obj("type", days, "msg", "Next care: " + d));
        }
        throw new Fail("The plan has no care day");
    }

    /** The skin plan card of Health2StepPlan/Myplan: is_done 3 without a plan. */
    static Map<String, Object> card(Store.Account a) {
        Map<String, Object> plan = active(a);
        if (plan == null) return Json.obj("is_done", 3);
        LocalDate today = LocalDate.now();
        Set<LocalDate> cared = careDates(a);
        int due = 0, done = 0;
        for (LocalDate d = weekStart(today); d.isBefore(weekStart(today).plusDays(7)); d = d.plusDays(1)) {
            if (isCareDay(plan, d)) {
                due++;
                if (cared.contains(d)) done++;
            }
        }
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (isCareDay(plan, weekStart(today).plusDays(i))) days.append(days.length() == 0 ? "" : "-").append(i);
        }
        return Json.obj("plan", days.toString(), "nursing", 1, "nursing_record", secondsOn(a, today),
                "percentage", due == 0 ? 0 : done * 100 / due, "alarm_ctime", plan.get("alarm_ctime"),
                "is_done", 2, "terday_nursing_record", cared.contains(today.minusDays(1)) ? 1 : 0);
    }

    static Map<String, Object> active(Store.Account a) {
        for (Map<String, Object> p : a.rows(PLAN)) {
            if (Integer.valueOf(1).equals(p.get("status"))) return p;
        }
        return null;
    }

    private static Map<String, Object> plan(Store.Account a, int type) {
        for (Map<String, Object> p : a.rows(PLAN)) {
            if (Integer.valueOf(type).equals(p.get("type"))) return p;
        }
        return null;
    }

    /** The plan's rule: custom and smart plans by weekday, fixed plans every gap days from the start. */
    static boolean isCareDay(Map<String, Object> plan, LocalDate d) {
        String value = String.valueOf(plan.get("plan"));
        switch ((Integer) plan.get("type")) {
            case 1:
                return value.replace("-", "").contains(String.valueOf(d.getDayOfWeek().getValue() % 7));
            case 2:
                int smart = Integer.parseInt(value);
                return smart >= 1 && smart <= SMART.length && SMART[smart - 1].contains(String.valueOf(d.getDayOfWeek().getValue() % 7));
            default:
                long gap = Long.parseLong(value);
                long days = ChronoUnit.DAYS.between(planStart(plan), d);
                return days >= 0 && days % gap == 0;
        }
    }

    /** 1 cared, 0 rest, 2 care day not yet passed, 3 care day missed. */
    static int status(Map<String, Object> plan, LocalDate d, Set<LocalDate> cared, LocalDate today) {
        if (cared.contains(d)) return 1;
        if (d.isBefore(planStart(plan)) || !isCareDay(plan, d)) return 0;
        return d.isBefore(today) ? 3 : 2;
    }

    private static int needDays(Map<String, Object> plan, LocalDate today) {
        int n = 0;
        for (int i = 0; i < 7; i++) if (isCareDay(plan, weekStart(today).plusDays(i))) n++;
        return n;
    }

    private static LocalDate planStart(Map<String, Object> plan) {
        Object date = plan.get("reminder_date");
        return date == null || date.toString().isEmpty() ? LocalDate.now() : LocalDate.parse(date.toString());
    }

    private static LocalDate weekStart(LocalDate d) {
        return d.minusDays(d.getDayOfWeek().getValue() % 7);
    }

    private static Map<String, Object> weekDay(LocalDate d, int status) {
        return Json.obj("ctime", d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                "week", d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH), "status", status,
                "cdate", d.toString());
    }

    // ---- care sessions

    /** The days with a saved care session. */
    static Set<LocalDate> careDates(Store.Account a) {
        Set<LocalDate> dates = new TreeSet<>();
        for (Map<String, Object> row : a.rows(CARE)) {
            if (row.get("start") != null) dates.add(dateOf(row));
        }
        return dates;
    }

    private static LocalDate dateOf(Map<String, Object> row) {
        long start = Long.parseLong(String.valueOf(row.get("start")));
        return Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long secondsOn(Store.Account a, LocalDate day) {
        long seconds = 0;
        for (Map<String, Object> row : a.rows(CARE)) {
            if (row.get("start") != null && row.get("end") != null && dateOf(row).equals(day)) {
                seconds += Long.parseLong(String.valueOf(row.get("end"))) - Long.parseLong(String.valueOf(row.get("start")));
            }
        }
        return seconds;
    }

    // ---- the 21-day challenge

    /** Starts the challenge today (or on start_date, which only tests send), in place of any earlier one. */
    static Object startClock(Call c) {
        Store.Account a = c.account();
        a.rows(CLOCK).clear();
        LocalDate today = LocalDate.parse(c.param("start_date", LocalDate.now().toString()));
        c.store.addRow(a, CLOCK, Json.obj("type", 1, "start_date", today.toString(),
                "end_date", today.plusDays(CHALLENGE_DAYS - 1).toString(), "total_days", CHALLENGE_DAYS));
        return Json.data(null);
    }

    /** The running challenge with the days checked in (SkinClockBean), or null when there is none. */
    static Map<String, Object> clockData(Store.Account a) {
        if (a.rows(CLOCK).isEmpty()) return null;
        Map<String, Object> clock = a.rows(CLOCK).get(0);
        LocalDate start = LocalDate.parse((String) clock.get("start_date"));
        LocalDate end = LocalDate.parse((String) clock.get("end_date"));
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate d : careDates(a)) {
            if (!d.isBefore(start) && !d.isAfter(end)) {
                days.add(Json.obj("id", String.valueOf(days.size() + 1), "uid", a.uid, "add_date", d.toString(), "master", "1"));
            }
        }
        Map<String, Object> data = new HashMap<>(clock);
        data.put("id", String.valueOf(clock.get("id")));
        data.put("total_clock", days.size());
        data.put("total_age", String.valueOf(days.size()));
        data.put("completed", String.valueOf(days.size()));
        data.put("clock_list", days);
        return data;
    }

    /** type 3: the gift is taken (only when every day is checked in); type 4: the challenge ends. */
    static Object closeClock(Call c) {
        Store.Account a = c.account();
        Map<String, Object> data = clockData(a);
        if (data == null || !data.get("id").equals(c.need("id"))) throw new Fail("No such plan");
        if ("3".equals(c.need("type"))) {
            if ((Integer) data.get("total_clock") < (Integer) data.get("total_days")) throw new Fail("The plan is not finished yet");
            a.rows(CLOCK).get(0).put("type", 3);
        } else {
            a.rows(CLOCK).clear();
        }
        return Json.data(null);
    }

    // ---- articles

    /** A page of articles: type 1 those for the skin home, sort_type 1 newest first, 2 most read. */
    static Object articles(Call c) {
        JsonArray all = Json.read("skin_articles.json", JsonArray.class);
        Map<Integer, int[]> counts = COUNTS.computeIfAbsent(c.store, s -> new HashMap<>());
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            int id = o.get("id").getAsInt();
            if ("1".equals(c.param("type", "1")) && o.get("is_index").getAsInt() != 1) continue;
            int[] n = counts.computeIfAbsent(id, k -> new int[2]);
            int views = o.get("views").getAsInt() + n[0], shares = o.get("share_times").getAsInt() + n[1];
            list.add(Json.obj("id", id, "title", o.get("title").getAsString(), "subtitle", o.get("subtitle").getAsString(),
                    "url", page(c, id, o), "back_pic", "", "heat", String.valueOf(views + 3 * shares),
                    "is_index", o.get("is_index").getAsInt(), "share_times", shares, "share_pic", "", "is_del", 0,
                    "news_time", o.get("news_time").getAsString(), "ctime", o.get("news_time").getAsString(),
                    "tag", o.get("tag").getAsString(), "views", views));
        }
        Comparator<Map<String, Object>> order = "2".equals(c.param("sort_type", "1"))
                ? Comparator.comparing((Map<String, Object> m) -> -Integer.parseInt((String) m.get("heat")))
                : Comparator.comparing((Map<String, Object> m) -> (String) m.get("news_time"), Comparator.reverseOrder());
        list.sort(order);
        int page = Math.max(1, Integer.parseInt(c.param("page", "1")));
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        return Json.data(Json.obj("page", page, "list", list.subList(from, Math.min(list.size(), from + PAGE_SIZE))));
    }

    /** type 1 an article shared, 2 an article read. */
    static Object shareNum(Call c) {
        int id = Integer.parseInt(c.need("id"));
        int[] n = COUNTS.computeIfAbsent(c.store, s -> new HashMap<>()).computeIfAbsent(id, k -> new int[2]);
        n["1".equals(c.need("type")) ? 1 : 0]++;
        return Json.data(null);
    }

    private static String page(Call c, int id, JsonObject o) {
        String path = PAGES.computeIfAbsent(c.store, s -> new HashMap<>()).computeIfAbsent(id, k -> {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + o.get("title").getAsString() + "</title></head><body><h1>"
                    + o.get("title").getAsString() + "</h1><p>" + o.get("body").getAsString() + "</p></body></html>";
            return c.store.putFile("article" + id + ".html", "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        return c.baseUrl() + path;
    }
}

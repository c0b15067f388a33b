/*
 * Stands in for the app's backend (stubs/server): weight plans (Health2Weight/syncTargetWeight and
 * plan*) and the plan cards and texts of Health2StepPlan. A plan is a row of kind "weight_plan" in
 * the account's records: the member's target (kg, jin, lb), the starting weight, the start and end
 * (seconds) and is_done: "2" running, "1" ended at or past the target, "0" ended short of it. Its
 * progress is worked out from the member's weight and body-fat records between start and end.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PlanApi {

    private static final long DAY = 24 * 60 * 60;
    /** The energy of one kilogram of body fat, in kcal. */
    private static final int KCAL_PER_KG = 7700;

    static void register(Router r) {
        r.main("Health2Weight/syncTargetWeight", PlanApi::syncTargetWeight);
        r.main("Health2Weight/planDetails", c -> details(c, plan(c)));
        r.main("Health2Weight/planSave", PlanApi::end);
        r.main("Health2Weight/planList", PlanApi::list);
        r.main("Health2Weight/planDel", c -> {
            Map<String, Object> plan = plan(c);
            c.account().rows("weight_plan").remove(plan);
            return Json.ok();
        });
        r.main("Health2StepPlan/Myplan", c -> Json.ok("weight", card(c), "skin", SkinPlanApi.card(c.account()),
                "sport", HomeApi.sportCard(c)));
        r.main("Health2StepPlan/planDescription", c -> {
            JsonObject all = Json.read("plan_descriptions.json", JsonObject.class);
            JsonObject texts = all.getAsJsonObject(c.need("type"));
            if (texts == null) throw new Fail("No such plan");
            Map<String, Object> answer = Json.ok();
            for (String key : texts.keySet()) answer.put(key, texts.get(key).getAsString());
            return answer;
        });
    }

    /**
     * Records of master-uid-target_weight-target_weight_ctime-target_weight_done-target_weight_lb-
     * target_weight_jin-weight_at_target-ctime-target_weight_plan_cost_days: the member's target is
     * kept, a target with a new start (ctime) starts a plan, and done "1" ends the running one.
     */
    static Object syncTargetWeight(Call c) {
        Store.Account a = c.account();
        Object stid = 0;
        for (String record : c.need("target").split(";")) {
            String[] v = record.split("-");
            if (v.length < 10) continue;
            Map<String, Object> m = a.member(v[1]);
            if (m == null) throw new Fail("No such user");
            m.put("user_target_weight", v[2]);
            m.put("target_weight_ctime", v[3]);
            m.put("target_weight_done", v[4]);
            m.put("target_weight_lb", v[5]);
            m.put("target_weight_jin", v[6]);
            m.put("weight_at_target", v[7]);
            m.put("ctime", v[8]);
            m.put("target_weight_plan_cost_days", v[9]);
            if (number(v[2]) <= 0) continue;
            Map<String, Object> plan = null;
            for (Map<String, Object> p : plans(a, v[1])) {
                if (String.valueOf(p.get("start")).equals(v[8])) plan = p;
            }
            if (plan == null) {
                for (Map<String, Object> p : plans(a, v[1])) {
                    if ("2".equals(state(a, p))) finish(a, p, now());
                }
                plan = c.store.addRow(a, "weight_plan", Json.obj("master", v[0], "uid", v[1],
                        "start", Long.parseLong(v[8]), "end", Long.parseLong(v[3]), "initial", v[7],
                        "target_weight", v[2], "target_weight_lb", v[5], "target_weight_jin", v[6],
                        "total_day", (int) number(v[9]), "is_done", "2"));
                plan.put("stid", plan.get("id"));
            }
            if ("1".equals(v[4]) && "2".equals(state(a, plan))) finish(a, plan, now());
            stid = plan.get("stid");
        }
        return Json.ok("stid", stid);
    }

    /** planSave with a plan's stid: the member ends the running plan today. */
    static Object end(Call c) {
        Store.Account a = c.account();
        Map<String, Object> plan = plan(c);
        if ("2".equals(state(a, plan))) finish(a, plan, now());
        return Json.ok("stid", plan.get("stid"));
    }

    /** One year of the member's plans, newest first, older than the ctime cursor (0 for the newest). */
    static Object list(Call c) {
        Store.Account a = c.account();
        long cursor = (long) number(c.param("ctime", "0"));
        List<Map<String, Object>> older = new ArrayList<>();
        for (Map<String, Object> p : plans(a, c.need("uid"))) {
            if (cursor == 0 || seconds(p.get("start")) < cursor) older.add(p);
        }
        older.sort(Comparator.comparingLong(p -> -seconds(p.get("start"))));
        if (older.isEmpty()) return Json.ok("key", 0, "list", older);
        int year = year(seconds(older.get(0).get("start")));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> p : older) {
            if (year(seconds(p.get("start"))) != year) break;
            page.add(Json.obj("stid", p.get("stid"), "ctime", p.get("start"), "start", p.get("start"),
                    "end", p.get("end"), "is_done", state(a, p)));
        }
        return Json.ok("key", year, "list", page);
    }

    /** The plan as WeightPlanRes reads it. */
    static Map<String, Object> details(Call c, Map<String, Object> plan) {
        Store.Account a = c.account();
        String done = state(a, plan);
        long start = seconds(plan.get("start")), end = seconds(plan.get("end"));
        TreeMap<Long, Double> days = weighings(a, plan);
        double initial = number(plan.get("initial")), target = number(plan.get("target_weight"));
        Double latest = days.isEmpty() ? null : days.lastEntry().getValue();
        Double today = days.get(day(now()));
        Map<String, Object> res = Json.ok();
        res.put("stid", plan.get("stid"));
        res.put("start", start);
        res.put("end", end);
        res.put("is_done", done);
        res.put("is_del", 0);
        res.put("total_day", plan.get("total_day"));
        res.put("count_day", (int) Math.max(1, (end - start + DAY - 1) / DAY));
        res.put("day", (int) Math.min(((Number) plan.get("total_day")).longValue(), (Math.min(now(), end) - start) / DAY + 1));
        res.put("increase_or_decrease", initial > target ? 1 : 2);
        res.put("initial", kg(initial));
        res.put("user_target_weight", kg(target));
        res.put("target_weight_jin", plan.get("target_weight_jin"));
        res.put("target_weight_lb", plan.get("target_weight_lb"));
        res.put("weight", latest == null ? "" : kg(latest));
        res.put("jin", latest == null ? "" : kg(latest * 2));
        res.put("lb", latest == null ? "" : kg(latest * 2.2));
        res.put("final_weight", latest == null ? "" : kg(latest));
        res.put("day_weight", today == null ? "" : kg(today));
        res.put("day_jin", today == null ? "" : kg(today * 2));
        res.put("day_lb", today == null ? "" : kg(today * 2.2));
        res.put("distance_target", latest == null ? "" : kg(Math.abs(latest - target)));
        res.put("kcal", latest == null ? "0" : String.valueOf(Math.round(Math.abs(initial - latest) * KCAL_PER_KG)));
        double highest = days.values().stream().mapToDouble(d -> d).max().orElse(0);
        double minimum = days.values().stream().mapToDouble(d -> d).min().orElse(0);
        res.put("highest", days.isEmpty() ? "" : kg(highest));
        res.put("minimum", days.isEmpty() ? "" : kg(minimum));
        res.put("average", days.isEmpty() ? "" : kg(days.values().stream().mapToDouble(d -> d).average().orElse(0)));
        res.put("list", points(days, start, end, highest, minimum));
        return res;
    }

    /** The member's latest plan as the plan card (WeightPlanCard); is_done 3 when there is none. */
    static Object card(Call c) {
        Store.Account a = c.account();
        Map<String, Object> plan = null;
        for (Map<String, Object> p : plans(a, c.member().get("uid").toString())) {
            if (plan == null || seconds(p.get("start")) > seconds(plan.get("start"))) plan = p;
        }
        if (plan == null) return Json.obj("stid", 0, "is_done", 3);
        Map<String, Object> res = details(c, plan);
        double initial = number(plan.get("initial")), target = number(plan.get("target_weight"));
        double weeks = Math.max(1, ((Number) plan.get("total_day")).intValue() / 7.0);
        return Json.obj("stid", plan.get("stid"), "is_done", "2".equals(res.get("is_done")) ? 2 : 1,
                "weight", res.get("weight"), "jin", res.get("jin"), "lb", res.get("lb"),
                "target_weight", res.get("user_target_weight"), "target_weight_jin", plan.get("target_weight_jin"),
                "target_weight_lb", plan.get("target_weight_lb"), "target_weight_ctime", String.valueOf(plan.get("end")),
                "weight_plan_speed", kg(Math.abs(initial - target) / weeks),
                "increase_or_decrease", res.get("increase_or_decrease"),
                "distance_target_weight", res.get("distance_target"), "list", res.get("list"));
    }

    /** The plan named by stid, of the member named by uid. */
    private static Map<String, Object> plan(Call c) {
        String stid = c.need("stid");
        for (Map<String, Object> p : plans(c.account(), c.need("uid"))) {
            if (String.valueOf(p.get("stid")).equals(stid)) return p;
        }
        throw new Fail("No such plan");
    }

    private static List<Map<String, Object>> plans(Store.Account a, String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : a.rows("weight_plan")) {
            if (uid.equals(String.valueOf(p.get("uid")))) list.add(p);
        }
        return list;
    }

    /** The plan's is_done; a running plan past its end date ends then. */
    private static String state(Store.Account a, Map<String, Object> plan) {
        if ("2".equals(plan.get("is_done")) && now() > seconds(plan.get("end")) + DAY) {
            finish(a, plan, seconds(plan.get("end")));
        }
        return (String) plan.get("is_done");
    }

    /** Ends the plan at the time given: done when the last weighing reached the target. */
    private static void finish(Store.Account a, Map<String, Object> plan, long when) {
        plan.put("end", Math.max(seconds(plan.get("start")), Math.min(when, seconds(plan.get("end")))));
        TreeMap<Long, Double> days = weighings(a, plan);
        double initial = number(plan.get("initial")), target = number(plan.get("target_weight"));
        boolean reached = !days.isEmpty() && (initial > target
                ? days.lastEntry().getValue() <= target : days.lastEntry().getValue() >= target);
        plan.put("is_done", reached ? "1" : "0");
    }

    /** The member's last weighing of each day of the plan (weight and body-fat records), by day. */
    private static TreeMap<Long, Double> weighings(Store.Account a, Map<String, Object> plan) {
        long start = day(seconds(plan.get("start"))), end = seconds(plan.get("end")) + DAY;
        TreeMap<Long, Long> times = new TreeMap<>();
        TreeMap<Long, Double> days = new TreeMap<>();
        for (String kind : new String[]{"weight", "bodyfat"}) {
            for (Map<String, Object> row : a.rows(kind)) {
                long t = seconds(row.get("ctime"));
                if (!String.valueOf(row.get("uid")).equals(String.valueOf(plan.get("uid"))) || t < start || t >= end) continue;
                long d = day(t);
                if (times.getOrDefault(d, Long.MIN_VALUE) <= t) {
                    times.put(d, t);
                    days.put(d, number(row.get("weight")));
                }
            }
        }
        return days;
    }

    /** One chart point a day from start to end; days without a weighing have an empty weight. */
    private static List<Map<String, Object>> points(TreeMap<Long, Double> days, long start, long end,
                                                    double highest, double minimum) {
        List<Map<String, Object>> list = new ArrayList<>();
        boolean highMarked = false, lowMarked = false;
        for (long d = day(start); d <= end; d += DAY) {
            Double w = days.get(d);
            boolean high = w != null && !highMarked && w == highest;
            boolean low = w != null && !lowMarked && !high && w == minimum;
            highMarked |= high;
            lowMarked |= low;
            list.add(Json.obj("ctime", String.valueOf(d), "weight", w == null ? "" : kg(w),
                    "jin", w == null ? "" : kg(w * 2), "lb", w == null ? "" : kg(w * 2.2),
                    "highest_status", high ? "1" : "0", "minimum_status", low ? "1" : "0"));
        }
        return list;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The start (local midnight) of the day of a time in seconds. */
    private static long day(long seconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(seconds * 1000);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    private static int year(long seconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(seconds * 1000);
        return cal.get(Calendar.YEAR);
    }

    private static long seconds(Object value) {
        return (long) number(value);
    }

    private static double number(Object value) {
        return WeightApi.number(String.valueOf(value), false).doubleValue();
    }

    /** A weight as the app shows it, to one decimal. */
    private static String kg(double value) {
        return String.valueOf(Math.round(value * 10) / 10.0);
    }
}

/*
 * Stands in for the app's backend (stubs/server): the "My health" home page. Health2StepNum/Myhealth
 * builds the cards (the app's HomeCardArr) of one member from the records the other areas keep:
 * temperatures (kind "forehead", ForeheadApi), fetal heart readings ("fetal", FetalApi), basal
 * temperatures ("temperature", TemperatureApi), heart rates ("heart_rate", HeartRateApi) and meals
 * ("meal", NutritionApi), each row with the member's "uid" and "ctime" in seconds, and the account's
 * care sessions ("skincare", SkinCareApi). Without records the temperature, fetal and basal cards
 * get no data, the heart rate a rate of 0, the meals no ctime and the skin care no start or end,
 * the forms the app shows as "no record". Health2Buy/getMarketing and
 * the shop's urgent/getinfo answer with the operator's marketing and epidemic data in
 * data/marketing.json and data/epidemic.json.
 */
package com.calladex.health.backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeApi {

    /** Readings shown in a card's chart. */
    private static final int CHART_POINTS = 7;

    static void register(Router r) {
        r.main("Health2StepNum/Myhealth", HomeApi::myHealth);
        r.main("Health2Buy/getMarketing", c -> {
            c.account();
            Map<String, Object> marketing = Json.read("marketing.json", Map.class);
            return Json.ok(marketing);
        });
        r.shop("urgent/getinfo", c -> Json.shop(Json.read("epidemic.json", Map.class)));
    }

    static Object myHealth(Call c) {
        Store.Account a = c.account();
        Map<String, Object> member = c.member();
        String uid = String.valueOf(member.get("uid"));
        return Json.ok("forehead", forehead(c, rows(a, "forehead", uid), member),
                "fetal", fetal(c, rows(a, "fetal", uid), member),
                "bbt", bbt(rows(a, "temperature", uid), member), "heart_rate", heartRate(c, rows(a, "heart_rate", uid)),
                "nutrition", nutrition(c, rows(a, NutritionApi.MEAL, uid)), "skin", skin(a));
    }

    /** The member's rows of a kind, oldest first. */
    private static List<Map<String, Object>> rows(Store.Account a, String kind, String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : a.rows(kind)) {
            if (uid.equals(String.valueOf(row.get("uid")))) list.add(row);
        }
        list.sort(Comparator.comparingLong(HomeApi::ctime));
        return list;
    }

    private static long ctime(Map<String, Object> row) {
        return (long) number(row.get("ctime"));
    }

    private static double number(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        String s = value == null ? "" : String.valueOf(value).trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static List<Map<String, Object>> lastPoints(List<Map<String, Object>> rows) {
        return rows.subList(Math.max(0, rows.size() - CHART_POINTS), rows.size());
    }

    /** ForeHeadEntity: the latest reading, its change from the one before and the last readings. */
    private static Object forehead(Call c, List<Map<String, Object>> rows, Map<String, Object> member) {
        if (rows.isEmpty()) return null;
        Map<String, Object> last = rows.get(rows.size() - 1);
        double celsius = number(last.get("centigrade"));
        List<Map<String, Object>> points = lastPoints(rows);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : points) list.add(Json.obj("centigrade", String.valueOf(row.get("centigrade"))));
        Map<String, Object> card = Json.obj("ctime", ctime(last),
                "centigrade", String.valueOf(last.get("centigrade")),
                "fahrenheit", String.valueOf(last.get("fahrenheit")),
                "status", (WebApi.cn(c) ? ForeheadApi.STATES_CN : ForeheadApi.STATES)[ForeheadApi.level(celsius, ForeheadApi.days(member))],
                "start", String.valueOf(ctime(points.get(0))),
                "end", String.valueOf(ctime(last)),
                "list", list);
        if (rows.size() > 1) {
            Map<String, Object> before = rows.get(rows.size() - 2);
            double change = celsius - number(before.get("centigrade"));
            double changeF = number(last.get("fahrenheit")) - number(before.get("fahrenheit"));
            card.put("change_status", change >= 0 ? "0" : "1");
            card.put("change_value", String.format("%.1f", Math.abs(change)));
            card.put("fahrenheit_degree", String.format("%.1f", Math.abs(changeF)));
        }
        return card;
    }

    /** FetalEntity: the latest fetal heart rate, the pregnancy week and day from the due date. */
    private static Object fetal(Call c, List<Map<String, Object>> rows, Map<String, Object> member) {
        String due = String.valueOf(member.getOrDefault("expected_date", ""));
        if (rows.isEmpty() && due.isEmpty()) return null;
        int day = Math.max(FetalApi.pregnancyDays(member, LocalDate.now()), 0);
        Map<String, Object> card = Json.obj("expected_date", due, "weeks", String.valueOf(day / 7),
                "days", String.valueOf(day % 7));
        if (!rows.isEmpty()) {
            Map<String, Object> last = rows.get(rows.size() - 1);
            List<Map<String, Object>> points = lastPoints(rows);
            List<Object> list = new ArrayList<>();
            for (int i = points.size() - 1; i >= 0; i--) list.add(String.valueOf(points.get(i).get("fetal")));
            double rate = number(last.get("fetal"));
            card.put("ctime", ctime(last));
            card.put("fetal", String.valueOf(last.get("fetal")));
            card.put("status", Json.obj("tip", FetalApi.rateTip(c, rate)));
            card.put("start", ctime(last));
            card.put("end", ctime(points.get(0)));
            card.put("list", list);
        }
        return card;
    }

    /** PreconceptionEntity: the member's cycle and the latest basal temperatures. */
    private static Object bbt(List<Map<String, Object>> rows, Map<String, Object> member) {
        String lastPeriod = String.valueOf(member.getOrDefault("last_period", ""));
        if (rows.isEmpty() && lastPeriod.isEmpty()) return null;
        Map<String, Object> card = Json.obj("last_period", lastPeriod,
                "period_cycle", String.valueOf(member.getOrDefault("period_cycle", "")),
                "period_days", String.valueOf(member.getOrDefault("period_days", "")));
        if (!rows.isEmpty()) {
            Map<String, Object> last = rows.get(rows.size() - 1);
            List<Map<String, Object>> points = lastPoints(rows);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : points) {
                list.add(Json.obj("bbt", String.valueOf(row.get("tiwen")),
                        "fahrenheit", String.valueOf(row.get("fahrenheit")), "ctime", String.valueOf(ctime(row))));
            }
            card.put("ctime", String.valueOf(ctime(last)));
            card.put("bbt", String.valueOf(last.get("tiwen")));
            card.put("display", String.valueOf(last.get("tiwen")));
            card.put("fahrenheit", String.valueOf(last.get("fahrenheit")));
            card.put("start", String.valueOf(ctime(points.get(0))));
            card.put("end", String.valueOf(ctime(last)));
            card.put("list", list);
        }
        return card;
    }

    /** HeartRateEntity: the latest rate, its state and label, and the last rates oldest first. */
    private static Object heartRate(Call c, List<Map<String, Object>> rows) {
        if (rows.isEmpty()) return Json.obj("heart", 0);
        Map<String, Object> last = rows.get(rows.size() - 1);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : lastPoints(rows)) {
            list.add(Json.obj("heart", String.valueOf(row.get("heart")), "ctime", String.valueOf(ctime(row))));
        }
        int heart = (int) number(last.get("heart"));
        return Json.obj("heart", heart, "ctime", String.valueOf(ctime(last)), "heart_status", HeartRateApi.status(c, heart),
                "m_type", (WebApi.cn(c) ? HeartRateApi.TYPES_CN : HeartRateApi.TYPES)[(int) number(last.get("heart_type"))], "list", list);
    }

    /** NutritionEntity: today against the target over the last seven days (NutritionApi), at the latest meal. */
    private static Object nutrition(Call c, List<Map<String, Object>> rows) {
        Map<String, Object> card = NutritionApi.today(c);
        LocalDate today = LocalDate.now();
        card.put("ctime", rows.isEmpty() ? "" : String.valueOf(ctime(rows.get(rows.size() - 1))));
        card.put("start", String.valueOf(today.minusDays(6).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        card.put("end", String.valueOf(today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        return card;
    }

    /**
     * SkincareEntity: today's task (nursing 1 a care day of the plan in force, 0 else morning care,
     * 2 no plan), today's care (morning care is type 1) and the last sessions, newest first.
     */
    private static Object skin(Store.Account a) {
        List<Map<String, Object>> rows = new ArrayList<>(a.rows(SkinPlanApi.CARE));
        if (rows.isEmpty()) return Json.obj("start", "", "end", "");
        rows.sort(Comparator.comparingLong(row -> SkinCareApi.num(row, "start")));
        LocalDate today = LocalDate.now();
        long seconds = 0;
        int morning = 0, longTerm = 0;
        for (Map<String, Object> row : rows) {
            if (!ForeheadApi.date(SkinCareApi.num(row, "start")).equals(today)) continue;
            seconds += SkinCareApi.seconds(row);
            if (SkinCareApi.num(row, "type") == 1) morning = 1;
            else longTerm = 1;
        }
        List<Map<String, Object>> points = lastPoints(rows);
        List<Object> list = new ArrayList<>();
        for (int i = points.size() - 1; i >= 0; i--) {
            list.add(Json.obj("end", String.valueOf(SkinCareApi.num(points.get(i), "end")),
                    "when_long", String.valueOf(SkinCareApi.seconds(points.get(i)))));
        }
        long last = SkinCareApi.num(rows.get(rows.size() - 1), "start");
        Map<String, Object> plan = SkinPlanApi.active(a);
        return Json.obj("ctime", last, "nursing", plan == null ? 2 : SkinPlanApi.isCareDay(plan, today) ? 1 : 0,
                "total_morning", morning, "total_long_term", longTerm, "total_when_long", String.valueOf(seconds),
                "start", String.valueOf(SkinCareApi.num(points.get(0), "start")), "end", String.valueOf(last), "list", list);
    }

    /** The "My plan" tab's sport card (FFBPlanCard): the member's last finished session (SportApi). */
    static Object sportCard(Call c) {
        String uid = String.valueOf(c.member().get("uid"));
        List<Map<String, Object>> done = rows(c.account(), SportApi.SPORT, uid);
        if (done.isEmpty()) return Json.obj("ctime", 0);
        Map<String, Object> last = done.get(done.size() - 1);
        return Json.obj("ctime", ctime(last), "flag", Integer.parseInt(String.valueOf(last.get("stage_flag"))),
                "grade", last.get("grade"));
    }

    private HomeApi() {
    }
}

/*
 * Stands in for the app's backend (stubs/server): Health2HeartRate, heart rates measured with the
 * phone's camera. A measurement is a row of kind "heart_rate" of the member (hid, uid, heart in
 * bpm, heart_type = the state the user labelled it with, ctime in seconds). A rate from 60 to 100
 * bpm is normal, below is slow and above fast.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class HeartRateApi {

    private static final int PAGE = 10;
    /** Days a chart page covers. */
    private static final int SPAN = 30;
    private static final int LOW = 60, HIGH = 100;
    /** The states a measurement can be labelled with, by heart_type ("--" not labelled yet). */
    static final String[] TYPES = {"--", "Resting", "After exercise", "Just woke up", "Before sleep", "Feeling unwell"},
            TYPES_CN = {"--", "静息", "运动后", "刚睡醒", "睡前", "身体不适"};

    static void register(Router r) {
        r.main("Health2HeartRate/add", HeartRateApi::add);
        r.main("Health2HeartRate/detail", HeartRateApi::detail);
        r.main("Health2HeartRate/save", HeartRateApi::save);
        r.main("Health2HeartRate/getList", HeartRateApi::list);
        r.main("Health2HeartRate/getRecordByDate", c -> {
            LocalDate day = LocalDate.parse(c.need("date"));
            return rows(c).stream().filter(row -> ForeheadApi.date(ForeheadApi.ctime(row)).equals(day))
                    .map(row -> item(c, row)).collect(Collectors.toList());
        });
        r.main("Health2HeartRate/getShareData", HeartRateApi::share);
    }

    private static int heart(Map<String, Object> row) {
        return (int) row.get("heart");
    }

    static String status(Call c, int heart) {
        boolean cn = WebApi.cn(c);
        return heart < LOW ? (cn ? "偏慢" : "Slow") : heart <= HIGH ? (cn ? "正常" : "Normal") : (cn ? "偏快" : "Fast");
    }

    static Object add(Call c) {
        int heart = (int) Math.round(Double.parseDouble(c.need("heart")));
        if (heart < 30 || heart > 250) throw new Fail("Invalid heart rate");
        Map<String, Object> row = c.store.addRow(c.account(), "heart_rate", Json.obj("uid", c.member().get("uid"),
                "heart", heart, "heart_type", 0, "ctime", System.currentTimeMillis() / 1000));
        row.put("hid", String.valueOf(row.get("id")));
        return Json.ok("hid", row.get("hid"));
    }

    /** The member's measurements, newest first. */
    private static List<Map<String, Object>> rows(Call c) {
        Object uid = c.member().get("uid");
        return c.account().rows("heart_rate").stream().filter(r -> uid.equals(r.get("uid")))
                .sorted(Comparator.comparingLong(ForeheadApi::ctime).reversed()).collect(Collectors.toList());
    }

    private static Map<String, Object> find(Call c) {
        String hid = c.need("hid");
        for (Map<String, Object> r : rows(c)) if (hid.equals(r.get("hid"))) return r;
        throw new Fail("This record does not exist");
    }

    /** HeartRateItemBean. */
    private static Map<String, Object> item(Call c, Map<String, Object> row) {
        return Json.obj("hid", row.get("hid"), "ctime", String.valueOf(ForeheadApi.ctime(row)),
                "heart", String.valueOf(heart(row)), "heart_type", row.get("heart_type"), "status", status(c, heart(row)));
    }

    /** HeartRateResultBean: the measurement, the normal range and the states to label it with. */
    static Object detail(Call c) {
        Map<String, Object> row = find(c);
        List<Object> types = new ArrayList<>();
        for (int t = 1; t < TYPES.length; t++) types.add(Json.obj("type", t, "msg", (WebApi.cn(c) ? TYPES_CN : TYPES)[t], "is_selected", false));
        return Json.obj("hid", Integer.parseInt((String) row.get("hid")), "uid", Integer.parseInt(String.valueOf(row.get("uid"))),
                "heart", heart(row), "heart_type", row.get("heart_type"), "is_manual", 0, "ctime", ForeheadApi.ctime(row),
                "cdate", ForeheadApi.date(ForeheadApi.ctime(row)).toString(), "id_del", 0,
                "range", Json.obj("low", LOW, "high", HIGH), "m_type", types);
    }

    /** Deletes (is_del 1) or labels (heart_type) a measurement. */
    static Object save(Call c) {
        Map<String, Object> row = find(c);
        if ("1".equals(c.param("is_del"))) {
            c.account().rows("heart_rate").remove(row);
        } else {
            int type = Integer.parseInt(c.need("heart_type"));
            if (type < 1 || type >= TYPES.length) throw new Fail("Unknown state");
            row.put("heart_type", type);
        }
        return Json.ok();
    }

    /**
     * HeartRateHomeBean: one group of the measurements older than ctime (seconds; empty for the
     * newest), named with the last one's time for the next page, and the panel: the latest rate,
     * its change from the one before, the range and the last rates oldest first.
     */
    static Object list(Call c) {
        List<Map<String, Object>> rows = rows(c);
        String cursor = c.param("ctime", "");
        long before = cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
        List<Map<String, Object>> page = rows.stream().filter(r -> ForeheadApi.ctime(r) < before).limit(PAGE)
                .collect(Collectors.toList());
        List<Object> list = new ArrayList<>();
        if (!page.isEmpty()) {
            list.add(Json.obj("name", String.valueOf(ForeheadApi.ctime(page.get(page.size() - 1))),
                    "list", page.stream().map(row -> item(c, row)).collect(Collectors.toList())));
        }
        Map<String, Object> panel = null;
        if (!rows.isEmpty()) {
            int last = heart(rows.get(0));
            panel = Json.obj("heart", String.valueOf(last), "status", status(c, last), "range", Json.obj("low", LOW, "high", HIGH));
            if (rows.size() > 1) {
                int change = last - heart(rows.get(1));
                panel.put("change_status", change >= 0 ? "0" : "1");
                panel.put("change_value", String.valueOf(Math.abs(change)));
            }
            List<Object> trend = new ArrayList<>();
            for (int i = Math.min(7, rows.size()) - 1; i >= 0; i--) {
                trend.add(Json.obj("ctime", String.valueOf(ForeheadApi.ctime(rows.get(i))), "heart", String.valueOf(heart(rows.get(i)))));
            }
            panel.put("list", trend);
        }
        return Json.obj("list", list, "data", panel);
    }

    /**
     * HeartRatePointWrapperBean: type 1 the chart, one point a day for the SPAN days before ctime's
     * day (or up to today), newest first, with the day's highest rate and count; type 2 the share
     * chart, the last 7 measurements newest first with their average.
     */
    @SuppressWarnings("unchecked")
    static Object share(Call c) {
        List<Map<String, Object>> rows = rows(c);
        List<Object> points = new ArrayList<>();
        if ("2".equals(c.param("type"))) {
            List<Map<String, Object>> last = rows.subList(0, Math.min(7, rows.size()));
            for (Map<String, Object> r : last) points.add(point(c, List.of(r), ForeheadApi.date(ForeheadApi.ctime(r))));
            int avg = (int) Math.round(last.stream().mapToInt(HeartRateApi::heart).average().orElse(0));
            return Json.obj("heart_avg", avg, "heart_avg_status", last.isEmpty() ? "" : status(c, avg), "list", points);
        }
        String cursor = c.param("ctime", "");
        LocalDate end = cursor.isEmpty() ? LocalDate.now() : ForeheadApi.date(Long.parseLong(cursor)).minusDays(1);
        for (int i = 0; i < SPAN; i++) {
            LocalDate d = end.minusDays(i);
            points.add(point(c, rows.stream().filter(r -> ForeheadApi.date(ForeheadApi.ctime(r)).equals(d)).collect(Collectors.toList()), d));
        }
        // The oldest point asks for the page before it when there are older measurements.
        LocalDate first = end.minusDays(SPAN - 1);
        boolean older = rows.stream().anyMatch(r -> ForeheadApi.date(ForeheadApi.ctime(r)).isBefore(first));
        ((Map<String, Object>) points.get(SPAN - 1)).put("load", older ? 1 : 0);
        return Json.obj("list", points);
    }

    /** HeartRatePointBean of a day's measurements (the highest shown). */
    private static Map<String, Object> point(Call c, List<Map<String, Object>> day, LocalDate d) {
        Map<String, Object> p = Json.obj("cdate", d.toString(), "heart", "", "hid", "", "number", "", "status", "", "load", 0,
                "ctime", String.valueOf(d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        if (!day.isEmpty()) {
            Map<String, Object> top = day.stream().max(Comparator.comparingInt(HeartRateApi::heart)).get();
            p.putAll(Json.obj("heart", String.valueOf(heart(top)), "hid", top.get("hid"), "number", String.valueOf(day.size()),
                    "status", status(c, heart(top)), "ctime", String.valueOf(ForeheadApi.ctime(top))));
        }
        return p;
    }

    private HeartRateApi() {
    }
}

/*
 * Stands in for the app's backend (stubs/server): Health2Forehead, body temperatures taken with
 * the forehead or ear thermometer or entered by hand. A reading is a row of kind "forehead" of a
 * member (fid, uid, centigrade and fahrenheit as text with two decimals, ctime in seconds,
 * input_type, lat and lng when the phone knew them, is_cold_med and is_anti_med). add takes
 * "master-uid-celsius-fahrenheit-ctime-inputType-distributeType;" records (DataManager); those with
 * distributeType 1, the thermometer's stored history, wait in the account's pool (kind
 * "forehead_offline") until synchronization gives them to a member or synchronizationDel drops
 * them. A reading's level is 1 low (below 36.1 °C), 2 normal, then 3 to 5 fever from the upper
 * normal bound the app shows for the member's age (37.6 °C under 90 days, 37.9 under 180, 37.5
 * under 365, 37.3 after) to 38.1 and from 39.1 °C.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class ForeheadApi {

    private static final int PAGE = 10;
    /** Days a chart page covers. */
    private static final int SPAN = 30;
    /** Readings a share chart shows. */
    private static final int SHARE = 7;
    static final String[] STATES = {"", "Low temperature", "Normal temperature", "Slight fever", "Moderate fever", "High fever"},
            STATES_CN = {"", "体温偏低", "体温正常", "低烧", "中度发烧", "高烧"};
    private static final String[] SUGGESTS = {"",
            "The temperature is low: keep warm and measure again in a while.",
            "The temperature is normal.",
            "Slight fever: drink plenty of water, rest and measure again every hour.",
            "Moderate fever: a fever reducer may help; see a doctor if it lasts.",
            "High fever: see a doctor promptly."}, SUGGESTS_CN = {"",
            "体温偏低：注意保暖，过一会儿再测一次。",
            "体温正常。",
            "低烧：多喝水、多休息，每小时测一次。",
            "中度发烧：可服用退烧药；持续不退请就医。",
            "高烧：请尽快就医。"};

    static void register(Router r) {
        r.main("Health2Forehead/add", ForeheadApi::add);
        r.main("Health2Forehead/delete", c -> {
            Map<String, Object> row = find(c, c.need("fid"));
            c.account().rows("forehead").remove(row);
            return Json.ok();
        });
        r.main("Health2Forehead/homePage", ForeheadApi::homePage);
        r.main("Health2Forehead/distributionList", ForeheadApi::distributionList);
        r.main("Health2Forehead/synchronization", ForeheadApi::synchronization);
        r.main("Health2Forehead/synchronizationDel", c -> {
            c.account().rows("forehead_offline").clear();
            return Json.ok();
        });
        r.main("Health2Forehead/detail", ForeheadApi::detail);
        r.main("Health2Forehead/distribution", ForeheadApi::distribution);
        r.main("Health2Forehead/save", ForeheadApi::saveMedicine);
        r.main("Health2Forehead/saveAlarmTime", ForeheadApi::saveAlarm);
        r.main("Health2Forehead/getAlarmTime", c -> {
            List<Map<String, Object>> alarm = c.account().rows("forehead_alarm");
            return alarm.isEmpty() ? Json.obj("timezone", "", "alarm_ctime", "", "is_start", 0) : alarm.get(0);
        });
        r.main("Health2Forehead/getNewCurveData", ForeheadApi::curve);
        r.main("Health2Forehead/getRecordByDate", ForeheadApi::recordByDate);
        r.main("Health2Forehead/getShareData", c -> rows(c, c.member()).stream().limit(SHARE)
                .map(row -> item(c, row, days(c.member()))).collect(Collectors.toList()));
        r.main("Health2Forehead/sickLeave", ForeheadApi::sickLeave);
    }

    /** Age in days from the member's birthday, or -1 when it is not known. */
    static long days(Map<String, Object> member) {
        String birthday = String.valueOf(member.getOrDefault("user_birthday", ""));
        return birthday.isEmpty() ? -1 : ChronoUnit.DAYS.between(LocalDate.parse(birthday), LocalDate.now());
    }

    /** The level of a Celsius reading, 1 to 5, for a member of that age in days (-1 unknown: adult). */
    static int level(double celsius, long days) {
        double upper = days < 0 || days >= 365 ? 37.3 : days < 90 ? 37.6 : days < 180 ? 37.9 : 37.5;
        if (celsius < 36.1) return 1;
        if (celsius < upper) return 2;
        if (celsius < 38.1) return 3;
        return celsius < 39.1 ? 4 : 5;
    }

    static String two(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static double celsius(Map<String, Object> row) {
        return Double.parseDouble(String.valueOf(row.get("centigrade")));
    }

    static long ctime(Map<String, Object> row) {
        return ((Number) row.get("ctime")).longValue();
    }

    static LocalDate date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static int med(Map<String, Object> row) {
        return Integer.valueOf(1).equals(row.get("is_cold_med")) || Integer.valueOf(1).equals(row.get("is_anti_med")) ? 1 : 0;
    }

    static Object add(Call c) {
        Store.Account a = c.account();
        List<Object> ids = new ArrayList<>();
        for (String record : c.need("forehead").split(";")) {
            if (record.trim().isEmpty()) continue;
            String[] f = record.split("-");
            if (f.length < 7) throw new Fail("Bad record: " + record);
            double celsius = Double.parseDouble(f[2]);
            if (celsius < 30 || celsius > 45) throw new Fail("Invalid temperature");
            Map<String, Object> row = Json.obj("centigrade", two(celsius), "fahrenheit", two(Double.parseDouble(f[3])),
                    "ctime", Long.parseLong(f[4].trim()), "input_type", Integer.parseInt(f[5].trim()),
                    "lat", c.param("lat", ""), "lng", c.param("lng", ""), "is_cold_med", 0, "is_anti_med", 0);
            String kind = "forehead_offline";
            if (!"1".equals(f[6].trim())) {
                Map<String, Object> member = a.member(f[1]);
                if (member == null) throw new Fail("No such user");
                row.put("uid", member.get("uid"));
                kind = "forehead";
            }
            c.store.addRow(a, kind, row).put("fid", String.valueOf(row.get("id")));
            ids.add(Json.obj("fwid", row.get("fid")));
        }
        return Json.ok("msg", String.valueOf(ids.size()), "ids", ids);
    }

    /** The member's readings, newest first. */
    static List<Map<String, Object>> rows(Call c, Map<String, Object> member) {
        return c.account().rows("forehead").stream().filter(r -> member.get("uid").equals(r.get("uid")))
                .sorted(Comparator.comparingLong(ForeheadApi::ctime).reversed()).collect(Collectors.toList());
    }

    /** A reading of the account, whichever member it belongs to. */
    private static Map<String, Object> find(Call c, String fid) {
        for (Map<String, Object> r : c.account().rows("forehead")) if (fid.equals(r.get("fid"))) return r;
        throw new Fail("This record does not exist");
    }

    /** ForeHeadItemData: a reading as the lists show it. */
    private static Map<String, Object> item(Call c, Map<String, Object> row, long days) {
        return Json.obj("fid", row.get("fid"), "centigrade", row.get("centigrade"), "fahrenheit", row.get("fahrenheit"),
                "ctime", String.valueOf(ctime(row)), "cdate", date(ctime(row)).toString(),
                "status", (WebApi.cn(c) ? STATES_CN : STATES)[level(celsius(row), days)], "is_med", med(row));
    }

    /**
     * ForeHeadHomeEntity: the member's readings older than ctime (seconds; empty for the newest),
     * a page grouped by day, and the panel: the latest reading, its change from the one before and
     * the last readings oldest first.
     */
    static Object homePage(Call c) {
        Map<String, Object> member = c.member();
        long days = days(member);
        List<Map<String, Object>> rows = rows(c, member);
        String cursor = c.param("ctime", "");
        long before = cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        rows.stream().filter(r -> ctime(r) < before).limit(PAGE).forEach(r ->
                groups.computeIfAbsent(date(ctime(r)).toString(), k -> new ArrayList<>()).add(item(c, r, days)));
        List<Object> list = new ArrayList<>();
        groups.forEach((name, items) -> list.add(Json.obj("name", name, "list", items)));
        Map<String, Object> panel = Json.obj();
        if (!rows.isEmpty()) {
            Map<String, Object> last = rows.get(0);
            panel.putAll(Json.obj("centigrade", last.get("centigrade"), "fahrenheit", last.get("fahrenheit"),
                    "status", (WebApi.cn(c) ? STATES_CN : STATES)[level(celsius(last), days)]));
            if (rows.size() > 1) {
                Map<String, Object> before1 = rows.get(1);
                double change = celsius(last) - celsius(before1);
                double changeF = Double.parseDouble((String) last.get("fahrenheit")) - Double.parseDouble((String) before1.get("fahrenheit"));
                panel.putAll(Json.obj("change_status", change >= 0 ? "0" : "1", "change_value", two(Math.abs(change)),
                        "fahrenheit_degree", two(Math.abs(changeF))));
            }
            List<Object> trend = new ArrayList<>();
            for (int i = Math.min(SHARE, rows.size()) - 1; i >= 0; i--) {
                trend.add(Json.obj("centigrade", rows.get(i).get("centigrade"), "fahrenheit", rows.get(i).get("fahrenheit")));
            }
            panel.put("list", trend);
        }
        return Json.ok("number", rows.size(), "data", panel, "list", list);
    }

    /** The pool as ForeHeadSyncMeasureBean, newest first. */
    static Object distributionList(Call c) {
        return c.account().rows("forehead_offline").stream().sorted(Comparator.comparingLong(ForeheadApi::ctime).reversed())
                .map(r -> Json.obj("fid", r.get("fid"), "ctime", ctime(r), "centigrade", r.get("centigrade"),
                        "fahrenheit", r.get("fahrenheit"))).collect(Collectors.toList());
    }

    /** Gives the pool's readings named in fid ("f1;f2;") to the member uid. */
    static Object synchronization(Call c) {
        Store.Account a = c.account();
        Map<String, Object> member = a.member(c.need("uid"));
        if (member == null) throw new Fail("No such user");
        List<String> fids = Arrays.asList(c.need("fid").split(";"));
        List<Map<String, Object>> moved = a.rows("forehead_offline").stream().filter(r -> fids.contains(r.get("fid")))
                .collect(Collectors.toList());
        if (moved.isEmpty()) throw new Fail("This record does not exist");
        a.rows("forehead_offline").removeAll(moved);
        for (Map<String, Object> row : moved) {
            row.put("uid", member.get("uid"));
            a.rows("forehead").add(row);
        }
        return Json.ok();
    }

    /** Moves readings to other members: "master-uid-fid;" records. */
    static Object distribution(Call c) {
        Store.Account a = c.account();
        for (String record : c.need("data").split(";")) {
            if (record.trim().isEmpty()) continue;
            String[] f = record.split("-");
            Map<String, Object> member = f.length < 3 ? null : a.member(f[1]);
            if (member == null) throw new Fail("No such user");
            find(c, f[2]).put("uid", member.get("uid"));
        }
        return Json.ok();
    }

    /** ForeHeadResultDetailBean: one reading with its level, advice and medicine flags. */
    static Object detail(Call c) {
        Map<String, Object> row = find(c, c.need("fid"));
        Map<String, Object> member = c.account().member(String.valueOf(row.get("uid")));
        long days = member == null ? -1 : days(member);
        int level = level(celsius(row), days);
        return Json.obj("fid", row.get("fid"), "ctime", ctime(row), "days", days < 0 ? "" : String.valueOf(days),
                "centigrade", row.get("centigrade"), "fahrenheit", row.get("fahrenheit"), "status", String.valueOf(level),
                "state", (WebApi.cn(c) ? STATES_CN : STATES)[level], "suggest", (WebApi.cn(c) ? SUGGESTS_CN : SUGGESTS)[level],
                "is_cold_med", row.get("is_cold_med"), "is_anti_med", row.get("is_anti_med"));
    }

    static Object saveMedicine(Call c) {
        Map<String, Object> row = find(c, c.need("fid"));
        row.put("is_cold_med", "1".equals(c.need("is_cold_med")) ? 1 : 0);
        row.put("is_anti_med", "1".equals(c.need("is_anti_med")) ? 1 : 0);
        return Json.obj("status", 1, "err", 0, "msg", "");
    }

    /** The medicine reminder: alarm_ctime "HH:mm", is_start 1 on, 2 off. */
    static Object saveAlarm(Call c) {
        String time = c.need("alarm_ctime");
        if (!time.matches("\\d{1,2}:\\d{2}")) throw new Fail("Invalid time");
        List<Map<String, Object>> alarm = c.account().rows("forehead_alarm");
        alarm.clear();
        alarm.add(Json.obj("timezone", c.param("timezone", ""), "alarm_ctime", time,
                "is_start", Integer.parseInt(c.need("is_start"))));
        return Json.obj("status", 1, "err", 0, "msg", "");
    }

    /**
     * ForeHeadChartPoint for each of the SPAN days before ctime's day (or up to today), newest
     * first: the day's highest reading, the number of readings and the member's age in days; a day
     * without readings has 0 degrees.
     */
    @SuppressWarnings("unchecked")
    static Object curve(Call c) {
        Map<String, Object> member = c.member();
        long days = days(member);
        List<Map<String, Object>> rows = rows(c, member);
        String cursor = c.param("ctime", "");
        LocalDate last = cursor.isEmpty() ? LocalDate.now() : date(Long.parseLong(cursor)).minusDays(1);
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < SPAN; i++) {
            LocalDate d = last.minusDays(i);
            List<Map<String, Object>> day = rows.stream().filter(r -> date(ctime(r)).equals(d)).collect(Collectors.toList());
            Map<String, Object> point = Json.obj("cdate", d.toString(), "days", days < 0 ? "" : String.valueOf(days),
                    "centigrade", "0", "fahrenheit", "0", "fid", "", "status", "", "number", "",
                    "ctime", String.valueOf(d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()), "is_med", 0);
            if (!day.isEmpty()) {
                Map<String, Object> top = day.stream().max(Comparator.comparingDouble(ForeheadApi::celsius)).get();
                point.putAll(item(c, top, days));
                point.put("is_med", day.stream().mapToInt(ForeheadApi::med).max().getAsInt());
                point.put("number", String.valueOf(day.size()));
            }
            points.add(point);
        }
        // The oldest point asks for the page before it when there are older readings.
        LocalDate first = last.minusDays(SPAN - 1);
        ((Map<String, Object>) points.get(SPAN - 1)).put("load", rows.stream().anyMatch(r -> date(ctime(r)).isBefore(first)) ? 1 : 0);
        return points;
    }

    /** ForeHeadMeasureItem: the readings of one day (date yyyy-MM-dd), newest first, with their level. */
    static Object recordByDate(Call c) {
        Map<String, Object> member = c.member();
        LocalDate day = LocalDate.parse(c.need("date"));
        return rows(c, member).stream().filter(r -> date(ctime(r)).equals(day))
                .map(r -> Json.obj("fid", r.get("fid"), "ctime", String.valueOf(ctime(r)), "centigrade", r.get("centigrade"),
                        "fahrenheit", r.get("fahrenheit"), "state", String.valueOf(level(celsius(r), days(member))), "is_med", med(r)))
                .collect(Collectors.toList());
    }

    /**
     * The readings of cdate, oldest first: type 1 as SickLeaveBean with the day's highest and
     * lowest, type 2 as OneDayTemperatureListBean in three lists (hours 0-8, 8-16, 16-24).
     */
    static Object sickLeave(Call c) {
        Map<String, Object> member = c.member();
        LocalDate day = LocalDate.parse(c.need("cdate"));
        List<Map<String, Object>> rows = rows(c, member).stream().filter(r -> date(ctime(r)).equals(day))
                .sorted(Comparator.comparingLong(ForeheadApi::ctime)).collect(Collectors.toList());
        if (rows.isEmpty()) throw new Fail("No temperature was taken on this day");
        List<List<Object>> parts = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> reading = Json.obj("centigrade", celsius(r),
                    "fahrenheit", Double.parseDouble((String) r.get("fahrenheit")), "ctime", ctime(r));
            list.add(reading);
            parts.get(Instant.ofEpochSecond(ctime(r)).atZone(ZoneId.systemDefault()).getHour() / 8).add(reading);
        }
        if ("2".equals(c.param("type"))) return Json.ok("list", parts);
        Map<String, Object> high = rows.stream().max(Comparator.comparingDouble(ForeheadApi::celsius)).get();
        Map<String, Object> low = rows.stream().min(Comparator.comparingDouble(ForeheadApi::celsius)).get();
        return Json.ok("highest_centigrade", celsius(high), "highest_fahrenheit", Double.parseDouble((String) high.get("fahrenheit")),
                "minimum_centigrade", celsius(low), "minimum_fahrenheit", Double.parseDouble((String) low.get("fahrenheit")),
                "list", list);
    }

    private ForeheadApi() {
    }
}

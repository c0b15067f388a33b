/*
 * Stands in for the app's backend (stubs/server): Health2Temperature, basal body temperature (BBT)
 * for a member trying to conceive. A reading is a row of kind "temperature" of the member (tid,
 * tiwen = Celsius and fahrenheit as text with two decimals, ctime in seconds, is_bbt, is_manual).
 * add takes one record "celsius-ctime-is_manual-fahrenheit" (the measuring and input screens);
 * addOffline takes the thermometer's stored history, "celsius-ctime-fahrenheit;" records, which
 * wait in the account's pool (kind "temperature_offline") until synchronization gives those chosen to a
 * member or synchronizationDel drops them all. Each day's cycle status (period, fertile window,
 * ovulation) comes from CalendarApi.Cycle.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class TemperatureApi {

    private static final int PAGE = 10;
    /** Days a home page or chart page covers. */
    private static final int SPAN = 30;
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("MM-dd HH:mm");

    static void register(Router r) {
        r.main("Health2Temperature/add", TemperatureApi::add);
        r.main("Health2Temperature/addOffline", TemperatureApi::addOffline);
        r.main("Health2Temperature/offlineList", TemperatureApi::offlineList);
        r.main("Health2Temperature/synchronization", TemperatureApi::synchronization);
        r.main("Health2Temperature/synchronizationDel", c -> {
            c.account().rows("temperature_offline").clear();
            return ok();
        });
        r.main("Health2Temperature/homePage", TemperatureApi::homePage);
        r.main("Health2Temperature/getData", TemperatureApi::getData);
        r.main("Health2Temperature/getCurveData", c -> curve(c, true));
        r.main("Health2Temperature/getTotalCurveData", c -> curve(c, false));
        r.main("Health2Temperature/getRecordByDate", TemperatureApi::recordByDate);
        r.main("Health2Temperature/getList", TemperatureApi::list);
        r.main("Health2Temperature/getDetail", TemperatureApi::detail);
        r.main("Health2Temperature/detail", TemperatureApi::detail);
        r.main("Health2Temperature/quitToday", c -> {
            c.account().rows("temperature").remove(find(c));
            return ok();
        });
        r.main("Health2Temperature/shareCurve", TemperatureApi::share);
    }

    /** CommonResponse's success. */
    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> m = Json.obj("status", 1, "err", 0, "msg", "");
        m.putAll(Json.obj(pairs));
        return m;
    }

    private static String two(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static double celsius(String text) {
        double c = Double.parseDouble(text.trim());
        if (c < 30 || c > 45) throw new Fail("Invalid temperature");
        return c;
    }

    private static Map<String, Object> reading(Call c, Object uid, String celsius, String ctime, String manual, String fahrenheit) {
        double value = celsius(celsius);
        Map<String, Object> row = Json.obj("uid", uid, "tiwen", two(value),
                "fahrenheit", fahrenheit == null || fahrenheit.isEmpty() ? two(value * 9 / 5 + 32) : two(Double.parseDouble(fahrenheit)),
                "ctime", Long.parseLong(ctime.trim()), "is_bbt", 1, "is_manual", Integer.parseInt(manual.trim()));
        return row;
    }

    static Object add(Call c) {
        String[] f = c.need("bbt").split("-");
        if (f.length < 4) throw new Fail("Bad record");
        Map<String, Object> row = c.store.addRow(c.account(), "temperature",
                reading(c, c.member().get("uid"), f[0], f[1], f[2], f[3]));
        row.put("tid", String.valueOf(row.get("id")));
        return ok("tid", row.get("tid"));
    }

    static Object addOffline(Call c) {
        Store.Account a = c.account();
        for (String record : c.need("bbt").split(";")) {
            if (record.trim().isEmpty()) continue;
            String[] f = record.split("-");
            if (f.length < 3) throw new Fail("Bad record: " + record);
            Map<String, Object> row = c.store.addRow(a, "temperature_offline", reading(c, null, f[0], f[1], "0", f[2]));
            row.put("tid", String.valueOf(row.get("id")));
        }
        return ok();
    }

    /** The pool as PreconceptionSyncBean: tid, tiwen, fahrenheit, ctime_stamp. */
    static Object offlineList(Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : c.account().rows("temperature_offline")) {
            list.add(Json.obj("tid", Long.parseLong((String) row.get("tid")), "tiwen", Double.parseDouble((String) row.get("tiwen")),
                    "fahrenheit", Double.parseDouble((String) row.get("fahrenheit")), "ctime_stamp", row.get("ctime")));
        }
        return list;
    }

    /** Gives readings of the pool (tid: their tids, each ended by ";") to a member of the account. */
    static Object synchronization(Call c) {
        Store.Account a = c.account();
        String tids = c.need("tid");
        Map<String, Object> member = a.member(c.need("uid"));
        if (member == null) throw new Fail("No such user");
        List<Map<String, Object>> given = new ArrayList<>();
        for (String tid : tids.split(";")) {
            if (tid.trim().isEmpty()) continue;
            given.add(a.rows("temperature_offline").stream().filter(x -> tid.trim().equals(x.get("tid")))
                    .findFirst().orElseThrow(() -> new Fail("This record does not exist")));
        }
        if (given.isEmpty()) throw new Fail("This record does not exist");
        for (Map<String, Object> row : given) {
            a.rows("temperature_offline").remove(row);
            row.put("uid", member.get("uid"));
            a.rows("temperature").add(row);
        }
        return ok("tid", tids);
    }

    private static long ctime(Map<String, Object> row) {
        return ((Number) row.get("ctime")).longValue();
    }

    private static LocalDate date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The member's readings, newest first. */
    private static List<Map<String, Object>> rows(Call c, Map<String, Object> member) {
        return c.account().rows("temperature").stream().filter(r -> member.get("uid").equals(r.get("uid")))
                .sorted(Comparator.comparingLong((Map<String, Object> r) -> ctime(r)).reversed())
                .collect(Collectors.toList());
    }

    /** The day's latest reading, or null. */
    private static Map<String, Object> on(List<Map<String, Object>> rows, LocalDate day) {
        for (Map<String, Object> r : rows) if (date(ctime(r)).equals(day)) return r;
        return null;
    }

    private static Map<String, Object> find(Call c) {
        String tid = c.need("tid");
        for (Map<String, Object> r : rows(c, c.member())) if (tid.equals(r.get("tid"))) return r;
        throw new Fail("This record does not exist");
    }

    private static String tip(Call c, CalendarApi.Cycle cycle, LocalDate day) {
        boolean cn = WebApi.cn(c);
        if (cycle.menses(day)) return cn ? "经期" : "Period";
        if (cycle.ovulation(day)) return cn ? "排卵日" : "Ovulation day";
        if (cycle.fertile(day)) return cn ? "易孕期" : "Fertile window";
        return "";
    }

    /**
     * The home page's days as Temperature rows by date: the past SPAN days up to today (slither_type
     * empty) or the next SPAN days after cdate ("1"), each with its reading and cycle status (period
     * "11" when the cycle is unknown, "2" in the fertile window, "4" on other days; status "6" on the
     * ovulation day).
     */
    static Object homePage(Call c) {
        Map<String, Object> member = c.member();
        CalendarApi.Cycle cycle = CalendarApi.cycle(c, member);
        List<Map<String, Object>> rows = rows(c, member);
        LocalDate today = LocalDate.now();
        boolean future = "1".equals(c.param("slither_type"));
        LocalDate from = future ? (c.param("cdate", "").isEmpty() ? today : LocalDate.parse(c.param("cdate"))).plusDays(1) : today.minusDays(SPAN);
        LocalDate to = future ? from.plusDays(SPAN - 1) : today;
        Map<String, Object> days = new LinkedHashMap<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            Map<String, Object> t = Json.obj("cdate", d.toString(), "days", String.valueOf(cycle.cycleDay(d)), "tip", tip(c, cycle, d),
                    "period", !cycle.known() || cycle.cycleDay(d) == 0 ? "11" : cycle.fertile(d) || cycle.ovulation(d) ? "2" : "4",
                    "status", cycle.ovulation(d) ? "6" : cycle.fertile(d) ? "5" : "1");
            Map<String, Object> r = on(rows, d);
            if (r != null) {
                t.putAll(Json.obj("tiwen", r.get("tiwen"), "fahrenheit", r.get("fahrenheit"), "ctime", String.valueOf(ctime(r)),
                        "is_bbt", r.get("is_bbt"), "is_manual", r.get("is_manual"), "stid", Long.parseLong((String) r.get("tid"))));
            }
            days.put(d.toString(), t);
        }
        int continued = 0;
        LocalDate d = on(rows, today) != null ? today : today.minusDays(1);
        while (on(rows, d) != null) {
            continued++;
            d = d.minusDays(1);
        }
        int notEntered = rows.isEmpty() ? 0 : (int) java.time.temporal.ChronoUnit.DAYS.between(date(ctime(rows.get(0))), today);
        return Json.obj("list", days, "not_entered", notEntered, "off_line_count", c.account().rows("temperature_offline").size(),
                "display", cycle.known() ? String.valueOf(cycle.cycleDay(today)) : "", "continued", String.valueOf(continued));
    }

    /** The home chart: the last 7 days' readings, newest first, as one BaseTemperature (cdate "MM-dd HH:mm"). */
    static Object getData(Call c) {
        List<Map<String, Object>> rows = rows(c, c.member());
        LocalDate today = LocalDate.now();
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Map<String, Object> r = on(rows, today.minusDays(i));
            if (r == null) continue;
            data.add(Json.obj("cdate", Instant.ofEpochSecond(ctime(r)).atZone(ZoneId.systemDefault()).format(MINUTE),
                    "result", r.get("tiwen"), "fahrenheit", r.get("fahrenheit"), "record", "1"));
        }
        return List.of(Json.obj("tid", "", "data", data));
    }

    /**
     * The temperature chart: SPAN days before ctime (seconds; today's end when empty), newest first,
     * each as NiceTemperature with the day's reading (BBT readings only when bbt) and cycle status;
     * total is the count of those readings in the SPAN days.
     */
    static Object curve(Call c, boolean bbt) {
        Map<String, Object> member = c.member();
        CalendarApi.Cycle cycle = CalendarApi.cycle(c, member);
        List<Map<String, Object>> rows = rows(c, member).stream()
                .filter(r -> !bbt || Integer.valueOf(1).equals(r.get("is_bbt"))).collect(Collectors.toList());
        String ctime = c.param("ctime", "");
        LocalDate last = ctime.isEmpty() ? LocalDate.now() : date(Long.parseLong(ctime)).minusDays(1);
        long total = rows.stream().filter(r -> !date(ctime(r)).isAfter(last) && date(ctime(r)).isAfter(last.minusDays(SPAN))).count();
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < SPAN; i++) {
            LocalDate d = last.minusDays(i);
            Map<String, Object> r = on(rows, d);
            Long fromOvulation = cycle.fromOvulation(d);
            int ovulateDay = cycle.menses(d) ? 16 : fromOvulation != null && Math.abs(fromOvulation) <= 7 ? (int) (8 + fromOvulation) : 0;
            LocalDate start = cycle.startOf(d);
            boolean dayBefore = start != null && cycle.nextStart(start).minusDays(1).equals(d);
            points.add(Json.obj("tid", r == null ? "0" : r.get("tid"), "cdate", d.toString(),
                    "ctime", String.valueOf(r == null ? d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() : ctime(r)),
                    "val", r == null ? "0" : r.get("tiwen"), "fahrenheit", r == null ? "0" : r.get("fahrenheit"),
                    "load", r == null ? 0 : 1, "is_ovulate_day", ovulateDay, "ovulate", cycle.ovulation(d) ? 1 : 0,
                    "type", cycle.menses(d) ? "2" : dayBefore ? "1" : "", "period", cycle.menses(d) ? "2500" : dayBefore ? "1" : "",
                    "tishi", tip(c, cycle, d), "tishi1", cycle.cycleDay(d) == 0 ? "" : WebApi.cn(c) ? "周期第 " + cycle.cycleDay(d) + " 天" : "Cycle day " + cycle.cycleDay(d),
                    "total", String.valueOf(total)));
        }
        return points;
    }

    /** The readings of one day (date yyyy-MM-dd), newest first, as RecordBean. */
    static Object recordByDate(Call c) {
        Map<String, Object> member = c.member();
        LocalDate day = LocalDate.parse(c.need("date"));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> r : rows(c, member)) {
            if (!date(ctime(r)).equals(day)) continue;
            data.add(Json.obj("tid", r.get("tid"), "tiwen", r.get("tiwen"), "fahrenheit", r.get("fahrenheit"),
                    "is_bbt", String.valueOf(r.get("is_bbt")), "ctime_stamp", String.valueOf(ctime(r))));
        }
        return Json.obj("cdate", day.toString(), "period", tip(c, CalendarApi.cycle(c, member), day), "data", data);
    }

    /** The record list, grouped by month, older than ctime_stamp (seconds; empty for the newest). */
    static Object list(Call c) {
        Map<String, Object> member = c.member();
        CalendarApi.Cycle cycle = CalendarApi.cycle(c, member);
        String stamp = c.param("ctime_stamp", "");
        long before = stamp.isEmpty() ? Long.MAX_VALUE : Long.parseLong(stamp);
        Map<String, List<Object>> months = new LinkedHashMap<>();
        long last = before;
        int n = 0;
        for (Map<String, Object> r : rows(c, member)) {
            if (ctime(r) >= before) continue;
            if (n++ == PAGE) break;
            LocalDate d = date(ctime(r));
            months.computeIfAbsent(d.format(MONTH), k -> new ArrayList<>()).add(Json.obj("tid", r.get("tid"),
                    "result", r.get("tiwen"), "fahrenheit", r.get("fahrenheit"), "ctime", String.valueOf(ctime(r)),
                    "status", "1", "tip", tip(c, cycle, d), "type", String.valueOf(r.get("is_bbt"))));
            last = ctime(r);
        }
        List<Object> list = new ArrayList<>();
        months.forEach((name, data) -> list.add(Json.obj("name", name, "data", data)));
        return Json.obj("ctime_stamp", months.isEmpty() ? stamp : String.valueOf(last), "list", list);
    }

    /**
     * One reading as NewTemperatureDetailMod; forecast is the day's place in the cycle (1 rest,
     * 2 fertile window, 3 cycle unknown, 4 ovulation day); day_length the days in a row with a
     * reading up to its day, as homePage's continued.
     */
    static Object detail(Call c) {
        Map<String, Object> r = find(c);
        CalendarApi.Cycle cycle = CalendarApi.cycle(c, c.member());
        LocalDate d = date(ctime(r));
        List<Map<String, Object>> rows = rows(c, c.member());
        int inARow = 0;
        for (LocalDate day = d; on(rows, day) != null; day = day.minusDays(1)) inARow++;
        String forecast = !cycle.known() ? "3" : cycle.ovulation(d) ? "4" : cycle.fertile(d) ? "2" : "1";
        String tip = tip(c, cycle, d);
        return Json.obj("tid", r.get("tid"), "result", r.get("tiwen"), "fahrenheit", r.get("fahrenheit"),
                "is_bbt", String.valueOf(r.get("is_bbt")), "is_manual", String.valueOf(r.get("is_manual")),
                "ctime", String.valueOf(ctime(r)), "type", cycle.menses(d) ? "2" : "", "forecast", forecast,
                "day_length", String.valueOf(inARow), "status_tip", tip, "tip1", tip,
                "suggest", WebApi.cn(c) ? "每天早上起床前测量基础体温。" : "Measure your basal body temperature every morning before getting up.",
                "proposal", "", "mode", "", "measure_proposal", "", "measure_skill", "", "wiki", new ArrayList<>());
    }

    /** The last SPAN days' BBT readings to share, with their highest, lowest and average. */
    static Object share(Call c) {
        long since = LocalDate.now().minusDays(SPAN - 1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<Map<String, Object>> rows = rows(c, c.member()).stream().filter(r -> ctime(r) >= since).collect(Collectors.toList());
        List<Object> data = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> r = rows.get(i);
            data.add(Json.obj("tid", r.get("tid"), "cdate", date(ctime(r)).toString(), "ctime", String.valueOf(ctime(r)),
                    "val", r.get("tiwen"), "fahrenheit", r.get("fahrenheit")));
        }
        if (rows.isEmpty()) return Json.obj("data", data);
        double[] values = rows.stream().mapToDouble(r -> Double.parseDouble((String) r.get("tiwen"))).toArray();
        return Json.obj("data", data, "highest", two(java.util.Arrays.stream(values).max().getAsDouble()),
                "minimum", two(java.util.Arrays.stream(values).min().getAsDouble()),
                "average", two(java.util.Arrays.stream(values).average().getAsDouble()),
                "start", String.valueOf(ctime(rows.get(rows.size() - 1))), "end", String.valueOf(ctime(rows.get(0))));
    }
}

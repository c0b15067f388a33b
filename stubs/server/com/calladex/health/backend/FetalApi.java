/*
 * Stands in for the app's backend (stubs/server): Health2Fetal, fetal heart rate measured with the
 * doppler, and Health2Fetalmove, fetal movements counted by hand. Each measurement is a row of
 * kind "fetal" (tid, fetal = the average bpm, datas = the samples, ctime in seconds, long_time =
 * seconds measured) or "fetalmove" (fmid, times counted, during = minutes taken, ctime) of the
 * member in the account's records. A heart rate of 120-160 bpm is normal; a movement count is
 * normal when 10 movements were felt within the 120 minutes. The pregnancy week of a record is
 * worked out from the member's expected_date, as the app's FetalHomePresenter.getInfoDuring does.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class FetalApi {

    private static final int PAGE = 10;
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");

    static void register(Router r) {
        r.main("Health2Fetal/add", FetalApi::add);
        r.main("Health2Fetal/detail", c -> Json.ok(entity(c, c.member(), find(c, "fetal", "tid"))));
        r.main("Health2Fetal/delete", c -> delete(c, "fetal", "tid"));
        r.main("Health2Fetal/getCurveData", c -> curve(c, "fetal"));
        r.main("Health2Fetal/getList", c -> list(c, "fetal"));
        r.main("Health2Fetal/getData", FetalApi::cards);
        r.main("Health2Fetal/reportFetal", FetalApi::report);
        r.main("Health2Fetalmove/add", FetalApi::addMove);
        r.main("Health2Fetalmove/detail", c -> Json.ok(moveEntity(c, find(c, "fetalmove", "fmid"))));
        r.main("Health2Fetalmove/delete", c -> delete(c, "fetalmove", "fmid"));
        r.main("Health2Fetalmove/getDataByDate", c -> curve(c, "fetalmove"));
        r.main("Health2Fetalmove/getList", c -> list(c, "fetalmove"));
    }

    static Object add(Call c) {
        Map<String, Object> m = c.member();
        int fetal = (int) Math.round(Double.parseDouble(c.need("fetal")));
        String datas = c.param("data", "");
        Map<String, Object> row = c.store.addRow(c.account(), "fetal", Json.obj("uid", m.get("uid"),
                "fetal", String.valueOf(fetal), "ctime", Long.parseLong(c.need("ctime")), "datas", datas,
                "long_time", c.param("long_time", String.valueOf(datas.isEmpty() ? 0 : datas.split(",").length)),
                "is_manual", datas.isEmpty() ? "1" : "0"));
        row.put("tid", String.valueOf(row.get("id")));
        return Json.ok(entity(c, m, row));
    }

    static Object addMove(Call c) {
        Map<String, Object> m = c.member();
        Map<String, Object> row = c.store.addRow(c.account(), "fetalmove", Json.obj("uid", m.get("uid"),
                "ctime", Long.parseLong(c.need("ctime")), "times", Integer.parseInt(c.need("times")),
                "during", Integer.parseInt(c.need("during"))));
        row.put("fmid", String.valueOf(row.get("id")));
        return Json.ok("fmid", row.get("fmid"), "tid", row.get("fmid"));
    }

    /** The member's rows of a kind, newest first. */
    private static List<Map<String, Object>> rows(Call c, String kind) {
        Object uid = c.member().get("uid");
        return c.account().rows(kind).stream().filter(r -> uid.equals(r.get("uid")))
                .sorted(Comparator.comparingLong((Map<String, Object> r) -> ctime(r)).reversed())
                .collect(Collectors.toList());
    }

    private static Map<String, Object> find(Call c, String kind, String idName) {
        String id = c.need(idName);
        for (Map<String, Object> r : rows(c, kind)) {
            if (id.equals(r.get(idName))) return r;
        }
        throw new Fail("This record does not exist");
    }

    static Object delete(Call c, String kind, String idName) {
        c.account().rows(kind).remove(find(c, kind, idName));
        return Json.ok();
    }

    private static long ctime(Map<String, Object> row) {
        return ((Number) row.get("ctime")).longValue();
    }

    private static LocalDate date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean normalRate(int bpm) {
        return bpm >= 120 && bpm <= 160;
    }

    private static boolean normalMove(Map<String, Object> row) {
        return (int) row.get("times") >= 10;
    }

    private static int bpm(Map<String, Object> row) {
        return Integer.parseInt((String) row.get("fetal"));
    }

    /** Days of pregnancy on a date: 281 less the days left to the expected date (0 when not set). */
    static int pregnancyDays(Map<String, Object> member, LocalDate on) {
        String expected = String.valueOf(member.getOrDefault("expected_date", ""));
        if (expected.isEmpty()) return 0;
        return 281 - (int) ChronoUnit.DAYS.between(on, LocalDate.parse(expected));
    }

    /** A heart rate record as FetalDetailDataEntity / AddFetalDataEntity. */
    private static Map<String, Object> entity(Call c, Map<String, Object> member, Map<String, Object> row) {
        boolean cn = WebApi.cn(c);
        int age = pregnancyDays(member, date(ctime(row)));
        int bpm = bpm(row);
        String forecast = normalRate(bpm) ? "normal" : bpm < 120 ? "slow" : "fast";
        return Json.obj("tid", row.get("tid"), "fetal", row.get("fetal"), "ctime", String.valueOf(ctime(row)),
                "datas", row.get("datas"), "long_time", row.get("long_time"), "is_manual", row.get("is_manual"),
                "weeks", Math.max(age, 0) / 7, "days", Math.max(age, 0) % 7,
                "title", (cn ? "胎心率 " : "Fetal heart rate ") + bpm + " BPM", "forecast", forecast,
                "tip", rateTip(c, bpm),
                "suggest", normalRate(bpm) ? (cn ? "胎心率在 120-160 BPM 的正常范围内。" : "The fetal heart rate is within the normal range of 120-160 BPM.")
                        : cn ? "胎心率超出 120-160 BPM 的正常范围。请休息后再测一次，如仍如此请就医。"
                        : "The fetal heart rate is outside the normal range of 120-160 BPM. Measure again after a rest, and see your doctor if it stays so.");
    }

    /** A heart rate's word: Normal, Slow or Fast. */
    static String rateTip(Call c, double bpm) {
        boolean cn = WebApi.cn(c);
        return bpm < 120 ? (cn ? "偏慢" : "Slow") : bpm > 160 ? (cn ? "偏快" : "Fast") : (cn ? "正常" : "Normal");
    }

    /** A movement record as FetalMoveDetailDataEntity. */
    private static Map<String, Object> moveEntity(Call c, Map<String, Object> row) {
        boolean normal = normalMove(row), cn = WebApi.cn(c);
        return Json.obj("fmid", row.get("fmid"), "ctime", String.valueOf(ctime(row)),
                "times", String.valueOf(row.get("times")), "during", String.valueOf(row.get("during")),
                "normal", normal ? "1" : "0",
                "suggest", normal ? (cn ? "在 " + row.get("during") + " 分钟内感觉到 10 次胎动，属于正常。"
                        : "10 movements were felt in " + row.get("during") + " minutes, which is normal.")
                        : cn ? "120 分钟内感觉到的胎动少于 10 次，请就医。" : "Fewer than 10 movements were felt in 120 minutes. Please see your doctor.",
                "wiki", new ArrayList<>());
    }

    /** Chart points older than the ctime cursor (seconds), newest first, a page at a time. */
    static Object curve(Call c, String kind) {
        long before = Long.parseLong(c.param("ctime", "").isEmpty() ? String.valueOf(Long.MAX_VALUE) : c.param("ctime"));
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> r : rows(c, kind)) {
            if (ctime(r) >= before) continue;
            if (points.size() == PAGE) break;
            boolean fetal = kind.equals("fetal");
            boolean normal = fetal ? normalRate(bpm(r)) : normalMove(r);
            points.add(Json.obj("tid", String.valueOf(r.get(fetal ? "tid" : "fmid")), "ctime", String.valueOf(ctime(r)),
                    "cdate", date(ctime(r)).toString(), "val", fetal ? r.get("fetal") : String.valueOf(r.get("times")),
                    "during", String.valueOf(fetal ? r.get("long_time") : r.get("during")),
                    "normal", normal ? "1" : "0", "status", normal ? "1" : "0"));
        }
        return points;
    }

    /** The record list, grouped by month, older than ctime_stamp (seconds; empty for the newest). */
    static Object list(Call c, String kind) {
        String stamp = c.param("ctime_stamp", "");
        long before = stamp.isEmpty() ? Long.MAX_VALUE : Long.parseLong(stamp);
        Map<String, List<Object>> months = new LinkedHashMap<>();
        long last = before;
        int n = 0;
        for (Map<String, Object> r : rows(c, kind)) {
            if (ctime(r) >= before) continue;
            if (n++ == PAGE) break;
            boolean fetal = kind.equals("fetal");
            boolean normal = fetal ? normalRate(bpm(r)) : normalMove(r);
            months.computeIfAbsent(date(ctime(r)).format(MONTH), k -> new ArrayList<>()).add(Json.obj(
                    "tid", String.valueOf(r.get(fetal ? "tid" : "fmid")), "ctime", String.valueOf(ctime(r)),
                    "result", fetal ? r.get("fetal") : String.valueOf(r.get("during")),
                    "status", normal ? "1" : "0", "type", fetal ? "1" : "2",
                    "tip", fetal ? rateTip(c, bpm(r)) : normal ? (WebApi.cn(c) ? "正常" : "Normal") : WebApi.cn(c) ? "异常" : "Abnormal"));
            last = ctime(r);
        }
        List<Object> list = new ArrayList<>();
        months.forEach((name, data) -> list.add(Json.obj("name", name, "data", data)));
        return Json.ok("ctime_stamp", months.isEmpty() ? stamp : String.valueOf(last), "list", list);
    }

    /** The fetal home's cards: the last 7 days of heart rate and of movements, and the week's report. */
    static Object cards(Call c) {
        LocalDate today = LocalDate.now();
        List<Object> rate = new ArrayList<>(), move = new ArrayList<>(), week = new ArrayList<>();
        List<Map<String, Object>> fetal = rows(c, "fetal"), moves = rows(c, "fetalmove");
        for (int i = 6; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            Map<String, Object> r = fetal.stream().filter(x -> date(ctime(x)).equals(day)).findFirst().orElse(null);
            Map<String, Object> mv = moves.stream().filter(x -> date(ctime(x)).equals(day)).findFirst().orElse(null);
            rate.add(day(day, r == null ? null : (String) r.get("fetal"), r != null && normalRate(bpm(r))));
            move.add(day(day, mv == null ? null : String.valueOf(mv.get("during")), mv != null && normalMove(mv)));
            week.add(0, Json.obj("date", day.toString(), "status", r == null ? 0 : 1));
        }
        return List.of(Json.obj("tid", "fetal", "name", "", "data", rate),
                Json.obj("tid", "fetalmovement", "name", "", "data", move),
                Json.obj("tid", "fetal_week", "name", "", "data", week));
    }

    /** One day of a home card as CheckData: the day's latest result, or record "0" when none. */
    private static Map<String, Object> day(LocalDate day, String result, boolean normal) {
        return Json.obj("date", day.toString(), "cdate", day.toString(), "record", result == null ? "0" : "1",
                "result", result == null ? "0" : result, "normal", normal ? "1" : "0", "status", normal ? 1 : 0,
                "ctime_stamp", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
    }

    /** The last 7 days' heart rate report (FetalReportBean). */
    static Object report(Call c) {
        Map<String, Object> m = c.member();
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> week = rows(c, "fetal").stream()
                .filter(r -> !date(ctime(r)).isBefore(today.minusDays(6))).collect(Collectors.toList());
        Map<String, Object> report = Json.obj("times", week.size());
        int age = pregnancyDays(m, today);
        String expected = String.valueOf(m.getOrDefault("expected_date", ""));
        report.put("weeks", String.valueOf(Math.max(age, 0) / 7));
        report.put("days", String.valueOf(Math.max(age, 0) % 7));
        report.put("expected_date", expected.isEmpty() ? "" : String.valueOf(Math.max(0, 281 - age)));
        report.put("title", "Fetal heart report");
        List<Object> list = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            List<Map<String, Object>> of = week.stream().filter(r -> date(ctime(r)).equals(day)).collect(Collectors.toList());
            if (!of.isEmpty()) {
                list.add(Json.obj("date", day.toString(), "num", (int) Math.round(of.stream().mapToInt(FetalApi::bpm).average().orElse(0))));
            }
        }
        report.put("date_num", list.size());
        report.put("list", list);
        if (!week.isEmpty()) {
            report.put("avg_fetal", (int) Math.round(week.stream().mapToInt(FetalApi::bpm).average().orElse(0)));
            report.put("high_fetal", week.stream().mapToInt(FetalApi::bpm).max().orElse(0));
            report.put("low_fetal", week.stream().mapToInt(FetalApi::bpm).min().orElse(0));
            report.put("avg_time", (int) Math.round(week.stream().mapToInt(r -> Integer.parseInt(String.valueOf(r.get("long_time")))).average().orElse(0)));
        }
        return report;
    }
}

/*
 * Stands in for the app's backend (stubs/server): the enterprise (tob) host, admin/* and company/*,
 * where a company's administrator takes its members' temperatures. Companies, departments and
 * members come from data/companies.json; the readings are rows of kind "company_temperature" (mid,
 * cid, class_id, centigrade, ctime in seconds) kept in the administrator's account (the app user
 * with the company's phone number). A reading is abnormal from a fever level up (ForeheadApi.level
 * for an adult, i.e. from 37.3 °C). A member's status of the day: 1 normal, 2 abnormal (the day's
 * latest reading), 3 not measured, 4 under watch (normal now after an abnormal reading within
 * WATCH_DAYS).
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Each endpoint finds the company by the cid parameter and fails with a message the app shows when
 * the cid, class_id or mid names nothing in companies.json. No state is kept here apart from the
 * store's rows.
 */
final class CompanyApi {

    /**
     * PAGE caps how many readings userInfo returns per call, before they are grouped by day, so a
     * page may hold fewer than ten days and one day may be split across two pages.
     */
    private static final int PAGE = 10;
    /**
     * On day 10, an abnormal reading on any day from 7 to 10 inclusive puts a member whose latest
     * reading is normal under watch.
     */
    private static final int WATCH_DAYS = 3;

    static void register(Router r) {
        // The first company whose phone matches wins; its cid is sent back as uid, and utime and
        // ctime are empty strings.
        r.tob("admin/getcompanyinfo", c -> {
            String phone = c.need("phone");
            for (Map<String, Object> company : companies()) {
                if (phone.equals(company.get("phone"))) {
                    return Json.shop(Json.obj("type", company.get("type"), "company_name", company.get("company_name"),
                            "phone", phone, "aid", company.get("aid"), "uid", company.get("cid"), "utime", "", "ctime", ""));
                }
            }
            throw new Fail("No company knows this phone number");
        });
        r.tob("company/homepage", CompanyApi::homepage);
        r.tob("company/getclasslist", c -> {
            Map<String, Object> company = company(c);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> cls : classes(company)) {
                // num is the department's member count as a string, for example "3" for three
                // members.
                list.add(Json.obj("id", cls.get("id"), "cid", company.get("cid"), "aid", company.get("aid"),
                        "name", cls.get("name"), "num", String.valueOf(members(cls).size()), "utime", "", "ctime", ""));
            }
            return Json.shop(list);
        });
        r.tob("company/getclasstemlist", c -> {
            Map<String, Object> company = company(c);
            List<Map<String, Object>> readings = readings(c, company);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> member : members(department(company, c.need("class_id")))) {
                list.add(member(company, c.need("class_id"), member, readings, LocalDate.now()));
            }
            return Json.shop(list);
        });
        r.tob("company/getuserinfo", CompanyApi::userInfo);
        r.tob("company/add", CompanyApi::add);
    }

    /**
     * The casts rely on companies.json's layout: a list of companies, each with a classes list
     * whose entries hold a members list.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> companies() {
        return Json.read("companies.json", List.class);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> classes(Map<String, Object> company) {
        return (List<Map<String, Object>>) company.get("classes");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> members(Map<String, Object> cls) {
        return (List<Map<String, Object>>) cls.get("members");
    }

    private static Map<String, Object> company(Call c) {
        String cid = c.need("cid");
        // Only a company whose cid equals the parameter as a string matches, and the first such
        // company is used.
        return companies().stream().filter(x -> cid.equals(x.get("cid"))).findFirst()
                .orElseThrow(() -> new Fail("No such company"));
    }

    private static Map<String, Object> department(Map<String, Object> company, String classId) {
        return classes(company).stream().filter(x -> classId.equals(x.get("id"))).findFirst()
                .orElseThrow(() -> new Fail("No such department"));
    }

    /** The company's readings, newest first, kept in its administrator's account. */
    private static List<Map<String, Object>> readings(Call c, Map<String, Object> company) {
        // The administrator is looked up by the company's phone as a login, so a company has
        // readings only once that phone has an account. The cid filter separates companies that
        // share an administrator. Sorting newest first is what status, member and userInfo rely
        // on.
        Store.Account admin = c.store.accountByLogin((String) company.get("phone"));
        if (admin == null) throw new Fail("The company's administrator has no account");
        return admin.rows("company_temperature").stream().filter(r -> company.get("cid").equals(r.get("cid")))
                .sorted(Comparator.comparingLong(ForeheadApi::ctime).reversed()).collect(Collectors.toList());
    }

    private static boolean abnormal(Map<String, Object> reading) {
        return ForeheadApi.level(ForeheadApi.celsius(reading), -1) >= 3;
    }

    /** The member's status on the day (1 normal, 2 abnormal, 3 not measured, 4 under watch). */
    static int status(List<Map<String, Object>> mine, LocalDate day) {
        // Because mine is newest first, findFirst gives the day's latest reading. A fever in the
        // morning followed by a normal reading later that day gives 1 or 4, not 2.
        Map<String, Object> latest = mine.stream().filter(r -> ForeheadApi.date(ForeheadApi.ctime(r)).equals(day))
                .findFirst().orElse(null);
        if (latest == null) return 3;
        if (abnormal(latest)) return 2;
        // Readings after the day are left out, so a day's status never depends on later readings.
        // Example: on day 10, with a normal latest reading, a fever on day 8 gives 4 and a fever
        // on day 6 gives 1.
        LocalDate from = day.minusDays(WATCH_DAYS);
        boolean watched = mine.stream().anyMatch(r -> abnormal(r) && !ForeheadApi.date(ForeheadApi.ctime(r)).isBefore(from)
                && !ForeheadApi.date(ForeheadApi.ctime(r)).isAfter(day));
        return watched ? 4 : 1;
    }

    /** BTHomeItemItemBean: a member with the status of the day and the latest reading. */
    private static Map<String, Object> member(Map<String, Object> company, String classId, Map<String, Object> member,
                                              List<Map<String, Object>> readings, LocalDate day) {
        // Readings must match both the member id and class_id, so readings under another
        // department do not count here.
        List<Map<String, Object>> mine = readings.stream()
                .filter(r -> member.get("id").equals(r.get("mid")) && classId.equals(r.get("class_id"))).collect(Collectors.toList());
        int status = status(mine, day);
        Map<String, Object> bean = Json.obj("id", member.get("id"), "cid", company.get("cid"), "class_id", classId,
                "name", member.get("name"), "sex", member.get("sex"), "status", status, "new_status", String.valueOf(status),
                "fever_times", String.valueOf(mine.stream().filter(CompanyApi::abnormal).count()),
                "centigrade", "", "mtime", "", "utime", "", "ctime", "");
        // With no readings, centigrade and mtime stay empty strings. Otherwise they come from the
        // newest reading of any day, not only the day asked.
        if (!mine.isEmpty()) {
            bean.put("centigrade", mine.get(0).get("centigrade"));
            bean.put("mtime", String.valueOf(ForeheadApi.ctime(mine.get(0))));
        }
        return bean;
    }

    /** BTHomeTopBean: today's counts by status, their change since yesterday and who is in each. */
    static Object homepage(Call c) {
        Map<String, Object> company = company(c);
        List<Map<String, Object>> readings = readings(c, company);
        LocalDate today = LocalDate.now();
        Map<Integer, List<Object>> now = new LinkedHashMap<>();
        // Indexed by status 1 to 4, with slot 0 unused. Yesterday's statuses use the same
        // readings, and status ignores anything after the day, so today's readings cannot change
        // yesterday's counts.
        int[] yesterday = new int[5];
        for (Map<String, Object> cls : classes(company)) {
            for (Map<String, Object> m : members(cls)) {
                Map<String, Object> bean = member(company, (String) cls.get("id"), m, readings, today);
                // Members are grouped by today's status in department order. A status that no one
                // has is missing from the map, which is why getOrDefault is used below.
                now.computeIfAbsent((Integer) bean.get("status"), k -> new ArrayList<>()).add(bean);
                yesterday[(Integer) member(company, (String) cls.get("id"), m, readings, today.minusDays(1)).get("status")]++;
            }
        }
        // Statuses 1, 2 and 4 all mean a reading today. For example, 5 measured today against 7
        // yesterday gives mea_add "-2".
        int measured = count(now, 1) + count(now, 2) + count(now, 4);
        int measuredBefore = yesterday[1] + yesterday[2] + yesterday[4];
        return Json.shop(Json.obj("taday_mea_count", String.valueOf(measured), "mea_add", change(measured - measuredBefore),
                "taday_not_mea_count", String.valueOf(count(now, 3)), "not_mea_add", change(count(now, 3) - yesterday[3]),
                "today_abnormal_count", String.valueOf(count(now, 2)), "abnormal_add", change(count(now, 2) - yesterday[2]),
                "today_observed_count", String.valueOf(count(now, 4)), "observed_add", change(count(now, 4) - yesterday[4]),
                "taday_not_mea_list", now.getOrDefault(3, new ArrayList<>()),
                "today_abnormal_list", now.getOrDefault(2, new ArrayList<>()),
                "today_observed_list", now.getOrDefault(4, new ArrayList<>())));
    }

    private static int count(Map<Integer, List<Object>> byStatus, int status) {
        return byStatus.getOrDefault(status, List.of()).size();
    }

    /**
     * A change of zero gives "+0".
     */
    private static String change(int delta) {
        return (delta < 0 ? "-" : "+") + Math.abs(delta);
    }

    /**
     * A member's readings older than cdate (seconds; empty for the newest), a page grouped by day
     * as BTemDetailResponseBean: name = the day's start in seconds, list = DataBean (level 1-5).
     */
    static Object userInfo(Call c) {
        Map<String, Object> company = company(c);
        String mid = c.need("mid"), classId = c.need("class_id");
        String cursor = c.param("cdate", "");
        // An empty cdate means no cursor, and Long.MAX_VALUE then lets every reading through. A
        // cdate that is not a number throws NumberFormatException instead of a Fail.
        long before = cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
        // Days keep the order they are first met, which is newest first. Passing the cdate of the
        // last reading returned as the cursor continues with the next older reading.
        Map<LocalDate, List<Object>> days = new LinkedHashMap<>();
        readings(c, company).stream().filter(r -> mid.equals(r.get("mid")) && classId.equals(r.get("class_id"))
                && ForeheadApi.ctime(r) < before).limit(PAGE).forEach(r -> days.computeIfAbsent(ForeheadApi.date(ForeheadApi.ctime(r)),
                k -> new ArrayList<>()).add(Json.obj("id", r.get("id"), "cdate", String.valueOf(ForeheadApi.ctime(r)),
                "centigrade", r.get("centigrade"), "status", ForeheadApi.level(ForeheadApi.celsius(r), -1))));
        List<Object> list = new ArrayList<>();
        // Each day's name is its midnight in the JVM's default time zone, as epoch seconds.
        days.forEach((day, data) -> list.add(Json.obj("name", String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()),
                "list", data)));
        return Json.shop(list);
    }

    /** A member's temperature taken now; answers with the member, status 2 when it is abnormal. */
    static Object add(Call c) {
        Map<String, Object> company = company(c);
        String classId = c.need("class_id");
        // The member must belong to the given department. This lookup runs before the temperature
        // is parsed, so an unknown mid fails first.
        Map<String, Object> member = members(department(company, classId)).stream().filter(m -> c.need("mid").equals(m.get("id")))
                .findFirst().orElseThrow(() -> new Fail("No such member"));
        // A centigrade that is not a number throws NumberFormatException. Values from 30 to 45
        // inclusive are accepted, and any other value fails with a message.
        double celsius = Double.parseDouble(c.need("centigrade"));
        if (celsius < 30 || celsius > 45) throw new Fail("Invalid temperature");
        Store.Account admin = c.store.accountByLogin((String) company.get("phone"));
        if (admin == null) throw new Fail("The company's administrator has no account");
        // The reading is stored with the current time in whole seconds, and the returned row is
        // kept to judge the answer's status below.
        Map<String, Object> reading = c.store.addRow(admin, "company_temperature", Json.obj("mid", member.get("id"),
                "cid", company.get("cid"), "class_id", classId, "centigrade", ForeheadApi.two(celsius),
                "ctime", System.currentTimeMillis() / 1000));
        // The new reading is already stored, so the bean's centigrade and mtime show it. Its
        // status is then replaced by 2 or 1 from this reading alone, so a member under watch is
        // answered with 1.
        Map<String, Object> bean = member(company, classId, member, readings(c, company), LocalDate.now());
        bean.put("status", abnormal(reading) ? 2 : 1);
        return Json.shop(bean);
    }

    private CompanyApi() {
    }
}

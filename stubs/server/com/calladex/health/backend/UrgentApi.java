/*
 * Stands in for the app's backend (stubs/server): Health2Urgent, the epidemic map. Boroughs and
 * the checks their gates reported on past days come from data/boroughs.json; each day also counts
 * the temperatures any account uploaded (Health2Forehead/add) with a location within REACH metres
 * of the borough, abnormal from a fever level up (ForeheadApi.level for an adult).
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class UrgentApi {

    /** Boroughs this far from the asked place, in metres, are near it. */
    private static final int NEAR = 5000;
    /** Readings this close to a borough, in metres, count for it. */
    private static final int REACH = 500;
    /** Days a chart page covers. */
    private static final int PAGE = 7;

    static void register(Router r) {
        r.main("Health2Urgent/getBoroughData", UrgentApi::nearby);
        r.main("Health2Urgent/getBoroughInfo", UrgentApi::info);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> boroughs() {
        return Json.read("boroughs.json", List.class);
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** [checked, abnormal] of the borough on the day: its history plus the uploaded readings near it. */
    @SuppressWarnings("unchecked")
    private static int[] figures(Call c, Map<String, Object> borough, LocalDate day) {
        int[] f = new int[2];
        List<List<Object>> history = (List<List<Object>>) borough.get("history");
        int ago = (int) ChronoUnit.DAYS.between(day, LocalDate.now());
        if (ago >= 1 && ago <= history.size()) {
            f[0] = (int) number(history.get(ago - 1).get(0));
            f[1] = (int) number(history.get(ago - 1).get(1));
        }
        for (Store.Account a : c.store.accounts()) {
            for (Map<String, Object> row : a.rows("forehead")) {
                String lat = String.valueOf(row.getOrDefault("lat", "")), lng = String.valueOf(row.getOrDefault("lng", ""));
                if (lat.isEmpty() || lng.isEmpty() || !ForeheadApi.date(ForeheadApi.ctime(row)).equals(day)) continue;
                if (distance(number(lat), number(lng), number(borough.get("lat")), number(borough.get("lng"))) > REACH) continue;
                f[0]++;
                if (ForeheadApi.level(ForeheadApi.celsius(row), -1) >= 3) f[1]++;
            }
        }
        return f;
    }

    /** EpidemicListBean of a borough's day. */
    private static Map<String, Object> day(Call c, Map<String, Object> borough, LocalDate day, double distance) {
        int[] f = figures(c, borough, day);
        return Json.obj("id", borough.get("id"), "bid", Integer.parseInt((String) borough.get("id")),
                "borough_name", borough.get("name"), "distance", (int) Math.round(distance),
                "lat", String.valueOf(borough.get("lat")), "lng", String.valueOf(borough.get("lng")),
                "total", String.valueOf(f[0]), "normal", String.valueOf(f[0] - f[1]), "abnormal", String.valueOf(f[1]),
                "cdate", day.toString(), "load", 0);
    }

    /** The boroughs within NEAR metres of lat/lng with today's figures, nearest first. */
    static Object nearby(Call c) {
        double lat = Double.parseDouble(c.need("lat")), lng = Double.parseDouble(c.need("lng"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : boroughs()) {
            double d = distance(lat, lng, number(b.get("lat")), number(b.get("lng")));
            if (d <= NEAR) list.add(day(c, b, LocalDate.now(), d));
        }
        list.sort(Comparator.comparingInt(x -> (int) x.get("distance")));
        return Json.data(list);
    }

    /**
     * EpidemicDetailBean: PAGE days of a borough before cdate (or up to today), newest first; the
     * oldest asks for the page before it (load 1) while the history goes further back. max_data is
     * the most checks of a day in the history.
     */
    @SuppressWarnings("unchecked")
    static Object info(Call c) {
        String id = c.need("id");
        Map<String, Object> borough = boroughs().stream().filter(b -> id.equals(b.get("id"))).findFirst()
                .orElseThrow(() -> new Fail("No such borough"));
        int days = ((List<Object>) borough.get("history")).size();
        String cursor = c.param("cdate", "");
        LocalDate end = cursor.isEmpty() ? LocalDate.now() : LocalDate.parse(cursor).minusDays(1);
        LocalDate oldest = LocalDate.now().minusDays(days);
        List<Map<String, Object>> list = new ArrayList<>();
        for (LocalDate d = end; list.size() < PAGE && !d.isBefore(oldest); d = d.minusDays(1)) list.add(day(c, borough, d, 0));
        if (!list.isEmpty() && LocalDate.parse((String) list.get(list.size() - 1).get("cdate")).isAfter(oldest)) {
            list.get(list.size() - 1).put("load", 1);
        }
        int max = 0;
        for (LocalDate d = LocalDate.now(); !d.isBefore(oldest); d = d.minusDays(1)) max = Math.max(max, figures(c, borough, d)[0]);
        return Json.data(Json.obj("id", id, "borough_name", borough.get("name"), "max_data", max, "list", list));
    }

    private UrgentApi() {
    }
}

/*
 * Stands in for the app's backend (stubs/server): Health2Weight and Health2Bodyfat. Measurements
 * are rows of kind "weight" and "bodyfat" in the account's records, each with the fields of the
 * app's Weight or BodyFat bean ("id" the server's row id). pull answers with the URL of an SQL
 * file built from those rows, which DataPull downloads and DBHelper.executeFileSQL runs: one
 * statement a line, into the greenDAO tables (column = field name in upper case, "id" = "_id").
 * synchronization stores uploaded measurements (records of '-'-separated fields, each ending with
 * ';', in the order DataSync and the measuring screens write them) and answers with the server id
 * (fwid) given to each; synchronizationDel and distribution take "master-fwid-uid;" records and
 * delete a row or move it to another member of the account.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

final class WeightApi {

    static void register(Router r) {
        r.main("Health2Weight/pull", c -> pull(c, "weight", "ts_x_weight", "weight.sql"));
        r.main("Health2Bodyfat/pull", c -> pull(c, "bodyfat", "ts_body_fat", "bodyFat.sql"));
        r.main("Health2Weight/synchronization", c -> synchronization(c, "weight", c.need("bmi")));
        r.main("Health2Bodyfat/synchronization", c -> synchronization(c, "bodyfat", c.need("fat")));
        r.main("Health2Weight/synchronizationDel", c -> delete(c, "weight"));
        r.main("Health2Bodyfat/synchronizationDel", c -> delete(c, "bodyfat"));
        r.main("Health2Weight/distribution", c -> distribute(c, "weight"));
        r.main("Health2Bodyfat/distribution", c -> distribute(c, "bodyfat"));
    }

    /** The Weight fields of a weight record: master-uid-kg-ctime-is_manual-localId-jin-lb. */
    private static final String[] WEIGHT_FIELDS = {"master", "uid", "weight", "ctime", "is_manual", "wid", "jin", "lb"};
    /** The BodyFat fields of a body-fat record, in DataSync's order. */
    private static final String[] BODY_FAT_FIELDS = {"master", "uid", "weight", "jin", "lb", "ctime", "fat", "water",
            "visceral_fat", "muscle", "muscle_jin", "muscle_lb", "bones", "bones_jin", "bones_lb", "basal_metabolism",
            "age", "wid", "protein"};
    private static final List<String> INT_FIELDS = List.of("master", "uid", "ctime", "is_manual", "visceral_fat",
            "basal_metabolism", "age");

    static Object synchronization(Call c, String kind, String records) {
        Store.Account a = c.account();
        String[] fields = kind.equals("weight") ? WEIGHT_FIELDS : BODY_FAT_FIELDS;
        List<Map<String, Object>> ids = new ArrayList<>();
        for (String record : records.split(";")) {
            if (record.trim().isEmpty()) continue;
            String[] values = record.split("-");
            if (values.length < fields.length) throw new Fail("Bad record: " + record);
            Map<String, Object> m = a.member(values[1]);
            if (m == null) throw new Fail("No such user");
            Map<String, Object> row = new LinkedHashMap<>();
            Object wid = null;
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].equals("wid")) {
                    wid = number(values[i], true);
                } else {
                    row.put(fields[i], number(values[i], INT_FIELDS.contains(fields[i])));
                }
            }
            row.put("bmi", bmi(((Number) row.get("weight")).doubleValue(), m.get("user_height")));
            row.put("is_sync", 1);
            row.put("is_del", 0);
            row.put("redistribution", 0);
            if (kind.equals("bodyfat")) row.put("timezone", "");
            c.store.addRow(a, kind, row);
            row.put("fwid", row.get("id"));
            ids.add(Json.obj("wid", wid, "fwid", row.get("id")));
        }
        return Json.ok("ids", ids);
    }

    static Object delete(Call c, String kind) {
        Store.Account a = c.account();
        for (String[] r : targets(c)) {
            a.rows(kind).removeIf(row -> String.valueOf(row.get("id")).equals(r[1]) && String.valueOf(row.get("uid")).equals(r[2]));
        }
        return Json.ok();
    }

    static Object distribute(Call c, String kind) {
        Store.Account a = c.account();
        for (String[] r : targets(c)) {
            Map<String, Object> m = a.member(r[2]);
            if (m == null) throw new Fail("No such user");
            for (Map<String, Object> row : a.rows(kind)) {
                if (String.valueOf(row.get("id")).equals(r[1])) {
                    row.put("uid", Integer.parseInt(r[2]));
                    row.put("master", Integer.parseInt(String.valueOf(m.get("master"))));
                    row.put("bmi", bmi(((Number) row.get("weight")).doubleValue(), m.get("user_height")));
                }
            }
        }
        return Json.ok();
    }

    /** The "master-fwid-uid[-localId];" records of a delete or distribution (param data, or target). */
    private static List<String[]> targets(Call c) {
        List<String[]> list = new ArrayList<>();
        for (String record : c.param("data", c.param("target", "")).split(";")) {
            String[] r = record.trim().split("-");
            if (r.length >= 3) list.add(r);
        }
        return list;
    }

    /** BMI of the weight (kg) at the member's height (cm), to one decimal; 0 without a height. */
    static double bmi(double kg, Object heightCm) {
        double h = number(String.valueOf(heightCm), false).doubleValue() / 100;
        return h <= 0 ? 0 : Math.round(kg / (h * h) * 10) / 10.0;
    }

    /** A field's number; text that is no number (an empty or "null" field) counts as 0. */
    static Number number(String text, boolean integer) {
        try {
            double d = Double.parseDouble(text.trim());
            return integer ? (Number) (long) d : (Number) d;
        } catch (NumberFormatException e) {
            return integer ? (Number) 0L : (Number) 0.0;
        }
    }

    static Object pull(Call c, String kind, String table, String fileName) {
        List<Map<String, Object>> rows = c.account().rows(kind);
        StringBuilder sql = new StringBuilder();
        for (Map<String, Object> row : rows) {
            StringJoiner columns = new StringJoiner(",", "(", ")"), values = new StringJoiner(",", "(", ")");
            for (Map.Entry<String, Object> e : row.entrySet()) {
                columns.add("\"" + (e.getKey().equals("id") ? "_id" : e.getKey().toUpperCase()) + "\"");
                values.add(literal(e.getValue()));
            }
            sql.append("INSERT OR REPLACE INTO \"").append(table).append("\" ").append(columns)
                    .append(" VALUES ").append(values).append(";\n");
        }
        String path = c.store.putFile(fileName, "application/sql", sql.toString().getBytes(StandardCharsets.UTF_8));
        return Json.ok("url", c.baseUrl() + path);
    }

    /** A value as an SQL literal (the file format needs literals): numbers bare, text quoted. */
    static String literal(Object v) {
        if (v == null) return "NULL";
        if (v instanceof Boolean) return (Boolean) v ? "1" : "0";
        if (v instanceof Number) return v.toString();
        return "'" + v.toString().replace("'", "''").replace(";", "") + "'";
    }
}

/*
 * Stands in for the app's backend (stubs/server): Health2Calendar, the period calendar. The days a
 * member marks are rows of kind "calendar" (cdate yyyy-MM-dd, menses 1 = period start, 2 = period
 * end, 3 = intercourse); save sets a mark (is_del 1, as PreconceptionCalenderActivity sends it) or
 * clears it (0). The cycle (see Cycle) comes from the period starts marked here and the member's
 * last_period, period_cycle and period_days (Health2User/periodInfoSave). Predictions follow the
 * app's own calendars: ovulation 14 days before a period start, the fertile window from 3 days
 * before ovulation to 2 days after, periods predicted up to 5 cycles past today. Health2Temperature
 * uses the same Cycle.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class CalendarApi {

    /** The longest a period may last, as the app's CalendarDataBean.continued. */
    static final int LONGEST_PERIOD = 24;
    static final int PREDICTED_CYCLES = 5;

    static void register(Router r) {
        r.main("Health2Calendar/getData", CalendarApi::getData);
        r.main("Health2Calendar/save", CalendarApi::save);
        r.main("Health2Calendar/syncSameroom", c -> new ArrayList<>(marks(c, c.member(), 3)));
    }

    /** A member's cycle: recorded period starts with their ends, and the cycle and period lengths. */
    static final class Cycle {
        final List<LocalDate> starts = new ArrayList<>();
        final List<LocalDate> ends = new ArrayList<>();
        final int length, days;

        Cycle(TreeSet<String> startMarks, TreeSet<String> endMarks, Map<String, Object> member) {
            length = number(member.get("period_cycle"), 28);
            days = number(member.get("period_days"), 5);
            TreeSet<String> all = new TreeSet<>(startMarks);
            String last = String.valueOf(member.getOrDefault("last_period", ""));
            if (!last.isEmpty() && (all.isEmpty() || last.compareTo(all.last()) > 0)) all.add(last);
            for (String s : all) starts.add(LocalDate.parse(s));
            for (int i = 0; i < starts.size(); i++) {
                LocalDate start = starts.get(i);
                LocalDate end = start.plusDays(days - 1);
                for (String e : endMarks) {
                    LocalDate d = LocalDate.parse(e);
                    boolean beforeNext = i + 1 == starts.size() || d.isBefore(starts.get(i + 1));
                    if (!d.isBefore(start) && beforeNext && ChronoUnit.DAYS.between(start, d) < LONGEST_PERIOD) end = d;
                }
                if (i + 1 < starts.size() && !end.isBefore(starts.get(i + 1))) end = starts.get(i + 1).minusDays(1);
                ends.add(end);
            }
        }

        boolean known() {
            return !starts.isEmpty();
        }

        /** The start of the i-th predicted period (i from 1) after the last recorded one. */
        LocalDate predicted(int i) {
            return starts.get(starts.size() - 1).plusDays((long) length * i);
        }

        /** The start of the period (recorded or predicted) that begins the cycle holding the day, or null. */
        LocalDate startOf(LocalDate day) {
            if (!known() || day.isBefore(starts.get(0))) return null;
            LocalDate found = null;
            for (LocalDate s : starts) if (!s.isAfter(day)) found = s;
            for (int i = 1; !predicted(i).isAfter(day); i++) found = predicted(i);
            return found;
        }

        /** The start of the period after the one that began on start. */
        LocalDate nextStart(LocalDate start) {
            for (LocalDate s : starts) if (s.isAfter(start)) return s;
            return start.plusDays(length);
        }

        LocalDate endOf(LocalDate start) {
            int i = starts.indexOf(start);
            return i >= 0 ? ends.get(i) : start.plusDays(days - 1);
        }

        /** Day of the cycle, from 1 on the period's first day; 0 when the day lies outside what is known. */
        int cycleDay(LocalDate day) {
            LocalDate start = startOf(day);
            return start == null ? 0 : (int) ChronoUnit.DAYS.between(start, day) + 1;
        }

        boolean menses(LocalDate day) {
            LocalDate start = startOf(day);
            return start != null && !day.isAfter(endOf(start));
        }

        /** Days from the cycle's ovulation day (negative before it); null outside what is known. */
        Long fromOvulation(LocalDate day) {
            LocalDate start = startOf(day);
            if (start == null) return null;
            return ChronoUnit.DAYS.between(nextStart(start).minusDays(14), day);
        }

        boolean ovulation(LocalDate day) {
            Long d = fromOvulation(day);
            return d != null && d == 0;
        }

        boolean fertile(LocalDate day) {
            Long d = fromOvulation(day);
            return d != null && d >= -3 && d <= 2 && !menses(day);
        }
    }

    private static int number(Object value, int fallback) {
        try {
            int n = Integer.parseInt(String.valueOf(value).trim());
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The member's marks of one kind, as dates in order. */
    static TreeSet<String> marks(Call c, Map<String, Object> member, int menses) {
        TreeSet<String> dates = new TreeSet<>();
        for (Map<String, Object> row : c.account().rows("calendar")) {
            if (member.get("uid").equals(row.get("uid")) && (int) row.get("menses") == menses) dates.add((String) row.get("cdate"));
        }
        return dates;
    }

    static Cycle cycle(Call c, Map<String, Object> member) {
        return new Cycle(marks(c, member, 1), marks(c, member, 2), member);
    }

    /**
     * The recorded periods (slither_type empty) or the predicted ones ("1"): period_1/period_2 the
     * period starts and ends, period_3/period_4 the fertile windows' first and last days, period_6
     * the ovulation days.
     */
    static Object getData(Call c) {
        Cycle cycle = cycle(c, c.member());
        List<String> p1 = new ArrayList<>(), p2 = new ArrayList<>(), p3 = new ArrayList<>(), p4 = new ArrayList<>(), p6 = new ArrayList<>();
        if (cycle.known()) {
            boolean predicted = "1".equals(c.param("slither_type"));
            LocalDate until = LocalDate.now().plusDays((long) cycle.length * PREDICTED_CYCLES);
            for (int i = 0; predicted ? !cycle.predicted(i + 1).isAfter(until) : i < cycle.starts.size(); i++) {
                LocalDate start = predicted ? cycle.predicted(i + 1) : cycle.starts.get(i);
                LocalDate ovulation = start.minusDays(14);
                p1.add(start.toString());
                p2.add((predicted ? start.plusDays(cycle.days - 1) : cycle.ends.get(i)).toString());
                p3.add(ovulation.minusDays(3).toString());
                p4.add(ovulation.plusDays(2).toString());
                p6.add(ovulation.toString());
            }
        }
        return Json.obj("display", 0, "continued", LONGEST_PERIOD, "list", Json.obj("period_1", p1, "period_2", p2,
                "period_3", p3, "period_4", p4, "period_6", p6));
    }

    /** save: cdate, menses (1 start, 2 end, 3 intercourse), is_del (1 sets the mark, 0 clears it). */
    static Object save(Call c) {
        Map<String, Object> member = c.member();
        String cdate = c.need("cdate");
        LocalDate day;
        try {
            day = LocalDate.parse(cdate);
        } catch (Exception e) {
            throw new Fail("Invalid date");
        }
        int menses = Integer.parseInt(c.need("menses"));
        if (menses < 1 || menses > 3) throw new Fail("Invalid mark");
        if (day.isAfter(LocalDate.now())) throw new Fail("Future days cannot be recorded");
        List<Map<String, Object>> rows = c.account().rows("calendar");
        Iterator<Map<String, Object>> it = rows.iterator();
        while (it.hasNext()) {
            Map<String, Object> row = it.next();
            if (member.get("uid").equals(row.get("uid")) && cdate.equals(row.get("cdate")) && (int) row.get("menses") == menses) it.remove();
        }
        if ("1".equals(c.need("is_del"))) {
            if (menses == 2) {
                LocalDate start = cycle(c, member).startOf(day);
                if (start == null || ChronoUnit.DAYS.between(start, day) >= LONGEST_PERIOD) {
                    throw new Fail("Please record the start of this period first");
                }
            }
            c.store.addRow(c.account(), "calendar", Json.obj("uid", member.get("uid"), "cdate", cdate, "menses", menses));
        }
        return Json.obj("status", 1, "err", 0, "msg", "");
    }
}

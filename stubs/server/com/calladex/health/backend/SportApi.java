/*
 * Stands in for the app's backend (stubs/server): the sport programmes (Health2Sport), read from
 * data/sport_programmes.json. A finished session (addRecord) is a row of kind "sport" with the
 * member's uid, the stage_flag and the grade; a grade unlocks once the member finished the grade
 * below it in that stage, and a programme's join_num counts the accounts that finished it. Each
 * programme's download is a zip of its movements' files, m{id}.mp4 (a placeholder: this stand-in
 * has no video) and m{id}.gif (a one-colour frame), kept as a file of this server.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class SportApi {

    static final String SPORT = "sport";
    private static final String[] STAGES = {"0", "2", "3"};
    /** The player's preparation before the first movement and its rest between movements, in seconds. */
    private static final int PREPARE = 12, REST = 30;
    /** Each programme's download, by stage and grade: its path below the server's address. */
    private static final Map<String, String> ZIPS = new HashMap<>();

    static void register(Router r) {
        r.main("Health2Sport/homepage", SportApi::homepage);
        r.main("Health2Sport/target", c -> {
            Map<String, Object> answer = Json.ok();
            JsonObject targets = programmes().getAsJsonObject("targets");
            for (String stage : STAGES) answer.put(stage, targets.get(stage));
            return answer;
        });
        r.main("Health2Sport/detail", SportApi::detail);
        r.main("Health2Sport/LastCompletedProgress", c -> {
            JsonObject p = programme(c);
            return Json.ok("grade", lastGrade(c, c.need("stage_flag")), "title", p.get("title").getAsString());
        });
        r.main("Health2Sport/addRecord", c -> {
            programme(c);
            c.store.addRow(c.account(), SPORT, Json.obj("uid", c.member().get("uid"), "stage_flag", c.need("stage_flag"),
                    "grade", Integer.parseInt(c.need("grade")), "ctime", System.currentTimeMillis() / 1000));
            return Json.ok();
        });
    }

    /** The three stages' programmes of the member, each grade as SportListBean reads it. */
    static Object homepage(Call c) {
        Map<String, Object> answer = Json.ok();
        JsonObject all = programmes();
        for (String stage : STAGES) {
            Map<String, Object> grades = Json.obj();
            int done = lastGrade(c, stage);
            for (JsonElement e : all.getAsJsonObject("programmes").getAsJsonArray(stage)) {
                JsonObject p = e.getAsJsonObject();
                int grade = p.get("grade").getAsInt();
                grades.put(String.valueOf(grade), Json.obj("grade", grade, "title", p.get("title").getAsString(),
                        "intensity", p.get("intensity").getAsInt(), "duration", duration(p),
                        "movement", String.valueOf(p.getAsJsonArray("movements").size()),
                        "unlock", grade <= done + 1 ? "1" : "0"));
            }
            answer.put(stage, grades);
        }
        return answer;
    }

    /** A programme with its movements (SportDetailModel) and the address of its download. */
    static Object detail(Call c) {
        JsonObject p = programme(c);
        String stage = c.need("stage_flag");
        int grade = p.get("grade").getAsInt();
        JsonObject pool = programmes().getAsJsonObject("movements");
        List<Map<String, Object>> movements = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("movements")) {
            JsonArray m = e.getAsJsonArray();
            JsonObject info = pool.getAsJsonObject(m.get(0).getAsString());
            List<String> tips = new ArrayList<>();
            for (JsonElement t : info.getAsJsonArray("tips")) tips.add(t.getAsString());
            movements.add(Json.obj("type", info.get("type").getAsString(), "title", info.get("title").getAsString(),
                    "position", info.get("position").getAsString(), "image", "", "repeat", m.get(1).getAsString(),
                    "tips", tips, "video_gif", "m" + m.get(0).getAsString() + ".gif",
                    "video_name", "m" + m.get(0).getAsString() + ".mp4", "video_length", m.get(2).getAsString()));
        }
        Set<String> joined = new HashSet<>();
        for (Store.Account a : c.store.accounts()) {
            for (Map<String, Object> row : a.rows(SPORT)) {
                if (stage.equals(row.get("stage_flag")) && Integer.valueOf(grade).equals(row.get("grade"))) joined.add(a.uid);
            }
        }
        String zip = ZIPS.get(stage + "-" + grade);
        if (zip == null || !c.store.files.containsKey(zip.split("/")[1])) {
            zip = c.store.putFile("sport_video.zip", "application/zip", zip(movements));
            ZIPS.put(stage + "-" + grade, zip);
        }
        Map<String, Object> answer = Json.ok("title", p.get("title").getAsString(), "duration", duration(p),
                "join_num", String.valueOf(joined.size()), "movement", String.valueOf(movements.size()),
                "intensity", p.get("intensity").getAsString(), "bg", "", "repeat", p.get("repeat").getAsString(),
                "video_zip_v2", c.baseUrl() + zip);
        answer.put("movement_detail", movements);
        return answer;
    }

    /** The highest grade of the stage the member finished, 0 for none. */
    private static int lastGrade(Call c, String stage) {
        Object uid = c.member().get("uid");
        int last = 0;
        for (Map<String, Object> row : c.account().rows(SPORT)) {
            if (uid.equals(row.get("uid")) && stage.equals(row.get("stage_flag"))) last = Math.max(last, (Integer) row.get("grade"));
        }
        return last;
    }

    /** The programme named by stage_flag and grade. */
    private static JsonObject programme(Call c) {
        JsonArray stage = programmes().getAsJsonObject("programmes").getAsJsonArray(c.need("stage_flag"));
        if (stage != null) {
            for (JsonElement e : stage) {
                if (e.getAsJsonObject().get("grade").getAsString().equals(c.need("grade"))) return e.getAsJsonObject();
            }
        }
        throw new Fail("No such programme");
    }

    /** The session's length, movements, rests and preparation, in whole minutes, e.g. "5 min". */
    private static String duration(JsonObject p) {
        JsonArray movements = p.getAsJsonArray("movements");
        int seconds = PREPARE + REST * (movements.size() - 1);
        for (JsonElement e : movements) {
            String[] length = e.getAsJsonArray().get(2).getAsString().split(":");
            seconds += Integer.parseInt(length[0]) * 60 + Integer.parseInt(length[1]);
        }
        return (seconds + 59) / 60 + " min";
    }

    private static byte[] zip(List<Map<String, Object>> movements) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (Map<String, Object> m : movements) {
                    out.putNextEntry(new ZipEntry((String) m.get("video_name")));
                    out.write(("placeholder clip: " + m.get("title")).getBytes(StandardCharsets.UTF_8));
                    out.putNextEntry(new ZipEntry((String) m.get("video_gif")));
                    BufferedImage frame = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                    for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) frame.setRGB(x, y, 0x877bd2);
                    ImageIO.write(frame, "gif", out);
                }
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject programmes() {
        return Json.read("sport_programmes.json", JsonObject.class);
    }
}

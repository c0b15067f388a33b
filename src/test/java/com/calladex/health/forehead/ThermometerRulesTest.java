package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.forehead.model.ForeHeadMeasure;
import com.calladex.health.function.forehead.view.ForeheadResultDetailActivity;
import com.calladex.health.lib.bluetooth.device.EarThermometerCallback;
import com.calladex.health.lib.bluetooth.device.EarThermometerScale;
import com.calladex.health.lib.bluetooth.device.ForeHeadScale;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedEarThermometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rules the temperature jobs rest on: the forehead and ear thermometers' frames (FEFD, the
 * time, the value in hundredths of a degree, the code, an end mark; a frame may come in pieces)
 * give the reading in °C and °F with its time, and a count frame announces the history that
 * follows, which comes as one list and not as live readings; the fever
 * threshold is 37.3 °C from the age of one year and higher for a baby (37.6 °C under 90 days).
 */
@RunWith(RobolectricTestRunner.class)
public class ThermometerRulesTest {

    @Test
    public void theThermometersFramesGiveTheReadingsInBothUnits() {
        Thermometers.phoneReady();
        List<ForeHeadMeasure> live = new ArrayList<>();
        List<List<ForeHeadMeasure>> histories = new ArrayList<>();
        ForeHeadScale.INSTANCE.addCallback(this, new ForeHeadScale.ResultCallBack() {
            @Override
            public void onForeHeadMeasureResult(ForeHeadMeasure item) {
                live.add(item);
            }

            @Override
            public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> list) {
                histories.add(new ArrayList<>(list));
            }
        });
        try {
            ForeHeadScale.INSTANCE.handleCommand("");
            // 2026-12-17 04:10, 40 half-seconds; 0x0ECE = 3790 hundredths; code 80: a reading.
            ForeHeadScale.INSTANCE.handleCommand("FEFD1A0C11040A28");
            ForeHeadScale.INSTANCE.handleCommand("0ECE800D0A");
            assertEquals(1, live.size());
            assertEquals("37.9", live.get(0).centigrade);
            assertEquals("100.22", live.get(0).fahrenheit);
            assertEquals(String.valueOf(LocalDateTime.of(2026, 12, 17, 4, 10, 20).atZone(ZoneId.systemDefault()).toEpochSecond()),
                    live.get(0).timeStamp);

            // Code 8B: two readings kept while away follow; they come as one history, not live.
            ForeHeadScale.INSTANCE.handleCommand("FEFD1A0C11040A280002" + "8B0D0A");
            ForeHeadScale.INSTANCE.handleCommand("FEFD1A0C100814000E42" + "800D0A");
            ForeHeadScale.INSTANCE.handleCommand("FEFD1A0C10141E000F3C" + "800D0A");
            assertEquals(1, live.size());
            assertEquals(1, histories.size());
            assertEquals("36.5", histories.get(0).get(0).centigrade);
            assertEquals("97.7", histories.get(0).get(0).fahrenheit);
            assertEquals("39.0", histories.get(0).get(1).centigrade);
        } finally {
            ForeHeadScale.INSTANCE.removeCallback(this);
        }
    }

    @Test
    public void theEarThermometersFramesGiveItsHistoryThenItsLiveReadings() {
        Thermometers.phoneReady();
        long then = LocalDateTime.of(2026, 12, 16, 8, 20, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
        SimulatedEarThermometer ear = SimulatedDevices.add(new SimulatedEarThermometer("Comper IR-EFT 1", "C0:06:00:00:00:01"))
                .addHistory(36.5, then * 1000).addHistory(38.25, then * 1000 + 60000);
        List<ForeHeadMeasure> live = new ArrayList<>();
        List<List<ForeHeadMeasure>> histories = new ArrayList<>();
        EarThermometerScale.INSTANCE.addCallback(this, new EarThermometerCallback() {
            @Override
            public void onReceiveRealtimeResult(ForeHeadMeasure item) {
                live.add(item);
            }

            @Override
            public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> list) {
                histories.add(list);
            }
        });
        try {
            // Connected, it sets the unit, then asks for the count of the readings kept and each one.
            EarThermometerScale.INSTANCE.connect(ear.getMac());
            Session.waitFor(() -> histories.size() == 1);
            assertEquals(2, histories.get(0).size());
            assertEquals("36.5 97.7 " + then, histories.get(0).get(0).centigrade + " " + histories.get(0).get(0).fahrenheit
                    + " " + histories.get(0).get(0).timeStamp);
            assertEquals("38.25", histories.get(0).get(1).centigrade);
            assertTrue(live.isEmpty());

            ear.measure(37.1);
            Session.waitFor(() -> live.size() == 1);
            assertEquals("37.1", live.get(0).centigrade);
            assertEquals(1, histories.size());
        } finally {
            EarThermometerScale.INSTANCE.onDestroy(this);
        }
    }

    private static String status(Session s, String uid, double celsius) {
        String record = "0-" + uid + "-" + celsius + "-" + (celsius * 1.8 + 32) + "-" + System.currentTimeMillis() / 1000 + "-1-0";
        Map<?, ?> added = (Map<?, ?>) s.call("Health2Forehead/add", "forehead", record);
        String fid = (String) ((Map<?, ?>) ((List<?>) added.get("ids")).get(0)).get("fwid");
        return fid + " " + ((Map<?, ?>) s.call("Health2Forehead/detail", "fid", fid)).get("status");
    }

    @Test
    public void theFeverThresholdRisesForABaby() {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        // The account's own member was born in 1991; a baby of 60 days is added to it.
        assertEquals("2", status(s, s.uid, 37.2).split(" ")[1]);
        assertEquals("3", status(s, s.uid, 37.3).split(" ")[1]);
        String baby = (String) ((Map<?, ?>) s.call("Health2User/addVice", "uname", "Leo",
                "birthday", LocalDate.now().minusDays(60).toString(), "height", "58", "sex", "1")).get("uid");
        String normal = status(s, baby, 37.5);
        assertEquals("2", normal.split(" ")[1]);
        assertEquals("3", status(s, baby, 37.6).split(" ")[1]);

        // The result screen of the baby's 37.5 says so and gives the baby's range.
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeheadResultDetailActivity.class)
                .putExtra("fid", normal.split(" ")[0]);
        ForeheadResultDetailActivity detail = Robolectric.buildActivity(ForeheadResultDetailActivity.class, intent).setup().get();
        Session.waitFor(() -> !Session.text(detail, R.id.status_tv).isEmpty());
        assertEquals("Normal temperature", Session.text(detail, R.id.status_tv));
        assertEquals("37.6", Session.text(detail, R.id.tv_reference_range1_temperature2));
    }
}

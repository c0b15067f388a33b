package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.heart_rate.math.Fft;
import com.calladex.health.function.heart_rate.view.HeartRateChartActivity;
import com.calladex.health.function.heart_rate.view.HeartRateHomeActivity;
import com.calladex.health.function.heart_rate.view.HeartRateProcessActivity;
import com.calladex.health.function.heart_rate.view.HeartRateResultActivity;
import com.calladex.health.function.heart_rate.view.ImageProcessing;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Jobs 64 and 65: the heart rate measured with the camera (a fingertip's red light pulsing in the
 * preview frames, at a camera's pace) and labelled with the state it was taken in; the history,
 * a deletion and a day of the chart. And the rules the rate rests on: the red average of a frame
 * and the frequency the transform finds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartRateTest {

    /** A YUV420SP preview frame of even brightness y, with no colour. */
    private static byte[] frame(Camera.Size size, int y) {
        byte[] f = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(f, 0, size.width * size.height, (byte) y);
        Arrays.fill(f, size.width * size.height, f.length, (byte) 128);
        return f;
    }

    @Test
    @Config(instrumentedPackages = "com.calladex.health.function.heart_rate.view.HeartRateProcessActivity")
    public void aFingertipsPulseGivesTheRateWhichIsKeptAndLabelled() throws Exception {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        HeartRateHomeActivity home = Robolectric.buildActivity(HeartRateHomeActivity.class).setup().get();
        Session.click(home, R.id.iv_add);
        HeartRateProcessActivity process = Session.next(home, HeartRateProcessActivity.class);
        assertFalse(process.findViewById(R.id.chart).isShown());
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) process.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
        surface.emitSurfaceChanged(0, 96, 128);
        Field field = HeartRateProcessActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(process);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // 72 beats a minute: the red of the lit fingertip swings 1.2 times a second. The preview
        // delivers a frame every 50 ms for the 20 seconds the screen measures, each the light at
        // the moment it is taken. The screen times them by System.currentTimeMillis(), which in its
        // instrumented class reads the looper's clock; that moves 50 ms a frame, so a busy machine
        // changes nothing. Paused, the choreographer keeps the 20 s progress animation to that
        // clock rather than running it out (and the clock with it) at the first idle.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i <= 400; i++) {
            shadowOf(camera).invokePreviewCallback(frame(size, (int) Math.round(205 + 12 * Math.sin(2 * Math.PI * 1.2 * i / 20))));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Session.waitFor(() -> shadowOf(process).peekNextStartedActivity() != null);
        HeartRateResultActivity result = Session.next(process, HeartRateResultActivity.class);
        Session.waitFor(() -> !Session.text(result, R.id.tv_value).isEmpty());
        int rate = Integer.parseInt(Session.text(result, R.id.tv_value));
        assertTrue("rate " + rate, rate >= 69 && rate <= 76);
        Map<?, ?> stored = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) s.call("Health2HeartRate/getList")).get("list")).get(0)).get("list")).get(0);
        assertEquals(String.valueOf(rate), stored.get("heart"));

        RecyclerView states = result.findViewById(R.id.recycler_type);
        Session.waitFor(() -> states.getAdapter().getItemCount() > 0);
        Session.layOut(states);
        states.getChildAt(1).performClick();
        Session.waitFor(() -> Double.valueOf(2).equals(((Map<?, ?>) s.call("Health2HeartRate/detail", "hid", (String) stored.get("hid"))).get("heart_type")));

        Session.click(result, R.id.iv_share);
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theHistoryListsDeletesAndChartsTheRates() throws Exception {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        for (String heart : new String[]{"64", "88", "71"}) s.call("Health2HeartRate/add", "heart", heart);
        HeartRateHomeActivity home = Robolectric.buildActivity(HeartRateHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        Session.waitFor(() -> Session.text(list).contains("71") && Session.text(list).contains("64"));
        assertEquals("正常", Session.text(home, R.id.tv_status));

        for (int i = 0; i < list.getChildCount(); i++) {
            if (Session.text(list.getChildAt(i)).contains("64")) list.getChildAt(i).performLongClick();
        }
        Dialog confirm = Session.shownDialog(home.getString(R.string.delete_warning));
        Session.click(confirm.getWindow().getDecorView(), R.id.dialog_two_yes);
        Session.waitFor(() -> !Session.text(list).contains("64"));
        assertEquals(2, ((List<?>) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) s.call("Health2HeartRate/getList")).get("list")).get(0)).get("list")).size());

        Session.click(home, R.id.trend_view);
        HeartRateChartActivity chart = Session.next(home, HeartRateChartActivity.class);
        Session.showSurface(chart.findViewById(R.id.tWDateView1));
        Session.waitFor(() -> "88".equals(Session.text(chart, R.id.tv_temperature)));
        Session.click(chart, R.id.display_rl);
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String day = Session.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(day, day.contains("88") && day.contains("71") && !day.contains("64"));
    }

    @Test
    public void aFramesRedAverageAndTheStrongestFrequencyAreFound() {
        byte[] frame = new byte[4 * 2 * 3 / 2];
        Arrays.fill(frame, 0, 8, (byte) 116);
        Arrays.fill(frame, 8, 12, (byte) 128);
        // Y 116 with no colour is (116 - 16) * 1.164 = 116.4 in each channel; red light (V 178)
        // raises red by 50 * 1.596 and lowers green by 50 * 0.813.
        assertEquals(116, ImageProcessing.decodeYUV420SPtoRedBlueGreenAvg(frame, 2, 4, 1), 0.5);
        frame[8] = frame[10] = (byte) 178;
        assertEquals(196, ImageProcessing.decodeYUV420SPtoRedBlueGreenAvg(frame, 2, 4, 1), 0.5);
        assertEquals(75, ImageProcessing.decodeYUV420SPtoRedBlueGreenAvg(frame, 2, 4, 3), 0.5);

        Double[] pulse = new Double[600];
        for (int i = 0; i < pulse.length; i++) pulse[i] = 220 + 10 * Math.sin(2 * Math.PI * 1.5 * i / 30);
        // 30 frames a second for 20 seconds, a pulse of 1.5 Hz (90 a minute): the spectrum's bins are
        // 1/20 Hz apart and the packed real/imaginary pairs put this one at 1.5 or 1.525.
        assertEquals(1.5, Fft.FFT(pulse, pulse.length, 30), 0.03);
    }
}

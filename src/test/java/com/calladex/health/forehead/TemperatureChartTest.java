/*
 * Checks the temperature chart reached from the home's trend button and its share card. Readings
 * are added to the server first: two today and one a day earlier. The first test opens the chart
 * and reads the centre day's highest value and count, its list dialog and its result. It then
 * switches to Chinese, installs the messaging app's package and opens a fresh chart to share. It
 * checks the legend's colour and that the sent image file holds drawn pixels. The second test
 * draws the share chart alone off screen and checks that no curve colour falls below its baseline.
 */
package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.model.PointBean;
import com.calladex.health.function.forehead.view.ForeheadMainActivity;
import com.calladex.health.function.forehead.view.ForeheadResultDetailActivity;
import com.calladex.health.function.forehead.view.TemperatureChartActivity;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.TemperatureLineChartFixed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Job 43: the trend of the temperature home opens the chart, one point a day; the day in its
 * centre shows its highest reading and how many were taken, lists them, and opens its result;
 * its share card goes to QQ as an image that shows the chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemperatureChartTest {

    @Test
    public void theChartShowsTheDaysHighestAndListsItsReadings() throws Exception {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        long now = System.currentTimeMillis() / 1000;
        // Records are separated by ";" and their fields by "-". The third field is Celsius, the
        // fourth Fahrenheit and the fifth a time in seconds, so two readings fall one and two
        // minutes ago and one a day earlier.
        s.call("Health2Forehead/add", "forehead", "1-" + s.uid + "-37.0-98.6-" + (now - 120) + "-1-0;1-" + s.uid + "-38.1-100.58-"
                + (now - 60) + "-1-0;1-" + s.uid + "-36.8-98.24-" + (now - 86400) + "-1-0;");
        ForeheadMainActivity home = Robolectric.buildActivity(ForeheadMainActivity.class).setup().get();

        Session.click(home, R.id.ll_trend);
        TemperatureChartActivity chart = Session.next(home, TemperatureChartActivity.class);
        // The date view is given a surface so it draws and picks its centre day.
        Session.showSurface(chart.findViewById(R.id.tWDateView1));
        // 38.1 is the higher of today's two readings, so the count shown is "2".
        Session.waitFor(() -> "38.1".equals(Session.text(chart, R.id.tv_temperature)));
        assertEquals(chart.getString(R.string.total_x_times_measure, "2"), Session.text(chart, R.id.tv_time));

        Session.click(chart, R.id.display_rl);
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String day = Session.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog lists only the centre day, so yesterday's 36.8 must be absent.
        assertTrue(day, day.contains("38.1") && day.contains("37.0") && !day.contains("36.8"));

        Session.click(chart, R.id.add);
        ForeheadResultDetailActivity detail = Session.next(chart, ForeheadResultDetailActivity.class);
        // The result opened from the chart is the day's 38.1 reading.
        Session.waitFor(() -> "38.1".equals(Session.text(detail, R.id.temperature_tv)));

        // The chart is shared in Chinese, here to QQ, which the phone has: the first tap on QQ
        // saves an image of the share card, a later one sends it.
        LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package of that name makes the app treat the messaging app as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // A new chart is opened so it is built after the language change.
        Session.click(home, R.id.ll_trend);
        TemperatureChartActivity shared = Session.next(home, TemperatureChartActivity.class);
        Session.click(shared, R.id.right);
        Session.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq) != null);
        // The legend marks abnormal readings in the colour the chart draws them.
        View mark = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rl_legend)).getChildAt(2);
        Bitmap ring = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
        mark.draw(new Canvas(ring));
        int abnormal = ReflectionHelpers.getField(ShadowDialog.getLatestDialog().findViewById(R.id.line_chart_temperature), "abnormalColor");
        // The pixel in the middle of the legend mark's top row must have exactly the chart's
        // abnormal colour.
        assertEquals(abnormal, ring.getPixel(ring.getWidth() / 2, 1));
        View toQq = ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq);
        // The click repeats until an activity starts, because the first tap only saves the image.
        Session.waitFor(() -> {
            toQq.performClick();
            return shadowOf(shared).peekNextStartedActivity() != null;
        });
        // The started intent's "data" extra is a file path, and the file's bytes are decoded as
        // the shared image.
        byte[] sent = Files.readAllBytes(Paths.get(shadowOf(shared).getNextStartedActivity().getStringExtra("data")));
        Bitmap image = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // Every fourth pixel in both directions is sampled, e.g. 200 × 113 points for 800 × 450,
        // and each one with red below 128 counts as dark; an all-white image gives 0.
        int dark = 0;
        for (int y = 0; y < image.getHeight(); y += 4) {
            for (int x = 0; x < image.getWidth(); x += 4) {
                if (Color.red(image.getPixel(x, y)) < 128) dark++;
            }
        }
        assertTrue("the shared image is blank", dark > 0);
    }

    @Test
    public void theShareChartDrawsNoLineToADayWithoutReading() {
        TemperatureLineChartFixed curve = new TemperatureLineChartFixed(RuntimeEnvironment.getApplication());
        curve.init(41f, 33f, 36.1f);
        // One point has a reading and one, for today, has none.
        curve.setRange(37.3f, 36.1f);
        long now = System.currentTimeMillis() / 1000;
        PointBean read = new PointBean();
        read.setY(37.0);
        read.setCtime(String.valueOf(now - 86400));
        PointBean none = new PointBean();
        // No Y is set, so this day has no reading to draw a line to.
        none.setCtime(String.valueOf(now));
        curve.bindData(Arrays.asList(read, none));
        // Laying the view out at 800 × 450 gives draw() a size to fit the curve into.
        curve.layout(0, 0, 800, 450);
        Bitmap image = Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888);
        curve.draw(new Canvas(image));
        // Below the baseline (the row of dates) nothing is drawn in the curve's pink.
        for (int y = 410; y < 450; y++) {
            for (int x = 0; x < 800; x++) {
                int p = image.getPixel(x, y);
                // Pink has much more red than green, so any pixel where the gap reaches 40 fails,
                // and the message gives its coordinates.
                assertTrue(x + "," + y, Color.red(p) - Color.green(p) < 40);
            }
        }
    }
}

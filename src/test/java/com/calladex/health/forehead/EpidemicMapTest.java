package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.calladex.health.R;
import com.calladex.health.function.epidemic.model.EpidemicListBean;
import com.calladex.health.function.epidemic.view.EpidemicChartActivity;
import com.calladex.health.function.epidemic.view.EpidemicListActivity;
import com.calladex.health.function.epidemic.view.EpidemicMapActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Job 90: the epidemic map around the phone's position, with the marker of the borough nearby
 * (stubs/server data/boroughs.json) counting the temperatures taken there today; its "nearby" list
 * and the borough's chart of days.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpidemicMapTest {
    /** Wangjing Park, as the map (GCJ-02) places it. */
    private static final double PARK_LAT = 39.9968, PARK_LNG = 116.4707;

    /** The phone's satellite fix at the park's gate: GPS gives WGS-84, some 600 m off GCJ-02 here. */
    private static void fixAtThePark() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(PARK_LAT - 0.00128);
        fix.setLongitude(PARK_LNG - 0.00626);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    private static Marker parkMarker(EpidemicMapActivity map) {
        for (Marker m : ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            if (m.getObject() instanceof EpidemicListBean && "4".equals(m.getTitle())) return m;
        }
        return null;
    }

    @Test
    public void theMapAroundMeListsTheBoroughNearbyAndChartsItsDays() throws Exception {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        // Two temperatures taken at the park today, one of them a fever.
        long now = System.currentTimeMillis() / 1000;
        for (String celsius : new String[]{"36.6", "37.8"}) {
            s.call("Health2Forehead/add", "forehead", "0-" + s.uid + "-" + celsius + "-98.0-" + now + "-0-0",
                    "lat", String.valueOf(PARK_LAT + 0.001), "lng", String.valueOf(PARK_LNG));
        }

        EpidemicMapActivity map = Robolectric.buildActivity(EpidemicMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EpidemicMapActivity.class)).setup().get();
        // The map asks for a fix every 800 ms of the phone's clock.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (parkMarker(map) == null || !"2".equals(parkMarker(map).getSnippet()))) {
            fixAtThePark();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertEquals("2", parkMarker(map).getSnippet());

        Session.click(map, R.id.tv_right);
        EpidemicListActivity list = Session.next(map, EpidemicListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Session.waitFor(() -> Session.text(rows).contains("Wangjing Park"));
        String row = Session.text(rows);
        assertTrue(row, row.contains("0.1km") || row.contains("0.0km"));
        assertEquals(1, rows.getAdapter().getItemCount());
        Session.layOut(rows);
        rows.getChildAt(0).performClick();

        EpidemicChartActivity chart = Session.next(list, EpidemicChartActivity.class);
        Session.waitFor(() -> "Wangjing Park".equals(Session.text(chart, R.id.tv_title)));
        // Drawn, the chart selects its newest day (today) and gives its figures.
        View bars = chart.findViewById(R.id.chart_view);
        bars.draw(new Canvas(Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888)));
        Session.idle();
        assertEquals("2", Session.text(chart, R.id.tv_visit_value));
        assertEquals("1", Session.text(chart, R.id.tv_abnormal_value));
        assertEquals("1", Session.text(chart, R.id.tv_normal_value));
    }
}

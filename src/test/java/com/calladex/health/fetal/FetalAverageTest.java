/*
 * Checks the fetal heart rate average on three lists: one with a single far reading, one with a
 * single high spike among close readings, and an empty one.
 */
package com.calladex.health.fetal;

import static org.junit.Assert.assertEquals;

import com.calladex.health.lib.utils.CalculateAverage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The fetal heart rate average drops readings more than one standard deviation off the mean. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FetalAverageTest {
    @Test
    public void outliersAreDroppedAndNoReadingGivesMinusOne() {
        // The mean is 20, so 40 sits 20 off, beyond a deviation near 14 to 17, while each 10 sits
        // only 10 off and is kept, giving 10.
        assertEquals(10, new CalculateAverage(Arrays.asList(10, 10, 40)).getAverage());
        // The mean is 150 and 200 sits 50 off, far past a deviation above 20, so it is dropped;
        // 138 to 142 average 700 / 5 = 140.
        assertEquals(140, new CalculateAverage(Arrays.asList(138, 142, 140, 139, 141, 200)).getAverage());
        assertEquals(-1, new CalculateAverage(new ArrayList<>()).getAverage());
    }
}

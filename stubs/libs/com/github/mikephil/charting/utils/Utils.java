// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

/** Measuring helpers. */
public class Utils {
    private static final Rect sBounds = new Rect();

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Width of the text and height of its ink, in pixels. */
    public static FSize calcTextSize(Paint paint, String text) {
        paint.getTextBounds(text, 0, text.length(), sBounds);
        return FSize.getInstance(paint.measureText(text), sBounds.height());
    }

    public static float calcTextHeight(Paint paint, String text) {
        paint.getTextBounds(text, 0, text.length(), sBounds);
        return sBounds.height();
    }

    /** Size of the axis-aligned box around a rectangle turned by the given degrees. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double r = Math.toRadians(degrees);
        float cos = (float) Math.abs(Math.cos(r)), sin = (float) Math.abs(Math.sin(r));
        return FSize.getInstance(width * cos + height * sin, width * sin + height * cos);
    }
}

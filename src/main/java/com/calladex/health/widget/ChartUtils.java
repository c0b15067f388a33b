/*
 * Draws rotated x-axis chart labels, setting Chinese characters out as an unrotated vertical
 * column, and computes the bounding size of a rotated rectangle for anchor corrections.
 * drawXAxisValue measures the label into two shared static buffers, then takes one of three paths.
 * All-Chinese text becomes a stacked StaticLayout, all-other text a rotated drawText, and mixed
 * text draws the non-Chinese run rotated with the Chinese column after it. The size helpers return
 * pooled FSize objects that the callers hand back with FSize.recycleInstance.
 */
package com.calladex.health.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.calladex.health.lib.utils.AppUtilsKt;
import com.calladex.health.lib.utils.LogUtil;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;

public class ChartUtils {
    /**
     * Degrees-to-radians multiplier, for example 90 × π/180 ≈ 1.5708.
     */
    public final static float FDEG2RAD = ((float) Math.PI / 180.f);
    /**
     * rect array buffer used for drawing text (width and height of each single
     * text box)
     */
    private static Rect mDrawTextRectBuffer = new Rect();

    /**
     * the font metrics instance from which values such as width and height can be retrieved from
     * the Paint class
     */
    private static Paint.FontMetrics mFontMetricsBuffer = new Paint.FontMetrics();

    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor,
                                      float angleDegrees) {
        // Only text size and color are copied from the caller's paint, which is left unchanged;
        // the static buffers are overwritten on every call, so calls must not overlap.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(paint.getTextSize());
        textPaint.setColor(paint.getColor());

        char[] chars = text.toCharArray();
        StringBuilder englishStringBuilder = new StringBuilder();
        StringBuilder chineseStringBuilder = new StringBuilder();
        boolean isEnglish = true;


        // Characters are grouped by script, each group keeping its relative order, so "A中B" gives
        // "AB" and "中". isEnglish stays true only when every character passes isChineseChar.
        for (char c1 : chars) {
            if (!AppUtilsKt.isChineseChar(c1)) {
                englishStringBuilder.append(c1);
                isEnglish = false;
            } else {
                chineseStringBuilder.append(c1);
            }
        }

        // getFontMetrics fills the shared buffer and returns the recommended line spacing, which
        // serves as the label height; the bounds give the tight glyph box.
        float height = textPaint.getFontMetrics(mFontMetricsBuffer);
        textPaint.getTextBounds(text, 0, text.length(), mDrawTextRectBuffer);


        // Cancels the glyph box's left bearing and puts the baseline one ascent below the top
        // edge.
        float drawOffsetX = 0f - mDrawTextRectBuffer.left;
        LogUtil.d("text:"+text+" mDrawTextRectBuffer.left:"+mDrawTextRectBuffer.left);
        float drawOffsetY = 0 - mFontMetricsBuffer.ascent + 0;

        Paint.Align originalTextAlign = textPaint.getTextAlign();
        textPaint.setTextAlign(Paint.Align.LEFT);

        if (angleDegrees != 0) {

            // Move the text drawing rect in a way that it always rotates around its center
            drawOffsetX -= mDrawTextRectBuffer.width() * 0.5f;
            // Half the line height centers the text vertically on the origin, matching the
            // half-width shift above.
            drawOffsetY -= height * 0.5f;

            float translateX = x;
            float translateY = y;
            LogUtil.d("translateX:" + translateX + " translateY:" + translateY);
            // Move the "outer" rect relative to the anchor, assuming its centered
            c.save();

            String englishStringLei = englishStringBuilder.toString();
            if (TextUtils.isEmpty(chineseStringBuilder.toString()) || TextUtils.isEmpty(englishStringLei)) {
                if (isEnglish) {
                    // Width is the average character width, so each character wraps onto its own
                    // line. For example, three characters with a desired width of 60 give width 20
                    // and a three-line column, drawn without rotation.
                    StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) (StaticLayout.getDesiredWidth(text, textPaint) / text.length()), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
                    // Anchor (0.5, 0.5) means centered and needs no shift. With anchor.y 0 and a
                    // height of 40, translateY grows by 20, so the top edge lands on y.
                    if (anchor.x != 0.5f || anchor.y != 0.5f) {
                        FSize rotatedSize = getSizeOfRotatedRectangleByDegrees(
                                mDrawTextRectBuffer.width(),
                                height,
                                angleDegrees);
                        translateX -= rotatedSize.width * (anchor.x - 0.5f);
                        translateY -= staticLayout.getHeight() * (anchor.y - 0.5f);
                        FSize.recycleInstance(rotatedSize);
                    }
                    c.translate(translateX, translateY);
                    c.translate(-staticLayout.getWidth() * 0.5f, -staticLayout.getHeight() * 0.5f);
                    // Moves the column up by the gap between the full font line height and the
                    // measured glyph height.
                    c.translate(0, -(mFontMetricsBuffer.descent - mFontMetricsBuffer.ascent - mDrawTextRectBuffer.height()));
                    staticLayout.draw(c);
                    LogUtil.d("translateX:" + translateX + " translateY:" + translateY + " drawOffsetX:" + -staticLayout.getHeight() * 0.5f
                            + " layoutPaddingTop:" + staticLayout.getTopPadding());

                } else {
                    if (anchor.x != 0.5f || anchor.y != 0.5f) {
                        FSize rotatedSize = getSizeOfRotatedRectangleByDegrees(
                                mDrawTextRectBuffer.width(),
                                height,
                                angleDegrees);
                        translateX -= rotatedSize.width * (anchor.x - 0.5f);
                        translateY -= rotatedSize.height * (anchor.y - 0.5f);
                        FSize.recycleInstance(rotatedSize);
                    }
                    c.translate(translateX, translateY);
                    // Rotating after translating turns the text around the anchor point, with the
                    // offsets above keeping its center there.
                    c.rotate(angleDegrees);
                    c.drawText(text, drawOffsetX, drawOffsetY, textPaint);

                }
            } else {
                Rect rectEnglish = new Rect();
                textPaint.getTextBounds(englishStringLei, 0, englishStringLei.length(), rectEnglish);
                Rect rectChinese = new Rect();
                // Only the first Chinese character is measured, and its width serves as the column
                // width.
                textPaint.getTextBounds(chineseStringBuilder.toString(), 0, 1, rectChinese);
                StaticLayout staticLayout = new StaticLayout(chineseStringBuilder.toString(), textPaint, (int) (StaticLayout.getDesiredWidth(chineseStringBuilder.toString(), textPaint) / chineseStringBuilder.length()), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
                // Centers the combined length along the rotated axis. For example, an English
                // width of 30 plus a column height of 45 gives 75, so drawOffsetX is -37.5 minus
                // the left bearing.
                drawOffsetX = 0f - (rectEnglish.width()+staticLayout.getHeight()) * 0.5f - mDrawTextRectBuffer.left;
                if (anchor.x != 0.5f || anchor.y != 0.5f) {
                    FSize rotatedSize = getSizeOfRotatedRectangleByDegrees(
                            mDrawTextRectBuffer.width(),
                            height,
                            angleDegrees);
                    translateX -= rotatedSize.width * (anchor.x - 0.5f);
                    translateY -= (rectEnglish.width()+staticLayout.getHeight()) * (anchor.y - 0.5f);
                    FSize.recycleInstance(rotatedSize);
                }
                c.translate(translateX, translateY);
                LogUtil.d("translateX:" + translateX + " translateY:" + translateY + " drawOffsetX:" + drawOffsetX + " drawOffsetY:" + drawOffsetY);
                c.rotate(angleDegrees);
                c.drawText(englishStringLei, drawOffsetX, drawOffsetY, textPaint);
                c.rotate(-angleDegrees);
                // Works in unrotated axes; with a 90-degree rotation, drawOffsetX plus the English
                // width is where the English run ends, so the Chinese column starts below it.
                c.translate(-(drawOffsetY + (rectChinese.width() - rectEnglish.height()) / 2.0f), drawOffsetX + rectEnglish.width());
                staticLayout.draw(c);


            }
            // Undoes every translate and rotate since save(), leaving the caller's canvas as it
            // was.
            c.restore();

        }

        textPaint.setTextAlign(originalTextAlign);
    }

    public static FSize getSizeOfRotatedRectangleByDegrees(float rectWidth, float rectHeight, float degrees) {
        return getSizeOfRotatedRectangleByRadians(rectWidth, rectHeight, degrees * FDEG2RAD);
    }

    /**
     * Bounding box of the rotated rectangle: a 40×10 box at 90° gives 10×40, and at 45° about
     * 35.4×35.4.
     */
    public static FSize getSizeOfRotatedRectangleByRadians(float rectangleWidth, float rectangleHeight, float radians) {
        return FSize.getInstance(Math.abs(rectangleWidth * (float) Math.cos(radians)) + Math.abs(rectangleHeight * (float) Math.sin(radians)),
                Math.abs(rectangleWidth * (float) Math.sin(radians)) + Math.abs(rectangleHeight * (float) Math.cos(radians)));
    }
}

// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/** A chart with an x axis and a left and right y axis: grid, limit lines, labels and the data. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftTransformer);
    /**
     * The drag, scale, pinch-zoom and double-tap flags are only stored here. This stub handles no
     * gestures, while the library's chart pans and zooms on touch by default.
     */
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDoubleTapToZoom = true;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;
    private int mMaxVisibleCount = 100;
    private float mMinOffset = Utils.convertDpToPixel(15f);
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftTransformer : mRightTransformer;
    }

    public XAxisRenderer getXAxisRenderer() {
        return mXAxisRenderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Values are written on the data only while it has at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setMinOffset(float offsetDp) {
        mMinOffset = Utils.convertDpToPixel(offsetDp);
    }

    /** The x extent the data takes; bars widen it by half a bar on each side. */
    protected float dataXMin() {
        return mData.getXMin();
    }

    protected float dataXMax() {
        return mData.getXMax();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.notifyDataChanged();
        if (mData.getEntryCount() == 0) return;
        mXAxis.calculate(dataXMin(), dataXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        invalidate();
    }

    @Override
    protected void drawChart(Canvas c) {
        // No legend is drawn and no room is kept for it. The library draws the legend by default
        // and shrinks the content area to fit it.
        mXAxisRenderer.computeAxis();
        mAxisLeft.computeEntries();
        mAxisRight.computeEntries();
        float left = getPaddingLeft() + mMinOffset + yLabelWidth(mAxisLeft);
        float right = getWidth() - getPaddingRight() - mMinOffset - yLabelWidth(mAxisRight);
        float top = getPaddingTop() + mMinOffset;
        float bottom = getHeight() - getPaddingBottom() - mMinOffset - getExtraBottomOffset();
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float labels = mXAxis.mLabelRotatedHeight + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= labels;
            else top += labels;
        }
        mViewPortHandler.setContentRect(left, top, right, bottom);
        mLeftTransformer.prepare(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mRightTransformer.prepare(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFF0F0F0);
            c.drawRect(mViewPortHandler.getContentRect(), mPaint);
        }
        drawGrid(c);
        drawLimitLines(c, true);
        c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        drawData(c);
        c.restore();
        drawLimitLines(c, false);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
            mPaint.setColor(0xFF000000);
            c.drawRect(mViewPortHandler.getContentRect(), mPaint);
        }
        drawAxisLines(c);
        mXAxisRenderer.renderAxisLabels(c);
        drawYLabels(c, mAxisLeft, mLeftTransformer);
        drawYLabels(c, mAxisRight, mRightTransformer);
        // Here, an entry count equal to the limit still shows values. The library shows them only
        // while the count is below the limit times the current zoom scale.
        if (mData.getEntryCount() <= mMaxVisibleCount) drawValues(c);
    }

    /** Draws the data sets inside the view port. */
    protected abstract void drawData(Canvas c);

    /** Writes each entry's formatted value above it. */
    protected void drawValues(Canvas c) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSets().get(i);
            if (!set.isDrawValuesEnabled()) continue;
            Transformer t = getTransformer(set.getAxisDependency());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(set.getValueTextSize());
            // Values take the data set's line or bar colour here. The library uses the set's value
            // text colour, which defaults to black.
            mTextPaint.setColor(set.getColor());
            ValueFormatter formatter = set.getValueFormatter();
            for (Entry e : set.getValues()) {
                String text = formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler);
                c.drawText(text, t.pixelX(e.getX()), t.pixelY(e.getY() * mPhaseY) - Utils.convertDpToPixel(4f), mTextPaint);
            }
        }
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        mTextPaint.setTextSize(axis.getTextSize());
        return mTextPaint.measureText(axis.getLongestLabel()) + Utils.convertDpToPixel(5f);
    }

    private void drawGrid(Canvas c) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
            for (float x : mXAxis.mEntries) {
                float px = mLeftTransformer.pixelX(x);
                c.drawLine(px, mViewPortHandler.contentTop(), px, mViewPortHandler.contentBottom(), mPaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
            Transformer t = getTransformer(axis.getAxisDependency());
            mPaint.setColor(axis.getGridColor());
            mPaint.setPathEffect(axis.getGridDashPathEffect());
            for (float y : axis.mEntries) {
                float py = t.pixelY(y);
                c.drawLine(mViewPortHandler.contentLeft(), py, mViewPortHandler.contentRight(), py, mPaint);
            }
        }
        mPaint.setPathEffect(null);
    }

    /** Limit lines of enabled y axes, those drawn behind the data or those drawn over it. */
    private void drawLimitLines(Canvas c, boolean behindData) {
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || axis.isDrawLimitLinesBehindDataEnabled() != behindData) continue;
            Transformer t = getTransformer(axis.getAxisDependency());
            for (LimitLine line : axis.getLimitLines()) {
                if (!line.isEnabled()) continue;
                float y = t.pixelY(line.getLimit());
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(line.getLineColor());
                mPaint.setStrokeWidth(line.getLineWidth());
                mPaint.setPathEffect(line.getDashPathEffect());
                c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mPaint);
                mPaint.setPathEffect(null);
                if (!line.getLabel().isEmpty()) {
                    // Every position other than LEFT_TOP puts the label at the right, above the
                    // line. The library puts LEFT_BOTTOM and RIGHT_BOTTOM labels below the line.
                    boolean leftSide = line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
                    mTextPaint.setTextAlign(leftSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    mTextPaint.setTextSize(line.getTextSize());
                    mTextPaint.setColor(line.getTextColor());
                    float x = leftSide ? mViewPortHandler.contentLeft() + line.getXOffset() : mViewPortHandler.contentRight() - line.getXOffset();
                    // Above the line; a negative y offset lifts the label further.
                    c.drawText(line.getLabel(), x, y - line.getLineWidth() - Utils.convertDpToPixel(2f) + line.getYOffset(), mTextPaint);
                }
            }
        }
    }

    private void drawAxisLines(Canvas c) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
            mPaint.setColor(mXAxis.getAxisLineColor());
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mPaint);
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawAxisLineEnabled()) continue;
            float x = axis == mAxisLeft ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
            mPaint.setColor(axis.getAxisLineColor());
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mPaint);
        }
    }

    private void drawYLabels(Canvas c, YAxis axis, Transformer t) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return;
        boolean left = axis == mAxisLeft;
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTypeface(axis.getTypeface());
        float x = left ? mViewPortHandler.contentLeft() - Utils.convertDpToPixel(5f) : mViewPortHandler.contentRight() + Utils.convertDpToPixel(5f);
        float half = Utils.calcTextHeight(mTextPaint, "A") / 2f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            c.drawText(axis.getFormattedLabel(i), x, t.pixelY(axis.mEntries[i]) + half, mTextPaint);
        }
        mTextPaint.setTypeface(null);
    }
}

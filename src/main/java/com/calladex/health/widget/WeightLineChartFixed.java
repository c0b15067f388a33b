/*
 * Draws weight points as circles joined by lines over an eight-column grid, with value labels in
 * the leftmost column and a date and hour under each point. bindData copies the points and the
 * value range and step; onDraw recomputes spacing from the current size, moves the origin to the
 * bottom right above the bottom padding and turns the canvas half a turn, so x grows leftward and
 * y upward from the baseline. drawLineXY, drawData and drawText then draw in that frame, with
 * drawText turning back for upright text.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.model.PointBean;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class WeightLineChartFixed extends View {

	private Paint mPaint;

	private int mViewHight;
	private int mViewWidth;
	/**
	 * Pixels per value unit: usable height divided by MaxCount, so value v sits v*mSpaceY above
	 * the baseline.
	 */
	private float mSpaceY;
	private int mSpaceX;

	private int MaxCount = 0;
	private int MinCount = 0;
	private int step_value;

	private float defaultValue = 0;
	private int ColorSe = 0;
	private int ColorQe = 0;
	private int ColorCircle = 0;
	private int ColorText = 0;
	/**
	 * Number of columns; grid lines and point slots are spaced by mViewWidth divided by this.
	 */
	private int halfCountSpacey = 8;
	private float circleInnerRadius;//默认连接点原点的半径
	private int innerCircleColor = 0xFFF8F8F8;//默认连接点颜色
	private int backgroundColor = 0x00FFFFFF;//背景颜色
	private int dottedLineColor = 0xFFF4C8E0;//虚线的颜色
	private int abnormalColor = 0xFFF97F00;//异常点颜色
	private float high = 0f;
	private float low = 0f;

	private int padding_bottom = DensityUtil.dip2px(35);
	private int padding_top = DensityUtil.dip2px(5);

	private int dp_2 = DensityUtil.dip2px(2);
	private int dp_10 = DensityUtil.dip2px(10);

	Context context;
	Drawable drawable;

	List<PointBean> list;
	/**
	 * Width of the digit 8 at 9dp, used to shift the time labels left of each point.
	 */
	private float[] widths = new float[2];

	public WeightLineChartFixed(Context context) {
		super(context);
		initView(context);
	}

	public WeightLineChartFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WeightLineChartFixed(Context context, AttributeSet attrs,
								int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		this.ColorQe = context.getResources().getColor(R.color.twxylineqianse);
		this.ColorSe = context.getResources().getColor(R.color.twxylineshense);
		this.ColorCircle = context.getResources().getColor(R.color.bg_purple);
		this.ColorText = context.getResources().getColor(R.color.text_soft);
		this.circleInnerRadius = DensityUtil.getRawSize(this.getContext(),
				TypedValue.COMPLEX_UNIT_DIP, 3.5F);
		this.drawable = ContextCompat.getDrawable(context,
				R.drawable.tiwen_jianbian);
		this.mPaint = new Paint();
		this.mPaint.setTextSize(DensityUtil.dipTpx(context, 9));
		this.mPaint.getTextWidths("8", widths);
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStrokeCap(Paint.Cap.ROUND);

		this.list = new ArrayList<>();
	}

	/**
	 * The caller's list is copied into this view's own list, so later edits to it don't show until
	 * the next bind. step_value must not be 0, as drawText divides by it.
	 */
	public void bindData(List<PointBean> list, int maxCount, int minCount, int step_value) {
		MaxCount = maxCount;
		MinCount = minCount;
		this.step_value = step_value;
		this.list.clear();
		this.list.addAll(list);
		postInvalidate();
	}

	public void reset() {
		this.list.clear();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mViewWidth = this.getWidth();
		mViewHight = this.getHeight();

		this.mSpaceX = mViewWidth / this.halfCountSpacey;
		this.mSpaceY = (mViewHight - this.padding_bottom - this.padding_top)
				/ (float) MaxCount;

		canvas.drawColor(this.backgroundColor);
		mPaint.setStyle(Style.FILL);

		// After this shift and half turn, a point at (x, y) appears at width - x across and y
		// above the baseline, which sits padding_bottom up from the bottom edge.
		canvas.translate((float) (mViewWidth), (float) (mViewHight)
				- this.padding_bottom);
		canvas.rotate(180F, 0.0F, 0.0F);// 逆时针旋转180

		drawLineXY(canvas);
		drawData(canvas);
		drawText(canvas);
		drawBothSize(canvas);

	}

	public void drawLineXY(Canvas canvas) {
		this.mPaint.setColor(this.ColorSe);
		this.mPaint.setStrokeWidth(DensityUtil.dip2px(1));
		for (int i = 0; i <= this.halfCountSpacey; i++) {
			if (i != 0 && i != this.halfCountSpacey) {
				canvas.drawLine((float) (i * this.mSpaceX), 0.0F,
						(float) (i * this.mSpaceX), MaxCount * this.mSpaceY,
						this.mPaint);
			}
		}

		canvas.drawLine(0.0F, 0.0F, (float) mViewWidth, 0.0F, this.mPaint);
		canvas.drawLine(0.0F, MaxCount * this.mSpaceY,
				(float) mViewWidth, MaxCount * this.mSpaceY,
				this.mPaint);
	}

	public void drawBothSize(Canvas canvas) {

		this.mPaint.setStyle(Style.FILL);
		this.mPaint.setColor(this.backgroundColor);

	}

	/**
	 * 绘制数据
	 *
	 * @param canvas
	 */
	public void drawData(Canvas canvas) {

		int itemCount = this.list.size();
		this.mPaint.setColor(this.ColorCircle);
		this.mPaint.setStyle(Style.STROKE);
		int strokeWidth = DensityUtil.dip2px(2);
		this.mPaint.setStrokeWidth(strokeWidth);

		float circleRaius = this.circleInnerRadius / 2 + strokeWidth;

		for (int i = 0; i < this.list.size(); i++) {
			double heightPercent = 0;
			double heightNextPercent = 0;
			int j = i + 1;

			if (i < itemCount && i >= 0) {
				heightPercent = this.list.get(i).getY();
			} else {
				heightPercent = 0;
			}
			if (j < itemCount && j >= 0) {
				heightNextPercent = this.list.get(j).getY();
			} else {
				heightNextPercent = 0;
			}

			// Values outside MinCount..MaxCount are drawn at the nearer bound.
			if (heightPercent > MaxCount) {
				heightPercent = MaxCount;
			}
			if (heightNextPercent > MaxCount) {
				heightNextPercent = MaxCount;
			}
			if (heightPercent < MinCount) {
				heightPercent = MinCount;
			}
			if (heightNextPercent < MinCount) {
				heightNextPercent = MinCount;
			}

			// Once flipped, point i lands at width - (7 - i)*mSpaceX, so with mSpaceX a whole
			// eighth point 0 is on the first grid line and point 7 at the right edge.
			float startX = (float) (7 - i) * this.mSpaceX;
			float startHeightY = (float) (this.mSpaceY * heightPercent);

			if (j < itemCount && j >= 0) {
				float startHeightNextY = (float) (this.mSpaceY * heightNextPercent);
				float StartY = startHeightNextY - startHeightY;
				float StartX = this.mSpaceX;
				// The segment's slope angle splits the radius into x and y offsets so both ends
				// stop near the circles' edges. Example: a rise equal to mSpaceX gives 45 degrees
				// and, for a 10px radius, offsets of 7 and 7.
				double h = Math.abs(StartY) / StartX;
				double angle = Math.atan(h);
				int realHight = (int) (circleRaius * Math.sin(angle));
				int realHightX = (int) (circleRaius * Math.cos(angle));

				// Which end moves up depends on which point is higher, so each offset points along
				// the segment.
				if (heightNextPercent > heightPercent) {

					canvas.drawLine((float) (7 - i) * this.mSpaceX
									- (float) realHightX,
							startHeightY + (float) realHight,
							(float) (7 - j) * this.mSpaceX
									+ (float) realHightX,
							startHeightNextY - (float) realHight,
							this.mPaint);
				} else {

					canvas.drawLine((float) (7 - i) * this.mSpaceX
									- (float) realHightX,
							startHeightY - (float) realHight,
							(float) (7 - j) * this.mSpaceX
									+ (float) realHightX,
							startHeightNextY + (float) realHight,
							this.mPaint);
				}
			}

			canvas.drawCircle(startX, startHeightY, this.circleInnerRadius,
					this.mPaint);

		}

		this.mPaint.setPathEffect(null);
		drawBothSize(canvas);
	}

	/**
	 * 绘制坐标轴文字
	 *
	 * @param canvas
	 */
	public void drawText(Canvas canvas) {
		mPaint.setColor(this.ColorText);
		mPaint.setTextSize(DensityUtil.dipTpx(context, 9));
		Rect rec = new Rect();
		// Text bounds of MinCount's label are reused for centring every axis label.
		mPaint.getTextBounds(String.valueOf(MinCount), 0,
				String.valueOf(MinCount).length(), rec);
		// Turns the canvas upright again; the origin stays at the bottom-right baseline, so
		// negative x goes left and negative y goes up.
		canvas.rotate(180F, 0.0F, 0.0F);// 逆时针旋转180
		// Labels each step strictly between MinCount and MaxCount, e.g. min 40, max 80, step 10
		// gives 50, 60 and 70, each at -mSpaceY*value so it lines up with data of that value.
		for (int i = 1; i < (MaxCount - MinCount) / this.step_value; i++) {

			canvas.drawText(
					String.valueOf(MinCount + this.step_value * (i)),
					-mViewWidth + (mSpaceX - rec.width()) / 2f,
					-mSpaceY * (i * this.step_value + MinCount)
							+ rec.height() / 2, mPaint);
		}

		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).getCtime())) {
				// ctime must parse as an int, or parseInt throws NumberFormatException.
				long time = Integer.parseInt(list.get(i).getCtime());
				String Time = TimeHelper.getStandardTimeWithDay(time);
				String Time_2 = TimeHelper.getStandardTimeWithHour(time);
				// Same x as point i in drawData, now written as a negative offset from the right
				// edge.
				int startX = -(7 - i) * mSpaceX;
				// Date on the first line and hour on the second, both in the bottom padding below
				// the baseline.
				canvas.drawText(Time, startX - widths[0] * 2, dp_10
						+ rec.height(), mPaint);
				canvas.drawText(Time_2, startX - widths[0] * 2, dp_10 + dp_2
						+ rec.height() * 2, mPaint);
			}
		}
	}

}

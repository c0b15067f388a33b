/*
 * Draws a chart on a white background, with one x slot for each of up to eight CheckData entries.
 * Fetal-movement charts show each entry as a filled column; every other chart type shows it as a
 * dot, joined to the previous dot by a line with a shaded area beneath. bindData stores the
 * entries and the normal range and asks for a redraw. onDraw measures spacing once, then calls
 * drawXY and drawData in that order. drawData keeps the previous point in mCx/mCy so each segment
 * and area joins it to the current point.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.CheckData;
import com.calladex.health.lib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentWeekHealthDataChart extends View {
	/**内半径*/
	public final static int INNER_RADIUS = 5; 
	
	/**外半径*/
	public final static int OUT_RADIUS = 11;
	
	public final static int CHART_TEMPERATURE = 1;
	public final static int CHART_WEIGHT  = 2;
	public final static int CHART_FETAL = 3;  // 胎心统计
	public final static int CHART_FETAL_MOVEMENT = 4; // 胎动统计
	
	/**
	 * Normal range set by bindData: a recorded point outside it is drawn red. It does not place
	 * points on the y axis.
	 */
	private float STANDARD_MIN_DATA;
	private float STANDARD_MAX_DATA;
	
	private int mainColor;
	private float mViewWidth;
	private float mViewHeight;
	
	private Paint mPaint;
	private volatile List<CheckData> mList;
	private float[] widths = new float[2];
	private Context context;
	private int mColorGradient1;
	private int mColorGradient2;
	
	private float mCx; // 连接线的 x
	private float mCy;  // 连接线的 y
	private String tag = "RecentWeekHealthDataChart";  
	
	public int getMainColor() {
		return mainColor;
	}
	
	/** 设置主色 */
	public void setMainColor(int id) {
		this.mainColor = getContext().getResources().getColor(id);
	}
	
	public RecentWeekHealthDataChart(Context context) {
		super(context);
		initView(context);
	}

	public RecentWeekHealthDataChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RecentWeekHealthDataChart(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setMinY(int y) {
		min = y;
	}

	public void setMaxY(int y) {
		max = y;
	}
	
	public void setRangeOfY(float min, float max) {
		this.min = min;
		this.max = max;
	}
	
	/**
	 * Copies the list, so later changes to the caller's list leave the chart alone; postInvalidate
	 * lets this run off the UI thread. The min/max here only set the red-marking range, not the
	 * axis range.
	 */
	public void bindData(List<CheckData> d, float min, float max) {
		this.STANDARD_MIN_DATA = min;
		this.STANDARD_MAX_DATA = max;
		this.mList = new ArrayList<CheckData>(d);
		postInvalidate();
	}
	
	/**
	 * Axis range: value max sits on grid row 1 and min on row mNumOfY.
	 */
	private float min = 34.5f; // 默认最小温度
	private float max = 42.5f; // 默认最大温度

	private float mSpaceY; // y轴间距
	private float mSpaceX; // x轴间距
	private int mNumOfX = 8; // x轴上坐标轴数量
	private int mNumOfY = 5; // y轴上坐标数量
	private float dy; // 实际体温的间距
	
	private int chartType = CHART_TEMPERATURE;

	private float mSmallCircleRadius; // 体温小圆点的半径
	private float mCircleWidth; // 体温小圆点线的宽度
	private float mBigCircleRadius;
	
	private List<PointF> valuePoints = new ArrayList<PointF>();// 点的坐标
	private List<PointF> controlPoints = new ArrayList<PointF>();// 辅助点的坐标

	private void initView(Context context) {
		this.context = context;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mPaint = new Paint();
		mPaint.setTextSize(18);
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mList = new ArrayList<CheckData>();
		mSmallCircleRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, INNER_RADIUS);
		mBigCircleRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, OUT_RADIUS);
		mCircleWidth = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4);
	}
	
	/**
	 * Gradient colours for the shaded area are assigned only for CHART_FETAL; for other types they
	 * keep their default of 0.
	 */
	public void setGradientType(int type) {
		this.chartType = type;
		if (chartType == CHART_FETAL) {
			mColorGradient1 = getContext().getResources().getColor(
					R.color.nice_fetal_line_color);
			mColorGradient2 = getContext().getResources().getColor(
					R.color.nice_fetal_yinying_jieshu);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Spacing is measured on the first draw and kept afterwards. Two big-circle diameters come
		// off the width and one off the height to leave room for circles at the edges; eight slots
		// span seven gaps, and each grid row is ten mSpaceY units.
		if(mViewWidth==0){
			mViewWidth = getWidth() - mBigCircleRadius*2 - mBigCircleRadius*2;
			mViewHeight = getHeight() - mBigCircleRadius*2;
			mSpaceX = mViewWidth / (mNumOfX - 1);
			mSpaceY = mViewHeight / (mNumOfY * 10); //确保y轴坐标更为细化
		}
		// Value per grid row: with the default 34.5..42.5 and 5 rows this is 8 / 4 = 2.0.
		dy = (max - min) / (mNumOfY - 1); //y轴每格对应的实际数值
		
		canvas.drawColor(Color.WHITE);
		drawXY(canvas);
		drawData(canvas);
	}

	private void calculateValuePoint() {

	}

	private void drawData(Canvas canvas) {
		// Local reference keeps one list for the whole pass even if bindData replaces mList
		// meanwhile.
		List<CheckData> mList = this.mList;
		int size = mList.size();
		// 只有一条未记录的数据时,胎动图画默认柱状
		if (mList.size() == 1 && "0".equals(mList.get(0).getRecord())) {
			// A lone entry with record "0": fetal-movement charts show eight placeholder columns
			// at the height of value 5, other charts show only the grid.
			if (chartType == CHART_FETAL_MOVEMENT) {
				for (int i = 0; i < 8; i++) {
					float cx = i * mSpaceX + mBigCircleRadius;
					float cy = (max - 5) * mSpaceY * 10 / dy + 10 * mSpaceY + mBigCircleRadius;
					drawColumn(cx, cy, true, mPaint, canvas);
				}
			}
			return;
		}

		// 不足八个数据时,填-1进去
		if (mList.size() < mNumOfX) {
			List<CheckData> list = new ArrayList<CheckData>();
			for (int i = 0; i < mNumOfX - mList.size(); i++) {
				CheckData data = new CheckData();
				data.setResult("-1");
				list.add(data);
			}
			list.addAll(mList);
			mList = list;
		}

		for (int i = 0, j = mList.size(); i < j; i++) {
			CheckData data=mList.get(i);
			// Throws if a result is null or not a number. Clamping puts out-of-range values just
			// past the max or min line, so padded -1 entries land just below the min line whenever
			// min is above -1.
			float result=Float.parseFloat(data.getResult());
	        if(result>max) result = max+0.01f;
	        if(result<min) result = min-0.01f;
			float cx = i * mSpaceX + mBigCircleRadius;
			// Value max lands 10*mSpaceY below the top margin (row 1), and each dy lower adds one
			// row; 38.5 with the defaults gives (42.5-38.5)/2 = 2 rows, so row 3.
			float cy = (max - result) * mSpaceY * 10 / dy + 10 * mSpaceY + mBigCircleRadius;
			mPaint.setColor(mainColor);
			if (i > 0 && !data.getResult().equals("-1")) {
				// size is the real count, so real data starts at index mNumOfX - size; lines begin
				// one index later because the first real point has no predecessor. Fetal-movement
				// entries pass regardless.
				if (chartType == CHART_FETAL_MOVEMENT || i > (mNumOfX - size)) {
					Log.i("drawData", "" + i);
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setStrokeWidth(3);
					mPaint.setAlpha(255);
					// 断开点画虚线
					if ("0".equals(data.getRecord())) {
						DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 10, 10, 10, 10, 10, 10, 10 }, 0);
						mPaint.setPathEffect(dashPathEffect);
					}
					if (chartType == CHART_FETAL_MOVEMENT) {
						if ("0".equals(data.getNormal())) {
							drawColumn(cx, cy, false, mPaint, canvas);
						} else {
							drawColumn(cx, cy, true, mPaint, canvas);
						}
					} else {
						canvas.drawLine(mCx + mSmallCircleRadius, mCy, cx - mSmallCircleRadius, cy, mPaint);
					}
					// Reset so that only the segment into an unrecorded point is dashed.
					mPaint.setPathEffect(null);
					mPaint.setAlpha(24);
					if (chartType != CHART_FETAL_MOVEMENT) {
						// Shaded area: a quadrilateral from the previous and current points down
						// to the min line, filled at alpha 24 with a vertical gradient over the
						// first 500 px.
						mPaint.setShader(new LinearGradient(0, 0, 0, 500, new int[] {
								mColorGradient1, mColorGradient2 }, null,
								Shader.TileMode.CLAMP));
						mPaint.setStyle(Paint.Style.FILL);
						Path path = new Path();
						path.moveTo(mCx, mCy);
						path.lineTo(cx, cy);
						path.lineTo(cx, mBigCircleRadius + mNumOfY * mSpaceY * 10);
						path.lineTo(mCx, mBigCircleRadius + mNumOfY * mSpaceY * 10);
						path.close();
						canvas.drawPath(path, mPaint);
						canvas.drawPath(path, mPaint);
						mPaint.setStyle(Paint.Style.STROKE);
						mPaint.setShader(null);
						mPaint.setAlpha(255);
					}
				}

			} else {
				// Index 0 and padded slots: fetal-movement charts draw a stub column
				// mBigCircleRadius tall at the bottom; line charts draw nothing here.
				if (chartType ==  CHART_FETAL_MOVEMENT) {
					drawColumn(cx, getHeight() - mBigCircleRadius * 2, true, mPaint, canvas);
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mCircleWidth);
			if (chartType != CHART_FETAL_MOVEMENT) {
				// Only a recorded ("1") last entry is drawn, as a ring: a big circle, red if out
				// of range, with a white disc covering its centre.
				if (i == j - 1) {
					mPaint.setAlpha(255);
					if ("1".equals(data.getRecord())) {
						if (result > STANDARD_MAX_DATA || result < STANDARD_MIN_DATA) {
							mPaint.setColor(Color.RED);
							canvas.drawCircle(cx, cy, mBigCircleRadius, mPaint);
						} else {
							canvas.drawCircle(cx, cy, mBigCircleRadius, mPaint);
						}
						mPaint.setStyle(Paint.Style.FILL);
						mPaint.setColor(Color.WHITE);
						canvas.drawCircle(cx, cy, mSmallCircleRadius + 3, mPaint);
					}
				} else {
					// Earlier recorded points get a small circle, red when out of range;
					// unrecorded ones get a faded circle at alpha 102.
					if ("1".equals(data.getRecord())) {
						mPaint.setAlpha(255);
						if (result > STANDARD_MAX_DATA || result < STANDARD_MIN_DATA) {
							mPaint.setColor(Color.RED);
							canvas.drawCircle(cx, cy, mSmallCircleRadius, mPaint);
						} else {
							canvas.drawCircle(cx, cy, mSmallCircleRadius, mPaint);
						}
					} else if ("0".equals(data.getRecord())) {
						mPaint.setAlpha(102);
						canvas.drawCircle(cx, cy, mSmallCircleRadius, mPaint);
					}
				}
			}
			// Start point of the next segment and area.
			mCx = cx;
			mCy = cy;
		}
	}

	/**
	 * Bar one third of mSpaceX wide, centred on cx, from the bottom margin up to cy; an abnormal
	 * bar rises 2*mBigCircleRadius higher and is orange. Leaves the paint in FILL style with the
	 * bar's colour.
	 */
	private void drawColumn(float cx, float cy, boolean normal, Paint mPaint, Canvas canvas) {
		Log.i("drawColumn123", "mSpaceX="+mSpaceX);
		Path path = new Path();
		path.moveTo(cx - mSpaceX / 6, getHeight() - mBigCircleRadius);
		if (normal) {
			path.lineTo(cx - mSpaceX / 6, cy);
			path.lineTo(cx + mSpaceX / 6, cy);
		} else {
			path.lineTo(cx - mSpaceX / 6, cy - mBigCircleRadius*2);
			path.lineTo(cx + mSpaceX / 6, cy - mBigCircleRadius*2);
		}
		path.lineTo(cx + mSpaceX / 6, getHeight() - mBigCircleRadius);
		path.close();
		mPaint.setStyle(Paint.Style.FILL);
		if (normal) {
			mPaint.setColor(mainColor);
		} else {
			mPaint.setColor(0xFFF1A64D);
		}
		canvas.drawPath(path, mPaint);
	}

	/**
	 * Grid rows 1..mNumOfY, 10*mSpaceY apart; row 0 is skipped, and rows 1 and mNumOfY, where max
	 * and min fall, use the base-line colour. Lines run 8*mSpaceX, one slot past the last point.
	 */
	private void drawXY(Canvas canvas) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 0.5f));
		mPaint.setColor(getContext().getResources().getColor(R.color.nice_data_preview_grid_line_color));
		for (int i = 0; i <= mNumOfY; i++) {
			if (i != mNumOfY && i != 1) {
				mPaint.setColor(getContext().getResources().getColor(R.color.nice_data_preview_grid_line_color));
			}else{
				mPaint.setColor(getContext().getResources().getColor(R.color.nice_data_preview_base_line_color));
			}
			if (i > 0) {
				canvas.drawLine(mBigCircleRadius, i * mSpaceY * 10 + mBigCircleRadius, mNumOfX * mSpaceX + mBigCircleRadius, i * mSpaceY * 10 + mBigCircleRadius, mPaint);
			}
		}
	}
}

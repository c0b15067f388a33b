/*
 * Draws a temperature line chart as a custom View. init sets the value range, setRange sets the
 * low/high normal band, and bindData supplies the points; each draw pass then renders the grid and
 * band, the polyline with markers, and the time labels. drawView flips the canvas 180 degrees
 * about a baseline one row above the bottom, so point i lands (i+1)/8 of the width from the left
 * and values grow upward; drawText flips it back so the text is upright. All steps share one
 * Paint, so each step sets the color, style, width and effects it needs and resets the ones later
 * steps rely on.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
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

public class TemperatureLineChartFixed extends View
{

	/**
	 * Pixel width of the digit "8" at 9dp, measured once in initView and used to offset the x-axis
	 * labels.
	 */
	private float[] widths = new float[2];
    Context context;
	private int mViewHight;
	// 坐标轴间距
	private float mSpaceX;
	private float mSpaceY;
	private Paint mPaint;
	private int ColorSe = 0x00000000;
	private int ColorQe = 0x00000000;
	private int ColorCircle = 0x00000000;
	private int ColorText = 0x00000000;
	/**
	 * Number of columns across the width; mSpaceX is the width divided by this.
	 */
	private int halfCountSpacey = 8;
	private float MaxCount = 0;
	private float MinCount = 0;
	private float defaultValue = 0;
	/**
	 * Horizontal offset in pixels; bindData resets it to 0, and drawData shifts markers by its
	 * remainder modulo mSpaceX.
	 */
	private float mMoveDx = 0;
	List<PointBean> list;
	private int lastposition = 0;
	private int mColorGradient1 = 0x00000000;
	private int mColorGradient2 = 0x00000000;
	private float circleInnerRadius =0.0f;
	private float circleOuterRadius =0.0f;
	private float circleOuternerSize =0.0f;

	/**
	 * Must run before the first draw, since mSpaceY is derived from MaxCount and MinCount only
	 * while mViewWidth is still 0; defaultValue is the height of the hollow no-data circles.
	 */
	public void init(float maxCount, float minCount, float defaultvalue) {
		MaxCount = maxCount;
		MinCount = minCount;
		defaultValue = defaultvalue;
	}

	private int innerCircleColor=0xfff8f8f8;

	private int backgroundColor=0xfff8f8f8;

	private int dottedLineColor=0xfff4c8e0;

	private int abnormalColor=0xfff97f00;
	public TemperatureLineChartFixed(Context context)
	{
		super(context);
		initView(context);
	}

	public TemperatureLineChartFixed(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public TemperatureLineChartFixed(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	Drawable drawable;

	/**
	 * The paint's text size is set to 9dp before measuring "8", so widths matches the label size
	 * drawText uses.
	 */
	private void initView(Context context)
	{
		this.context=context;
		ColorQe = context.getResources().getColor(R.color.twxylineqianse);
		ColorSe = context.getResources().getColor(R.color.twxylineshense);
		ColorCircle = context.getResources().getColor(R.color.nice_temperature_line_color);
		ColorText = context.getResources().getColor(R.color.twxylinetext);
		mColorGradient1 = context.getResources().getColor(R.color.nice_temperature_yinying_kaishi);
		mColorGradient2 = context.getResources().getColor(R.color.nice_temperature_yinying_jieshu);
		circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 3.5f);
		circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5.5f);
		circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 2.0f);
		drawable = ContextCompat.getDrawable(context, R.drawable.tiwen_jianbian);
		// 设置抗锯齿
		mPaint = new Paint();
		mPaint.setTextSize(DensityUtil.dipTpx(context,9));
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		list=new ArrayList<PointBean>();
		postInvalidate();
	}

	/**
	 * Copies the given elements into the view's own list, clears the offset and schedules a
	 * redraw; with an empty list only the grid, band and threshold labels are drawn.
	 */
	public void bindData(List<PointBean> list){
		this.list.clear();
		mMoveDx = 0;
		this.list.addAll(list);
		postInvalidate();
	}


	public void drawView(Canvas canvas)
	{
		if(canvas==null){
			return;
		}
		// Size is captured only on the first draw, so later resizes keep the old width and height.
		// Example: MaxCount 42, MinCount 35 and height 400 give 8 rows, so mSpaceY is 50 px per
		// degree.
		if(mViewWidth==0){
			mViewWidth = getWidth();
			mViewHight = getHeight();
			mSpaceX = (float) mViewWidth / halfCountSpacey;
			mSpaceY = (mViewHight / (MaxCount - MinCount + 1));
		}else{
			mSpaceX = (float) mViewWidth / halfCountSpacey;
		}
		canvas.drawColor(backgroundColor);
		mPaint.setStyle(Paint.Style.FILL);
		// Puts the origin at the right edge, one row above the bottom, and rotates it 180 degrees:
		// x now runs leftward and y upward, and the bottom row is left free for the time labels.
		canvas.translate(mViewWidth, mViewHight-mSpaceY);
		canvas.rotate(180, 0, 0);
		// The grid and band go first so the line and markers sit on top; drawText comes after them
		// because it rotates the canvas back.
		drawLineXY(canvas);
		drawData(canvas);
		drawText(canvas);
		drawBothSize(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawView(canvas);
	}

	private int mViewWidth;

	// 绘制XY坐标轴
	public void drawLineXY(Canvas canvas)
	{
		mPaint.setColor(ColorSe);
		mPaint.setStrokeWidth(DensityUtil.dip2px(1));
		// 画竖线
		for (int i = 0; i <= halfCountSpacey; i++)
		{
			if (i == 0 || i == halfCountSpacey )
			{
				continue;
			}
			canvas.drawLine(i * mSpaceX, 0, i * mSpaceX, mViewHight, mPaint);
		}

		// 画横线
		for (int i = 0; i <= MaxCount - MinCount; i++)
		{
			if (i == 0 || i == MaxCount - MinCount )
			{
				canvas.drawLine(0, i * mSpaceY, mViewWidth, i * mSpaceY, mPaint);
			}
		}
		// The dashed threshold rules span -mViewWidth to mViewWidth, which covers the whole view
		// in the flipped frame; the effect is cleared afterward so later strokes stay solid.
		DashPathEffect e = new DashPathEffect(new float[] { 10, 10, 10, 10 }, 1);
		mPaint.setPathEffect(e);
		mPaint.setColor(Color.parseColor("#66e469ae"));
		canvas.drawLine(-mViewWidth, (low - MinCount) * mSpaceY,
				mViewWidth, (low - MinCount) * mSpaceY, mPaint);
		canvas.drawLine(-mViewWidth, (high - MinCount) * mSpaceY,
				mViewWidth, (high - MinCount) * mSpaceY, mPaint);
		mPaint.setPathEffect(null);

		mPaint.setColor(Color.parseColor("#1ae469ae"));
		//底部背景色
		canvas.drawRect(-mViewWidth, (low - MinCount) * mSpaceY,
				-mViewWidth, (high - MinCount) * mSpaceY, mPaint);
		canvas.drawRect(-mViewWidth, (low - MinCount) * mSpaceY,
				mViewWidth, (high - MinCount) * mSpaceY, mPaint);
	}


	private float high =0;
	private float low =0;
	public void setRange(float high,float low){
		this.high =high;
		this.low =low;
	}

	public void drawBothSize(Canvas canvas){
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(backgroundColor);
	}
	// 画折线图
	public void drawData(Canvas canvas)
	{
		int listCount = list.size();
		// With mMoveDx at 0, mDelta is 0 and markers sit exactly on the column lines.
		float mDelta = -mMoveDx % mSpaceX;
		mPaint.setColor(ColorCircle);
		mPaint.setStyle(Paint.Style.STROKE);
		int stokeWith = DensityUtil.dip2px(2);
		mPaint.setStrokeWidth(stokeWith);
		// Each segment end is pulled back by this distance so the line stops at the marker circles
		// instead of crossing them.
		float shadowWith = stokeWith + circleInnerRadius/2;
		for (int i = 0; i < list.size(); i++)
		{
			// The last point has no successor, so rightY becomes 0 and no segment leaves it.
			int ttt = i + 1;
			float firY,rightY;
			if((i<listCount)&&(i>=0)){
				firY = (float) list.get(i).getY();
			}else{
				firY = 0;
			}

			if((ttt<listCount)&&(ttt>=0)){
				rightY = (float) list.get(ttt).getY();
			}else{
				rightY = 0;
			}
			//超最高值
			if(firY > MaxCount){
				firY = MaxCount+0.01f;
			}
			if(rightY > MaxCount){
				rightY = MaxCount+0.01f;
			}

			//超最低值
			if(firY < MinCount && firY != 0 ){
				firY = MinCount-0.01f;
			}
			if(rightY < MinCount && rightY != 0 ){
				rightY = MinCount-0.01f;
			}

			// 画线
			float firstY = (firY - MinCount) * mSpaceY;
			if(isRightData(firY)){
				if ((ttt<listCount)&&(ttt>=0)&&isRightData(rightY)) {
					float secondY = (rightY - MinCount) * mSpaceY;
					// Example: a 100 px rise over an mSpaceX of 100 px gives 45 degrees; with
					// shadowWith at 11.25 px both offsets are (int) 7.95 = 7, so each end moves 7
					// px inward along x and y.
					double jj = Math.abs(secondY-firstY)/mSpaceX;
					double jiaodu = Math.atan(jj);
					int linewidth =  (int) (shadowWith * Math.sin(jiaodu));  //宽度
					int lineheight = (int) (shadowWith * Math.cos(jiaodu));
					// In the flipped frame x falls from column 7-i to 6-i, so the start moves left
					// by lineheight and the end moves right; the sign of the y offsets depends on
					// whether the line rises or falls.
					if (rightY > firY) {
                        canvas.drawLine((7-i)* mSpaceX-lineheight, firstY+linewidth, (7-i-1)* mSpaceX+lineheight, secondY-linewidth, mPaint);
                    }else{
                            canvas.drawLine((7-i)* mSpaceX-lineheight, firstY-linewidth, (7-i-1)* mSpaceX+lineheight, secondY+linewidth, mPaint);
                    }
				}
				// 画点
				//最高点，最低点
				if (firY > MaxCount || firY < MinCount) {
					mPaint.setColor(Color.RED);
				}
				if(firY >= high || firY < low){
                    mPaint.setColor(abnormalColor);
                }

				// Flagged points get a white disc with a filled abnormal-colored center; all other
				// points get a stroked ring in the current color.
				if(list.get(i).is_med() == 1){
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(Color.WHITE);
					canvas.drawCircle((halfCountSpacey -1-i)* mSpaceX+mDelta, firstY, circleOuterRadius, mPaint);
					mPaint.setColor(abnormalColor);
					canvas.drawCircle((halfCountSpacey -1-i)* mSpaceX+mDelta, firstY, circleInnerRadius, mPaint);
					mPaint.setStyle(Paint.Style.STROKE);
				}else{
					canvas.drawCircle((halfCountSpacey -1-i)* mSpaceX+mDelta, firstY, circleInnerRadius, mPaint);
				}
				// Restores the line color so the next segment is not drawn in a marker color.
				mPaint.setColor(ColorCircle);
			}else{
				// 没有数据时画圆圈
				drawNoDataCircle(canvas, (halfCountSpacey-1-i)* mSpaceX + mDelta);
				// drawNoDataCircle narrows the stroke to 1dp, so the 2dp line width is restored
				// here.
				mPaint.setStrokeWidth(stokeWith);
			}
		}
		mPaint.setPathEffect(null);
		drawBothSize(canvas);

	}
	// 画X坐标值
	public void drawText(Canvas canvas)
	{
		mPaint.setColor(ColorText);
		mPaint.setTextSize(DensityUtil.dipTpx(context,9));
		// 画上下限值
		Rect minb = new Rect();
		// The bounds come from the MinCount string, and that width centers both threshold labels
		// in the leftmost column.
		mPaint.getTextBounds(String.valueOf(MinCount), 0, String.valueOf(MinCount).length(), minb);
		//镜像
		canvas.rotate(180, 0, 0);
		canvas.drawText(String.valueOf(low),-mViewWidth+(mSpaceX - minb.width()) / 2, -(low - MinCount) * mSpaceY + minb.height()+ DensityUtil.dip2px(2), mPaint);
		canvas.drawText(String.valueOf(high), -mViewWidth+(mSpaceX - minb.width()) / 2, -(high - MinCount) * mSpaceY - DensityUtil.dip2px(2), mPaint);
		mPaint.setPathEffect(null);
		//画X轴文字
		for (int i = 0; i < list.size(); i++)
		{
			// getCtime must be numeric, or Integer.parseInt throws. The day label sits half a row
			// below the baseline, shifted left of its column by two digit widths.
			String string = TimeHelper.getStandardTimeWithDay(Integer.parseInt(list.get(i).getCtime()));
			canvas.drawText(string, -(halfCountSpacey -i - 1)* mSpaceX -widths[0]*2,
					 mSpaceY*0.5f+widths[0] , mPaint);
			// Only points with a positive y get a second, hour-level label lower in the bottom
			// row.
			if(list.get(i).getY()>0)//录入的数据点
			{
				string = TimeHelper.getStandardTimeWithHour(Integer.parseInt(list.get(i).getCtime()));
				canvas.drawText(string, -(halfCountSpacey -i - 1)* mSpaceX - widths[0]*2,mSpaceY*0.8f+widths[0], mPaint);
			}
		}
	}

	// 没有数据时画圆圈
	private void drawNoDataCircle(Canvas canvas, float x)
	{
		mPaint.setColor(ColorCircle);
		mPaint.setStrokeWidth(DensityUtil.dipTpx(context,1));
		// The faint alpha is reset to full afterward because the paint is shared.
		mPaint.setAlpha(100);
		canvas.drawCircle(x, (defaultValue - MinCount) * mSpaceY, circleInnerRadius, mPaint);
		mPaint.setAlpha(255);
	}

	// 计算Y坐标
	public float getYDataLoaction(float info, float minCount, float mFix,
			float mSpaceYper)
	{
		// Example: info 37, minCount 35, mSpaceYper 2, mMoveDx 0 and mFix -4 give (2/2)*4 + 35 =
		// 39.
		return ((info - minCount) / mSpaceYper * (mMoveDx  - mFix)) + minCount;
		
	}
	
	//判断数据／
	private boolean isRightData(float info) {
		// Accepts values in [MinCount, MaxCount] and the two clamp values; exact float equality
		// holds because drawData builds them with the same expressions.
		if (!(info <= MaxCount && info >= MinCount)) {
			if (info == MaxCount + 0.01f) {
				return true;
			} else if (info == MinCount - 0.01f) {
				return true;
			}
			return false;
		}
		return true;
	}
	/**
	 * 背景渐变色的矩形
	 * 
	 * @param delta
	 * @param firstShowIndex
	 * @param nextIndex
	 * @param firstCoor
	 * @param nextCoor
	 * @param canvas
	 */
	public void drawBackground(float delta, int firstShowIndex,
	        int nextIndex, float firstCoor, float nextCoor,
	        Canvas canvas) {

	    // The gradient runs from y 0 to the higher of the two points, from mColorGradient2 at the
	    // baseline to mColorGradient1 at the top, clamped beyond that.
	    Shader mShader = new LinearGradient(0, 0, 0, firstCoor > nextCoor ? firstCoor
	            : nextCoor, new int[] { mColorGradient2, mColorGradient1 }, null,
	            Shader.TileMode.CLAMP);
	    mPaint.setShader(mShader);
	    mPaint.setStyle(Paint.Style.FILL);
	    mPaint.setAlpha(100);
	    Path path = new Path();
	    // The path runs from the baseline up to each point, less the stroke width so the fill
	    // stays below the line, then back down and closed.
	    path.moveTo(firstShowIndex * mSpaceX + delta, 0); // 初始点
	    path.lineTo(firstShowIndex * mSpaceX + delta,
	            firstCoor - mPaint.getStrokeWidth());
	    path.lineTo(nextIndex * mSpaceX + delta,
	            nextCoor - mPaint.getStrokeWidth());
	    path.lineTo(nextIndex * mSpaceX + delta, 0); // 画直线
	    path.lineTo(firstShowIndex * mSpaceX + delta, 0);
	    path.close();// 封闭
	    canvas.drawPath(path, mPaint);
	    mPaint.setStyle(Paint.Style.STROKE);
	    mPaint.setShader(null);
	    mPaint.setAlpha(255);
	}

	public void drawBackground2(float delta, int firstShowIndex,
	        int nextIndex, float firstCoor, float nextCoor,
	        Canvas canvas) {
	    
	    mPaint.setStyle(Paint.Style.FILL);
	    Path path = new Path();
	    path.moveTo(firstShowIndex * mSpaceX + delta, 0); // 初始点
	    path.lineTo(firstShowIndex * mSpaceX + delta,
	            firstCoor - mPaint.getStrokeWidth());
	    path.lineTo(nextIndex * mSpaceX + delta,
	            nextCoor - mPaint.getStrokeWidth());
	    path.lineTo(nextIndex * mSpaceX + delta, 0); // 画直线
	    path.lineTo(firstShowIndex * mSpaceX + delta, 0);
	    path.close();// 封闭

		// Clips to the same quadrilateral as drawBackground; save and restore keep the clip from
		// affecting later drawing.
		canvas.save();
		canvas.clipPath(path);
		// The drawable spans half the width on each side of x 0 and the full height; only the
		// clipped part shows.
		drawable.setBounds(-mViewWidth/2,0,mViewWidth/2,getHeight());
		drawable.draw(canvas);
		canvas.restore();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}
}

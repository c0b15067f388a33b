/*
 * Draws a circular progress indicator: a filled background disc, two centred lines of text, and a
 * progress arc or wedge that sweeps clockwise from the top. The constructor sets defaults and
 * reads text size, ring width, text flag and style from styled attributes, while the inner and
 * outer ring widths stay zero until their setters run. setProgress clamps the value, stores it and
 * requests a redraw from any thread, and onDraw lays everything out from the view width.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.R;

/**
 * <p>圆形进度条
 */

public class DeviceRoundProgressBar extends View {
	
	// 画笔对象
	private Paint paint;

	// 圆环的颜色
	private int roundColor;
	// 圆环进度的颜色
	private int roundProgressColor;
	// 字的颜色
	private int textColor;
	// 字的大小
	private float textSize;
	// 圆环的宽度
	private float roundWidth;
	/**
	 * Inset of the background disc from the view edge: the disc's radius is half the width minus
	 * this.
	 */
	private float outerRoundWidth; 
	private float innerRoundWidth;
	// 时间的字符串
	private String timeStr;
	// 最大进度
	private int max;
	// 当前进度
	private int progress;
	// 是否显示字
	private boolean textIsDisplayable;
	private String drawTextStr;
	// 进度的风格，实心或者空心
	private int style;

	/**
	 * Values of style; any other value draws no progress arc.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	public DeviceRoundProgressBar(Context context) {
		this(context, null);
	}

	public DeviceRoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeviceRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();

		timeStr = "00:00";
		max = 100;
		drawTextStr = "";

		roundColor = 0xFF54CBE4;						// 圆环颜色
		roundProgressColor = 0xFF54CBE4;				// 进度颜色
		textColor = 0xFF000000;							// 内部字体颜色

		// Attributes are read by index, so the order of the styleable array decides which field
		// each value lands in; recycle in finally runs even if a read throws.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DeviceRoundProgressBar);
		
		try {

			// 获取自定义属性和默认值
			textSize = mTypedArray.getDimensionPixelSize(0, 15);
			roundWidth = mTypedArray.getDimensionPixelSize(1, 5);
			textIsDisplayable = mTypedArray.getBoolean(3, true);
			style = mTypedArray.getInt(2, 1);

		} catch (Exception e) {
		} finally {
			mTypedArray.recycle();
		}


	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Width is used for both axes, so the circle is centred only in a square view.
		int radius = (int) (centre - outerRoundWidth); // 圆环的半径
		paint.setColor(roundColor    ); // 设置圆环背景的颜色
		paint.setStyle(Paint.Style.FILL); // 设置实心
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		
		
		int roundWidth = getWidth() / 2;
		int textCentre = getWidth() / 2;
		
		/*
		 * 画内部文字
		 */
		// 设置画笔相关属性
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT); // 设置字体
		float drawTextStrWidth = paint.measureText(drawTextStr);
		float timeStrWidth = paint.measureText(timeStr) ;
	
		// 画时间文字
		canvas.drawText(timeStr , textCentre - (timeStrWidth / 2), textCentre + textSize, paint); 

		// 画上面的文字
		canvas.drawText(drawTextStr, textCentre - (drawTextStrWidth / 2), textCentre - textSize / 3, paint); 

		// Width 200 with innerRoundWidth 10 gives innerRadius 95 and an oval from 5 to 195, so the
		// stroke covers radii 90 to 100.
		int innerRadius = (int) (roundWidth - innerRoundWidth / 2); // 圆环的半径
		paint.setStrokeWidth(innerRoundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色
		RectF oval = new RectF(roundWidth - innerRadius, roundWidth - innerRadius, roundWidth + innerRadius, roundWidth + innerRadius); // 用于定义的圆弧的形状和大小的界限

		switch (style) {
		
			case STROKE: 			// 空心风格
			{
				paint.setStyle(Paint.Style.STROKE);
				// Integer sweep starting at 270 degrees, the top: progress 25 of max 100 gives 90
				// degrees, and 1 of 7 gives 51.
				canvas.drawArc(oval, 270, 360 * progress / max, false, paint); // 根据进度画圆弧
				break;
			}
		
			case FILL: 				// 实心风格
			{
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				if (progress != 0)
					canvas.drawArc(oval, 270, 360 * progress / max, true, paint); // 根据进度画圆弧
				break;
			}
		}

	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// A positive max keeps the sweep division in onDraw from dividing by zero; nothing is
		// redrawn until the next invalidation.
		if (max <= 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * 
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		
		// Values above max are clamped, e.g. 150 with max 100 stores 100.
		if (progress > max) {
			progress = max;
		}
		
		if (progress <= max) {
			
			this.progress = progress;
			postInvalidate();
		}
	}

	/**
	 * Only stores the text; like the colour and size setters, it shows after the next redraw, such
	 * as one from setProgress.
	 */
	public synchronized void setTime(String time) {
		timeStr = time;
	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	/**
	 * Copies the width to both the disc inset and the ring stroke width that onDraw uses.
	 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		innerRoundWidth = roundWidth;
		outerRoundWidth = roundWidth;
	}


	public float getOuterRoundWidth() {
		return outerRoundWidth;
	}

	public void setOuterRoundWidth(float outerRoundWidth) {
		this.outerRoundWidth = outerRoundWidth;
	}

	public float getInnerRoundWidth() {
		return innerRoundWidth;
	}

	public void setInnerRoundWidth(float innerRoundWidth) {
		this.innerRoundWidth = innerRoundWidth;
	}

	public String getDrawTextStr() {
		return drawTextStr;
	}

	public void setDrawTextStr(String drawTextStr) {
		this.drawTextStr = drawTextStr;
	}

}

/*
 * Draws a scrolling heart-rate trace on a SurfaceView. Each AddPointToList call clamps the rate,
 * stores it in txHeight and runs drawView on the calling thread. drawView redraws the stored
 * points as line segments, then shifts every point left and appends a new one at the right edge.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HeartReatView extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = "yu";
	/**
	 * Raw list of Point objects, oldest first; x shrinks on each frame while y stays as computed.
	 */
	private List mPointList = new ArrayList();
	private Paint mPoint;
	private SurfaceHolder surfaceHolder;
	private int txHeight = 0;
	private float moveLeftSpeed;

	public HeartReatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HeartReatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (mPoint == null) {
			mPoint = new Paint();
		}
		// The per-frame scroll step comes from the first HeartReatView attribute, falling back to
		// default_move_left_speed; it is truncated to int when applied.
		float defultSpeed = getResources().getDimension(R.dimen.default_move_left_speed);
		TypedArray a=context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeartReatView, 0, 0);  
        try {  
        	moveLeftSpeed=a.getDimension(0,defultSpeed);
        } finally {  
            a.recycle();  
        }  
		mPoint.setColor(0xff54cbe4);
		mPoint.setStrokeWidth(3);
		mPoint.setAntiAlias(true);
		getHolder().addCallback(this);//添加SurfaceHolder的回调
	}
	private void drawView()
	{
		int width=getWidth();
		int height=getHeight();
		int steplength = height/120;
		if (surfaceHolder==null) {
			surfaceHolder=getHolder();
		}
		// lockCanvas gives null while the surface is not ready; returning here also skips adding
		// the new point, so that reading is lost.
		Canvas canvas = surfaceHolder.lockCanvas();
		if(canvas==null){
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		if (mPointList.size() >= 2) {
			for (int j = 0; j < mPointList.size()-1; j++) {
				// 跳过 y 为 0 的点
				if (((Point) mPointList.get(j)).y==0||((Point) mPointList.get(j+1)).y==0) {
					continue;
				}
				// 边缘处理
				if (((Point) mPointList.get(j)).y==height) {
					continue;
				}
				if (((Point) mPointList.get(j+1)).y==height) {
					continue;
				}
				canvas.drawLine(((Point) mPointList.get(j)).x, ((Point) mPointList.get(j)).y, ((Point) mPointList.get(j + 1)).x, ((Point) mPointList.get(j + 1)).y, mPoint);
			}
		}
		
		//计算新点的纵坐标
		int y = 0;
		// Maps the clamped rate to y in three bands: 160..200 to the top fifth, 120..160 to the
		// middle 60%, 80..120 to the bottom fifth. With height 600 and rate 140, y = 120 +
		// 360*(20/40) = 300. Rate 200 gives y 0, which the loop above skips.
		if(txHeight>=160){
			y=(int) (height*2/10.0f*((200-txHeight)/40.0f));
		}else if(txHeight>=120){
			y = (int) (height*2/10.0f + height*6/10.0f*((160-txHeight)/40.0f));
		}else {
			y = (int) (height*8/10.0f + height*2/10.0f*((120-txHeight)/40.0f));
		}
		LogUtil.d("heart y:"+y);
		Point p = new Point(width , y);
		// Removing one point when more than 201 are held keeps the list at 202 points at most
		// after the add.
		if (mPointList.size() > 201) {
			mPointList.remove(0);
		}
		for (int j = 0; j < mPointList.size(); j++) {
			Point pj = (Point) mPointList.get(j);
			pj.x = pj.x-(int)moveLeftSpeed;
		}
		// The new point is added after drawing, so it first shows on the next frame, already
		// shifted left once.
		mPointList.add(p);
		
		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public final void ClearList()
	{
		mPointList.clear();
	}

	public final void AddPointToList(int heartRate) {
		if (heartRate <= 80) {
			heartRate = 80;
		}
		if(heartRate >= 200){
			heartRate = 200; 
		}
		txHeight = heartRate;
		drawView();
	}

	/**
	 * Posts an empty frame, but also seeds the list with one point for the last rate.
	 */
	public void stop()
	{
		mPointList.clear();
		drawView();
	}
	
	/**
	 * SurfaceView创建
	 * @param holder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	/**
	 * SurfaceView改变
	 * @param holder
	 * @param format
	 * @param width
	 * @param height
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surface被创建");
	}
	/**
	 * SurfaceView销毁
	 * @param holder
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surface被销毁");
	}
}

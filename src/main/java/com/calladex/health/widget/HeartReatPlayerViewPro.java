/*
 * Draws a vertical scale from 60 to 220 in steps of 20 on a SurfaceView and scrolls a line graph
 * of string level values across it, while a looping sound's playback rate follows the current
 * value. Values are handed in with addDatas; when the surface is created, prepare sizes the scale,
 * turns the values into screen points and paints the first frame. Each later call to move advances
 * currentPosition, retunes the sound, shifts every point left and repaints. The single Paint
 * mPoint is shared by all drawing steps, so each step sets its own color and path effect before it
 * draws. The SoundPool is released on detach and rebuilt on the next attach.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HeartReatPlayerViewPro extends SurfaceView implements SurfaceHolder.Callback{

	private static final String TAG = "HeartReatView";

	int width;
	
	int height;
	
	private Paint mPoint;
	
	/**
	 * Scale bounds; max - min = 160 sets both the pixel height of one unit and the value span used
	 * for the sound rate.
	 */
	private int max =220;
	private int min =60;
	private float moveLeftSpeed;
	
	/**
	 * Pixels per unit of value, integer height / 160; a view shorter than 160 pixels gives 0,
	 * which puts every row and point on the same line.
	 */
	int        preHeight;
	

	private SurfaceHolder surfaceHolder;

	Context context;
	
	//背景音乐
	AudioManager mgr;
	SoundPool pool;
	int soundId=0;
	/**
	 * ID of the looping stream returned by SoundPool.play; 0 means nothing is playing, and
	 * changeAudio starts a new loop only then.
	 */
	int StreamID = 0;
	int volume = 0;
	boolean popupShowing = false;
	/**
	 * Set when onDetachedFromWindow releases the pool, so onAttachedToWindow knows to build a new
	 * one.
	 */
	boolean poolReleased = false;
	
	//音轨图像绘制
	private List<Point> dataList = new ArrayList<Point>();
	/**
	 * Raw values as decimal strings; makeData and move parse them with Integer.parseInt, so a
	 * non-numeric entry throws NumberFormatException.
	 */
	private List<String> datasSrc = new ArrayList<String>();

	public HeartReatPlayerViewPro(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeartReatPlayerViewPro(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context,attrs);
	}


	private void initView(Context context,AttributeSet attrs) {
		this.context = context;
		if (null == mPoint) {
			mPoint = new Paint();
		}
		moveLeftSpeed = DensityUtil.dip2px(context, 0.2f);
		mPoint.setColor(0xffffffff);
		mPoint.setStrokeWidth(3f);
		mPoint.setAntiAlias(true);
		getHolder().addCallback(this);
		
		mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		pool = new SoundPool(1,AudioManager.STREAM_MUSIC,100);
		soundId = pool.load(context, R.raw.fetal_audio_5, 1);

	}

	private void prepare() {
		width = getWidth();
		height = getHeight();
		
		// Worked sizes: width 720 gives spaceX 4 pixels per sample, and height 800 gives preHeight
		// 5.
		spaceX = width/180;
		preHeight = height/(max-min);

		if (surfaceHolder == null) {
			surfaceHolder = getHolder();
		}

		Canvas canvas = surfaceHolder.lockCanvas();
		if (null == canvas) {
			return;
		}
		drawBoder(canvas);
		drawText(canvas);
		surfaceHolder.unlockCanvasAndPost(canvas);
		// Points are built only before playback has advanced, so a surface recreated mid-playback
		// keeps the points already shifted by move.
		if(currentPosition==0){
			if(datasSrc!=null && datasSrc.size()!=0){
				makeData(datasSrc);
			}
		}
		// drawView clears and repaints the scale, so the frame posted just above is replaced at
		// once.
		drawView();


	}
	
	

	/**
	 * Clears the surface to transparent, repaints ticks and labels, then joins each pair of
	 * neighbouring points with a line. Returns without drawing when lockCanvas gives no canvas, as
	 * before the surface exists.
	 */
	private void drawView() {
		Canvas canvas = surfaceHolder.lockCanvas();
		if (null == canvas) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT,
				PorterDuff.Mode.CLEAR);
		drawBoder(canvas);
		drawText(canvas);
		// The lines take whatever color drawText last left on mPoint (white, or the popup color)
		// with no dash, since drawText clears the path effect after each label. A point with y 0,
		// from a value of 0, leaves a gap.
		if(dataList.size()>1){
			for(int i=1;i<dataList.size();i++){
				if(dataList.get(i).y != 0 && dataList.get(i-1).y !=0){
					canvas.drawLine(dataList.get(i-1).x, dataList.get(i-1).y, dataList.get(i).x, dataList.get(i).y, mPoint);
				}
			}
		}
		surfaceHolder.unlockCanvasAndPost(canvas);
	}
	
	private int currentPosition = 0;
	private int spaceX = 0;
	private Path path = new Path();
	
	/**
	 * With pause true, sound is paused and currentPosition jumps ahead by spaceX samples;
	 * otherwise the value at currentPosition sets the sound rate and the position advances by one,
	 * wrapping to 0 once it passes the last point. Either way every point moves left by spaceX *
	 * this.spaceX pixels, e.g. 1 * 4 = 4, and the frame is redrawn.
	 */
	public void move(int spaceX ,boolean pause){
		if(pause){
			AudioPouse();
			currentPosition += spaceX;
		}else{
			if(currentPosition<dataList.size() && currentPosition>=0){
				// The bound comes from dataList but the read is from datasSrc; both have the same
				// size once makeData has run on the current datasSrc.
				String levelStr = datasSrc.get(currentPosition);
				int level = Integer.parseInt(levelStr);
				changeAudio(level-min);
				currentPosition++;
			}else{
				 currentPosition = 0;
			}
		}

		for(int i=0;i<dataList.size();i++){
			dataList.get(i).x = dataList.get(i).x - (spaceX * (this.spaceX));
		}
		drawView();
	}
	
	public void addDatas(List<String> datas){
		this.datasSrc = datas;
	}
	
	/**
	 * Maps value v to y = height - (v - min) * preHeight - preHeight * 10, so with height 800 and
	 * preHeight 5 a value of 140 lands at 800 - 400 - 50 = 350. Point i sits at x = width/2 +
	 * spaceX * i, so the graph starts at the centre line and extends right.
	 */
	private void makeData(List<String> datas){
		dataList.clear();
		for(int i=0;i<datas.size();i++){
			
			int y = 0;
			if(Integer.parseInt(datas.get(i)) != 0){
				y = height - ((Integer.parseInt(datas.get(i))-min) * preHeight) - (preHeight * 20/2);
				
			}
			dataList.add(new Point(width/2 + (spaceX * i),y));
		}
		
		
	}
	
	/**
	 * i is the value minus 60. With no stream yet the call only starts the loop at rate 1; with a
	 * stream it pauses all streams for i <= 0, or resumes and sets rate = i / 160 + 0.5, e.g.
	 * value 140 gives 80 / 160 + 0.5 = 1.0, and 220 or above gives 1.5.
	 */
	private void changeAudio(int i){
		
		if(pool!=null && StreamID!=0){
			if(i<=0){
				AudioPouse();
			}else{
				AudioStart();
				float rate = 0.5f;
				
				if(i<=0){
					rate = 0.5f;
				}else if(i>=max-min){
					rate = 1.5f;
				}else{
					rate = ((float)i/Float.parseFloat(String.valueOf((max-min)))) + 0.5f;
				}
				if(rate>1.5f && rate<0.5f){
					pool.setRate(StreamID, 1.0f);
				}else{
					pool.setRate(StreamID, rate);
				}
			}
		}
		if(StreamID==0){
			StreamID = pool.play(soundId, volume, volume, 1, -1, 1f);
		}		
	}
	
	


	/**
	 * Draws the nine labels 60 to 220 centred on the middle column at their row heights, with 120
	 * and 160 larger, and a dashed vertical segment from each label up toward the next. The dash
	 * is removed after every segment so later drawing stays solid.
	 */
	private void drawText(Canvas canvas) {
		Paint.FontMetrics fm = mPoint.getFontMetrics();
		final float textHeight = fm.bottom - fm.top;
		
		for(int i = min;i<=max; i =i+20){
			if(i==120 || i==160){
				mPoint.setTextSize(30);
				if(popupShowing){
					mPoint.setColor(0x0004dfff);
				}else{
					mPoint.setColor(Color.parseColor("#ffffff"));
				}
			}else{
				mPoint.setTextSize(20);
				if(i==140){
					if(popupShowing){
						mPoint.setColor(0x0004dfff);
					}else{
						mPoint.setColor(Color.parseColor("#ffffff"));
					}
				}else{
					if(popupShowing){
						mPoint.setColor(0x0004dfff);
					}else{
						mPoint.setColor(Color.parseColor("#99ffffff"));
					}
				}
			}
			canvas.drawText(String.valueOf(i),(width / 2)-(mPoint.measureText(String.valueOf(i)))/2,height-(((i-min)*preHeight)+preHeight*20/2)+(textHeight/2), mPoint);
			
			mPoint.setColor(0xffffffff);
			
			if(popupShowing){
				mPoint.setColor(0x0004dfff);
			}else{
				mPoint.setColor(0xffffffff);
			}
			DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10,/*实线长度*/10,/*空白长度*/10,
					10/*实线长度*/},1f);
			mPoint.setPathEffect(dashPathEffect);
			
			canvas.drawLine(width/2, height - ((i-min)*preHeight)-preHeight*20/2-(textHeight/2) - 10f, width/2, height - ((i+20-min)*preHeight)-preHeight*20/2 + (textHeight/2) + 10f, mPoint);
			mPoint.setPathEffect(null);
		}
	}
	
	/**
	 * Draws ticks at both side edges for each row, long dashed ones (120 dp) at 120 and 160 and
	 * short solid ones (30 dp) elsewhere, then fills the band between rows 120 and 160 with
	 * translucent white in the Paint's default fill style. The last row, 220, takes the solid
	 * branch, so the band is filled without a dash.
	 */
	private void drawBoder(Canvas canvas) {
		if(popupShowing){
			mPoint.setColor(0x0004dfff);
		}else{
			mPoint.setColor(0xffffffff);
		}
		
		for(int i = min;i<=max; i=i+20){
			if(i==120 || i==160){
				
				DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10,/*实线长度*/10,/*空白长度*/10,
						10/*实线长度*/},1f);
				mPoint.setPathEffect(dashPathEffect);
				canvas.drawLine(0, height - ((i-min)*preHeight)-preHeight*20/2, DensityUtil.dip2px(context, 120f), height - ((i-min)*preHeight)-preHeight*20/2, mPoint);
				canvas.drawLine(width - DensityUtil.dip2px(context, 120f), height - ((i-min)*preHeight)-preHeight*20/2, width, height - ((i-min)*preHeight)-preHeight*20/2, mPoint);
			}else{
				mPoint.setPathEffect(null);
				canvas.drawLine(0, height - ((i-min)*preHeight)-preHeight*20/2, DensityUtil.dip2px(context, 30f), height - ((i-min)*preHeight)-preHeight*20/2, mPoint);
				canvas.drawLine(width - DensityUtil.dip2px(context, 30f), height - ((i-min)*preHeight)-preHeight*20/2, width, height - ((i-min)*preHeight)-preHeight*20/2, mPoint);
			}
		}
		
		mPoint.setColor(Color.parseColor("#1affffff"));
		path.reset();
		path.moveTo(0, height - ((120-min)*preHeight)-preHeight*20/2);
		path.lineTo(width, height - ((120-min)*preHeight)-preHeight*20/2);
		path.lineTo(width, height - ((160-min)*preHeight)-preHeight*20/2);
		path.lineTo(0, height - ((160-min)*preHeight)-preHeight*20/2);
		path.close();
		canvas.drawPath(path, mPoint);	
	}
	
	/**
	 * Only stores the flag; colors change on the next repaint, which happens through move or stop.
	 */
	public void setPopupShowing(boolean popupShowing){
		this.popupShowing = popupShowing;
		Log.i("HeartReatPlayerView", "setPopupShowing" + popupShowing);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}
	
	/**
	 * Rebuilds the points from datasSrc at the current size and reloads the sound; currentPosition
	 * and the running stream are left as they are.
	 */
	public void reload(){
		dataList.clear();
		if(datasSrc!=null && datasSrc.size()!=0){
			makeData(datasSrc);
		}
		pool.unload(soundId);
		soundId = pool.load(context, R.raw.fetal_audio_5, 1);
	}
	
	/**
	 * Resetting StreamID to 0 makes the next changeAudio start a fresh loop; the redraw shows the
	 * empty scale.
	 */
	public void stop(){
		dataList.clear();
		pool.stop(StreamID);
		StreamID = 0;
		drawView();
	}
	
	public void AudioPouse(){
		pool.autoPause();
	}
	
	public void AudioStart(){
		pool.autoResume();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(poolReleased){
			pool = new SoundPool(1,AudioManager.STREAM_MUSIC,100);
			soundId = pool.load(context, R.raw.fetal_audio_5, 1);
			poolReleased = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A released pool cannot be reused, so the flag tells onAttachedToWindow to create a new
		// one, and StreamID 0 forces a new play.
		pool.release();
		StreamID = 0;
		poolReleased = true;
		super.onDetachedFromWindow();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		prepare();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		 Log.d(TAG, "surface被创建");   
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		 Log.d(TAG, "surface被销毁");   

	}

}

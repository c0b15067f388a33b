/*
 * Draws a scrollable, pinch-zoomable line chart of readings on a SurfaceView, with values from 60
 * to 220 on the y-axis and one column per list entry; when unscrolled, the last entry sits at the
 * centre. bindHandler and bindHandlerPosition fill the shared list. Each redraw goes through
 * drawView, which locks the surface canvas, recomputes the column width from any pending zoom
 * step, flips the coordinate system and then calls drawLineXY, drawData and drawText in that
 * order. Touch input changes the shared pixel offset mMoveDx or the zoom step, then redraws; on
 * release the offset snaps to a column in two steps posted to the bound Handler. drawData sends
 * the value under the centre marker to that Handler and asks the hosting FetalChartActivity for
 * more data when an entry flagged for loading comes into view.
 */
package com.calladex.health.widget;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.HealthChartDataMod2;
import com.calladex.health.function.fetal.view.FetalChartActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor ends in initView, so every instance registers itself as surface callback and
 * touch listener.
 */
@SuppressLint("DrawAllocation")
public class FetalLineChartNew
		extends SurfaceView
		 implements SurfaceHolder.Callback,View.OnTouchListener{

	/**
	 * Readings above MaxCount or below MinCount are clamped to the markers 220.01 and 59.99, which
	 * isRightData still accepts and which are drawn red.
	 */
	private static final float MaxCount = 220f;
	private static final float MinCount = 60f;
	/**
	 * Value step between horizontal grid lines; eight steps cover 60 to 220.
	 */
	private static final float YIntervalNumber = 20f;
	
    private SurfaceHolder holder;
    /**
     * mSpaceX is the integer pixel width of one column, from view width divided by the column
     * count; a 1080 px view with 8 columns gives 135.
     */
    private int mSpaceX,mViewWidth,mViewHight;
    /**
     * Pixels per value unit, height/192; the chart spans 160 units above a baseline 168 units from
     * the top, leaving 8 units above it and 24 below it for time labels.
     */
    private float mSpaceY;
    /**
     * Scroll offset in pixels measured back from the last list entry; 0 centres the last entry and
     * mSpaceX*(size-1) centres the first.
     */
    private float mMoveDx = 0f;
    private Paint mPaint;
    private Handler handler;
    /**
     * 8 in portrait or 15 in landscape at start, then changed by pinch steps through addSize.
     */
    private int mCountsofSizeSpacey = 8;//横向显示的刻度个数
    
    
    /**
     * Set true when a drag moves toward larger x (older entries); it picks the snap direction on
     * release and which end's ctime is sent to startLoadData.
     */
    private boolean isMoveLeft = false;
    
    //坐标线颜色
    private int ColorSe =0x00000000;
	//曲线 前色
	private int ColorQe=0x00000000;
	//曲线圆点颜色
	private int ColorCircle=0x00000000;
	//数据颜色
	private int ColorText=0x00000000;
	/**
	 * Fill for the band from 120 to 160 drawn by drawRangeBackground.
	 */
	private int rangeColor;
	
	/**
	 * Together with mColorGradient2, used only by the gradient shader in drawBackground.
	 */
	private int mColorGradient1;
	
	
	private int mColorGradient2;
	
	
	/**
	 * Radius of each data point circle in pixels, from 3.5 dp.
	 */
	private float circleInnerRadius;
	/**
	 * Radius of the centre marker ring, from 5.5 dp.
	 */
	private float circleOuterRadius;
	/**
	 * Stroke width of the centre marker ring, from 2 dp.
	 */
	private float circleOuternerSize;

	/**
	 * X of the previous single-finger event, used to turn moves into changes of mMoveDx.
	 */
	private float mX = 0;
	
	private int backgroundColor = 0xfff8f9fc;
	/**
	 * True once a second finger touches down; it stays true until the next ACTION_DOWN and
	 * switches ACTION_MOVE from scrolling to zooming.
	 */
	private boolean isZoom = false;
	
	/**
	 * Pending change to the column count from a pinch; drawView applies it once and resets it to
	 * zero.
	 */
	private int addSize = 0;
	
	/**
	 * Gradient drawable painted through a clip path to fill the area under the curve.
	 */
	Drawable drawable;
	Context context;
	
	private float mX1 = 0;//第一个手指位置
	private float mX2 = 0;//第二个手指位置

	/**
	 * Columns drawn on each side of the centre; drawView keeps it at half of mCountsofSizeSpacey.
	 */
	private int halfCountSpacey = 4; 
	
	private boolean isLandSpace = false;
	
	/**
     * 定义控制点平滑曲度的因子
     */
    private double SMOOTHNESS = 0.5;
    /**
     * Filled by calculateControlPoint with PointF entries: one for each end point and two for each
     * interior point.
     */
    private ArrayList mControlPointList = new ArrayList<>();

	/**
	 * Chart entries in list order; the last entry sits at scroll offset 0, and new data is
	 * inserted at the front or appended at the end.
	 */
	List<HealthChartDataMod2> list;

	/**
	 * widths[0] is the width of the glyph "8" at 9 dp; it nudges axis and time labels.
	 */
	private float[] widths = new float[2];

	/**
	 * Reads colours and sizes, sets the column count from the current orientation and hooks up the
	 * holder callback and touch listener; it runs from every constructor.
	 */
	private void initView(Context context) {
		this.context = context;
		Log.i("initView", "initView...");
		// Landscape starts with 15 columns and a half count of 7, and uses the landscape zoom
		// bounds in drawView.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mCountsofSizeSpacey = 15;
			halfCountSpacey = 15/2;
			isLandSpace = true;
		}
		
		rangeColor = context.getResources().getColor(R.color.nice_fetal_range_color);
		ColorQe = context.getResources().getColor(R.color.twxylineqianse);
		ColorSe = context.getResources().getColor(R.color.twxylineshense);
		ColorCircle = context.getResources().getColor(R.color.nice_fetal_line_color);
		ColorText = context.getResources().getColor(R.color.chart_text_color);
		
		mColorGradient1 = context.getResources().getColor(R.color.gradientcolor1);
		mColorGradient2 = context.getResources().getColor(R.color.gradientcolor2);
		
		// The three circle sizes are converted from dp to raw pixels once here and reused in every
		// frame.
		circleInnerRadius = DensityUtil.getRawSize(getContext(),COMPLEX_UNIT_DIP,3.5f);
		circleOuterRadius = DensityUtil.getRawSize(getContext(),COMPLEX_UNIT_DIP,5.5f);
		circleOuternerSize = DensityUtil.getRawSize(getContext(),COMPLEX_UNIT_DIP,2f);
		
		drawable = ContextCompat.getDrawable(context, R.drawable.fetel_jianbian);

		//setFormat()用来设置surfaceview的显示效果
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mPaint = new Paint();
		//设置字体的大小
		mPaint.setTextSize(DensityUtil.dip2px(context,9));
		//测量字体的宽度
		mPaint.getTextWidths("8", this.widths);
		//抗锯齿
        mPaint.setAntiAlias(true);
        //实例化surfaceview的容器
        holder = this.getHolder();
        //加载视图到holder上面
        holder.addCallback(this);

		mPaint.setStrokeCap(Paint.Cap.ROUND);
		list =  new ArrayList<>();
        this.setOnTouchListener(this);
        // Before the surface exists lockCanvas gives null, so this call returns early;
        // surfaceCreated draws the first real frame.
        drawView();
        postInvalidate();

	}

	public FetalLineChartNew(Context context) {
		super(context);
		initView(context);
		
	}


	public FetalLineChartNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FetalLineChartNew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public FetalLineChartNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Draws the first frame once the surface exists; surfaceChanged does not redraw, and since
		// mViewWidth is read only while it is 0, a later size change keeps the old width.
		drawView();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Renders one full frame onto the surface; every state change (scroll, zoom, data) ends in a
	 * call here.
	 */
	public void drawView() {

		Canvas canvas = holder.lockCanvas();
		if(canvas==null){
			return;
		}
		// The first frame with a canvas captures the view size and derives both spacings; later
		// frames keep that size and only rescale mSpaceX.
		if (mViewWidth == 0){
			//默认屏幕的宽度
			mViewWidth = this.getWidth();
			//View的高
			mViewHight = this.getHeight();
			mSpaceX = mViewWidth / mCountsofSizeSpacey;
			// Dividing by 192 makes one value unit equal mSpaceY pixels, so a reading v is drawn
			// at height (v-60)*mSpaceY.
			mSpaceY = mViewHight / 192f;

		}else{

			// The pending pinch step in addSize is added once and then cleared. The column
			// count is then clamped to 6–30 in portrait and 15–51 in landscape.
			mCountsofSizeSpacey = mCountsofSizeSpacey + addSize ;
			addSize = 0;
			if(isLandSpace){
				if(mCountsofSizeSpacey <=15){
					mCountsofSizeSpacey =15;
				}
				if(mCountsofSizeSpacey >= 51){
					mCountsofSizeSpacey = 51;
				}
			}else{
				if(mCountsofSizeSpacey <=6){
					mCountsofSizeSpacey =6;
				}
				if(mCountsofSizeSpacey >= 30){
					mCountsofSizeSpacey = 30;
				}

			}


			// The column index is taken with the old spacing before mSpaceX changes; with old
			// spacing 100, offset 350 and new spacing 90, index 3 becomes offset 270.
			int mCountsofSizeSpaceyModule = (int) (mMoveDx/mSpaceX);

			halfCountSpacey = mCountsofSizeSpacey/2;
			mSpaceX = mViewWidth/mCountsofSizeSpacey;

			// After a zoom, the offset is kept on a whole column at the new spacing and limited to
			// the range between the last and the first entry.
			if (isZoom){
				mMoveDx = mCountsofSizeSpaceyModule * mSpaceX;
				if (mMoveDx < 0){
					mMoveDx = 0;
				}
				if (mMoveDx >= mSpaceX*(list.size()-1)){
					mMoveDx = mSpaceX*(list.size()-1);
				}

				if (mMoveDx >= mSpaceX*(list.size()-1)){
					mMoveDx = mSpaceX*(list.size()-1);
				}

			}
		}

		// Clears the previous frame, since the surface is not erased between locks.
		canvas.drawColor(backgroundColor);

		mPaint.setStyle(Style.FILL);

		// Moves the origin to the horizontal centre at 7/8 of the height and turns it 180 degrees,
		// so positive y runs up the screen and positive x runs left, toward older entries.
		canvas.translate(mViewWidth/2, mViewHight-mViewHight/8);
		canvas.rotate(180,0,0);

		drawLineXY(canvas);
		// With no list, only the grid is drawn before the canvas is posted.
		if(list==null){
			drawBothSize(canvas);
			holder.unlockCanvasAndPost(canvas);
			return;
		}

		// drawText rotates the canvas back to upright and does not restore it, so it must come
		// after every drawing that relies on the flipped axes.
		drawData(canvas);
		drawText(canvas);
		drawBothSize(canvas);
		holder.unlockCanvasAndPost(canvas);


	}
	
	/**
	 * 绘制坐标网格线
	 * @param canvas
	 */
	public void drawLineXY(Canvas canvas){
		// Draws vertical grid lines at visible columns and nine horizontal lines for 60 to 220, in
		// the flipped coordinates set by drawView.
		mPaint.setColor(ColorSe);
		mPaint.setStrokeWidth(2);
		//Y轴线坐标
		float lineX = 0;
		//用户滑动后最左边的点
		float dataLineFirstPoint = -mMoveDx % mSpaceX;

		int floorBottomIndex = (int) Math.floor(mMoveDx / mSpaceX);//数字数据
		// Each pass handles the column i steps to the left (older) and i steps to the right
		// (newer) of the current column.
		for (int i = 0; i <=halfCountSpacey;i++){

				boolean showLeft = false, showRight = false;

				int indexLeft = list.size() - floorBottomIndex - i - 1;

				int indexRight = list.size() - floorBottomIndex + i - 1;

				// When zoomed out past 12 portrait columns or 18 landscape columns, only every
				// seventh entry counted back from the last one gets a grid line, so lines do not
				// crowd together.
				if (indexLeft >= 0 && indexLeft < list.size()) {
					if(isLandSpace){
						if (mCountsofSizeSpacey < 19) {
							showLeft = true;
						} else {
							if ((list.size() - 1 - indexLeft) % 7 == 0 || list.size() - 1 - indexLeft == 0) {
								showLeft = true;
							} else {
								showLeft = false;
							}
						}
					}else{
						if (mCountsofSizeSpacey < 13) {
							showLeft = true;
						} else {
							if ((list.size() - 1 - indexLeft) % 7 == 0 || list.size() - 1 - indexLeft == 0) {
								showLeft = true;
							} else {
								showLeft = false;
							}
						}
					}
				}

				if (indexRight >= 0 && indexRight < list.size()) {
					if(isLandSpace){
						if (mCountsofSizeSpacey < 19) {
							showRight = true;
							showLeft = true;
						} else {
							if ((list.size() - 1 - indexRight) % 7 == 0 || list.size() - 1 - indexRight == 0) {
								showRight = true;
							} else {
								showRight = false;
							}
						}
					}else{
						if (mCountsofSizeSpacey < 13) {
							showRight = true;
						} else {
							if ((list.size() - 1 - indexRight) % 7 == 0 || list.size() - 1 - indexRight == 0) {
								showRight = true;
							} else {
								showRight = false;
							}
						}
					}
				}
				
			// Lines that would fall beyond half the width are skipped; i=0 is drawn only by this
			// left branch so the centre column is not drawn twice.
			if ((dataLineFirstPoint+i*mSpaceX)<(halfCountSpacey*mSpaceX) && showLeft){
					canvas.drawLine(lineX+dataLineFirstPoint+i * mSpaceX, 0, lineX+dataLineFirstPoint+i * mSpaceX, 160*mSpaceY, mPaint);
			}
			if ((dataLineFirstPoint-i*mSpaceX)>-(halfCountSpacey*mSpaceX)&&i!=0 && showRight){	
				canvas.drawLine(lineX-i * mSpaceX+dataLineFirstPoint, 0, lineX-i * mSpaceX+dataLineFirstPoint, 160*mSpaceY, mPaint);
			}
		}

		/*横向分割线*/
		for(float i = 0;i <=8;i++){
			canvas.drawLine(0, i*YIntervalNumber*mSpaceY, -mViewWidth/2, i*YIntervalNumber*mSpaceY,mPaint);
			canvas.drawLine(0, i*YIntervalNumber*mSpaceY, mViewWidth/2, i*YIntervalNumber*mSpaceY,mPaint);
		}
	}


	/**
	 * Only leaves fill style and the background colour on the shared paint; it draws nothing.
	 */
	public void drawBothSize(Canvas canvas) {
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(backgroundColor);
	}
	
	/**
	 * 画坐标轴的文字
	 * @param canvas
	 */
	public void drawText(Canvas canvas) {
		mPaint.setColor(ColorText);
		mPaint.setTextSize(DensityUtil.dip2px(context,9));
		
		// Turns the flipped canvas back upright, so here x grows to the right and text reads
		// normally; y values above the baseline are now negative.
		canvas.rotate(180,0,0);
		for(int i = 0;i <=8;i++){
			//3.25为字体向左移动的距离
			canvas.drawText(String.valueOf((int)(i*YIntervalNumber+MinCount)), -mViewWidth/2+3.25f, i*-YIntervalNumber*mSpaceY+this.widths[0]*2, mPaint);
		}

		int mListSize = list.size();
		// This is positive, while drawLineXY uses its negative, because the x-axis has been
		// flipped back; with offset 250 and spacing 100 it is 50.
		float remainderNumber = mMoveDx%mSpaceX;//向用户滑动的像素
		int floorBottomIndex = (int) Math.floor(mMoveDx / mSpaceX);//数字数据
		mPaint.setTextSize(DensityUtil.dip2px(context,8));

		for (int i = 0;i<=halfCountSpacey;i++){

			int indexLeft = list.size() - floorBottomIndex - i - 1;

			int indexRight = list.size() - floorBottomIndex + i - 1;

			/**
			 * n月n日 14：00
			 */

			boolean isLeftDisplay = false, isRightDisplay = false;
			if (indexLeft >= 0 && indexLeft < list.size()) {
				if(isLandSpace){
					if (mCountsofSizeSpacey < 19) {
						isLeftDisplay = true;
					} else {
						if ((list.size() - 1 - indexLeft) % 7 == 0 || list.size() - 1 - indexLeft == 0) {
							isLeftDisplay = true;
						} else {
							isLeftDisplay = false;
						}
					}
				}else{
					if (mCountsofSizeSpacey < 13) {
						isLeftDisplay = true;
					} else {
						if ((list.size() - 1 - indexLeft) % 7 == 0 || list.size() - 1 - indexLeft == 0) {
							isLeftDisplay = true;
						} else {
							isLeftDisplay = false;
						}
					}
				}
			}

			if (indexRight >= 0 && indexRight < list.size()) {
				if(isLandSpace){
					if (mCountsofSizeSpacey < 19) {
						isRightDisplay = true;
						isLeftDisplay = true;

					} else {
						if ((list.size() - 1 - indexRight) % 7 == 0 || list.size() - 1 - indexRight == 0) {
							isRightDisplay = true;
						} else {
							isRightDisplay = false;
						}
					}
				}else{
					if (mCountsofSizeSpacey < 13) {
						isRightDisplay = true;

					} else {
						if ((list.size() - 1 - indexRight) % 7 == 0 || list.size() - 1 - indexRight == 0) {
							isRightDisplay = true;
						} else {
							isRightDisplay = false;
						}
					}
				}
			}
			if (list.size() - floorBottomIndex - i - 1 >= 0
					&& list.size() - floorBottomIndex - i - 1 < mListSize&&isLeftDisplay) {
				Log.i("Display", "isLeftDisplay="+isLeftDisplay);

				// ctime is parsed as a long, so an entry whose ctime is not a plain number throws
				// here; the two labels sit 8 and 14 units below the baseline.
				canvas.drawText(TimeHelper.getDateWithTime2(Long.parseLong(list.get(indexLeft).getCtime())),  remainderNumber - i * mSpaceX-this.widths[0]/2, mSpaceY * 8, mPaint);
				canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(indexLeft).getCtime())),  remainderNumber - i * mSpaceX-this.widths[0]/2, mSpaceY * 14, mPaint);


			}
			if (list.size() - floorBottomIndex + i - 1 >= 0
					&& list.size() - floorBottomIndex + i - 1 < mListSize&&isRightDisplay) {
				Log.i("Display", "isRightDisplay="+isRightDisplay);

				canvas.drawText(TimeHelper.getDateWithTime2(Long.parseLong(list.get(indexRight).getCtime())),  i * mSpaceX + remainderNumber-this.widths[0]/2, mSpaceY * 8, mPaint);
				canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(indexRight).getCtime())),  i * mSpaceX + remainderNumber-this.widths[0]/2, mSpaceY * 14, mPaint);

			}

		}
	}

	
	
	/**
     * 通过顶点列表计算控制点坐标
     * @param vertexPoints 顶点列表
     */
    private void calculateControlPoint(List vertexPoints) {
    	
        mControlPointList.clear();
        
        if(vertexPoints.size()>1){
        	
        	int index = 0;
            for (Object obj : vertexPoints) {
            	
            	PointF pointF = (PointF)obj;
            	if (index == 0){
            		
            		PointF nextPointF = (PointF)vertexPoints.get(index+1);
                	
            		float control_x = (float) (pointF.x+(nextPointF.x - pointF.x)*SMOOTHNESS);
            		float control_y = pointF.y;
                 	
            		mControlPointList.add(new PointF(control_x,control_y));
            		
            	}else if (index == vertexPoints.size() - 1){
            		
            		PointF lastPointF = (PointF)vertexPoints.get(index-1);
                	
                	float control_x = (float) (pointF.x-(pointF.x - lastPointF.x)*SMOOTHNESS);
            		float control_y = pointF.y;
            		
            		mControlPointList.add(new PointF(control_x,control_y));
                	
            	}else{
            		
            		PointF lastPointF = (PointF)vertexPoints.get(index-1);
            		PointF nextPointF = (PointF)vertexPoints.get(index+1);
                	// With neighbours (0,0) and (20,20) around (10,5), k=1 and b=-5, which gives
                	// control points (5,0) and (15,10).
                	float k = (nextPointF.y - lastPointF.y)/(nextPointF.x - lastPointF.x);  // k = (y2 - y1)/ (x2 - x1)
                	float b = pointF.y - k*pointF.x;
                	
            		double control_x1 = pointF.x-(pointF.x - lastPointF.x)*SMOOTHNESS;
                 	float control_y1 = (float) (k*control_x1+b);
                 	mControlPointList.add(new PointF((float) control_x1,control_y1));

                 	double control_x2 = pointF.x+(nextPointF.x - pointF.x)*SMOOTHNESS;
                 	float control_y2 = (float) (k*control_x2+b);
                 	mControlPointList.add(new PointF((float) control_x2,control_y2));
                 	
            	}
            	
            	index++;
            }
        	
        }
        
        
    }
	
    @SuppressLint("ResourceType")
    public void drawData(final Canvas canvas){

		final int mListSize = list.size();

        // Keeps the offset from passing the first entry, for example after the list shrinks.
        if(mMoveDx>= mSpaceX*(list.size()-1)&&mMoveDx!=0){
            mMoveDx = mSpaceX*(list.size()-1);
        }

		// The band runs from 60 to 100 units above the baseline, which is values 120 to 160.
		drawRangeBackground(canvas); 
		// 点坐标x
		float coreStartX = 0;
		float y0 =0;
		// Negative sub-column scroll; every point x is a column multiple plus this, so points
		// slide smoothly between snaps.
		float needColorWidth = -mMoveDx%mSpaceX;//向用户滑动的像素
		
		int colorIntervalLeft = (int) Math.floor(mMoveDx / mSpaceX);//数字数据
		
		mPaint.setColor(ColorCircle);
		mPaint.setStyle(Style.STROKE);
		
		for(int a1 = 0;a1<=halfCountSpacey;a1++){
			// positionY-1 is the entry nearest the centre on the older side; left points use
			// indices positionY-a1-1 and right points use positionY+a1-1, so for a1=0 both sides
			// draw the same centre entry.
			int positionY = mListSize-colorIntervalLeft;
			
			float d1 = 0;
			float d2 = 0;
			
			// d1 is the point at column a1 and d2 is its older neighbour one column further left;
			// a missing index leaves 0, which isRightData rejects.
			if (positionY-a1-1<mListSize && positionY-a1-1>=0) {
				d1 = (float) list.get(positionY - a1 - 1).getVal();
			}
			if (positionY-a1-2<mListSize && positionY-a1-2>=0) {
				d2 = (float) list.get(positionY - a1 - 2).getVal();
			}

			if (positionY-a1-1<mListSize && positionY-a1-1>=0){
				HealthChartDataMod2 current = list.get(positionY-a1-1);
				// An entry flagged with load 1 makes the view call the host activity once, then
				// clears the flag; the view's context must be a FetalChartActivity or the cast
				// throws.
				if(current.getLoad()==1){
					if(isMoveLeft){
						((FetalChartActivity)context).startLoadData(list.get(0).getCtime(),isMoveLeft);
					}else{
						((FetalChartActivity)context).startLoadData(list.get(list.size()-1).getCtime(),isMoveLeft);
					}
					current.setLoad(0);
				}

				// After clamping, only an exact 0 fails isRightData; negative values become 59.99.
				if(d1 > MaxCount){
					d1 = 220.01f;
				}
				if(d2 > MaxCount){
					d2 = 220.01f;
				}

				if(d1 < MinCount && d1!=0){
					d1 = 59.99f;
				}
				if(d2 < MinCount && d2!=0){
					d2 = 59.99f;
				}


				float fetalTw1 = (d1-MinCount)*mSpaceY;

				// A zero reading is drawn as a faded circle at value 140 (80 units) with no
				// connecting line.
				if (!isRightData(d1)){
					drawNoDataCircle(canvas, a1*mSpaceX+needColorWidth);
				}else{


					if (positionY-a1-2<mListSize && positionY-a1-2>=0) {
						if (isRightData(d2)){
							y0 = (d2-MinCount)*mSpaceY;
							canvas.drawLine(a1*mSpaceX+needColorWidth,fetalTw1,(a1+1)*mSpaceX+needColorWidth,y0,mPaint);

							mPaint.setColor(Color.WHITE);
							mPaint.setStyle(Style.FILL);
							canvas.drawCircle(a1*mSpaceX+needColorWidth,fetalTw1,circleInnerRadius- mPaint.getStrokeWidth(),mPaint);
							mPaint.setColor(ColorCircle);
							mPaint.setStyle(Style.STROKE);

						}
					}

					// A clamped marker value lies outside 60 to 220, so out-of-range readings keep
					// their true side and are ringed in red.
					if (d1 > MaxCount || d1 < MinCount){
						mPaint.setColor(Color.RED);
					}
					canvas.drawCircle(a1*mSpaceX+needColorWidth,fetalTw1,circleInnerRadius,mPaint);
					mPaint.setColor(ColorCircle);
					mPaint.setStyle(Style.STROKE);

				}
			}

			float b1 = 0;
			float b2 = 0;
			// Mirror of the left side for newer entries: b2 is the point at column -a1 and b1 is
			// its newer neighbour at -(a1+1).
			if (positionY+a1-1<mListSize && positionY+a1-1>=0) {
				b2 = (float) list.get(positionY + a1 - 1).getVal();
			}
			if (positionY+a1<mListSize && positionY+a1>=0) {
				b1 = (float) list.get(positionY + a1).getVal();
			}

			if (positionY+a1-1<mListSize && positionY+a1-1>=0) {
				if (b2 > MaxCount) {
					b2 = 220.01f;
				}
				if (b1 > MaxCount) {
					b1 = 220.01f;
				}
				if (b2 < MinCount && b2 != 0) {
					b2 = 59.99f;
				}
				if (b1 < MinCount && b1 != 0) {
					b1 = 59.99f;
				}

				float fetalTw1 = (b2 - MinCount) * mSpaceY;

				if (!isRightData(b2)) {
					drawNoDataCircle(canvas, -a1 * mSpaceX + needColorWidth);
				} else {

					if (positionY + a1 < mListSize && positionY + a1 >= 0) {
						//看一下当前点的前一个点是真实数据还是一个初始默认数据
						if (isRightData(b1)) {
							float nextY = (b1 - MinCount) * mSpaceY;
							canvas.drawLine(-a1 * mSpaceX + needColorWidth, fetalTw1, -(a1 + 1) * mSpaceX + needColorWidth, nextY, mPaint);

							mPaint.setColor(Color.WHITE);
							mPaint.setStyle(Style.FILL);
							canvas.drawCircle(-a1 * mSpaceX + needColorWidth, fetalTw1, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
							mPaint.setColor(ColorCircle);
							mPaint.setStyle(Style.STROKE);

						}
					}

					if (b2 > MaxCount || b2 < MinCount) {
						mPaint.setColor(Color.RED);
					}
					canvas.drawCircle(-a1 * mSpaceX + needColorWidth, fetalTw1, circleInnerRadius, mPaint);
					mPaint.setColor(ColorCircle);
					mPaint.setStyle(Style.STROKE);
				}
			}

			// Fills the strip between two adjacent columns; a missing reading uses 80 units so the
			// fill does not drop to the baseline.
			if (positionY - a1 - 2 < mListSize && positionY - a1 - 2 >= 0) {
				float fetalTw1 = (d2 - MinCount) * mSpaceY;
				float fetalTw2 = (d1 - MinCount) * mSpaceY;

				if (!isRightData(d2)) {
					fetalTw1 = 80 * mSpaceY;
				}
				if (!isRightData(d1)) {
					fetalTw2 = 80 * mSpaceY;
				}
				drawBackground2(needColorWidth, a1, (a1+1), fetalTw2, fetalTw1, canvas);

			}
			if (positionY + a1 < mListSize && positionY + a1 >= 0) {
				float b1Data = (b1 - MinCount) * mSpaceY;
				float b2Data = (b2 - MinCount) * mSpaceY;

				if (!isRightData(b1)) {
					b1Data = 80 * mSpaceY;
				}
				if (!isRightData(b2)) {
					b2Data = 80 * mSpaceY;
				}
				drawBackground2(needColorWidth, -a1, (-(a1 + 1)), b2Data, b1Data, canvas);
			}
		}

        float coreTiwen = 0;
        y0 = mSpaceY;
        // corePosition is the entry at or just right of centre and corePosition-1 is the one just
        // left of it; the marker is placed between them by the fractional offset.
        int coreSpacey = (int) (mMoveDx/mSpaceX);
        int corePosition = mListSize-coreSpacey-1;

        Log.i("corePosition", "corePosition=" + corePosition);
        if (corePosition < mListSize && corePosition >= 0 && corePosition - 1 < mListSize && corePosition - 1 >= 0) {

            coreTiwen = (float) list.get(corePosition).getVal();
            //此处测试另外一个数据点
            float coreTiwen2 = (float) list.get(corePosition - 1).getVal();

            if (coreTiwen > MaxCount) {
                coreTiwen = 220.01f;
            }
            if (coreTiwen2 > MaxCount) {
                coreTiwen2 = 220.01f;
            }
            if (coreTiwen < MinCount && coreTiwen != 0) {
                coreTiwen = 59.99f;
            }
            if (coreTiwen2 < MinCount && coreTiwen2 != 0) {
                coreTiwen2 = 59.99f;
            }
            // With spacing 100 and offset 250, the marker sits halfway, so neighbour readings of
            // 120 and 140 put it at 130.
            if (isRightData(coreTiwen2) && isRightData(coreTiwen)) {
                //根据左右两个数值，计算中心点的数值
                y0 = getYDataLoaction((coreTiwen2 - MinCount) * mSpaceY, (coreTiwen - MinCount) * mSpaceY, coreSpacey * mSpaceX, mSpaceX);
            } else if (mMoveDx % mSpaceX == 0 && isRightData(coreTiwen)) {
                y0 = (coreTiwen - MinCount) * mSpaceY;
            } else {
                y0 = 80 * mSpaceY;
            }


            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 101;
                // Turns the pixel height back into a reading; y0 = 70*mSpaceY is sent as 130, with
                // the entry index in arg1.
                message.obj = y0 / mSpaceY + MinCount;
                message.arg1 = corePosition;
                message.sendToTarget();

            }
        } else if (corePosition == 0 && list.size() > 0) {
            // With only the first entry reachable, the marker uses its reading only when the
            // scroll sits exactly on a column, and otherwise rests at 140.
            coreTiwen = (float) list.get(corePosition).getVal();
            if (coreTiwen > MaxCount) {
                coreTiwen = 220.01f;
            }
            if (coreTiwen < MinCount && coreTiwen != 0) {
                coreTiwen = 59.99f;
            }
            if (isRightData(coreTiwen) && mMoveDx % mSpaceX == 0) {
                y0 = (coreTiwen - MinCount) * mSpaceY;
            } else {
                y0 = 80 * mSpaceY;
            }

            Log.i("coreTiwen", "coreTiwen=" + coreTiwen);

            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 101;
                message.obj = y0 / mSpaceY + MinCount;
                message.arg1 = corePosition;
                message.sendToTarget();
            }

        }
        // An empty list puts the marker at the 140 level.
        if(list.size() == 0){
            y0 = 80 * mSpaceY;
        }

		mPaint.setStyle(Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle( coreStartX, y0,circleOuterRadius-1, mPaint);
		mPaint.setStyle(Style.STROKE);
		// The test uses the raw centre reading, so a zero (no-data) entry also gets a red ring
		// while the list is not empty.
		if((coreTiwen > MaxCount || coreTiwen < MinCount) && list.size() != 0){
			mPaint.setColor(Color.RED);
		}else {
			mPaint.setColor(ColorCircle);
		}
		mPaint.setStrokeWidth(circleOuternerSize);
		canvas.drawCircle( coreStartX, y0,circleOuterRadius, mPaint);

		mPaint.setStrokeWidth(DensityUtil.dip2px(this.context,1));
		// Dash lengths are in pixels; the path effect is removed after the line so later strokes
		// stay solid.
		DashPathEffect effects = new DashPathEffect(new float[]{10, 10,10, 10}, 1);
		mPaint.setPathEffect(effects);
		mPaint.setColor(Color.parseColor("#42c2db"));

		// In the flipped axes this runs upward from the top of the ring; its end at mViewHight
		// lies past the top edge.
		canvas.drawLine(coreStartX, y0+circleOuterRadius+circleOuternerSize, coreStartX, mViewHight, mPaint);
		mPaint.setPathEffect(null);
		drawBothSize(canvas);
	}


	/**
	 * Fills the trapezoid under one segment between columns i and j with a vertical gradient up to
	 * the higher end, at alpha 100, then restores shader and alpha on the shared paint.
	 */
	public void drawBackground(float startX,int i,int j,float fetalTw,float fetalTw2,Canvas canvas){
		float h2 = 0;
        if(fetalTw>fetalTw2){

            h2 = fetalTw;
        }else{
            h2 = fetalTw2;
        }

		Shader mShader = new LinearGradient( 0, 0, 0,h2,
                new int[] {mColorGradient2,mColorGradient1}, null, Shader.TileMode.CLAMP);
		mPaint.setShader(mShader);
		mPaint.setStyle(Style.FILL);
		mPaint.setAlpha(100);
		Path path = new Path();
        path.moveTo(startX+i*mSpaceX, 0);
        path.lineTo(startX+i*mSpaceX, fetalTw-mPaint.getStrokeWidth());
        path.lineTo(startX+j*mSpaceX, fetalTw2-mPaint.getStrokeWidth());
        path.lineTo(startX+j*mSpaceX,0);
        path.lineTo(startX+i*mSpaceX, 0);
        path.close();
        canvas.drawPath(path, mPaint);

        mPaint.setStyle(Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
	}
	
	/**
	 * Clips to the trapezoid between columns i and j and the baseline, then draws the full-width
	 * gradient drawable through it, so adjacent strips line up into one continuous gradient.
	 */
	public void drawBackground2(float startX,int i,int j,float fetalTw,float fetalTw2,Canvas canvas){
		mPaint.setStyle(Style.FILL);
		Path path = new Path();
		path.moveTo(startX+i*mSpaceX, 0);
		path.lineTo(startX+i*mSpaceX, fetalTw-mPaint.getStrokeWidth());
		path.lineTo(startX+j*mSpaceX, fetalTw2-mPaint.getStrokeWidth());
		path.lineTo(startX+j*mSpaceX,0);
		path.lineTo(startX+i*mSpaceX, 0);
		path.close();
		
		canvas.save();
		
		canvas.clipPath(path);
		
		// The bounds span the whole width in the translated space, so the gradient is placed by
		// the chart rather than by each strip.
		drawable.setBounds(-mViewWidth/2, 0, mViewWidth/2,this.getHeight());
		drawable.draw(canvas);
		
		canvas.restore();
		
		mPaint.setStyle(Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}
	
	/**
	 * 画正常范围背景
	 * @param canvas
	 */
	private void drawRangeBackground(Canvas canvas) {
		mPaint.setColor(rangeColor);
		mPaint.setStyle(Style.FILL);

		// Two rectangles, one on each side of the origin, together cover the full width.
		canvas.drawRect(0, 100*mSpaceY, -mViewWidth/2, 60*mSpaceY, mPaint);
		canvas.drawRect(0, 100*mSpaceY, mViewWidth/2, 60*mSpaceY, mPaint);
	}
	
	
	/**
	 * Uses whatever colour and style the paint holds, at alpha 100, at the fixed 140 level.
	 */
	private void drawNoDataCircle(Canvas canvas,float x1) {
	
		mPaint.setAlpha(100);

		canvas.drawCircle(x1, 80*mSpaceY,circleInnerRadius,mPaint);
		
		mPaint.setAlpha(255);
	}
	
	/**
	 * Linear interpolation between two column heights: with dataY1 20, dataY2 40, x1 200, div 100
	 * and mMoveDx 250 it returns 30.
	 */
	public float getYDataLoaction(float dataY1,float dataY2,float x1,float div){
		return (dataY1 - dataY2)/div*(mMoveDx-x1)+dataY2;
		
	}
	
	/**
	 * 绑定图表数据
	 * @param mHandler
	 * @param data
	 * @param isFirst 是否清空已有数据
	 * @param isBefore 是否插入到列表前面
	 */
	public void bindHandler(Handler mHandler,List<HealthChartDataMod2> data,boolean isFirst,boolean isBefore) {
		// A first load resets the scroll so the last entry is centred.
		if(isFirst){
			mMoveDx = 0f;
			list.clear();
		}

		// Only the first non-null handler is kept; later ones are ignored.
		if(handler == null){
			handler=mHandler;
		}
		// Prepending keeps the centre on the same entry, because the offset is counted back from
		// the end of the list.
		if(isBefore){
			list.addAll(0,data);
		}else{
			list.addAll(data);
			if(!isFirst){
				// Appending moves the offset by the added columns so the same entry stays centred;
				// 3 entries at spacing 100 add 300.
				mMoveDx += mSpaceX*data.size();
			}
		}

		drawView();
		postInvalidate();
	}
	
	/**
	 * Prepends older entries and scrolls so that an entry whose cdate equals date is centred.
	 */
	public void bindHandlerPosition(Handler mHandler,List<HealthChartDataMod2> data,String date) {

		if(handler == null){
			handler=mHandler;
		}

		// After this insert, list.get(i) and data.get(i) refer to the same position for every i
		// below data.size().
		list.addAll(0,data);
		/**
		 * 如果list.get(i).getCdate()为空，那么会报空指针异常
		 */

		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).getCdate().equals(date)){
				if(list.get(i).getCdate().equals(date)){
					// This centres index i; every match overwrites, so the last matching date wins.
					mMoveDx = mSpaceX*(list.size()-1-i);
				}

			}
		}

		drawView();
		postInvalidate();
	}

	/**
	 * 清除数据
	 */
	public void clearData(){
		// The scroll offset is left as it is; the next bindHandler with isFirst resets it.
		list.clear();
		drawView();
		postInvalidate();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A down event that starts on a screen edge is not handled, so the gesture is left to
		// others.
		if(event.getAction()==MotionEvent.ACTION_DOWN&&event.getEdgeFlags()!=0){
			return false;
		}
		// Every event handled from here on is added to the tracker, which is recycled on
		// ACTION_UP.
		obtainVelocityTracker(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if(!isZoom){
				
				
				// Dragging toward larger x raises mMoveDx and brings older entries to the centre.
				if((mX!=event.getX())){
					if((mX-event.getX())>0){
						isMoveLeft = false;
					}else{
						isMoveLeft = true;
					}
					
					
					mMoveDx = mMoveDx-mX+event.getX();
					if (mMoveDx < 0){
	                    mMoveDx = 0;
	                }

                    // Math.max keeps the upper limit at 0 for an empty or single-entry list.
                    if (mMoveDx >= mSpaceX*(list.size()-1)){
                        mMoveDx = Math.max(0, mSpaceX*(list.size()-1));
                    }
					mX = event.getX();

					drawView();
					postInvalidate();



				}
			
			
			}else{//处理缩放事件
				// positionBefore is set only at the second finger's touch-down, so positionLast is
				// the spread change since the pinch began.
				if (event.getPointerCount()==2){//这里是触摸点数判断
					if((mX1!=event.getX(0))||(mX2!=event.getX(1))){
						/**
						 * 通过两只手指之间距离的变化来修改mSpaceX
						 */
						float tempZoom = 0;
						tempZoom = Math.abs(event.getX(0)-event.getX(1));
						positionAfter = tempZoom;
						// Spreading the fingers lowers the column count (wider columns) by 1, or
						// by 2 past 500 px; pinching raises it; drawView clamps the result.
						positionLast = positionAfter - positionBefore;
						if(positionLast>0){
							if(positionLast > 500){
								addSize = -2;
							}else {
								addSize = -1;

							}
						}else{
							if(positionLast< -500){
								addSize = 2;
							}else {
								addSize = 1;
							}
						}

						Log.i("huadong","zuihou="+positionLast+" --- "+"mSpaceX="+mSpaceX);

						mX1=event.getX(0);
						mX2=event.getX(1);

						drawView();
						postInvalidate();

					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A new gesture always starts as a scroll, even if the last one was a pinch.
			mX = event.getX();
			isZoom = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN://1个手指，ACTION_DOWN,ACTION_MOVE,ACTION_UP, 2个手指: ACTION_DOWN,ACTION_POINTER_DOWN,ACTION_MOVE,ACTION_POINTER_DOWN,ACTION_POINTER_UP,ACTION_UP
			// Records the starting finger positions and spread, against which every later move is
			// compared.
			if(event.getPointerCount() == 2){
				isZoom = true;
				mX1=event.getX(0);
				mX2 = event.getX(1);
				positionBefore = Math.abs(mX1 - mX2);
			}
			break;
		case MotionEvent.ACTION_UP://手指抬起后对齐到最近的刻度
			
			// Snaps in the drag direction rather than to the nearest column: with spacing 100, an
			// offset of 250 goes to 200 or to 300.
			float moveNumber = mMoveDx/mSpaceX;
			if (moveNumber!=(int) (moveNumber)){
	                if (!isMoveLeft){
	                    moveNumber = (float) Math.floor(mMoveDx / mSpaceX);
	                }else{
	                    moveNumber = (float) Math.ceil(mMoveDx / mSpaceX);
	                }
				 // Calls the animated two-argument overload; without a bound handler no snap
				 // happens.
				 postInvalidate(mMoveDx,moveNumber*mSpaceX);
			}

			releaseVelocityTracker();
			break;
		}

		return true;
	}

	/**
	 * 手指放开后曲线滑到指定位置
	 * @param from
	 * @param to
	 */
	public void postInvalidate(final float from,final float to ){

		// Each of the two runnables adds half the distance, at 0 ms and 10 ms, so 250 to 300 moves
		// 25 px per step and ends exactly on the column.
		final float dx = (to-from)/2;

		for(int i=0;i<2;i++){
			if(handler!=null){
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mMoveDx = mMoveDx+dx;
						drawView();
						postInvalidate();
					}
				}, i*10);
			}

		}
	}
	/**
	 * Created on the first touch event and recycled when the finger lifts.
	 */
	private VelocityTracker mVelocityTracker;
	 private void releaseVelocityTracker() {
	        if (mVelocityTracker != null) {
	            mVelocityTracker.recycle();
	            mVelocityTracker = null;
	        }
	    }
	    private void obtainVelocityTracker(MotionEvent event) {
	        if(mVelocityTracker == null) {
	            mVelocityTracker = VelocityTracker.obtain();
	        }
	        mVelocityTracker.addMovement(event);
	    }
	    
	    /**
	     * Accepts readings from 60 to 220 plus the two clamp markers, so callers must clamp first;
	     * 0 and any other unclamped value fail.
	     */
	    private boolean isRightData(float d){
	        if (d <= MaxCount && d >= MinCount){
	            return true;
	        } else {
	            if (d == 220.01f || d == 59.99f){
	                return true;
	            }
	        }
	        return false;
	    }
	    
	    /**
	     * Finger spread at the start of a pinch, the current spread and their difference, used
	     * only by the zoom branch of onTouch.
	     */
	    float positionBefore = 0;
	    float positionAfter = 0;
	    float positionLast = 0f;

}

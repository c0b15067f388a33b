/*
 * Draws a heart-rate trend over a transparent background: three dashed guides at the top, middle
 * and bottom, plus a smoothed white curve through the values when there is data. setList converts
 * the beans to doubles, fills zero or empty readings from the nearest non-zero neighbour, swaps in
 * the new list and requests a redraw from any thread. onDraw reads that list, drawSolidLine scales
 * the values to points, and calculateLinePath joins the points with cubic Bezier segments. The
 * list field is volatile and is read once into a local, so a concurrent setList replaces the whole
 * list instead of changing it mid-draw.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.function.heart_rate.bean.HeartRateTrendBean;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class HeartRateTrendView extends View {

  private Context mContext;
  /**
   * Fraction of the neighbour spacing used to place Bezier control points; 0 puts them on the
   * endpoints and gives straight segments, while larger values give rounder curves.
   */
  private float lineCoefficient = 0.3f;
  private volatile List<Double> mList;
  /**
   * Half of the 0.5dp dashed stroke; the top and bottom guides are inset by it so the whole stroke
   * stays inside the view.
   */
  private int mHalfDashHeight;
  private Paint mDashedPaint;
  private Paint mSolidPaint;

  public HeartRateTrendView(Context context) {
    this(context, null);
  }

  public HeartRateTrendView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HeartRateTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    initData();
  }

  private void initData() {
    // 软件绘制
    setLayerType(LAYER_TYPE_SOFTWARE, null);
    setWillNotDraw(false);

    // 虚线
    mHalfDashHeight = DensityUtil.dipTpx(mContext, 0.25f);

    mDashedPaint = new Paint();
    mDashedPaint.setAntiAlias(true);
    mDashedPaint.setDither(true);
    mDashedPaint.setColor(Color.parseColor("#66ffffff"));
    mDashedPaint.setStrokeWidth(mHalfDashHeight * 2);
    // Dash pattern of 3dp drawn and 2dp skipped, starting at phase 0.
    mDashedPaint.setPathEffect(new DashPathEffect(
        new float[]{
            DensityUtil.dipTpx(mContext, 3), DensityUtil.dipTpx(mContext, 2)
        }, 0));

    mSolidPaint = new Paint();
    mSolidPaint.setAntiAlias(true);
    mSolidPaint.setDither(true);
    mSolidPaint.setColor(Color.parseColor("#ffffff"));
    mSolidPaint.setStrokeWidth(DensityUtil.dipTpx(mContext, 2));
    mSolidPaint.setStyle(Paint.Style.STROKE);
    mSolidPaint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // CLEAR wipes the previous frame to transparent before the guides are redrawn.
    canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
    int height = getHeight();
    int width = getWidth();

    // 上中下 虚线
    float startHeight = mHalfDashHeight;
    // Integer division, so an odd height puts the middle guide half a pixel high.
    float middleHeight = height / 2;
    float endHeight = height - mHalfDashHeight;
    canvas.drawLine(0, startHeight, width, startHeight, mDashedPaint);
    canvas.drawLine(0, middleHeight, width, middleHeight, mDashedPaint);
    canvas.drawLine(0, endHeight, width, endHeight, mDashedPaint);

    // The guides are drawn even when there is no data; only the curve needs values.
    if (ListUtil.isEmpty(mList)) {
      return;
    }

    drawSolidLine(canvas, height, width);

  }

  /**
   * 画实线
   */
  private void drawSolidLine(Canvas canvas, int height, int width) {
    // The seeds mean max is replaced only by readings above 0 and min only by readings below 1000.
    double maxData = 0;
    double minData = 1000;
    List<Double> list = mList;
    for (double data : list) {
      if (data > maxData) {
        maxData = data;
      }
      if (data < minData) {
        minData = data;
      }
    }

    // Reached when every value is 0, which setList produces only when every reading was zero or
    // empty.
    if (maxData == 0 && minData == 0) {
      return;
    }

    // 最大值、最小值range
    double range = maxData - minData;
    // All values equal: there is no range to scale, so a flat line is drawn through the middle.
    if (range == 0) {
      canvas.drawLine(0, height / 2, width, height / 2, mSolidPaint);
      return;
    }
    // 等分x轴坐标
    float avgX = width / 6;
    // 等分y轴坐标
    float avgY = height / 5;
    // 最大值
    double topGap = minData + range;
    // 总刻度 3个平均值范围
    double rangeAll = avgY * 3;
    // 算出比例
    double per = rangeAll / range;

    // Point i sits at x = i * (width / 6), using integer division, so seven values span the width.
    // y maps the maximum to avgY and the minimum to 4 * avgY. Example: height 500 and values from
    // 60 to 100 give avgY 100 and per 300 / 40 = 7.5, so a reading of 80 lands at 100 + 20 * 7.5 =
    // 250.
    List<Point> points = new ArrayList<>();
    int length = list.size();
    for (int i = 0; i < length; i++) {
      double data = list.get(i);
      Point point = new Point();
      // x坐标从0，对应列号 * 等分长度；y坐标和 正方向垂直，这里实际函数中标识到顶部距离
      int x = (int) (i * avgX);
      int y = (int) (avgY + ((topGap - data) * per));
      point.set(x, y);
      points.add(point);
    }

    // 计算路径path
    Path path = calculateLinePath(points);
    canvas.drawPath(path, mSolidPaint);
  }

  /**
   * 计算绘制贝塞尔曲线的path路径
   */
  private Path calculateLinePath(List<Point> points) {
    // Each segment ends at the current point. Its first control point is offset from the previous
    // point by lineCoefficient times the chord from the point before that to the current point.
    // Its second control point is pulled back from the current point by lineCoefficient times the
    // chord from the previous point to the next. The first and last points stand in for their
    // missing neighbours.
    Path path = new Path();

    int size = points.size();

    Point point;
    float currentPreviousPointX = Float.NaN;
    float currentPreviousPointY = Float.NaN;
    float previousPreviousPointX = Float.NaN;
    float previousPreviousPointY = Float.NaN;
    float currentPointX = Float.NaN;
    float currentPointY = Float.NaN;
    float nextPointX;
    float nextPointY;

    // already calculated
    float previousPointX = Float.NaN;
    float previousPointY = Float.NaN;

    for (int i = 0; i < size; i++) {

      // The current point is loaded from the list only on the first pass; after that it is carried
      // over from next at the end of each pass.
      if (Float.isNaN(currentPointX)) {
        point = points.get(i);
        currentPointX = point.x;
        currentPointY = point.y;
      }

      // previousPointX is NaN only on the first pass, where the first point doubles as its own
      // predecessor.
      if (Float.isNaN(previousPointX)) {
        if (i > 0) {
          point = points.get(i - 1);
          currentPreviousPointX = point.x;
          currentPreviousPointY = point.y;
        } else {
          // current is first point
          currentPreviousPointX = currentPointX;
          currentPreviousPointY = currentPointY;
        }
      } else {
        currentPreviousPointX = previousPointX;
        currentPreviousPointY = previousPointY;
      }

      if (Float.isNaN(previousPreviousPointX)) {
        // is previous first point
        if (i > 1) {
          point = points.get(i - 2);
          previousPreviousPointX = point.x;
          previousPreviousPointY = point.y;
        } else {
          previousPreviousPointX = currentPreviousPointX;
          previousPreviousPointY = currentPreviousPointY;
        }
      }

      // next point is currently 'real'
      if (i < size - 1) {
        point = points.get(i + 1);
        nextPointX = point.x;
        nextPointY = point.y;
      } else {
        // next is last, so nextPoint = current
        nextPointX = currentPointX;
        nextPointY = currentPointY;
      }

      // Example with points at x 0, 100 and 200: the segment to the middle point has control x
      // values 0 + 0.3 * (100 - 0) = 30 and 100 - 0.3 * (200 - 0) = 40.
      if (i == 0) {
        // 将Path移动到开始点
        path.moveTo(currentPointX, currentPointY);
      } else {
        // 绘制三次贝塞尔函数
        // 参数1:控制点1坐标X轴
        // 参数2:控制点1坐标Y轴
        // 参数3:控制点2坐标X轴
        // 参数4:控制点2坐标Y轴
        // 参数5:结束点X轴
        // 参数6:结束点Y轴
        path.cubicTo(
            currentPreviousPointX + (lineCoefficient * (currentPointX - previousPreviousPointX)),
            currentPreviousPointY + (lineCoefficient * (currentPointY - previousPreviousPointY)),
            currentPointX - (lineCoefficient * (nextPointX - currentPreviousPointX)),
            currentPointY - (lineCoefficient * (nextPointY - currentPreviousPointY)),
            currentPointX, currentPointY);
      }
      // 赋值
      previousPointX = currentPointX;
      previousPointY = currentPointY;
      previousPreviousPointX = currentPreviousPointX;
      previousPreviousPointY = currentPreviousPointY;
      // Shifts the window one point forward. On the last pass next equals current, and the loop
      // ends there.
      currentPointX = nextPointX;
      currentPointY = nextPointY;
    }

    return path;
  }

  /**
   * Empty input resets an existing list but leaves a null one null; either way only the guides are
   * drawn. postInvalidate lets this run off the UI thread.
   */
  public void setList(List<HeartRateTrendBean> lists) {
    if (ListUtil.isEmpty(lists)) {
      if (mList != null) {
        mList = new ArrayList<>();
      }
      postInvalidate();
      return;
    }

    int size = lists.size();
    List<Double> list = new ArrayList<>();

    for (int i = 0; i < size; i++) {
      String heart = lists.get(i).getHeart();
      // Empty text counts as 0; non-numeric text throws NumberFormatException.
      double data = TextUtils.isEmpty(heart) ? 0 : Double.parseDouble(heart);
      // Gaps are filled from the raw neighbouring beans, never from values already filled in this
      // loop.
      if (0 == data) {
        data = getNearestData(lists, i);
        list.add(data);
      } else {
        list.add(data);
      }
    }

    mList = list;
    postInvalidate();
  }

  /**
   * Searches outward one step per side per pass, checking the later side first, so at equal
   * distance the later reading wins. Example [70, 0, 0, 80]: index 1 gets 70, because index 2 is
   * zero and index 0 is checked next, while index 2 gets 80. Returns 0 when every reading is zero
   * or empty.
   */
  private double getNearestData(List<HeartRateTrendBean> beans, int position) {
    double nearestData = 0;
    int size = beans.size();
    boolean flag = true;
    int afterPosition = position + 1;
    int beforePosition = position - 1;
    while (flag) {
      if (afterPosition <= size - 1) {
        String heart = beans.get(afterPosition).getHeart();
        double data = TextUtils.isEmpty(heart) ? 0 : Double.parseDouble(heart);
        if (0 == data) {
          afterPosition++;
        } else {
          return data;
        }
      }

      if (beforePosition >= 0) {
        String heart = beans.get(beforePosition).getHeart();
        double data = TextUtils.isEmpty(heart) ? 0 : Double.parseDouble(heart);
        if (0 == data) {
          beforePosition--;
        } else {
          return data;
        }
      }

      // Both cursors stop moving at their ends (size and -1), so the loop ends once both sides are
      // exhausted.
      if (afterPosition == size && beforePosition == -1) {
        flag = false;
      }
    }

    return nearestData;
  }
}

/*
 * Draws a scrolling line graph of string level values as a plain View and loops a sound whose
 * playback rate follows the current value. Values are handed in with addDatas; every onDraw calls
 * prepare, which sizes the graph from the view's current width and height, rebuilds the points
 * while currentPosition is 0, and draws the polyline. Each call to move advances currentPosition,
 * retunes the sound, shifts every point left and calls invalidate to schedule the next onDraw.
 * Values are mapped piecewise so the 120 to 160 range gets most of the height. The SoundPool is
 * released on detach and rebuilt on the next attach.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HeartReatPlayerViewProNew extends View implements SurfaceHolder.Callback {

    private static final String TAG = "HeartReatView";

    int width;

    int height;

    private Paint mPoint;

    private int max = 220;
    private int min = 60;
    private float moveLeftSpeed;

    /**
     * Pixels per unit, integer height / 160; read only by drawText and drawBoder, since makeData
     * maps values from height directly.
     */
    int preHeight;


    private SurfaceHolder surfaceHolder;

    Context context;

    //背景音乐
    AudioManager mgr;
    SoundPool pool;
    int soundId = 0;
    /**
     * ID of the looping stream; 0 means no stream, and changeAudio plays a new loop only then.
     */
    int StreamID = 0;
    int volume = 0;
    boolean popupShowing = false;
    private boolean poolReleased = false;

    //音轨图像绘制
    private List<Point> dataList = new ArrayList<Point>();
    private List<String> datasSrc = new ArrayList<String>();

    public HeartReatPlayerViewProNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartReatPlayerViewProNew(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        if (null == mPoint) {
            mPoint = new Paint();
        }
        moveLeftSpeed = DensityUtil.dip2px(context, 0.2f);
        // Color for the graph lines; later steps change only text size and path effect, never the
        // color.
        mPoint.setColor(getResources().getColor(R.color.progress_color_2));
        mPoint.setStrokeWidth(3f);
        mPoint.setAntiAlias(true);

        mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        soundId = pool.load(context, R.raw.fetal_audio_5, 1);

    }

    /**
     * Runs on every draw. Because points are rebuilt at their starting x whenever currentPosition
     * is 0, shifts made by move persist only once the position has left 0, and a wrap back to 0
     * redraws the graph from its start.
     */
    private void prepare(Canvas canvas) {
        width = getWidth();
        height = getHeight();

        // With width 720, spaceX is 4 pixels per sample.
        spaceX = width / 180;
        preHeight = height / (max - min);
        if (currentPosition == 0) {
            if (datasSrc != null && datasSrc.size() != 0) {
                makeData(datasSrc);
            }
        }
        drawView(canvas);


    }


    /**
     * Joins every pair of neighbouring points with no gaps, since makeData clamps each value into
     * range; fewer than two points draws nothing.
     */
    private void drawView(Canvas canvas) {
        if (dataList.size() >= 2) {
            for (int i = 1; i < dataList.size(); i++) {
                canvas.drawLine(dataList.get(i - 1).x, dataList.get(i - 1).y, dataList.get(i).x, dataList.get(i).y, mPoint);
            }
        }
    }

    private int currentPosition = 0;
    private int spaceX = 0;
    private Path path = new Path();

    /**
     * With pause true, all sound is paused and currentPosition jumps ahead by spaceX samples;
     * otherwise the value at currentPosition sets the sound rate and the position advances by one,
     * wrapping to 0 once it passes the last point. Every point then moves left by spaceX *
     * this.spaceX pixels, e.g. 1 * 4 = 4, and invalidate schedules onDraw instead of drawing here.
     */
    public void move(final int spaceX, boolean pause) {
        if (pause) {
            AudioPouse();
            currentPosition += spaceX;
        } else {
            if (currentPosition < dataList.size() && currentPosition >= 0) {
                // The bound comes from dataList but the read is from datasSrc; both have the same
                // size once makeData has run on the current datasSrc.
                String levelStr = datasSrc.get(currentPosition);
                int level = Integer.parseInt(levelStr);
                changeAudio(level - min);
                currentPosition++;
            } else {
                currentPosition = 0;
            }
        }

        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).x = dataList.get(i).x - (spaceX * (this.spaceX));
        }
        invalidate();
    }

    public void addDatas(List<String> datas) {
        this.datasSrc = datas;
    }

    /**
     * Each value is parsed (a non-numeric entry throws NumberFormatException) and clamped to
     * 80..200, so a 0 lands on the bottom edge. Worked with height 1000: 200 gives 0, 180 gives
     * 200 * 0.5 = 100, 160 gives 200, 140 gives 200 + 600 * 0.5 = 500, 120 gives 800, 100 gives
     * 900 and 80 gives 1000. Point i sits at x = width/2 + spaceX * i.
     */
    private void makeData(List<String> datas) {
        dataList.clear();
        for (int i = 0; i < datas.size(); i++) {

            int y = 0;
            int valueInt = Integer.parseInt(datas.get(i));
            LogUtil.d("make data:" + valueInt);
            if (valueInt > 200) {
                valueInt = 200;
            }

            if (valueInt < 80) {
                valueInt = 80;
            }

            // 160-200 fills the top 20%, 120-160 the middle 60%, 80-120 the bottom 20%
            if (valueInt >= 160) {
                y = (int) (height * 2 / 10.0f * ((200 - valueInt) / 40.0f));
            } else if (valueInt >= 120) {
                y = (int) (height * 2 / 10.0f + height * 6 / 10.0f * ((160 - valueInt) / 40.0f));
            } else {
                y = (int) (height * 8 / 10.0f + height * 2 / 10.0f * ((120 - valueInt) / 40.0f));
            }
            LogUtil.d("make data y:" + y);
            dataList.add(new Point(width / 2 + (spaceX * i), y));
        }


    }

    /**
     * i is the value minus 60. With no stream yet the call only starts a looping play at rate 1,
     * passing the music volume read at init as both channel volumes; with a stream it pauses all
     * streams for i <= 0, or resumes and sets rate = i / 160 + 0.5, e.g. value 140 gives 1.0 and
     * 220 or above gives 1.5. A rate outside 0.5..1.5 is replaced by 1.0.
     */
    private void changeAudio(int i) {

        if (pool != null && StreamID != 0) {
            if (i <= 0) {
                AudioPouse();
            } else {
                AudioStart();
                float rate = 0.5f;

                if (i <= 0) {
                    rate = 0.5f;
                } else if (i >= max - min) {
                    rate = 1.5f;
                } else {
                    rate = ((float) i / Float.parseFloat(String.valueOf((max - min)))) + 0.5f;
                }
                if (rate > 1.5f || rate < 0.5f) {
                    pool.setRate(StreamID, 1.0f);
                } else {
                    pool.setRate(StreamID, rate);
                }
            }
        }
        if (StreamID == 0) {
            StreamID = pool.play(soundId, volume, volume, 1, -1, 1f);
        }
    }


    /**
     * Draws labels 60 to 220 in steps of 20 centred on the middle column, 120 and 160 larger, each
     * with a dashed vertical segment up toward the next label; the dash is cleared after every
     * segment. Uses the color set in initView.
     */
    private void drawText(Canvas canvas) {
        Paint.FontMetrics fm = mPoint.getFontMetrics();
        final float textHeight = fm.bottom - fm.top;

        for (int i = min; i <= max; i = i + 20) {
            if (i == 120 || i == 160) {
                mPoint.setTextSize(30);
            } else {
                mPoint.setTextSize(20);
            }
            canvas.drawText(String.valueOf(i), (width / 2) - (mPoint.measureText(String.valueOf(i))) / 2, height - (((i - min) * preHeight) + preHeight * 20 / 2) + (textHeight / 2), mPoint);

            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10,/*实线长度*/10,/*空白长度*/10,
                    10/*实线长度*/}, 1f);
            mPoint.setPathEffect(dashPathEffect);

            canvas.drawLine(width / 2, height - ((i - min) * preHeight) - preHeight * 20 / 2 - (textHeight / 2) - 10f, width / 2, height - ((i + 20 - min) * preHeight) - preHeight * 20 / 2 + (textHeight / 2) + 10f, mPoint);
            mPoint.setPathEffect(null);
        }
    }

    /**
     * Draws edge ticks for each row, dashed 120 dp ones at 120 and 160 and solid 30 dp ones
     * elsewhere, then fills the band between rows 120 and 160 with mPoint's color in its default
     * fill style; the last row, 220, takes the solid branch, so the fill has no dash.
     */
    private void drawBoder(Canvas canvas) {
        for (int i = min; i <= max; i = i + 20) {
            if (i == 120 || i == 160) {

                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10,/*实线长度*/10,/*空白长度*/10,
                        10/*实线长度*/}, 1f);
                mPoint.setPathEffect(dashPathEffect);
                canvas.drawLine(0, height - ((i - min) * preHeight) - preHeight * 20 / 2, DensityUtil.dip2px(context, 120f), height - ((i - min) * preHeight) - preHeight * 20 / 2, mPoint);
                canvas.drawLine(width - DensityUtil.dip2px(context, 120f), height - ((i - min) * preHeight) - preHeight * 20 / 2, width, height - ((i - min) * preHeight) - preHeight * 20 / 2, mPoint);
            } else {
                mPoint.setPathEffect(null);
                canvas.drawLine(0, height - ((i - min) * preHeight) - preHeight * 20 / 2, DensityUtil.dip2px(context, 30f), height - ((i - min) * preHeight) - preHeight * 20 / 2, mPoint);
                canvas.drawLine(width - DensityUtil.dip2px(context, 30f), height - ((i - min) * preHeight) - preHeight * 20 / 2, width, height - ((i - min) * preHeight) - preHeight * 20 / 2, mPoint);
            }
        }

        path.reset();
        path.moveTo(0, height - ((120 - min) * preHeight) - preHeight * 20 / 2);
        path.lineTo(width, height - ((120 - min) * preHeight) - preHeight * 20 / 2);
        path.lineTo(width, height - ((160 - min) * preHeight) - preHeight * 20 / 2);
        path.lineTo(0, height - ((160 - min) * preHeight) - preHeight * 20 / 2);
        path.close();
        canvas.drawPath(path, mPoint);
    }

    public void setPopupShowing(boolean popupShowing) {
        this.popupShowing = popupShowing;
        Log.i("HeartReatPlayerView", "setPopupShowing" + popupShowing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are re-read from the view each frame, but points already built keep their
        // positions until prepare rebuilds them at position 0 or reload runs.
        prepare(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A released SoundPool cannot be reused, so after a detach a new one is created and the
        // sound loaded again.
        if (poolReleased) {
            pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
            soundId = pool.load(context, R.raw.fetal_audio_5, 1);
            poolReleased = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // StreamID 0 makes the next changeAudio play a new loop on the pool rebuilt at attach.
        pool.release();
        poolReleased = true;
        StreamID = 0;
        super.onDetachedFromWindow();
    }

    /**
     * Rebuilds points at the current size and reloads the sound; currentPosition and any running
     * stream are left as they are.
     */
    public void reload() {
        dataList.clear();
        if (datasSrc != null && datasSrc.size() != 0) {
            makeData(datasSrc);
        }
        pool.unload(soundId);
        soundId = pool.load(context, R.raw.fetal_audio_5, 1);
    }

    /**
     * Stops the loop and clears StreamID so the next changeAudio starts fresh. If currentPosition
     * is 0 when the resulting onDraw runs, prepare rebuilds the points from datasSrc, so the graph
     * reappears at its start.
     */
    public void stop() {
        dataList.clear();
        pool.stop(StreamID);
        StreamID = 0;
        invalidate();
    }

    /**
     * autoPause pauses every active stream of this pool, not only StreamID.
     */
    public void AudioPouse() {
        pool.autoPause();
    }

    public void AudioStart() {
        pool.autoResume();
    }

    /**
     * Drawing goes through onDraw, not a surface; these callbacks do nothing beyond logging.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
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

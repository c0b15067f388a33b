package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF file in a loop, scaled to fit and centred. Paused, it holds the current frame and
 * resumes from it.
 */
public class GifView extends View {
    /**
     * Frame time used for a GIF that states no duration.
     */
    private static final int DEFAULT_DURATION = 1000;
    private Movie movie;
    private long movieStart = 0;
    private int currentTime = 0;
    private boolean paused = false;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The folder path ends with its separator, as the sport downloads are stored. A missing or
     * unreadable file leaves the view empty.
     */
    public void setMoviePath(String folderPath, String fileName) {
        movie = fileName == null ? null : Movie.decodeFile(folderPath + fileName);
        movieStart = 0;
        currentTime = 0;
        requestLayout();
        invalidate();
    }

    public void setPaused(boolean paused) {
        if (this.paused && !paused) {
            movieStart = SystemClock.uptimeMillis() - currentTime;
        }
        this.paused = paused;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = resolveSize(movie.width(), widthMeasureSpec);
        int height = resolveSize(width * movie.height() / movie.width(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
            currentTime = (int) ((now - movieStart) % duration);
        }
        movie.setTime(currentTime);
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}

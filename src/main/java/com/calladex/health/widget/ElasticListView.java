package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that can be pulled up past its end: the list follows the finger at half speed and
 * springs back on release. A pull of at least a quarter of its height reports overScrollDone.
 */
public class ElasticListView extends ListView {
    private OverScrollCallback overScrollCallback;
    private float lastY = -1;
    private float pulled = 0;

    public interface OverScrollCallback {
        void overScrollDone();
    }

    public ElasticListView(Context context) {
        super(context);
    }

    public ElasticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollCallback(OverScrollCallback callback) {
        this.overScrollCallback = callback;
    }

    /**
     * True when a pull of that many pixels is long enough to report.
     */
    boolean isPulledFarEnough(float distance) {
        return getHeight() > 0 && distance >= getHeight() / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getY();
                }
                float dy = lastY - ev.getY();
                lastY = ev.getY();
                if (pulled > 0 || (dy > 0 && !canScrollVertically(1))) {
                    pulled = Math.max(0, pulled + dy);
                    setTranslationY(-pulled / 2);
                    if (pulled > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean done = pulled > 0 && isPulledFarEnough(pulled / 2);
                lastY = -1;
                if (pulled > 0) {
                    pulled = 0;
                    animate().translationY(0).setDuration(200).start();
                    if (done && overScrollCallback != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        overScrollCallback.overScrollDone();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}

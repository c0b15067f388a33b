// Stand-in for GSYVideoPlayer, com.shuyu.gsyvideoplayer (not served by any registry): only the members this project calls.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * A video player view holding its URL, title and play state, with a back and a full-screen button.
 * It decodes nothing: it shows the title and the state, and reports its events to the callback.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;

    private final ImageView mBackButton;
    private final ImageView mFullscreenButton;
    private final TextView mTitleText;
    private final TextView mStateText;
    private String mUrl;
    private String mTitle = "";
    private int mState = STATE_NORMAL;
    private boolean mFullscreen;
    private VideoAllCallBack mCallBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // The buttons get no icon here, unlike the library's player, which draws its own controls.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        mBackButton = new ImageView(context);
        addView(mBackButton, new LayoutParams(size, size, Gravity.START | Gravity.TOP));
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.WHITE);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        mTitleText.setGravity(Gravity.CENTER_VERTICAL);
        mStateText = new TextView(context);
        mStateText.setTextColor(Color.WHITE);
        addView(mStateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFullscreenButton = new ImageView(context);
        addView(mFullscreenButton, new LayoutParams(size, size, Gravity.END | Gravity.BOTTOM));
        showState();
    }

    public void setUp(String url, String title) {
        mUrl = url;
        mTitle = title == null ? "" : title;
        mTitleText.setText(mTitle);
        showState();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mCallBack = callBack;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getCurrentState() {
        return mState;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** Starts playing the URL: the state becomes playing and the callback hears it is prepared. */
    public void startPlayLogic() {
        mState = STATE_PLAYING;
        showState();
        // onPrepared fires on the next frame with no media loaded, whereas the library calls it
        // only once the stream is ready to play.
        post(() -> {
            if (mCallBack != null && mState == STATE_PLAYING) mCallBack.onPrepared(mUrl, mTitle, this);
        });
    }

    public void onVideoPause() {
        if (mState == STATE_PLAYING) mState = STATE_PAUSE;
        showState();
    }

    /**
     * The seek flag is ignored in this stub.
     */
    public void onVideoResume(boolean seek) {
        if (mState == STATE_PAUSE) mState = STATE_PLAYING;
        showState();
    }

    public void release() {
        mState = STATE_NORMAL;
        showState();
    }

    /**
     * Only a flag is set and this same view is returned; the library moves playback into a new
     * full-screen player view and returns that one.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (!mFullscreen) {
            mFullscreen = true;
            if (mCallBack != null) mCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
        return this;
    }

    /** Turned to landscape the player goes full screen; back in portrait it leaves full screen. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean actionBar, boolean statusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, actionBar, statusBar);
        } else if (mFullscreen) {
            mFullscreen = false;
            if (mCallBack != null) mCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    private void showState() {
        String state = mState == STATE_PLAYING ? "Playing" : mState == STATE_PAUSE ? "Paused" : "Ready";
        mStateText.setText(mUrl == null ? state : state + ": " + mUrl);
    }
}

// Stand-in for GSYVideoPlayer, com.shuyu.gsyvideoplayer (not served by any registry): only the members this project calls.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** Collects a player's settings and applies them with build. */
public class GSYVideoOptionBuilder {
    private String mUrl;
    private String mVideoTitle = "";
    private VideoAllCallBack mVideoAllCallBack;

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
        return this;
    }

    /** The player has no screen-lock control, so the listener is never called. */
    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) {
        return this;
    }

    /**
     * Only the URL, title and callback reach the player; every other setting is accepted and
     * ignored, unlike the library, which applies them.
     */
    public void build(StandardGSYVideoPlayer player) {
        player.setUp(mUrl, mVideoTitle);
        player.setVideoAllCallBack(mVideoAllCallBack);
    }
}

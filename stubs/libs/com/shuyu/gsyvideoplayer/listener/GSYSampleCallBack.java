// Stand-in for GSYVideoPlayer, com.shuyu.gsyvideoplayer (not served by any registry): only the members this project calls.
package com.shuyu.gsyvideoplayer.listener;

/** A VideoAllCallBack that ignores every event; override the ones wanted. */
public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}

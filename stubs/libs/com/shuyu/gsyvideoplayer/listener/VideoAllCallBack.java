// Stand-in for GSYVideoPlayer, com.shuyu.gsyvideoplayer (not served by any registry): only the members this project calls.
package com.shuyu.gsyvideoplayer.listener;

/** Told of the player's events; objects[0] is the title and objects[1] the player. */
public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}

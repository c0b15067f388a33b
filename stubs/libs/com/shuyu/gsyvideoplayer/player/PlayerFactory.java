// Stand-in for GSYVideoPlayer, com.shuyu.gsyvideoplayer (not served by any registry): only the members this project calls.
package com.shuyu.gsyvideoplayer.player;

/** Holds the chosen player back end. */
public class PlayerFactory {
    private static Class<? extends IPlayerManager> sPlayManager = SystemPlayerManager.class;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static Class<? extends IPlayerManager> getPlayManager() {
        return sPlayManager;
    }
}

// Stand-in for GSYVideoPlayer, com.shuyu.gsyvideoplayer (not served by any registry): only the members this project calls.
package com.shuyu.gsyvideoplayer.player;

/** Names the system's own media player as the back end. */
public class SystemPlayerManager implements IPlayerManager {
}

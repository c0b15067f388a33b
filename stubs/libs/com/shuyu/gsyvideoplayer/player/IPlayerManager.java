// Stand-in for GSYVideoPlayer, com.shuyu.gsyvideoplayer (not served by any registry): only the members this project calls.
package com.shuyu.gsyvideoplayer.player;

/** A decoding back end; the stand-in decodes nothing, so it has no members. */
public interface IPlayerManager {
}

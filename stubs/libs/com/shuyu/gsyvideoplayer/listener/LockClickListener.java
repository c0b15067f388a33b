// Stand-in for GSYVideoPlayer, com.shuyu.gsyvideoplayer (not served by any registry): only the members this project calls.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/** Told when the screen lock of a full-screen player is switched. */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}

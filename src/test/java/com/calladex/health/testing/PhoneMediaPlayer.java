/*
 * Robolectric shadow for MediaPlayer that returns whatever PlaybackParams were last set, so code
 * that reads, adjusts and sets speed or pitch gets an object back.
 */
package com.calladex.health.testing;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The phone's media player with the playback parameters a real one reports. */
@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {
    /**
     * A fresh object, so a get before any set returns non-null.
     */
    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}

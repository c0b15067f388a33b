/*
 * Once the media player is prepared, it is set to loop and started, so playback repeats
 * indefinitely.
 */
package com.calladex.health.function.skincare.view

import android.media.MediaPlayer

internal object ShareGifPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.isLooping = true
        mediaPlayer.start()
    }
}

/*
 * Plays one sound resource at a time through a single shared MediaPlayer.
 */
package com.torravel.foreign.ui.util

import android.content.Context
import android.media.MediaPlayer

object SoundPlayer {
    private var player: MediaPlayer? = null

    private fun playSound(context: Context, resid: Int) {
        // A zero id returns early and leaves any current sound playing.
        if (resid == 0) {
            return
        }
        try {
            // The previous player is stopped and released first, so a new call cuts off the
            // earlier sound.
            player?.let {
                if (it.isPlaying) {
                    it.stop()
                }
                it.release()
            }
            player = MediaPlayer.create(context.applicationContext, resid)
            player?.start()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun play(context: Context, resid: Int) {
        playSound(context, resid)
    }

}

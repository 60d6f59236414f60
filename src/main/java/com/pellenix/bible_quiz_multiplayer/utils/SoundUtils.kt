package com.pellenix.bible_quiz_multiplayer.utils

import android.content.Context
import android.media.MediaPlayer
import com.pellenix.bible_quiz_multiplayer.R

class SoundUtils(val context: Context) {
    /**
     * One player is built per SoundUtils. The setting is read on each click, so a toggle applies
     * at once.
     */
    private val click: MediaPlayer =MediaPlayer.create(context, R.raw.click)
    fun clickSound() {
        if(SharedPreferenceUtils(context).isSoundEffectsOn())
            click.start()
    }

    /** Frees the player. The screen that built this calls it when it is destroyed. */
    fun release() {
        click.release()
    }


}

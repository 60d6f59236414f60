/*
 * Sends SpendCoinDialog's two choices to ChallengeScoreActivity: spending coins calls showCoin,
 * and watching an ad calls loadVideo.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import com.pellenix.bible_quiz_multiplayer.dialog.SpendCoinDialog

internal class SpendCoinSelectListener(private val activity: ChallengeScoreActivity) :
    SpendCoinDialog.SelectListener {
    override fun onCoinSelected() {
        activity.showCoin()
    }

    override fun onWatchAdSelected() {
        activity.loadVideo()
    }
}

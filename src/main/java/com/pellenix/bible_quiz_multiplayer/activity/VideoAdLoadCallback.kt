/*
 * Handles the result of loading a rewarded video ad for ChallengeScoreActivity. Either way the
 * progress dialog closes first. A failure shows a toast and clears mRewardedAd, while a success
 * stores the ad and shows it.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.pellenix.bible_quiz_multiplayer.dialog.VideoAdProgressDialog
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils

internal class VideoAdLoadCallback(private val progressDialog: VideoAdProgressDialog, private val activity: ChallengeScoreActivity) :
    RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        progressDialog.close()
        AlertUtils().showToast(
            activity,
            "Unable to load video ad! Please try again."
        )
        // Clearing the field means no earlier ad is left on the activity after a failed load.
        activity.mRewardedAd = null
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        progressDialog.close()
        // The ad is stored on the activity before showVideo is called, so it is already set when
        // that method runs.
        activity.mRewardedAd = rewardedAd
        activity.showVideo()
    }
}

// Stand-in for Google Mobile Ads rewarded ads (com.google.android.gms.ads.rewarded): no ad is
// fetched or displayed; loads always succeed and showing grants the reward at once.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.postToMain

class RewardItem internal constructor(val amount: Int, val type: String)

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class RewardedAd private constructor() {
    private var shown = false

    /** Read when the callbacks run, so it may be set right after [show]. */
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Posts: shown + reward; then, in a later post, dismissed. A second show fails. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        if (shown) {
            postToMain {
                fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
                    AdError(1, "The ad has already been shown."))
            }
            return
        }
        shown = true
        postToMain {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            listener.onUserEarnedReward(RewardItem(1, "Reward"))
            postToMain { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            postToMain { callback.onAdLoaded(RewardedAd()) }
        }
    }
}

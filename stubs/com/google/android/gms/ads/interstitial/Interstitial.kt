// Stand-in for Google Mobile Ads interstitials (com.google.android.gms.ads.interstitial): no ad is
// fetched or displayed; loads always succeed and showing is followed by dismissal.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.postToMain

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Posts "shown", then in a later post "dismissed". */
    fun show(activity: Activity) {
        postToMain {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            postToMain { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            postToMain { callback.onAdLoaded(InterstitialAd()) }
        }
    }
}

/*
 * At startup it initialises the Mobile Ads SDK and then builds an AppContainer. The container
 * holds a BillingHelper for two subscription ids and six coin-pack ids.
 */
package com.pellenix.bible_quiz_multiplayer.app

import android.app.Application

import com.google.android.gms.ads.MobileAds
import com.pellenix.bible_quiz_multiplayer.billing.BillingHelper

import kotlinx.coroutines.GlobalScope

class BaseApplication : Application() {

    /**
     * This is set in onCreate, so reading it before that throws.
     */
    lateinit var appContainer: AppContainer

    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this)
        appContainer = AppContainer()
    }

    inner class AppContainer {

        /**
         * GlobalScope lasts for the whole process, so billing work is not tied to any screen.
         */
        private val applicationScope = GlobalScope

        val billingHelper: BillingHelper = BillingHelper.getInstance(
            this@BaseApplication,
            applicationScope,
            arrayOf("monthly_subscription", "yearly_subscription"),
            arrayOf(
                "coin_pack_200",
                "coin_pack_500",
                "coin_pack_1000",
                "coin_pack_2000",
                "coin_pack_5000",
                "coin_pack_10000"
            )
        )
    }
}

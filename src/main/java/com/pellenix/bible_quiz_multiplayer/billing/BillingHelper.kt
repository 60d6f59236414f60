/*
 * Wraps one BillingClient for the whole app. init connects, and once setup succeeds it loads
 * product details for both id lists into productDetails and refreshes the VIP flag from owned
 * subscriptions. getPrice and launchBillingFlow read only that map, so both report nothing until
 * the asynchronous queries have answered. Finished purchases arrive in onPurchasesUpdated:
 * subscriptions are acknowledged and recorded in preferences, and coin packs are consumed, then
 * shown through a coin dialog on the last screen that launched a flow. getInstance keeps a single
 * instance, built from the first caller's arguments.
 */
package com.pellenix.bible_quiz_multiplayer.billing

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pellenix.bible_quiz_multiplayer.dialog.CoinProgressDialog
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.isVipMember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Play Billing for the VIP subscriptions and the coin packs. A subscription makes the user a VIP
 * member; a coin pack is consumed and its coins, the number at the end of its id, are added on
 * the server.
 */
class BillingHelper private constructor(
    private val application: Application,
    scope: CoroutineScope,
    val subscriptionIds: Array<String>,
    val coinPackIds: Array<String>
) : PurchasesUpdatedListener {

    /** The store's details by product id; a product the store does not know is missing. */
    private val productDetails = mutableMapOf<String, ProductDetails>()

    /** The screen the last purchase flow started from, which shows the coins being added. */
    private var activity: Activity? = null

    /**
     * Pending purchases are enabled, so a purchase can be in a state other than PURCHASED; both
     * onPurchasesUpdated and restorePurchases keep only PURCHASED ones.
     */
    private val billingClient =
        BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build()

    init {
        // startConnection returns at once and reports later through the listener.
        scope.launch(Dispatchers.Unconfined) {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // After a failed setup nothing is queried, so every price stays null and every
                    // purchase attempt returns false; the empty disconnect callback does not
                    // connect again.
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                    queryDetails(subscriptionIds, BillingClient.ProductType.SUBS)
                    queryDetails(coinPackIds, BillingClient.ProductType.INAPP)
                    restorePurchases()
                }

                override fun onBillingServiceDisconnected() {}
            })
        }
    }

    /**
     * Results are stored under each product's id, and any id the store does not return stays
     * absent. The result code is not checked.
     */
    private fun queryDetails(ids: Array<String>, type: String) {
        val products = ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build()
        ) { _, list -> list.forEach { productDetails[it.productId] = it } }
    }

    /** An active subscription keeps the user a VIP member; without one the membership ends. */
    private fun restorePurchases() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Only the first purchased subscription counts, and its first product id becomes
                // the stored plan. With none, VIP is cleared and the plan is stored as an empty
                // string.
                val active = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                val pref = SharedPreferenceUtils(application)
                pref.isVipMember = active != null
                pref.setVipPlan(active?.products?.first() ?: "")
            }
        }
    }

    /** The price as the store shows it, or null while the store does not know the product. */
    fun getPrice(productId: String): String? {
        val details = productDetails[productId] ?: return null
        // A coin pack has a one-time offer and uses that price. A subscription uses the price of
        // the first pricing phase of its first offer.
        return details.oneTimePurchaseOfferDetails?.formattedPrice
            ?: details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
    }

    /** Starts the store's purchase flow; false when the store cannot sell the product. */
    fun launchBillingFlow(activity: Activity, productId: String): Boolean {
        // The activity is stored before the details lookup, so even a flow that cannot start
        // replaces the screen that addCoins later uses.
        this.activity = activity
        val details = productDetails[productId] ?: return false
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // Only subscriptions have subscription offers; a subscription flow gets the first offer's
        // token, and a coin pack flow gets none.
        details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
        return billingClient.launchBillingFlow(activity, flowParams).responseCode == BillingClient.BillingResponseCode.OK
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A cancelled flow, any other error code or a null list ends here with nothing recorded.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { handlePurchase(it) }
    }

    private fun handlePurchase(purchase: Purchase) {
        // Only the first product of a purchase decides how it is handled; an id in neither list is
        // ignored.
        val productId = purchase.products.first()
        if (productId in subscriptionIds) {
            if (!purchase.isAcknowledged) {
                billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                ) {}
            }
            val pref = SharedPreferenceUtils(application)
            // Set at once, while the acknowledgement may still be running.
            pref.isVipMember = true
            pref.setVipPlan(productId)
        } else if (productId in coinPackIds) {
            // Consuming lets the same pack be bought again; coins are shown only after the consume
            // succeeds.
            billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) { billingResult, _ ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The coin count is the text after the last underscore, so "coin_pack_200"
                    // gives 200; a suffix that is not a number throws here.
                    addCoins(productId.substringAfterLast('_').toInt())
                }
            }
        }
    }

    private fun addCoins(coins: Int) {
        // If no flow has been launched from a screen yet, no coin dialog is shown.
        val context = activity ?: return
        val coinProgressDialog = CoinProgressDialog(context)
        coinProgressDialog.create()
        coinProgressDialog.setCoins(CoinProgressDialog.EARN, coins)
    }

    companion object {
        /**
         * Volatile plus the second null check inside synchronized lets concurrent first calls
         * build only one instance; every later call ignores its arguments.
         */
        @Volatile
        private var instance: BillingHelper? = null

        fun getInstance(
            application: Application,
            scope: CoroutineScope,
            subscriptionIds: Array<String>,
            coinPackIds: Array<String>
        ): BillingHelper = instance ?: synchronized(this) {
            instance ?: BillingHelper(application, scope, subscriptionIds, coinPackIds).also { instance = it }
        }
    }
}

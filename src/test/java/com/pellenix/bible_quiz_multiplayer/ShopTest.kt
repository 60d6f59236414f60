/*
 * Checks the shop and the coin and subscription rules while the store is unavailable, and feeds
 * purchases straight into BillingHelper.onPurchasesUpdated. SharedPreferenceUtils holds the
 * device's coins and VIP state, and serverCoins reads the server's count, so each test can show
 * which side a step changed. The last test builds a new app container to rerun the restore of
 * purchases.
 */
package com.pellenix.bible_quiz_multiplayer

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.pellenix.bible_quiz_multiplayer.activity.LevelActivity
import com.pellenix.bible_quiz_multiplayer.activity.ShopActivity
import com.pellenix.bible_quiz_multiplayer.activity.SingleQuizActivity
import com.pellenix.bible_quiz_multiplayer.app.BaseApplication
import com.pellenix.bible_quiz_multiplayer.billing.BillingHelper
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The shop over the unpaid store, running out of coins, and purchases handed to BillingHelper by the test. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    @Before fun setUp() = Host.setUp()
    @After fun tearDown() = Host.tearDown()

    /**
     * Cast to BaseApplication to reach appContainer, which holds the billing helper.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BaseApplication
    private val pref get() = SharedPreferenceUtils(app)

    /**
     * The server's coin count as an Int, read fresh on each call.
     */
    private fun serverCoins(me: Auth) = Host.api().getProfile(me.accessId!!).execute().body()!!.content!!.coins!!.toInt()

    private fun shop() = Robolectric.buildActivity(ShopActivity::class.java).setup().get()

    /** Only test code hands the helper a purchase, as the store would after a paid flow. */
    private fun purchased(productId: String) = app.appContainer.billingHelper.onPurchasesUpdated(
        BillingResult(BillingResponseCode.OK),
        listOf(Purchase("""{"productIds":["$productId"],"purchaseToken":"t-$productId","purchaseState":1}""", "")))

    /**
     * With no dialog or no message view the chain yields null, and toString gives the text null,
     * so a contains check fails instead of throwing.
     */
    private fun alertText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_message)?.text.toString()

    @Test
    fun unpaidStoreShowsPacksAndRefusesPurchases() {
        val me = Host.player()
        val shop = shop()
        val rows = Host.rows(shop.findViewById(R.id.rv_coin_pack))
        // Six packs are listed in this order; the third, 1000 Coins, is the one bought in
        // boughtCoinPackAddsItsCoinsOnServer.
        assertEquals(listOf("200 Coins", "500 Coins", "1000 Coins", "2000 Coins", "5000 Coins", "10000 Coins"),
            rows.map { it.findViewById<TextView>(R.id.tv_coin).text.toString() })

        rows[0].performClick()
        assertTrue(alertText().contains("store is not available"))
        // Dismissed so that the latest dialog afterwards is the one from the subscription click.
        ShadowDialog.getLatestDialog().dismiss()
        shop.findViewById<View>(R.id.tv_buy_monthly).performClick()
        assertTrue(alertText().contains("store is not available"))
        // Once pending work settles, neither attempt has changed anything: no VIP, the server
        // still at 100, and the price shown instead of the manage link.
        Host.settle()
        assertFalse(pref.isVipMember())
        assertEquals(100, serverCoins(me))
        assertEquals(View.VISIBLE, shop.findViewById<View>(R.id.layout_sub_price).visibility)
        assertEquals(View.GONE, shop.findViewById<View>(R.id.tv_manage_subscription).visibility)
    }

    @Test
    fun outOfCoinsOpensShopAndDeductsNothing() {
        val me = Host.player()
        // Only the stored count is lowered, to 5; the server keeps 100, and neither changes after
        // the refused spend.
        pref.setCoins("5")
        val level = Robolectric.buildActivity(LevelActivity::class.java).setup().get()
        Host.idleUntil { level.listLevels.isNotEmpty() }
        Host.rows(level.findViewById(R.id.rv_level))[0].performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_spend_coins).performClick()

        assertEquals(ShopActivity::class.java.name, shadowOf(level).nextStartedActivity.component!!.className)
        assertEquals("You're out of coins! Buy more!", ShadowToast.getTextOfLatestToast())
        Host.settle()
        assertEquals("5", pref.getCoins())
        assertEquals(100, serverCoins(me))
    }

    @Test
    fun boughtCoinPackAddsItsCoinsOnServer() {
        val me = Host.player()
        val shop = shop()
        Host.rows(shop.findViewById(R.id.rv_coin_pack))[2].performClick()
        // The row click alone buys nothing while the store is unavailable; the purchase handed in
        // for coin_pack_1000 adds its coins, 100 + 1000 = 1100, both stored and on the server.
        purchased("coin_pack_1000")
        Host.idleUntil { pref.getCoins() == "1100" }
        assertEquals(1100, serverCoins(me))
    }

    @Test
    fun subscriptionMakesVipUntilTheStoreNoLongerHasIt() {
        Host.player()
        // A subscription purchase sets VIP and keeps the product id as the plan.
        purchased("yearly_subscription")
        assertTrue(pref.isVipMember())
        assertEquals("yearly_subscription", pref.getVipPlan())

        val level = Robolectric.buildActivity(LevelActivity::class.java).setup().get()
        // A VIP member's level screen has no banner view, and a row opens the quiz without a coin
        // dialog.
        assertNull(level.mAdView)
        Host.idleUntil { level.listLevels.isNotEmpty() }
        Host.rows(level.findViewById(R.id.rv_level))[0].performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(SingleQuizActivity::class.java.name, shadowOf(level).nextStartedActivity.component!!.className)

        val shop = shop()
        // The shop hides the price and offers the manage link, whose address names the plan.
        assertEquals(View.GONE, shop.findViewById<View>(R.id.layout_sub_price).visibility)
        val manage = shop.findViewById<View>(R.id.tv_manage_subscription)
        assertEquals(View.VISIBLE, manage.visibility)
        manage.performClick()
        assertTrue(shadowOf(shop).nextStartedActivity.dataString!!.contains("sku=yearly_subscription"))

        // The next start restores purchases from the store, which has none: VIP ends.
        BillingHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        app.AppContainer()
        assertFalse(pref.isVipMember())
        assertEquals("", pref.getVipPlan())
    }
}

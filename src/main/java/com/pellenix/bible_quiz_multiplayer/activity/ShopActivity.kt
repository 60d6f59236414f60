/*
 * Builds the store screen: coin packs in a RecyclerView and two subscription buttons, each priced
 * from the store's details and each starting a purchase through buy. The BillingHelper is the
 * application-wide one, taken lazily from the app container. Prices are read once in onCreate, so
 * a price the store has not yet returned stays "--" until the screen is created again. onResume
 * reads the stored VIP flag each time the screen comes to the front and swaps the price row for
 * the manage-subscription link.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.adapter.CoinPackAdapter
import com.pellenix.bible_quiz_multiplayer.app.BaseApplication
import com.pellenix.bible_quiz_multiplayer.billing.BillingHelper
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.OnItemClickListener
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.addOnItemClickListener

/**
 * Coin packs and the VIP subscriptions, bought through the store.
 */
class ShopActivity : AppCompatActivity() {

    /**
     * Kept as fields because onResume changes their visibility long after onCreate has looked them
     * up.
     */
    private lateinit var layoutSubPrice: LinearLayout
    private lateinit var tvManageSubscription: TextView

    /**
     * The application cast and container lookup run on first use, which is inside onCreate, once
     * the Activity has its application.
     */
    private val billingHelper: BillingHelper by lazy { (application as BaseApplication).appContainer.billingHelper }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)

        val rvCoinPack = findViewById<RecyclerView>(R.id.rv_coin_pack)
        val tvBuyMonthly = findViewById<TextView>(R.id.tv_buy_monthly)
        val tvBuyYearly = findViewById<TextView>(R.id.tv_buy_yearly)
        layoutSubPrice = findViewById(R.id.layout_sub_price)
        tvManageSubscription = findViewById(R.id.tv_manage_subscription)

        // "coin_pack_200" is shown as "200 Coins"; a price the store has not given shows "--".
        val packs = billingHelper.coinPackIds
        rvCoinPack.adapter = CoinPackAdapter(
            this,
            packs.map { "${it.substringAfterLast('_')} Coins" }.toTypedArray(),
            packs.map { billingHelper.getPrice(it) ?: "--" }.toTypedArray()
        )
        // The click position indexes packs directly, so the adapter's rows must stay in the same
        // order as coinPackIds.
        rvCoinPack.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {
                buy(packs[position])
            }
        })

        // Destructuring takes the first two entries of subscriptionIds as monthly and yearly; an
        // array with fewer than two entries throws here.
        val (monthly, yearly) = billingHelper.subscriptionIds
        tvBuyMonthly.text = "Monthly ${billingHelper.getPrice(monthly) ?: "--"}"
        tvBuyYearly.text = "Yearly ${billingHelper.getPrice(yearly) ?: "--"}"
        tvBuyMonthly.setOnClickListener { buy(monthly) }
        tvBuyYearly.setOnClickListener { buy(yearly) }

        // The plan is read at click time, so a plan stored after the screen opened is still used;
        // it is passed to the Play Store subscriptions page with this app's package name.
        tvManageSubscription.setOnClickListener {
            val plan = SharedPreferenceUtils(this).getVipPlan()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/account/subscriptions?sku=$plan&package=$packageName")))
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // A VIP member gets the subscription's management in place of the prices.
        val isVip = SharedPreferenceUtils(this).isVipMember()
        layoutSubPrice.visibility = if (isVip) View.GONE else View.VISIBLE
        tvManageSubscription.visibility = if (isVip) View.VISIBLE else View.GONE
    }

    private fun buy(productId: String) {
        // launchBillingFlow returns false both when the product's details have not arrived and
        // when the store refuses to start the flow; both cases show the same alert.
        if (!billingHelper.launchBillingFlow(this, productId)) {
            AlertUtils().showAlert(this, "The store is not available right now. Please try again later.")
        }
    }
}

/*
 * Runs the home screen of a multiplayer Bible quiz: it shows the player's header (avatar, name,
 * level, score, coins), splits ongoing challenges into "your turn" and "opponent's turn" lists,
 * lists recently completed challenges and surfaces pending challenge requests. onCreate binds
 * views and listeners, starts the ad loads for non-VIP users and checks for an immediate Play
 * update. Each onResume re-fetches everything through Retrofit callbacks that write into
 * preferences or into the shared challenge lists and then toggle section visibility. While the
 * activity is resumed, an "OPEN_NEW_ACTIVITY" broadcast re-fetches the three challenge and request
 * lists. Item clicks read those same lists by adapter position to open a challenge's score screen.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.adapter.CompletedChallengeAdapter
import com.pellenix.bible_quiz_multiplayer.adapter.OngoingChallengeAdapter
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.app.BaseApplication
import com.pellenix.bible_quiz_multiplayer.app.FcmToken
import com.pellenix.bible_quiz_multiplayer.billing.BillingHelper
import com.pellenix.bible_quiz_multiplayer.dialog.CoinProgressDialog
import com.pellenix.bible_quiz_multiplayer.dialog.MenuDialog
import com.pellenix.bible_quiz_multiplayer.dialog.ProfileDialog
import com.pellenix.bible_quiz_multiplayer.dialog.SettingsDialog
import com.pellenix.bible_quiz_multiplayer.dialog.ViewRequestDialog
import com.pellenix.bible_quiz_multiplayer.model.Challenges
import com.pellenix.bible_quiz_multiplayer.model.Profile
import com.pellenix.bible_quiz_multiplayer.model.Request
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.NetworkUtils
import com.pellenix.bible_quiz_multiplayer.utils.OnItemClickListener
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.SoundUtils
import com.pellenix.bible_quiz_multiplayer.utils.StatusUtils
import com.pellenix.bible_quiz_multiplayer.utils.addOnItemClickListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Field views are lateinit and assigned in onCreate, so nothing that touches them may run before
 * setContentView and the lookups below it.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var sharedPreferenceUtils: SharedPreferenceUtils
    private lateinit var soundUtils: SoundUtils
    private lateinit var rvOngoingChallenge: RecyclerView
    private lateinit var tvOngoingTitle: TextView
    private lateinit var rvYourTurnChallenge: RecyclerView
    private lateinit var tvYourTitle: TextView
    private lateinit var rvRecentChallenge: RecyclerView
    private lateinit var tvRecentChallengeTitle: TextView
    private lateinit var btnPlayChallenge: Button
    private lateinit var btnPlaySingle: Button
    private lateinit var cardRequest: CardView
    private lateinit var cardReward: CardView
    private lateinit var cardLeader: CardView
    private lateinit var cardCoin: CardView
    private lateinit var btnWatchAd: Button
    private lateinit var btnShopNow: Button
    /**
     * Declared internal rather than private, so code in the same module can reach the coin label
     * directly.
     */
    internal lateinit var tvCoins: TextView
    private lateinit var tvScore: TextView
    private lateinit var tvLevel: TextView
    private lateinit var tvPlayerName: TextView
    private lateinit var ivProfile: ImageView
    private lateinit var ivRequestIndicator: ImageView
    private lateinit var ivMenu: ImageView
    private lateinit var ivSettings: ImageView
    private lateinit var layoutVip: LinearLayout
    private lateinit var mReceiver: BroadcastReceiver
    /**
     * Holds the challenges that fetch labels as not the player's turn; rvOngoingChallenge's
     * adapter receives this exact list, which keeps click positions in step with the rows on
     * screen.
     */
    private var opponentTurnList: MutableList<Challenges.ChallengesList> = mutableListOf()
    /**
     * Refilled in place on each ongoing fetch and handed to rvYourTurnChallenge's adapter, so the
     * click listener's index matches the visible row.
     */
    private var yourTurnList: MutableList<Challenges.ChallengesList> = mutableListOf()
    /**
     * Replaced by a new list on each successful completed fetch, and a new adapter is built around
     * it at the same moment, so clicks and rows stay aligned.
     */
    private var completedChallengesList: MutableList<Challenges.ChallengesList> = mutableListOf()
    /**
     * Replaced on each request fetch; showRequests passes this reference to the dialog and then
     * checks the same reference for emptiness when the dialog closes.
     */
    private var requestList: MutableList<Request.RequestList> = mutableListOf()
    /**
     * Null when no rewarded ad is loaded, or after one has been dismissed or failed to show, so
     * each load can be shown at most once.
     */
    private var mRewardedAd: RewardedAd? = null
    /**
     * Set true by the earned-reward listener and read when the ad is dismissed to decide whether
     * coins are granted.
     */
    var isRewardGranted = false
    /**
     * Kept so that the previous native ad can be destroyed when a new one arrives, and again in
     * onDestroy.
     */
    private var nativeAd: NativeAd? = null
    private var appUpdateManager: AppUpdateManager? = null

    /**
     * Resolved from the application's container on first access, which requires the application
     * object to be a BaseApplication or the cast throws.
     */
    private val billingHelper: BillingHelper by lazy { (application as BaseApplication).appContainer.billingHelper }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //fullscreen mode
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)
        //id mapping
        rvOngoingChallenge = findViewById(R.id.rv_ongoing_challenge)
        rvYourTurnChallenge = findViewById(R.id.rv_your_turn)
        btnPlayChallenge = findViewById(R.id.btn_playnow_challenge)
        btnPlaySingle = findViewById(R.id.btn_play_single)
        cardRequest = findViewById(R.id.card_request)
        cardCoin = findViewById(R.id.card_coin)
        tvOngoingTitle = findViewById(R.id.tv_ongoing_title)
        tvYourTitle = findViewById(R.id.tv_your_title)
        ivRequestIndicator = findViewById(R.id.iv_request_indicator)
        tvRecentChallengeTitle = findViewById(R.id.tv_recent_title)
        rvRecentChallenge = findViewById(R.id.rv_recent_complete_challenge)
        ivProfile = findViewById(R.id.iv_profile)
        tvPlayerName = findViewById(R.id.tv_player_name)
        tvCoins = findViewById(R.id.tv_coins)
        tvScore = findViewById(R.id.tv_score)
        tvLevel = findViewById(R.id.tv_level)
        cardLeader = findViewById(R.id.card_leaderboard)
        cardReward = findViewById(R.id.card_reward)
        btnWatchAd = findViewById(R.id.btn_watch_ad)
        ivMenu = findViewById(R.id.iv_menu)
        ivSettings = findViewById(R.id.iv_settings)
        btnShopNow = findViewById(R.id.btn_shop_now)
        layoutVip = findViewById(R.id.layout_vip)

        //upload firebase cloud token
        FcmToken.upload(this)
        //initialize shared preference
        sharedPreferenceUtils = SharedPreferenceUtils(this)
        //initialize sound utils
        soundUtils = SoundUtils(this)

        //trigger event
        setEventTrigger()

        //native and rewarded ads for non-vip users
        if (!sharedPreferenceUtils.isVipMember()) {
            setUpNativeAd()
            loadVideo()
        }

        //app update listener
        checkAppUpdate()

        //view challenge requests....
        cardRequest.setOnClickListener {
            soundUtils.clickSound()
            showRequests()
        }

        //Leader board....
        cardLeader.setOnClickListener {
            soundUtils.clickSound()
            startActivity(Intent(this, LeaderBoardActivity::class.java))
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        //open shop....
        cardCoin.setOnClickListener {
            soundUtils.clickSound()
            startActivity(Intent(this, ShopActivity::class.java))
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        //shop button click
        btnShopNow.setOnClickListener {
            soundUtils.clickSound()
            startActivity(Intent(this, ShopActivity::class.java))
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        //Main menu dialog....
        ivMenu.setOnClickListener {
            soundUtils.clickSound()
            val menuDialog = MenuDialog(this)
            menuDialog.create()
            // Re-reads the avatar and name from preferences once the menu dialog closes, so
            // anything it stored appears without waiting for onResume.
            menuDialog.dialog.setOnDismissListener {
                Glide.with(this)
                    .load(sharedPreferenceUtils.getProfileImage())
                    .circleCrop()
                    .apply(RequestOptions().placeholder(R.drawable.avatar))
                    .into(ivProfile)
                tvPlayerName.text = sharedPreferenceUtils.getName()
            }
        }

        //Settings Dialog....
        ivSettings.setOnClickListener {
            soundUtils.clickSound()
            val settingsDialog = SettingsDialog(this)
            settingsDialog.create()
        }

        //profile dialog view and edit...
        ivProfile.setOnClickListener {
            soundUtils.clickSound()
            val profileDialog = ProfileDialog(this)
            profileDialog.create()
            // Same header refresh as the menu dialog, run when the profile dialog closes.
            profileDialog.dialog.setOnDismissListener {
                Glide.with(this)
                    .load(sharedPreferenceUtils.getProfileImage())
                    .circleCrop()
                    .apply(RequestOptions().placeholder(R.drawable.avatar))
                    .into(ivProfile)
                tvPlayerName.text = sharedPreferenceUtils.getName()
            }
        }

        //play challenge button click....
        btnPlayChallenge.setOnClickListener {
            soundUtils.clickSound()
            startActivity(Intent(this, ChallengeInviteActivity::class.java))
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        //play single button click....
        btnPlaySingle.setOnClickListener {
            soundUtils.clickSound()
            startActivity(Intent(this, LevelActivity::class.java))
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        //view opponent turn
        rvOngoingChallenge.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {
                soundUtils.clickSound()
                val intent = Intent(this@MainActivity, ChallengeScoreActivity::class.java)
                intent.putExtra("id", opponentTurnList[position].id)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        })

        //view your turn
        rvYourTurnChallenge.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {
                soundUtils.clickSound()
                val intent = Intent(this@MainActivity, ChallengeScoreActivity::class.java)
                intent.putExtra("id", yourTurnList[position].id)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        })

        //view completed challenge
        rvRecentChallenge.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {
                soundUtils.clickSound()
                val intent = Intent(this@MainActivity, ChallengeScoreActivity::class.java)
                intent.putExtra("id", completedChallengesList[position].id)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        })

        btnWatchAd.setOnClickListener {
            soundUtils.clickSound()
            // Hides the reward card before showing the ad; only a later successful load in
            // loadVideo makes it visible again, and loadVideo runs only from onCreate.
            cardReward.visibility = View.GONE
            showVideo()
        }

        //broadcast receiver
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                getChallengeRequest()
                getOngoingChallenge()
                getCompletedChallenge()
            }
        }
    }

    /**
     * The receiver is registered first, so a broadcast during the fetches is handled. setUpProfile
     * draws the cached preference values straight away, and getProfile redraws them when fresh
     * numbers arrive.
     */
    override fun onResume() {
        super.onResume()
        registerReceiver(mReceiver, mIntentFilter)
        getProfile()
        //get all ongoing challenges list
        getOngoingChallenge()
        //get all recently completed challenges list....
        getCompletedChallenge()
        //get all challenges request list....
        getChallengeRequest()
        //profile set up
        setUpProfile()
        //set vip membership
        setVipMembership()
    }

    /**
     * Pairs with the registration in onResume; unregistering a receiver that is not registered
     * throws IllegalArgumentException, so the two must stay balanced.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(mReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the native ad's resources and the sound player, which are both created in
        // onCreate.
        nativeAd?.destroy()
        soundUtils.release()
    }

    /**
     * Initialised at construction time even though it is declared below the lifecycle methods, so
     * it is ready before the first onResume registers the receiver.
     */
    var mIntentFilter: IntentFilter = IntentFilter("OPEN_NEW_ACTIVITY")

    private fun setEventTrigger() {
        // Logs one "main_activity_open" analytics event with a fixed item id on every creation of
        // this activity, including recreation after a configuration change.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ID_MAIN")
        firebaseAnalytics.logEvent("main_activity_open", bundle)
    }

    private fun checkAppUpdate() {
        // An update flow starts only when an update is available and the immediate type is
        // allowed; any other result, or a failed info task, leaves the screen as it is.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo

        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManager!!.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    333
                )
            }
        }
    }

    private fun getProfile() {
        // Unlike the challenge fetches, this one checks connectivity first and shows an alert
        // instead of making the call when offline.
        val connectionDetector = NetworkUtils()
        if (connectionDetector.isOnline(this)) {
            val api = Api().getApiInterface(this)
            api.getProfile(sharedPreferenceUtils.getAccessId())
                .enqueue(object : Callback<Profile> {
                    override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                        try {
                            // A null body, null content or any null field throws inside the try
                            // and ends in the toast. Only coins, score and level come from the
                            // server; name and image stay as they are in preferences.
                            if (response.body()!!.error == 0) {
                                val profile = response.body()!!.content
                                sharedPreferenceUtils.setCoins(profile!!.coins!!)
                                sharedPreferenceUtils.setScore(profile.score!!)
                                sharedPreferenceUtils.setLevel(profile.level!!)
                                // Redraws the header from preferences, which now hold the values
                                // just saved.
                                setUpProfile()
                            }
                        } catch (e: Exception) {
                            AlertUtils().showToast(this@MainActivity, "Something went wrong!!")
                        }
                    }

                    override fun onFailure(call: Call<Profile>, t: Throwable) {
                        AlertUtils().showToast(this@MainActivity, "Something went wrong!")
                    }
                })
        } else
            AlertUtils().showAlert(this, "No internet connection!")
    }

    /**
     * Every value here is read from preferences, so the header shows whatever was last saved. The
     * avatar drawable stays in place until the image loads.
     */
    private fun setUpProfile() {
        Glide.with(this)
            .load(sharedPreferenceUtils.getProfileImage())
            .circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar))
            .into(ivProfile)
        tvPlayerName.text = sharedPreferenceUtils.getName()
        tvLevel.text = "Level ${sharedPreferenceUtils.getLevel()}"
        tvScore.text = "Score : ${sharedPreferenceUtils.getScore()}"
        tvCoins.text = "${sharedPreferenceUtils.getCoins()} Coins"
    }

    //get completed challenges....
    private fun getCompletedChallenge() {
        // No connectivity check is made here; an offline call ends in onFailure and its toast.
        val api = Api().getApiInterface(this)
        api.getCompletedChallenges(
            SharedPreferenceUtils(this).getAccessId(),
            SharedPreferenceUtils(this).getUserId()
        ).enqueue(object : Callback<Challenges> {
            override fun onResponse(
                call: Call<Challenges>,
                response: Response<Challenges>
            ) {
                try {
                    //success
                    if (response.body()!!.error == 0) {
                        val content = response.body()!!.content
                        // A null content or challenges value throws inside the try and is reported
                        // by the toast; the old list and adapter then stay in use.
                        completedChallengesList =
                            content!!.challenges as MutableList<Challenges.ChallengesList>
                        // An empty list hides both the title and the recycler, so no header is
                        // shown over an empty section.
                        if (completedChallengesList.isNotEmpty()) {
                            tvRecentChallengeTitle.visibility = View.VISIBLE
                            rvRecentChallenge.visibility = View.VISIBLE
                            rvRecentChallenge.adapter =
                                CompletedChallengeAdapter(
                                    this@MainActivity,
                                    completedChallengesList
                                )
                        } else {
                            tvRecentChallengeTitle.visibility = View.GONE
                            rvRecentChallenge.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    AlertUtils().showToast(this@MainActivity, "Something went wrong!")
                }
            }

            override fun onFailure(call: Call<Challenges>, t: Throwable) {
                AlertUtils().showToast(this@MainActivity, "Oops! Something went wrong!")
            }
        })
    }

    //show requests
    private fun showRequests() {
        // The dialog gets the live requestList reference; when it closes, the indicator is hidden
        // only if that list is empty by then.
        val viewRequestDialog = ViewRequestDialog(this, requestList)
        viewRequestDialog.create()
        viewRequestDialog.getDialog().setOnDismissListener {
            if (requestList.isEmpty()) {
                ivRequestIndicator.visibility = View.GONE
            }
        }
    }

    //get ongoing challenges....
    private fun getOngoingChallenge() {
        val api = Api().getApiInterface(this)
        api.getOnGoingChallenges(
            SharedPreferenceUtils(this).getAccessId(),
            SharedPreferenceUtils(this).getUserId()
        ).enqueue(object : Callback<Challenges> {
            override fun onResponse(
                call: Call<Challenges>,
                response: Response<Challenges>
            ) {
                try {
                    //success
                    if (response.body()!!.error == 0) {
                        val content = response.body()!!.content
                        // The whole response list is split into two buckets by the label
                        // StatusUtils gives each challenge from the player's side.
                        val ongoingList = content!!.challenges as MutableList<Challenges.ChallengesList>
                        if (ongoingList.isNotEmpty()) {
                            // Both lists are owned by adapters that persist across refreshes, so
                            // they are cleared before refilling; without this each onResume or
                            // broadcast would append duplicates.
                            yourTurnList.clear()
                            opponentTurnList.clear()
                            ongoingList.forEach {
                                // The first argument is true when the current user is player1 in
                                // that challenge. For example, if three challenges come back
                                // labelled "Your Turn", "Your Turn" and something else,
                                // yourTurnList ends with 2 entries, opponentTurnList with 1, and
                                // both sections are shown. A null status throws mid-loop, leaving
                                // the lists partly filled, and the catch shows the toast.
                                if (StatusUtils.statusLabel(
                                        it.player1Id == sharedPreferenceUtils.getUserId(),
                                        it.status!!
                                    )
                                    == "Your Turn"
                                ) {
                                    yourTurnList.add(it)
                                } else {
                                    opponentTurnList.add(it)
                                }

                            }
                            //check your turn list size
                            if (yourTurnList.isNotEmpty()) {
                                tvYourTitle.visibility = View.VISIBLE
                                rvYourTurnChallenge.visibility = View.VISIBLE
                                rvYourTurnChallenge.adapter =
                                    OngoingChallengeAdapter(this@MainActivity, yourTurnList)
                            } else {
                                tvYourTitle.visibility = View.GONE
                                rvYourTurnChallenge.visibility = View.GONE
                            }

                            //check opponent turn list size
                            if (opponentTurnList.isNotEmpty()) {
                                tvOngoingTitle.visibility = View.VISIBLE
                                rvOngoingChallenge.visibility = View.VISIBLE
                                rvOngoingChallenge.adapter =
                                    OngoingChallengeAdapter(this@MainActivity, opponentTurnList)
                            } else {
                                tvOngoingTitle.visibility = View.GONE
                                rvOngoingChallenge.visibility = View.GONE
                            }

                        } else {
                            tvYourTitle.visibility = View.GONE
                            rvYourTurnChallenge.visibility = View.GONE
                            tvOngoingTitle.visibility = View.GONE
                            rvOngoingChallenge.visibility = View.GONE
                        }
                    } else {
                        // A non-zero error code also hides both ongoing sections.
                        tvYourTitle.visibility = View.GONE
                        rvYourTurnChallenge.visibility = View.GONE
                        tvOngoingTitle.visibility = View.GONE
                        rvOngoingChallenge.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    AlertUtils().showToast(this@MainActivity, "Something went wrong!")
                }
            }

            override fun onFailure(call: Call<Challenges>, t: Throwable) {
                AlertUtils().showToast(this@MainActivity, "Oops! Something went wrong!")
            }
        })
    }

    //get challenges request....
    private fun getChallengeRequest() {
        val api = Api().getApiInterface(this)
        api.getChallengeRequest(
            SharedPreferenceUtils(this).getAccessId(),
            SharedPreferenceUtils(this).getUserId()
        ).enqueue(object : Callback<Request> {
            override fun onResponse(
                call: Call<Request>,
                response: Response<Request>
            ) {
                try {
                    //success
                    if (response.body()!!.error == 0) {
                        val request = response.body()!!.content
                        requestList = request!!.requests as MutableList<Request.RequestList>
                        // Pending requests light the indicator and open the request dialog
                        // automatically, so the dialog opens on every resume or broadcast while
                        // requests remain.
                        if (requestList.isNotEmpty()) {
                            ivRequestIndicator.visibility = View.VISIBLE
                            //show request view
                            showRequests()
                        } else {
                            ivRequestIndicator.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    AlertUtils().showToast(this@MainActivity, "Something went wrong!")
                }
            }

            override fun onFailure(call: Call<Request>, t: Throwable) {
                AlertUtils().showToast(this@MainActivity, "Oops! Something went wrong!")
            }
        })
    }

    private fun setUpNativeAd() {
        // The native ad is requested once per creation; the forNativeAd callback below may run
        // after the activity has gone away, which is why it checks isDestroyed first.
        val builder = AdLoader.Builder(this, getString(R.string.home_native))
        builder.forNativeAd { unifiedNativeAd -> // Destroy the old native ad if you are loading a new one
            if (isDestroyed) {
                unifiedNativeAd.destroy()
                return@forNativeAd
            }
            // Only one native ad is kept alive at a time, so the previous one is destroyed before
            // the reference is replaced.
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
            nativeAd = unifiedNativeAd
            val frameLayout =
                findViewById<FrameLayout>(R.id.fl_adplaceholder)
            // The ad layout is inflated with no parent and then becomes the placeholder's only
            // child, replacing any earlier ad view.
            val adView = layoutInflater
                .inflate(R.layout.ad_unified_home, null) as NativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            frameLayout.removeAllViews()
            frameLayout.addView(adView)
        }
        val adLoader = builder.withAdListener(object : AdListener() {
            fun onAdFailedToLoad(errorCode: Int) {
                Log.d("Error:AD", "Faild to load")
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Binds the inflated views to the ad's asset slots first, then fills them in. Headline, body
     * and call to action are always written. Icon, price, store, star rating and advertiser are
     * each hidden when the ad lacks them, and shown when present. setNativeAd must come last,
     * after every view has been assigned and filled.
     */
    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline)
        adView.bodyView = adView.findViewById<TextView>(R.id.ad_body)
        adView.callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById<ImageView>(R.id.ad_app_icon)
        adView.priceView = adView.findViewById<TextView>(R.id.ad_price)
        adView.starRatingView = adView.findViewById<RatingBar>(R.id.ad_stars)
        adView.storeView = adView.findViewById<TextView>(R.id.ad_store)
        adView.advertiserView = adView.findViewById<TextView>(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction

        // Optional assets are hidden when missing.
        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon!!.drawable
            )
            adView.iconView!!.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView!!.visibility = View.GONE
        } else {
            adView.priceView!!.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView!!.visibility = View.GONE
        } else {
            adView.storeView!!.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView!!.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar)
                .rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView!!.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView!!.visibility = View.GONE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView!!.visibility = View.VISIBLE
        }

        // Register the native ad with the populated view.
        adView.setNativeAd(nativeAd)
    }

    //set vip membership
    private fun setVipMembership() {
        // Shows the VIP strip only for members; it runs on every resume, so a change saved in
        // preferences appears the next time the screen returns.
        if (sharedPreferenceUtils.isVipMember()) {
            layoutVip.visibility = View.VISIBLE
        } else
            layoutVip.visibility = View.GONE
    }

    private fun loadVideo() {
        // The load result arrives in a callback; only a successful load sets the ad and makes the
        // reward card visible, so a failed load leaves the card in whatever state the layout gave
        // it.
        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(
            this,
            getString(R.string.home_reward),
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("TAG", adError.toString())
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    cardReward.visibility = View.VISIBLE
                    Log.d("TAG", "Ad was loaded.")
                }
            }
        )
    }

    /**
     * With no loaded ad a toast is shown and nothing else happens. Otherwise the ad is shown, and
     * its callbacks clear mRewardedAd both on dismissal and on failure to show, so the same ad is
     * never shown twice.
     */
    private fun showVideo() {
        if (mRewardedAd != null) {
            mRewardedAd?.show(
                this,
                OnUserEarnedRewardListener {
                    isRewardGranted = true
                })

            mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {}
                // Coins are granted only after the ad closes, and only if the earned-reward
                // listener fired during playback: 20 coins are passed to CoinProgressDialog under
                // its EARN mode.
                override fun onAdDismissedFullScreenContent() {
                    mRewardedAd = null
                    if (isRewardGranted) {
                        val coinProgressDialog = CoinProgressDialog(this@MainActivity)
                        coinProgressDialog.create()
                        coinProgressDialog.setCoins(CoinProgressDialog.EARN, 20)
                        coinProgressDialog.setOnCoinUpdate(object :
                            CoinProgressDialog.UpdateListener {
                            // Reads the coin count back from preferences after the dialog reports
                            // success, so the label matches the saved value.
                            override fun onUpdated() {
                                tvCoins.text = "${sharedPreferenceUtils.getCoins()} Coins"
                            }

                            override fun onFailed() {
                                AlertUtils().showAlert(
                                    this@MainActivity,
                                    "Oops! Failed to add coins!"
                                )
                            }
                        })
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    mRewardedAd = null
                }

                override fun onAdImpression() {}
                override fun onAdShowedFullScreenContent() {}
            }

        } else {
            AlertUtils().showToast(this, "Unable to load video ad!")
        }
    }
}

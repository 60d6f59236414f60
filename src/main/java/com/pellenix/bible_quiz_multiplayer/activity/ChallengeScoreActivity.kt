/*
 * Shows one two-player, three-round quiz challenge, loaded from the server by the id passed in the
 * Intent, and lets the user play a turn, nudge the opponent or share the score. Each onResume, and
 * each "OPEN_NEW_ACTIVITY" broadcast while resumed, calls getChallengeDetail. It stores the reply
 * in content and calls setDetails, which calls setIndicatorMark to rebuild the marks and both
 * totals, then shows buttons or the result panel by status label. Starting a turn reaches goToPlay
 * directly for VIP members, otherwise after SpendCoinDialog; showCoin and the rewarded-ad path
 * through loadVideo and showVideo also end in goToPlay. isReload tells a broadcast refresh, which
 * updates in place, from a full load with progress screen and entry animations.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.dialog.CoinProgressDialog
import com.pellenix.bible_quiz_multiplayer.dialog.LoadingDialog
import com.pellenix.bible_quiz_multiplayer.dialog.SpendCoinDialog
import com.pellenix.bible_quiz_multiplayer.dialog.VideoAdProgressDialog
import com.pellenix.bible_quiz_multiplayer.model.ChallengeDetail
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.NetworkUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import com.pellenix.bible_quiz_multiplayer.utils.userId
import com.pellenix.bible_quiz_multiplayer.utils.SoundUtils
import com.pellenix.bible_quiz_multiplayer.utils.StatusUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All state below is per screen instance; the fields from content are rewritten on every fetch,
 * while isNotified survives fetches.
 */
class ChallengeScoreActivity : AppCompatActivity() {

    /**
     * Profile image sources copied from content in setDetails and reused for the winner and loser
     * images in the result panel.
     */
    var profilePlayer1: String? = null
    var profilePlayer2: String? = null

    /**
     * Challenge id from the launching Intent; every fetch uses it.
     */
    var id = ""

    /**
     * Set when the notify button is tapped, so later refreshes keep that button hidden.
     */
    var isNotified = false
    /**
     * True only during a broadcast-triggered fetch; onResume sets it back to false before its own
     * fetch.
     */
    var isReload = false

    /**
     * Count of "1" entries over all rounds for each player, recounted from zero by
     * setIndicatorMark on every fetch.
     */
    var player1Score = 0
    var player2Score = 0

    private lateinit var ivBack: ImageView
    private lateinit var ivPlayer1: ImageView
    private lateinit var ivPlayer2: ImageView
    private lateinit var tvPlayer1: TextView
    private lateinit var tvPlayer2: TextView
    private lateinit var tvStatus: TextView
    /**
     * One mark per player, round and question: ivP1R2_3 shows the third entry of player 1's
     * round-2 score string.
     */
    private lateinit var ivP1R1_1: ImageView
    private lateinit var ivP1R1_2: ImageView
    private lateinit var ivP1R1_3: ImageView
    private lateinit var ivP1R2_1: ImageView
    private lateinit var ivP1R2_2: ImageView
    private lateinit var ivP1R2_3: ImageView
    private lateinit var ivP1R3_1: ImageView
    private lateinit var ivP1R3_2: ImageView
    private lateinit var ivP1R3_3: ImageView
    private lateinit var ivP2R1_1: ImageView
    private lateinit var ivP2R1_2: ImageView
    private lateinit var ivP2R1_3: ImageView
    private lateinit var ivP2R2_1: ImageView
    private lateinit var ivP2R2_2: ImageView
    private lateinit var ivP2R2_3: ImageView
    private lateinit var ivP2R3_1: ImageView
    private lateinit var ivP2R3_2: ImageView
    private lateinit var ivP2R3_3: ImageView
    private lateinit var btnShare: Button
    private lateinit var btnPlay: Button
    private lateinit var btnNotify: Button
    private lateinit var layoutProgress: LinearLayout
    private lateinit var layoutContent: LinearLayout
    private lateinit var tvScore: TextView
    private lateinit var tvRound1: TextView
    private lateinit var tvRound2: TextView
    private lateinit var tvRound3: TextView
    private lateinit var ivCelebrate: ImageView
    private lateinit var layoutResult: LinearLayout
    private lateinit var tvWinner: TextView
    private lateinit var ivWinner: ImageView
    private lateinit var tvLooser: TextView
    private lateinit var ivLooser: ImageView
    private lateinit var tvResultScore: TextView
    private lateinit var tvResult: TextView

    var isLoading = false

    private lateinit var soundUtils: SoundUtils

    /**
     * Decided in setDetails by comparing content.player1Id with the stored user id; picks the
     * opponent to notify and the result wording.
     */
    var isThisPlayer1 = false

    /**
     * Set only by a successful fetch; reading it before the first one throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var content: ChallengeDetail.Content
    private lateinit var mReceiver: BroadcastReceiver
    /**
     * The receiver is registered with this filter in onResume and unregistered in onPause.
     */
    var mIntentFilter: IntentFilter = IntentFilter("OPEN_NEW_ACTIVITY")
    /**
     * Cleared after the ad is dismissed or fails to show, so each rewarded ad is shown at most
     * once.
     */
    var mRewardedAd: RewardedAd? = null
    var isRewardGranted = false
    var mAdView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_challenge_score)

        // The "id" extra is required; without it the !! throws and the screen fails to open.
        id = intent.getStringExtra("id")!!

        layoutProgress = findViewById(R.id.progress)
        layoutContent = findViewById(R.id.content)
        ivBack = findViewById(R.id.iv_back)
        ivPlayer1 = findViewById(R.id.iv_profile1)
        ivPlayer2 = findViewById(R.id.iv_profile2)
        tvPlayer1 = findViewById(R.id.tv_player1)
        tvPlayer2 = findViewById(R.id.tv_player2)
        tvStatus = findViewById(R.id.tv_status)
        btnShare = findViewById(R.id.btn_share)
        btnPlay = findViewById(R.id.btn_play_now)
        btnNotify = findViewById(R.id.btn_notify)
        ivP1R1_1 = findViewById(R.id.iv_p1_r1_1)
        ivP1R1_2 = findViewById(R.id.iv_p1_r1_2)
        ivP1R1_3 = findViewById(R.id.iv_p1_r1_3)
        ivP2R1_1 = findViewById(R.id.iv_p2_r1_1)
        ivP2R1_2 = findViewById(R.id.iv_p2_r1_2)
        ivP2R1_3 = findViewById(R.id.iv_p2_r1_3)
        ivP1R2_1 = findViewById(R.id.iv_p1_r2_1)
        ivP1R2_2 = findViewById(R.id.iv_p1_r2_2)
        ivP1R2_3 = findViewById(R.id.iv_p1_r2_3)
        ivP2R2_1 = findViewById(R.id.iv_p2_r2_1)
        ivP2R2_2 = findViewById(R.id.iv_p2_r2_2)
        ivP2R2_3 = findViewById(R.id.iv_p2_r2_3)
        ivP1R3_1 = findViewById(R.id.iv_p1_r3_1)
        ivP1R3_2 = findViewById(R.id.iv_p1_r3_2)
        ivP1R3_3 = findViewById(R.id.iv_p1_r3_3)
        ivP2R3_1 = findViewById(R.id.iv_p2_r3_1)
        ivP2R3_2 = findViewById(R.id.iv_p2_r3_2)
        ivP2R3_3 = findViewById(R.id.iv_p2_r3_3)
        tvScore = findViewById(R.id.tv_score)
        tvRound1 = findViewById(R.id.tv_round1)
        tvRound2 = findViewById(R.id.tv_round2)
        tvRound3 = findViewById(R.id.tv_round3)
        ivCelebrate = findViewById(R.id.iv_celebrate)
        layoutResult = findViewById(R.id.results)
        tvWinner = findViewById(R.id.tv_winner)
        ivWinner = findViewById(R.id.iv_winner)
        tvLooser = findViewById(R.id.tv_looser)
        ivLooser = findViewById(R.id.iv_looser)
        tvResultScore = findViewById(R.id.tv_result_score)
        tvResult = findViewById(R.id.tv_result)

        soundUtils = SoundUtils(this)
        Glide.with(this).load(R.drawable.celebrate_won).into(ivCelebrate)

        val spu = SharedPreferenceUtils(this)

        // For VIP members no banner is loaded and mAdView stays null, which is why onResume and
        // onPause test it.
        if (!spu.isVipMember()) {
            setUpAd()
        }

        ivBack.setOnClickListener {
            soundUtils.clickSound()
            onBackPressed()
        }

        btnShare.setOnClickListener {
            soundUtils.clickSound()
            share()
        }

        btnPlay.setOnClickListener {
            soundUtils.clickSound()
            // VIP status is read again on each tap, so a change while this screen is open takes
            // effect.
            if (SharedPreferenceUtils(this).isVipMember()) goToPlay()
            else {
                // Non-VIP players choose how to pay through this dialog; the listener gets this
                // Activity.
                val dialog = SpendCoinDialog(this)
                dialog.create()
                dialog.setOnSelectListener(SpendCoinSelectListener(this))
            }
        }

        btnNotify.setOnClickListener {
            soundUtils.clickSound()
            // The button is hidden before the request, so repeated taps cannot queue further
            // notifications.
            btnNotify.visibility = View.GONE
            isNotified = true
            notifyOpponent()
        }

        // Refreshes the open screen in place; isReload stops getChallengeDetail and setDetails
        // from showing the progress layout or replaying entry animations.
        mReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent) {
                isReload = true
                getChallengeDetail(id)
            }

        }
    }

    /**
     * Sends the names and score as plain text to any app the user picks from the system chooser.
     */
    private fun share() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        sharingIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            "Bible Quiz Tamil 2 Challenge"
        )
        // The text is read from the views, so it carries whatever setDetails last wrote; for
        // example "A vs B\nFinal Score - 5 : 3".
        sharingIntent.putExtra(
            Intent.EXTRA_TEXT, "Bible Quiz Tamil 2 Challenge Game\n\n"
                    + "${tvPlayer1.text} vs ${tvPlayer2.text}\nFinal Score - ${tvScore.text}\n\n"
                    + getString(R.string.app_link) + "\n"
        )
        startActivity(Intent.createChooser(sharingIntent, "Share link!"))
    }

    /**
     * Asks the server to notify the other player, chosen by isThisPlayer1: as player 1 the target
     * is player2Id, otherwise player1Id. A null id throws at the !!.
     */
    private fun notifyOpponent() {
        val netUtils = NetworkUtils()
        if (netUtils.isOnline(this)) {
            val dialog = LoadingDialog(this)
            dialog.setMessage("Sending Notification...")
            dialog.create()
            val opponentId = if (isThisPlayer1) content.player2Id else content.player1Id
            val call = Api().getApiInterface(this).notifyOpponent(
                SharedPreferenceUtils(this).accessId, opponentId!!,
                SharedPreferenceUtils(this).getName()
            )
            // The callback gets the loading dialog and this Activity; the request runs off the
            // main thread.
            call.enqueue(NotifyOpponentCallback(dialog, this))
        } else {
            // Nothing was sent, so the button comes back for another try.
            btnNotify.visibility = View.VISIBLE
            isNotified = false
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads the banner into the layout's adView; the layout must hold that view or the !! throws.
     */
    private fun setUpAd() {
        mAdView = findViewById(R.id.adView)

        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
    }

    /**
     * Shows a dialog that spends 10 coins and starts play only when the deduction reports success;
     * on failure an alert appears and play does not start. Internal, so other classes in this
     * module can call it.
     */
    internal fun showCoin() {
        val spendCoinDialog = CoinProgressDialog(this)
        spendCoinDialog.create()
        spendCoinDialog.setCoins(CoinProgressDialog.SPEND, 10)
        spendCoinDialog.setOnCoinUpdate(object : CoinProgressDialog.UpdateListener {
            override fun onUpdated() {
               goToPlay()
            }

            override fun onFailed() {
                AlertUtils().showAlert(this@ChallengeScoreActivity, "Failed to deduct coins!")
            }
        })
    }

    /**
     * Shows the loaded rewarded ad; if none is loaded, only a toast appears and play does not
     * start.
     */
    internal fun showVideo() {
        if (mRewardedAd != null) {
            // The reward callback only sets a flag. Play starts from the dismissal callback, and
            // only when that flag was set. It is cleared for each ad shown, so a reward granted for
            // an earlier video can't start a new game; the ad's screen resumes this one before its
            // dismissal, so onResume must not clear it.
            isRewardGranted = false
            mRewardedAd!!.show(this
            ) { rewardItem ->
                isRewardGranted = true
            }
            mRewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // A rewarded ad can be shown once, so the reference is dropped; another video
                    // needs a new load.
                    mRewardedAd = null
                    if (isRewardGranted) goToPlay()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // No reward means no play; the reference is dropped so the next tap reports no
                    // ad instead of reusing it.
                    mRewardedAd = null
                }

                override fun onAdShowedFullScreenContent() {}
                override fun onAdImpression() {}
                override fun onAdClicked() {}
            }
        } else {
            AlertUtils().showToast(this, "Unable to load video ad!")
        }
    }

    /**
     * Requests a rewarded ad using the unit id from resources and shows a progress dialog; both
     * the dialog and this Activity go to the load callback.
     */
    internal fun loadVideo() {
        val videoAdProgressDialog = VideoAdProgressDialog(this)
        videoAdProgressDialog.create()
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(this,
            getString(R.string.challenge_quiz_reward), adRequest,
            VideoAdLoadCallback(videoAdProgressDialog, this)
        )
    }



    /**
     * Opens the quiz for the current round with the challenge, both players, the round's questions
     * and, on player 2's turns, player 1's score for that round. It reads content, so it needs a
     * completed fetch.
     */
    private fun goToPlay() {
        val questions = getQuestions()
        val intent = Intent(this, ChallengeQuizActivity::class.java)
        intent.putExtra("id", content.id)
        intent.putExtra("status", content.status)
        intent.putExtra("player1", content.player1Name)
        intent.putExtra("player2", content.player2Name)
        intent.putExtra("profile1", content.player1Profile)
        intent.putExtra("profile2", content.player2Profile)
        intent.putExtra("is_this_player1", isThisPlayer1)
        intent.putExtra("questions", questions)
        intent.putExtra("opponent_score", getScore())
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Maps the turn to its round's questions whichever player is up: "P2_R2_TURN" gives
     * r2Questions. A non-turn status such as "Completed" gives "". A null question set throws at
     * the !!.
     */
    private fun getQuestions(): String {
        return when (content.status) {
            "P1_R1_TURN", "P2_R1_TURN" -> content.r1Questions!!
            "P1_R2_TURN", "P2_R2_TURN" -> content.r2Questions!!
            "P1_R3_TURN", "P2_R3_TURN" -> content.r3Questions!!
            else -> ""
        }
    }

    /**
     * Only player 2's turns have an opponent score to pass, because player 1 plays each round
     * first: "P2_R3_TURN" gives p1R3Score, while "P1_R1_TURN" gives "".
     */
    private fun getScore(): String? {
        return when (content.status) {
            "P2_R1_TURN" -> content.p1R1Score
            "P2_R2_TURN" -> content.p1R2Score
            "P2_R3_TURN" -> content.p1R3Score
            else -> ""
        }
    }

    /**
     * Fetches the challenge and, on success, stores it and calls setDetails on the main thread.
     * isLoading is cleared only on success.
     */
    private fun getChallengeDetail(id: String?) {
        isLoading = true
        // A full load swaps in the progress layout; a broadcast reload keeps the current screen
        // visible while it updates.
        if (!isReload) {
            layoutProgress.visibility = View.VISIBLE
            layoutContent.visibility = View.GONE
        }
        val call =
            Api().getApiInterface(this).getChallengeDetail(SharedPreferenceUtils(this).accessId, id!!)
        call.enqueue(object : Callback<ChallengeDetail?> {

            override fun onResponse(
                call: Call<ChallengeDetail?>, response: Response<ChallengeDetail?>) {
                try {
                    // Only error == 0 counts as success. A null body or content throws here, and
                    // the catch reports it in a toast.
                    if (response.body()!!.error != null && response.body()!!.error == 0) {
                        isLoading = false
                        content = response.body()!!.content!!
                        if (!isReload) {
                            // For a "Completed" challenge the content layout is not revealed here;
                            // setDetails shows the result panel in its place.
                            if (content.status!! != "Completed") {
                                layoutProgress.visibility = View.GONE
                                layoutContent.visibility = View.VISIBLE
                                layoutContent.startAnimation(
                                    AnimationUtils.loadAnimation(
                                        this@ChallengeScoreActivity,
                                        R.anim.push_down_in
                                    )
                                )
                            }
                        }
                        setDetails()
                    } else {
                        AlertUtils().showToast(
                            this@ChallengeScoreActivity,
                            "Something went wrong!"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AlertUtils().showToast(
                        this@ChallengeScoreActivity,
                        "Something went wrong!\n\nError:$e"
                    )
                }
            }

            // Network or parsing failure: only a toast; the views are left as they were.
            override fun onFailure(call: Call<ChallengeDetail?>, t: Throwable) {
                AlertUtils().showToast(
                    this@ChallengeScoreActivity,
                    "Oops! Something went wrong!\n\nError:$t"
                )
            }
        })
    }

    /**
     * Fills names, avatars, marks and status from content, then shows the play button, the notify
     * button or the result panel, matched on the exact label text.
     */
    private fun setDetails() {
        profilePlayer1 = content.player1Profile
        profilePlayer2 = content.player2Profile
        Glide.with(this).load(profilePlayer1).circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar))
            .into(ivPlayer1)
        Glide.with(this).load(profilePlayer2).circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar))
            .into(ivPlayer2)

        tvPlayer1.text = content.player1Name
        tvPlayer2.text = content.player2Name
        // Decides which side of the board the current user is, by user id.
        isThisPlayer1 =
            content.player1Id == SharedPreferenceUtils(this).userId

        // StatusUtils turns the raw status into a label; any label other than the three matched
        // below leaves both buttons hidden.
        val label = StatusUtils.statusLabel(isThisPlayer1, content.status!!)
        tvStatus.text = label

        setIndicatorMark()

        // Both buttons are hidden first, so a refresh that changes the turn drops a button from
        // the earlier state.
        btnNotify.visibility = View.GONE
        btnPlay.visibility = View.GONE

        when (label) {

            "Your Turn" -> {
                btnNotify.visibility = View.GONE
                btnPlay.visibility = View.VISIBLE
                btnPlay.startAnimation(
                    AnimationUtils.loadAnimation(
                        this,
                        R.anim.push_up_in
                    )
                )
            }

            "Opponent Turn" -> {
                btnPlay.visibility = View.GONE
                // isNotified is reset only when the tap found no connection, so once a notification
                // is sent, the button stays hidden for the life of this Activity.
                if (!isNotified) {
                    btnNotify.visibility = View.VISIBLE
                }

                // The slide-in runs only on a full load, not on a broadcast refresh; it runs even
                // when isNotified keeps the button hidden.
                if(!isReload)
                btnNotify.startAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.push_up_in))
            }

            "Completed" -> {

                // The result panel replaces both the progress and content layouts.
                layoutProgress.visibility = View.GONE
                layoutContent.visibility = View.GONE
                layoutResult.visibility = View.VISIBLE
                // Copies the "p1 : p2" text that setIndicatorMark wrote just before, so
                // setIndicatorMark must run first.
                tvResultScore.text = tvScore.text.toString()

                // On a tie the current user's own avatar goes in the winner slot: at 4 : 4 with
                // this user as player 2, player 2 is shown as winner and player 1 as loser, under
                // "No Winner".
                if (player1Score == player2Score) {
                    tvResult.text = "No Winner"
                    if (isThisPlayer1) {
                        Glide.with(this).load(profilePlayer1).circleCrop()
                            .apply(RequestOptions().placeholder(R.drawable.avatar))
                            .into(ivWinner)
                        tvWinner.text = tvPlayer1.text.toString()
                        Glide.with(this).load(profilePlayer2).circleCrop()
                            .apply(RequestOptions().placeholder(R.drawable.avatar))
                            .into(ivLooser)
                        tvLooser.text = tvPlayer2.text.toString()
                    } else {
                        Glide.with(this).load(profilePlayer2).circleCrop()
                            .apply(RequestOptions().placeholder(R.drawable.avatar))
                            .into(ivWinner)
                        tvWinner.text = tvPlayer2.text.toString()
                        Glide.with(this).load(profilePlayer1).circleCrop()
                            .apply(RequestOptions().placeholder(R.drawable.avatar))
                            .into(ivLooser)
                        tvLooser.text = tvPlayer1.text.toString()
                    }

                } else if (player1Score > player2Score) {

                    // Player 1 leads, so the text depends only on which player this user is; the
                    // avatars always show player 1 as winner.
                    if (isThisPlayer1) tvResult.text = "YOU WON"
                    else tvResult.text = "YOU LOSE"

                    Glide.with(this).load(profilePlayer1).circleCrop()
                        .apply(RequestOptions().placeholder(R.drawable.avatar))
                        .into(ivWinner)
                    tvWinner.text = tvPlayer1.text.toString()
                    Glide.with(this).load(profilePlayer2).circleCrop()
                        .apply(RequestOptions().placeholder(R.drawable.avatar))
                        .into(ivLooser)
                    tvLooser.text = tvPlayer2.text.toString()

                } else if (player1Score < player2Score) {

                    if (isThisPlayer1) tvResult.text = "YOU LOSE"
                    else tvResult.text = "YOU WON"

                    Glide.with(this).load(profilePlayer2).circleCrop()
                        .apply(RequestOptions().placeholder(R.drawable.avatar))
                        .into(ivWinner)
                    tvWinner.text = tvPlayer2.text.toString()
                    Glide.with(this).load(profilePlayer1).circleCrop()
                        .apply(RequestOptions().placeholder(R.drawable.avatar))
                        .into(ivLooser)
                    tvLooser.text = tvPlayer1.text.toString()

                }

            }
        }

    }

    /**
     * Registers the receiver and refetches on every resume, so returning from the quiz shows the
     * new turn. isReload is reset so this fetch is a full load.
     */
    override fun onResume() {
        super.onResume()
        registerReceiver(mReceiver, mIntentFilter)
        isReload = false
        getChallengeDetail(id)
        if (mAdView != null) {
            mAdView!!.resume()
        }
    }

    /**
     * Unregisters on every pause to match the register in onResume; unregistering a receiver that
     * is not registered would throw.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(mReceiver)
        if (mAdView != null) {
            mAdView!!.pause()
        }
    }

    /**
     * Frees the sounds that SoundUtils created in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        soundUtils.release()
    }

    /**
     * Recounts both totals from the six round strings and sets the marks. The totals start at zero
     * because this runs on every fetch and would otherwise grow with each reload.
     */
    private fun setIndicatorMark() {
        player1Score = 0
        player2Score = 0

        val p1R1Score = content.p1R1Score
        if (!p1R1Score.isNullOrEmpty()) {
            // Entries are split on comma plus space: "1, 0, 1" gives three entries, two points and
            // marks correct, wrong, correct. A string with fewer than three entries throws here,
            // and the catch in getChallengeDetail reports it.
            val scoreList = p1R1Score.split(", ")
            // Only "1" scores; "0" draws a wrong mark; any other entry leaves that mark as it was.
            if (scoreList[0] == "1") {
                player1Score ++
                ivP1R1_1.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[0] == "0") {
                ivP1R1_1.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[1] == "1") {
                player1Score ++
                ivP1R1_2.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[1] == "0") {
                ivP1R1_2.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[2] == "1") {
                player1Score ++
                ivP1R1_3.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[2] == "0") {
                ivP1R1_3.setImageResource(R.drawable.ic_wrong_mark)
            }
        }

        val p2R1Score = content.p2R1Score
        if (!p2R1Score.isNullOrEmpty()) {
            // A round's label turns blue, with white text, only once player 2's score for it exists.
            tvRound1.setBackgroundResource(R.drawable.bg_round_blue)
            tvRound1.setTextColor(Color.WHITE)
            val scoreList = p2R1Score.split(", ")
            if (scoreList[0] == "1") {
                player2Score ++
                ivP2R1_1.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[0] == "0") {
                ivP2R1_1.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[1] == "1") {
                player2Score ++
                ivP2R1_2.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[1] == "0") {
                ivP2R1_2.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[2] == "1") {
                player2Score ++
                ivP2R1_3.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[2] == "0") {
                ivP2R1_3.setImageResource(R.drawable.ic_wrong_mark)
            }
        }

        val p1R2Score = content.p1R2Score
        if (!p1R2Score.isNullOrEmpty()) {
            val scoreList = p1R2Score.split(", ")
            if (scoreList[0] == "1") {
                player1Score ++
                ivP1R2_1.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[0] == "0") {
                ivP1R2_1.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[1] == "1") {
                player1Score ++
                ivP1R2_2.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[1] == "0") {
                ivP1R2_2.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[2] == "1") {
                player1Score ++
                ivP1R2_3.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[2] == "0") {
                ivP1R2_3.setImageResource(R.drawable.ic_wrong_mark)
            }
        }

        val p2R2Score = content.p2R2Score
        if (!p2R2Score.isNullOrEmpty()) {
            tvRound2.setBackgroundResource(R.drawable.bg_round_blue)
            tvRound2.setTextColor(Color.WHITE)
            val scoreList = p2R2Score.split(", ")
            if (scoreList[0] == "1") {
                player2Score ++
                ivP2R2_1.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[0] == "0") {
                ivP2R2_1.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[1] == "1") {
                player2Score ++
                ivP2R2_2.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[1] == "0") {
                ivP2R2_2.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[2] == "1") {
                player2Score ++
                ivP2R2_3.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[2] == "0") {
                ivP2R2_3.setImageResource(R.drawable.ic_wrong_mark)
            }
        }

        val p1R3Score = content.p1R3Score
        if (!p1R3Score.isNullOrEmpty()) {
            val scoreList = p1R3Score.split(", ")
            if (scoreList[0] == "1") {
                player1Score ++
                ivP1R3_1.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[0] == "0") {
                ivP1R3_1.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[1] == "1") {
                player1Score ++
                ivP1R3_2.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[1] == "0") {
                ivP1R3_2.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[2] == "1") {
                player1Score ++
                ivP1R3_3.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[2] == "0") {
                ivP1R3_3.setImageResource(R.drawable.ic_wrong_mark)
            }
        }

        val p2R3Score = content.p2R3Score
        if (!p2R3Score.isNullOrEmpty()) {
            tvRound3.setBackgroundResource(R.drawable.bg_round_blue)
            tvRound3.setTextColor(Color.WHITE)
            val scoreList = p2R3Score.split(", ")
            if (scoreList[0] == "1") {
                player2Score ++
                ivP2R3_1.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[0] == "0") {
                ivP2R3_1.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[1] == "1") {
                player2Score ++
                ivP2R3_2.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[1] == "0") {
                ivP2R3_2.setImageResource(R.drawable.ic_wrong_mark)
            }
            if (scoreList[2] == "1") {
                player2Score ++
                ivP2R3_3.setImageResource(R.drawable.ic_correct_mark)
            } else if (scoreList[2] == "0") {
                ivP2R3_3.setImageResource(R.drawable.ic_wrong_mark)
            }
        }

        // For example, player 1 with "1, 0, 1" and "1, 1, 1", and player 2 with "0, 0, 1", gives
        // "5 : 1".
        tvScore.text = "$player1Score : $player2Score"
    }

    /**
     * Adds a slide transition to the normal back navigation; the back icon uses this path too.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }
}

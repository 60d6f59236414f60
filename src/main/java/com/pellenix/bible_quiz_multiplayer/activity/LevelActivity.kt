/*
 * Shows the quiz levels fetched from the server and controls entry to each one. A tapped level
 * that is above the unlocked level stored in SharedPreferenceUtils gets a short lock notice. An
 * unlocked level opens SingleQuizActivity right away for VIP members; other users must first spend
 * coins or watch a rewarded video. The level list and adapter arrive asynchronously from
 * getLevels, and onResume redraws the list and scrolls it again when the user comes back from
 * play. Only non-VIP users load the banner ad, and the banner pauses and resumes with the
 * activity.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.play.core.review.ReviewManagerFactory
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.adapter.LevelAdapter
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.dialog.CoinProgressDialog
import com.pellenix.bible_quiz_multiplayer.dialog.SpendCoinDialog
import com.pellenix.bible_quiz_multiplayer.dialog.VideoAdProgressDialog
import com.pellenix.bible_quiz_multiplayer.model.Level
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.NetworkUtils
import com.pellenix.bible_quiz_multiplayer.utils.OnItemClickListener
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import com.pellenix.bible_quiz_multiplayer.utils.level
import com.pellenix.bible_quiz_multiplayer.utils.SoundUtils
import com.pellenix.bible_quiz_multiplayer.utils.addOnItemClickListener
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LevelActivity : AppCompatActivity() {

    private lateinit var rvLevel: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var ivBack: ImageView

    /**
     * Starts empty and is replaced by the server list in getLevels. The click listener indexes it
     * by adapter position and parses each item's name as its level number.
     */
    var listLevels: List<Level.LevelList> = ArrayList()
    private var levelAdapter: LevelAdapter? = null
    /**
     * Assigned only in setUpAd for non-VIP users, so for VIP members the null-safe calls in
     * onResume and onPause do nothing.
     */
    var mAdView: AdView? = null
    private lateinit var soundUtils: SoundUtils

    /**
     * Holds a rewarded ad from a successful load until it is dismissed or fails to show, and is
     * null at all other times.
     */
    private var mRewardedAd: RewardedAd? = null
    /**
     * Set by the reward callback and read when the ad is dismissed to decide whether play starts.
     */
    var isRewardGranted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_level)

        rvLevel = findViewById(R.id.rv_level)
        progress = findViewById(R.id.progress)
        ivBack = findViewById(R.id.iv_back)

        soundUtils = SoundUtils(this@LevelActivity)

        getLevels()

        if (!SharedPreferenceUtils(this@LevelActivity).isVipMember())
            setUpAd()

        // The tapped item's name is compared as an integer with the stored unlocked level. With a
        // stored level of "5", tapping "5" passes and tapping "6" shows the lock notice. A name
        // that is not numeric makes toInt throw.
        rvLevel.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {
                soundUtils.clickSound()
                val level = listLevels[position].name!!.toInt()
                val unlockedLevel = SharedPreferenceUtils(this@LevelActivity).level.toInt()
                if (level <= unlockedLevel) {
                    if (SharedPreferenceUtils(this@LevelActivity).isVipMember()) {
                        goToPlay(listLevels[position].name)
                    } else {
                        // The dialog offers two ways in: paying coins or watching a video. Both
                        // carry the tapped level's name through to goToPlay.
                        val spendCoinDialog = SpendCoinDialog(this@LevelActivity)
                        spendCoinDialog.create()
                        spendCoinDialog.setOnSelectListener(object :
                            SpendCoinDialog.SelectListener {
                            override fun onCoinSelected() {
                                showCoin(listLevels[position].name)
                            }

                            override fun onWatchAdSelected() {
                                loadVideo(listLevels[position].name)
                            }

                        })
                    }
                } else {
                    showLockInfo()
                }
            }
        })
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Asks the Play review library for a review flow and launches it only if the request succeeds;
     * a failed request is dropped silently. onResume calls this every time the stored level is
     * "10", so the library decides whether a dialog actually appears.
     */
    private fun showReview() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                val reviewInfo = request.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ ->
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our event flow.
                }
            }
        }
    }

    /**
     * A new rewarded ad is loaded on every request, with a progress dialog shown until the load
     * callback arrives. On success it goes straight to showVideo with the same level. On failure
     * it clears mRewardedAd and shows a toast.
     */
    fun loadVideo(level: String?) {
        val videoAdProgressDialog = VideoAdProgressDialog(this)
        videoAdProgressDialog.create()

        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(this,
            getString(R.string.single_quiz_reward),
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    videoAdProgressDialog.close()
                    AlertUtils().showToast(
                        this@LevelActivity,
                        "Unable to load video ad! Please try again!"
                    )
                    Log.d("TAG", adError.toString())
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    videoAdProgressDialog.close()
                    mRewardedAd = rewardedAd
                    showVideo(level)
                }
            })
    }

    /**
     * Shows the loaded ad, or the same toast as a load failure when no ad is held.
     */
    fun showVideo(level: String?) {
        if (mRewardedAd != null) {
            // Cleared for each ad shown, so a reward earned from an earlier ad cannot start play
            // when this one is closed without a reward. The ad's screen resumes this one before
            // its dismissal, so onResume must not clear it.
            isRewardGranted = false
            mRewardedAd?.show(this) {
                isRewardGranted = true
            }
            // Play starts in the dismissal handler rather than in the reward callback, so the quiz
            // opens only after the ad screen has closed.
            mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    // Called when a click is recorded for an ad.
                }

                override fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    mRewardedAd = null
                    if (isRewardGranted) {
                        goToPlay(level)
                    }
                }

                // A show failure only drops the ad; play does not start and the user sees no
                // message.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when ad fails to show.
                    mRewardedAd = null
                }

                override fun onAdImpression() {
                    // Called when an impression is recorded for an ad.
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                }
            }
        } else {
            AlertUtils().showToast(
                this@LevelActivity,
                "Unable to load video ad! Please try again!"
            )
        }
    }

    /**
     * Spends 10 coins through CoinProgressDialog in SPEND mode. Play starts only on onUpdated;
     * onFailed shows an alert and the user stays on the list.
     */
    fun showCoin(level: String?) {
        val coinProgressDialog = CoinProgressDialog(this)
        coinProgressDialog.create()
        coinProgressDialog.setCoins(CoinProgressDialog.SPEND, 10)
        coinProgressDialog.setOnCoinUpdate(object : CoinProgressDialog.UpdateListener {
            override fun onUpdated() {
                goToPlay(level)
            }

            override fun onFailed() {
                AlertUtils().showAlert(this@LevelActivity, "Failed to deduct coins!")
            }
        })
    }

    /**
     * The level name is passed as the "level" string extra and may be null.
     */
    private fun goToPlay(level: String?) {
        val intent = Intent(this@LevelActivity, SingleQuizActivity::class.java)
        intent.putExtra("level", level)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * The banner view comes from activity_level and loads once per creation of the activity.
     */
    private fun setUpAd() {
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
    }

    /**
     * Fetches levels with the stored accessId. Offline, no request is made and the progress bar
     * stays visible under the alert. A response counts as success only when error is exactly 0;
     * any other value leaves the list empty without a message. A null body, content or levels
     * throws inside the try, and the exception text is shown as a toast.
     */
    private fun getLevels() {
        if (NetworkUtils().isOnline(this)) {
            Api().getApiInterface(this).getLevel(SharedPreferenceUtils(this).accessId)
                .enqueue(object : Callback<Level> {
                    override fun onResponse(call: Call<Level>, response: Response<Level>) {
                        progress.visibility = View.GONE
                        try {
                            val error = response.body()!!.error
                            if (error != null && error == 0) {
                                listLevels = response.body()!!.content!!.levels!!
                                levelAdapter = LevelAdapter(this@LevelActivity, listLevels)
                                rvLevel.adapter = levelAdapter
                                setPosition()
                            }
                        } catch (e: Exception) {
                            AlertUtils().showToast(
                                this@LevelActivity,
                                "Something went wrong!\n\nError:${e}"
                            )
                        }
                    }

                    override fun onFailure(call: Call<Level>, t: Throwable) {
                        progress.visibility = View.GONE
                        AlertUtils().showToast(
                            this@LevelActivity,
                            "Something went wrong!\n\nError:${t}"
                        )
                    }

                })
        } else {
            AlertUtils().showAlert(this, "No internet connection!")
        }
    }

    /**
     * Scrolls to the stored level minus one as a zero-based index, so a stored level of "5"
     * scrolls to the fifth item. A non-numeric stored level throws here.
     */
    private fun setPosition() {
        rvLevel.layoutManager?.scrollToPosition(
            SharedPreferenceUtils(this@LevelActivity).level.toInt().minus(1)
        )
    }

    /**
     * Shows a borderless, undimmed lock notice and dismisses it from a Timer after 2000 ms. The
     * task cancels its own timer after that single run, so the timer thread ends.
     */
    fun showLockInfo() {
        val alertDialog: Dialog = Dialog(this)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_lock_info, null, false)
        alertDialog.setContentView(view)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        alertDialog.window!!.attributes.windowAnimations = R.style.scoreAnimation
        val timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                alertDialog.dismiss()
                timer.cancel()
            }
        }

        timer.schedule(timerTask, 2000)
        alertDialog.show()
    }

    /**
     * The slide animation replaces the default exit transition when leaving the list.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun onResume() {
        super.onResume()
        // The check is an exact string match on "10", so no other stored level triggers the
        // review.
        if (SharedPreferenceUtils(this).level == "10") {
            showReview()
        }
        // levelAdapter is non-null only after a successful fetch. Redrawing and scrolling again
        // lets the list follow any change to the stored level made while playing.
        if (levelAdapter != null) {
            levelAdapter?.notifyDataSetChanged()
            setPosition()
        }
        mAdView?.resume()
    }

    override fun onPause() {
        super.onPause()
        mAdView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SoundUtils created in onCreate, which the click sound relied on.
        soundUtils.release()
    }
}

/*
 * Runs one single-player quiz level: it fetches the level's questions from the server, shows them
 * one at a time, counts coins for correct answers and ends on a score card. Control runs from
 * onCreate to getQuestions, whose reply starts the chronometer, builds one indicator dot per
 * question and shows the first question. Each option tap goes to checkAnswer. A correct answer
 * opens a short coin popup, and closing that popup moves the quiz on through nextQuestion. After
 * the last question, calculateScore hands the total to CoinProgressDialog, and submit raises the
 * stored level before the score card only when the player is on their stored level and scored
 * above 20; index, attempt and scores carry the state between these steps.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.dialog.CoinProgressDialog
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.model.Questions
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import com.pellenix.bible_quiz_multiplayer.utils.isSoundEffectsOn
import com.pellenix.bible_quiz_multiplayer.utils.isVipMember
import com.pellenix.bible_quiz_multiplayer.utils.level

import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleQuizActivity : AppCompatActivity() {

    private lateinit var rbtnOption1: RadioButton
    private lateinit var rbtnOption2: RadioButton
    private lateinit var rbtnOption3: RadioButton
    private lateinit var rbtnOption4: RadioButton
    private lateinit var tvQuestion: TextView
    private lateinit var tvComment: TextView

    private lateinit var cardQuestion: CardView
    private lateinit var layoutProgress: LinearLayout
    private lateinit var layoutContent: LinearLayout
    private lateinit var layoutScore: LinearLayout
    private lateinit var indicatorLayout: LinearLayout
    private lateinit var indicatorDot: Button
    private lateinit var tvLevel: TextView
    private lateinit var topScore: TextView
    private lateinit var chronometer: Chronometer
    private lateinit var tvLevelName: TextView
    private lateinit var tvCoins: TextView
    private lateinit var tvElapsedTime: TextView
    private lateinit var btnBack: Button
    private lateinit var coin: ImageView

    private lateinit var positive: MediaPlayer
    private lateinit var negative: MediaPlayer
    private lateinit var won: MediaPlayer
    private lateinit var fail: MediaPlayer

    private lateinit var animSlideInLeft: Animation
    private lateinit var animSlideInRight: Animation
    private lateinit var animFadeIn: Animation
    private lateinit var animScale: Animation

    /**
     * Assigned only in the successful reply of getQuestions; the option listeners and questionView
     * read it, and the content holding the options stays hidden until then.
     */
    private lateinit var questionList: List<Questions.QuestionList>
    private lateinit var preferenceUtils: SharedPreferenceUtils
    /**
     * Taps on the current question, counted before the answer is checked and reset to 0 by
     * questionView; wrong options are disabled as they are tapped, so it never goes above 4.
     */
    private var attempt = 0
    /**
     * Running coin total for the whole level: +5 for a first-try answer, +2 for a second-try
     * answer, nothing for later tries.
     */
    private var scores = 0
    
    /**
     * Position of the shown question in questionList, and also the index of its dot in
     * indicatorLayout.
     */
    var index = 0
    /**
     * Level number as text from the intent, "1" when the extra is missing; it is compared as an
     * integer with the stored level.
     */
    var level: String = ""
    /**
     * Stays null for VIP members, until loading finishes, and if loading fails, so a back press
     * then shows no ad.
     */
    var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_quiz)

        level = intent.getStringExtra("level") ?: "1"

        layoutProgress = findViewById(R.id.progress)
        layoutContent = findViewById(R.id.content)
        coin = findViewById(R.id.coinCount)
        topScore = findViewById(R.id.topscore)

        tvLevel = findViewById(R.id.tv_level)
        chronometer = findViewById(R.id.chronometer)

        tvQuestion = findViewById(R.id.tv_question)

        rbtnOption1 = findViewById(R.id.option1)
        rbtnOption2 = findViewById(R.id.option2)
        rbtnOption3 = findViewById(R.id.option3)
        rbtnOption4 = findViewById(R.id.option4)

        cardQuestion = findViewById(R.id.card_question)

        layoutScore = findViewById(R.id.final_score)
        tvCoins = findViewById(R.id.tv_coins)
        tvLevelName = findViewById(R.id.tv_level_name)
        tvComment = findViewById(R.id.tv_comment)
        tvElapsedTime = findViewById(R.id.tv_elapsed_time)
        btnBack = findViewById(R.id.btn_back)

        tvLevel.text = level

        // The flip animator runs on the header coin image.
        val flipAnimator = AnimatorInflater.loadAnimator(applicationContext, R.animator.flipping) as ObjectAnimator
        flipAnimator.setTarget(coin)
        flipAnimator.start()

        // The interstitial ad is only requested for players who are not VIP members.
        if (!SharedPreferenceUtils(this).isVipMember)
            setUpAd()


        preferenceUtils = SharedPreferenceUtils(this)

        positive = MediaPlayer.create(this, R.raw.finish)
        negative = MediaPlayer.create(this, R.raw.wrong)
        won = MediaPlayer.create(this, R.raw.completed)
        fail = MediaPlayer.create(this, R.raw.finish_all)

        animSlideInRight = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in_right)
        animSlideInLeft = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in_left)
        animFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
        animScale = AnimationUtils.loadAnimation(applicationContext, R.anim.shake)

        getQuestions()
        clickEvents()

        btnBack.setOnClickListener {
            onBackPressed()
        }

    }

    private fun clickEvents() {
        // Each listener passes the option text of the question at the current index, so the answer
        // is matched by text, not by button position.
        rbtnOption1.setOnClickListener { checkAnswer(rbtnOption1, questionList[index].option1) }
        rbtnOption2.setOnClickListener { checkAnswer(rbtnOption2, questionList[index].option2) }
        rbtnOption3.setOnClickListener { checkAnswer(rbtnOption3, questionList[index].option3) }
        rbtnOption4.setOnClickListener { checkAnswer(rbtnOption4, questionList[index].option4) }
    }

    private fun checkAnswer(rbtn: RadioButton, option: String?) {
        attempt += 1
        if (option == questionList[index].answer) {
            rbtn.setBackgroundResource(R.drawable.positiveanswer)
            rbtn.startAnimation(animScale)
            // All four options are disabled while the coin popup runs so no further taps count;
            // questionView enables them again for the next question.
            rbtnOption1.isEnabled = false
            rbtnOption2.isEnabled = false
            rbtnOption3.isEnabled = false
            rbtnOption4.isEnabled = false

            if (preferenceUtils.isSoundEffectsOn) {
                positive.start()
            }

            // Example: one wrong tap, then the right one gives attempt 2 and +2; two wrong taps,
            // then the right one gives attempt 3 and no points, yet the popup still opens and the
            // quiz still advances.
            if (attempt == 1) {
                // first attempt
                scores += 5
            } else if (attempt == 2) {
                scores += 2
            }

            coinDialog(attempt)

        } else {
            // Only the tapped wrong option is disabled, so the player can keep trying the others.
            rbtn.isEnabled = false
            if (preferenceUtils.isSoundEffectsOn) {
                negative.start()
            }
            rbtn.setBackgroundResource(R.drawable.negativeanswer)
        }
    }

    private fun setUpAd() {
        val adRequest = AdRequest.Builder().build()
        // The callback only stores a loaded ad; if loading fails, mInterstitialAd stays null.
        InterstitialAd.load(this, resources.getString(R.string.level_interstrial), adRequest, object: InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
    }

    private fun nextQuestion() {
        // On the last question the chronometer stops, so the time copied onto the score card is
        // frozen at the end of the quiz.
        if (index == questionList.size - 1) {
            chronometer.stop()

            calculateScore()

        } else {
            index += 1
            questionView()
        }
    }

    private fun calculateScore() {

        layoutProgress.visibility = View.GONE
        layoutContent.visibility = View.GONE

        // Only a positive score opens the coin dialog, and the level submit is reached only through
        // its update callback. A score of 0 goes straight to the score card.
        if (scores > 0) {
            val dialog = CoinProgressDialog(this)
            dialog.create()
            dialog.setCoins(CoinProgressDialog.EARN, scores)
            dialog.setOnCoinUpdate(object: CoinProgressDialog.UpdateListener {
                override fun onUpdated() {
                    // Example: five first-try answers give 25, so if the stored level equals this
                    // level, submit runs; replaying an earlier level, or scoring 20 or less, only
                    // shows the score card.
                    if (preferenceUtils.level.toInt() == level.toInt() && scores > 20) {
                        submit()
                    } else {
                        showScoreCard()
                    }
                }

                // On failure only an alert appears, and the score card is not shown.
                override fun onFailed() {
                    AlertUtils().showAlert(this@SingleQuizActivity, "Failed to add coins!")
                }
            })
        } else {
            showScoreCard()
        }

    }

    private fun showScoreCard() {
        layoutProgress.visibility = View.GONE
        layoutContent.visibility = View.GONE
        layoutScore.visibility = View.VISIBLE

        tvLevelName.text = "Level $level"
        tvCoins.text = scores.toString()
        tvComment.text = getComment()

        // The chronometer's displayed text is copied as it is.
        tvElapsedTime.text = chronometer.text.toString()

        tvLevelName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in))
        tvCoins.startAnimation(AnimationUtils.loadAnimation(this, R.anim.logo_animation))
        tvComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        tvElapsedTime.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in))
    }

    /**
     * Plays the win or fail sound as a side effect. It uses the same above-20 threshold as
     * calculateScore, so "Completed!" appears exactly when the score is high enough for a
     * level-up.
     */
    private fun getComment(): String {
        return if (scores > 20) {
            if (preferenceUtils.isSoundEffectsOn) {
                won.start()
            }
            "Completed!"
        } else {
            if (preferenceUtils.isSoundEffectsOn) {
                fail.start()
            }
            "Better luck next time!"
        }
    }

    private fun coinDialog(attempts: Int) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.coin, null, false)

        // The window animation is set before the content and before show so that it applies when
        // the popup appears.
        dialog.window!!.attributes.windowAnimations = R.style.coinNew2Animation
        dialog.setContentView(v)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val tvScore: TextView = dialog.findViewById(R.id.score)

        // For attempt counts other than 1 or 2, the score text keeps whatever the coin layout
        // holds.
        if (attempts == 1) {
            tvScore.text = "+5"
        } else if (attempts == 2) {
            tvScore.text = "+2"
        }

        // closes the coin dialog after two seconds
        val timer = Timer()
        // The task dismisses the popup after 2000 ms and then cancels its Timer so the timer
        // thread ends.
        timer.schedule(object: TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, 2000)

        dialog.show()
        // This listener is attached right after show, well before the 2000 ms timer fires; a
        // dismissal in any way updates the top score and moves to the next question.
        dialog.setOnDismissListener {
            topScore.text = scores.toString()
            topScore.startAnimation(animSlideInRight)
            nextQuestion()
        }

    }

    private fun getQuestions() {

        // The progress layout stays visible until a usable question list arrives.
        layoutProgress.visibility = View.VISIBLE
        layoutContent.visibility = View.GONE

        Api().getApiInterface(this).getLevelQuestions(SharedPreferenceUtils(this).accessId, level).enqueue(
            object : Callback<Questions> {
                override fun onResponse(call: Call<Questions>, response: Response<Questions>) {
                    try {
                        // The !! checks turn a missing body, content or question list into an
                        // exception, which the catch below shows as a toast, and the progress
                        // layout stays on screen.
                        if (response.body()!!.error == 0) {
                            questionList = response.body()!!.content!!.questions!!

                            // An empty list leaves the progress layout showing and raises no
                            // message.
                            if (questionList.isNotEmpty()) {
                                layoutProgress.visibility = View.GONE
                                layoutContent.visibility = View.VISIBLE
                                layoutContent.startAnimation(AnimationUtils.loadAnimation(this@SingleQuizActivity, R.anim.push_down_in))

                                chronometer.start()
                                // setIndicator has to run before questionView, because it assigns
                                // indicatorLayout and adds the dots that questionView reads by
                                // index.
                                setIndicator()
                                questionView()
                            }

                        } else {
                            AlertUtils().showToast(this@SingleQuizActivity, "Something went wrong!")
                        }

                    } catch (e: Exception) {
                        AlertUtils().showToast(this@SingleQuizActivity, "Something went wrong!\n\nError:$e")
                    }
                }

                override fun onFailure(call: Call<Questions>, t: Throwable) {
                    AlertUtils().showToast(this@SingleQuizActivity, "Oops! Something went wrong!\n\nError:$t")
                }
            }
        )

    }

    private fun questionView() {

        rbtnOption1.isEnabled = true
        rbtnOption2.isEnabled = true
        rbtnOption3.isEnabled = true
        rbtnOption4.isEnabled = true

        // Resetting attempt here makes the scoring in checkAnswer count taps per question.
        attempt = 0

        // Dots for earlier questions keep their selected background, so the row fills up as the
        // quiz advances.
        indicatorLayout.getChildAt(index).setBackgroundResource(R.drawable.qu_selected)

        tvQuestion.text = questionList[index].question
        cardQuestion.startAnimation(animSlideInLeft)

        rbtnOption1.startAnimation(animSlideInRight)
        rbtnOption2.startAnimation(animSlideInLeft)
        rbtnOption3.startAnimation(animSlideInRight)
        rbtnOption4.startAnimation(animSlideInLeft)

        // Clears the positive or negative background left from the previous question.
        rbtnOption1.setBackgroundResource(R.drawable.rbtn_bg)
        rbtnOption2.setBackgroundResource(R.drawable.rbtn_bg)
        rbtnOption3.setBackgroundResource(R.drawable.rbtn_bg)
        rbtnOption4.setBackgroundResource(R.drawable.rbtn_bg)

        rbtnOption1.isEnabled = true
        rbtnOption2.isEnabled = true
        rbtnOption3.isEnabled = true
        rbtnOption4.isEnabled = true

        // A tap checks its radio button, so the checked state is cleared before the next question.
        rbtnOption1.isChecked = false
        rbtnOption2.isChecked = false
        rbtnOption3.isChecked = false
        rbtnOption4.isChecked = false

        rbtnOption1.text = questionList[index].option1
        rbtnOption2.text = questionList[index].option2
        rbtnOption3.text = questionList[index].option3
        rbtnOption4.text = questionList[index].option4

    }

    private fun setIndicator() {
        indicatorLayout = findViewById(R.id.prg)
        // A width of 0 with weight 1 splits the row equally among the dots; 16 and 5 are raw pixel
        // values, and every dot shares this one params object.
        val buttonLayout = LinearLayout.LayoutParams(0, 16)
        buttonLayout.weight = 1f
        buttonLayout.setMargins(5, 0, 0, 0)

        var i = 0
        for (indicator in questionList) {
            indicatorDot = Button(this)
            // Dot ids run from 1 to the number of questions; indicatorDot ends up holding only the
            // last dot.
            i++
            indicatorDot.id = i
            indicatorDot.layoutParams = buttonLayout
            indicatorDot.setBackgroundResource(R.drawable.qu_unselected)
            indicatorLayout.addView(indicatorDot)
        }

    }

    private fun submit() {

        layoutProgress.visibility = View.VISIBLE
        layoutContent.visibility = View.GONE

        // The new level is one above the stored level, which calculateScore has already confirmed
        // equals this level.
        val nextLevel = preferenceUtils.level.toInt() + 1

        Api().getApiInterface(this).updateLevel(SharedPreferenceUtils(this).accessId, nextLevel).enqueue(
            object : Callback<Auth> {
                override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                    try {
                        if (response.body()!!.error == 0) {
                            // The stored level is raised only when the server replies with error
                            // 0.
                            preferenceUtils.level = nextLevel.toString()
                        } else {
                            AlertUtils().showToast(this@SingleQuizActivity, "Something went wrong!")
                        }

                    } catch (e: Exception) {
                        AlertUtils().showToast(this@SingleQuizActivity, "Something went wrong!\n\nError:$e")
                    }
                    // The score card follows every reply, after any toast.
                    showScoreCard()
                }

                // The score card shows on a failed update too; the level stays as it was.
                override fun onFailure(call: Call<Auth>, t: Throwable) {
                    AlertUtils().showToast(this@SingleQuizActivity, "Oops! Something went wrong!\n\nError:$t")
                    showScoreCard()
                }
            }
        )
    }

    override fun onBackPressed() {
        // The activity starts finishing first, and then the ad is shown if one has loaded.
        super.onBackPressed()
        mInterstitialAd?.show(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // All four sound players are released with the activity.
        positive.release()
        negative.release()
        won.release()
        fail.release()
    }
}

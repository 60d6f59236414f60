/*
 * Runs one player's turn of a three-question challenge round: it loads the questions from the
 * server, shows them one at a time, marks each answer right or wrong, then submits the turn's
 * results and the game's next status. onCreate reads the intent extras, binds views, sounds and
 * animations, then starts getQuestions, setOpponentMark and clickEvents. Each option click goes
 * through checkAnswer, which records the result, locks the options and calls nextQuestion. Two
 * seconds later that either shows the next question through questionView or, after the third,
 * calls submit, whose success path fills the score card. The fields index, score and yourScore
 * carry progress across these steps.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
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
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.app.ApiInterface
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.model.Questions
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import java.util.Timer
import java.util.TimerTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengeQuizActivity : AppCompatActivity() {

    private lateinit var layoutProgress: LinearLayout
    private lateinit var layoutContent: LinearLayout
    private lateinit var layoutScore: LinearLayout
    private lateinit var tvProfile1: TextView
    private lateinit var tvProfile2: TextView
    private lateinit var ivProfile1: ImageView
    private lateinit var ivProfile2: ImageView
    private lateinit var cardQuestion: CardView
    private lateinit var tvQuestion: TextView
    private lateinit var rbtnOption1: RadioButton
    private lateinit var rbtnOption2: RadioButton
    private lateinit var rbtnOption3: RadioButton
    private lateinit var rbtnOption4: RadioButton
    private lateinit var ivP1_1: ImageView
    private lateinit var ivP1_2: ImageView
    private lateinit var ivP1_3: ImageView
    private lateinit var ivP2_1: ImageView
    private lateinit var ivP2_2: ImageView
    private lateinit var ivP2_3: ImageView
    private lateinit var timerCount: Chronometer
    private lateinit var tvRoundName: TextView
    private lateinit var tvScore: TextView
    private lateinit var tvComment: TextView
    private lateinit var tvElapsedTime: TextView
    private lateinit var btnBack: Button

    /**
     * One entry per answered question, "1" for correct and "0" for wrong, appended in answer
     * order; getScore joins it into a string such as "1, 0, 1" for the server.
     */
    private var score = arrayOf<String>()
    private lateinit var questionList: List<Questions.QuestionList>
    /**
     * Zero-based position of the current question in questionList; the flow covers positions 0 to
     * 2, because nextQuestion submits once the answer at index 2 is in.
     */
    var index = 0
    /**
     * Count of correct answers in this turn, from 0 to 3; it is sent with the submission and
     * chooses the comment on the score card.
     */
    var yourScore: Int = 0
    var id = ""
    var status = ""
    /**
     * The other player's results in the same ", "-separated form that getScore produces, parsed by
     * setOpponentMark.
     */
    var opponentScore = ""
    /**
     * Chooses which row of mark icons this player's answers fill: the ivP1 row when true, the ivP2
     * row otherwise.
     */
    var isThisPlayer1 = false

    private lateinit var positive: MediaPlayer
    private lateinit var negative: MediaPlayer
    private lateinit var won: MediaPlayer
    private lateinit var fail: MediaPlayer

    private lateinit var preferenceUtils: SharedPreferenceUtils

    private lateinit var animSlideInRight: Animation
    private lateinit var animSlideInLeft: Animation
    private lateinit var animFadeIn: Animation
    private lateinit var animScale: Animation

    /**
     * Stays null until the ad load callback delivers an ad, and always stays null for VIP members
     * because setUpAd is then never called.
     */
    var mInterstitialAd : InterstitialAd? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_quiz)

        layoutProgress = findViewById(R.id.progress)
        layoutContent = findViewById(R.id.content)
        layoutScore = findViewById(R.id.final_score)
        tvProfile1 = findViewById(R.id.tv_profile1)
        tvProfile2 = findViewById(R.id.tv_profile2)
        ivProfile1 = findViewById(R.id.iv_profile1)
        ivProfile2 = findViewById(R.id.iv_profile2)
        cardQuestion = findViewById(R.id.card_question)
        tvQuestion = findViewById(R.id.tv_question)
        rbtnOption1 = findViewById(R.id.option1)
        rbtnOption2 = findViewById(R.id.option2)
        rbtnOption3 = findViewById(R.id.option3)
        rbtnOption4 = findViewById(R.id.option4)
        ivP1_1 = findViewById(R.id.iv_p1_1)
        ivP1_2 = findViewById(R.id.iv_p1_2)
        ivP1_3 = findViewById(R.id.iv_p1_3)
        ivP2_1 = findViewById(R.id.iv_p2_1)
        ivP2_2 = findViewById(R.id.iv_p2_2)
        ivP2_3 = findViewById(R.id.iv_p2_3)
        timerCount = findViewById(R.id.chronometer)
        tvRoundName = findViewById(R.id.tv_round_name)
        tvScore = findViewById(R.id.tv_score)
        tvComment = findViewById(R.id.tv_comment)
        tvElapsedTime = findViewById(R.id.tv_elapsed_time)
        btnBack = findViewById(R.id.btn_back)

        // The !! on id, status and opponent_score throws if the extra is absent; the questions
        // extra may be null here, but getQuestions asserts it non-null.
        id  = intent.getStringExtra("id")!!
        status = intent.getStringExtra("status")!!
        val player1 = intent.getStringExtra("player1")
        val player2 = intent.getStringExtra("player2")
        val profile1 = intent.getStringExtra("profile1")
        val profile2 = intent.getStringExtra("profile2")
        val questions = intent.getStringExtra("questions")
        opponentScore = intent.getStringExtra("opponent_score")!!
        isThisPlayer1 = intent.getBooleanExtra("is_this_player1", false)

        preferenceUtils = SharedPreferenceUtils(this)
        // These four players are released in onDestroy.
        positive = MediaPlayer.create(this, R.raw.finish)
        negative = MediaPlayer.create(this, R.raw.wrong)
        won = MediaPlayer.create(this, R.raw.completed)
        fail = MediaPlayer.create(this, R.raw.finish_all)

        tvProfile1.text = player1
        tvProfile2.text = player2

        animSlideInRight = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in_right)
        animSlideInLeft = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in_left)
        animFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
        animScale = AnimationUtils.loadAnimation(applicationContext, R.anim.shake)

        val sharedPreferenceUtils = SharedPreferenceUtils(this)
        // The interstitial ad is loaded only for users who are not VIP members.
        if(!sharedPreferenceUtils.isVipMember()){
            setUpAd()
        }

        // The avatar placeholder is shown while the profile image loads or when it cannot be
        // loaded.
        Glide.with(this)
            .load(profile1)
            .circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar))
            .into(ivProfile1)

        Glide.with(this)
            .load(profile2)
            .circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar))
            .into(ivProfile2)

        // getQuestions returns at once and fills questionList later, so the listeners set by
        // clickEvents read questionList only when clicked; the content layout stays hidden until
        // the list arrives.
        getQuestions(questions)
        setOpponentMark()
        clickEvents()
    }

    /**
     * Loading is asynchronous; only success is handled, so a failed load simply leaves
     * mInterstitialAd null.
     */
    private fun setUpAd(){
        InterstitialAd.load(
            this,
            resources.getString(R.string.challenge_interstial),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            }
        )
    }

    /**
     * Only when this device is player 2 is player 1's row filled in from opponentScore, and it
     * expects at least three entries. For example "1, 0, 1" splits into ["1", "0", "1"] and shows
     * correct, wrong, correct; any entry other than "1" or "0" leaves that icon unchanged.
     */
    private fun setOpponentMark(){
        if(!isThisPlayer1 && opponentScore.isNotEmpty()){
            val opponentScoreArr = opponentScore.split(", ")
            if(opponentScoreArr[0] == "1"){
                ivP1_1.setImageResource(R.drawable.ic_correct_mark)
            } else if (opponentScoreArr[0] == "0"){
                ivP1_1.setImageResource(R.drawable.ic_wrong_mark)
            }

            if(opponentScoreArr[1] == "1"){
                ivP1_2.setImageResource(R.drawable.ic_correct_mark)
            } else if (opponentScoreArr[1] == "0"){
                ivP1_2.setImageResource(R.drawable.ic_wrong_mark)
            }

            if(opponentScoreArr[2] == "1"){
                ivP1_3.setImageResource(R.drawable.ic_correct_mark)
            } else if (opponentScoreArr[2] == "0"){
                ivP1_3.setImageResource(R.drawable.ic_wrong_mark)
            }
        }
    }

    /**
     * Each option passes its own text for the question at index, and index is read at click time,
     * so the listeners keep working as the questions advance.
     */
    private fun clickEvents(){
        rbtnOption1.setOnClickListener{
            checkAnswer(rbtnOption1, questionList[index].option1)
        }
        rbtnOption2.setOnClickListener{
            checkAnswer(rbtnOption2, questionList[index].option2)
        }
        rbtnOption3.setOnClickListener{
            checkAnswer(rbtnOption3, questionList[index].option3)
        }
        rbtnOption4.setOnClickListener{
            checkAnswer(rbtnOption4, questionList[index].option4)
        }
        btnBack.setOnClickListener{
            onBackPressed()
        }
    }

    /**
     * The chosen option text is compared with the answer by string equality. A match turns the
     * button green, shakes it, marks the round, appends "1" and adds one to yourScore; a miss
     * appends "0", turns it red and highlights the correct option.
     */
    private fun checkAnswer(rbtn: RadioButton, option: String?){
        if(option == questionList[index].answer ){
            rbtn.setBackgroundResource(R.drawable.positiveanswer)
            rbtn.startAnimation(animScale)
            setMarkIndicator(true)

            //INCREASE THE SCORE
            score = score.plus("1")
            yourScore += 1

            if(preferenceUtils.isSoundEffectsOn()){
                positive.start()
            }

        } else {

            if(preferenceUtils.isSoundEffectsOn()){
                negative.start()
            }

            score = score.plus("0")
            rbtn.setBackgroundResource(R.drawable.negativeanswer)
            showCorrectAnswer()
            setMarkIndicator(false)
        }
        // Locking all four options allows one answer per question, so a second tap cannot append
        // another score entry or schedule another timer; questionView unlocks them.
        rbtnOption1.isEnabled = false
        rbtnOption2.isEnabled = false
        rbtnOption3.isEnabled = false
        rbtnOption4.isEnabled = false

        nextQuestion()
    }

    /**
     * The icon is picked by index, with any index past 1 falling to the third icon; the inner when
     * blocks set an image only for indices 0 to 2, so any other index leaves the icon as it was.
     */
    private fun setMarkIndicator(isCorrect: Boolean){
        if(isThisPlayer1){
            val ivTurn1 = when (index) {
                0 -> ivP1_1
                1 -> ivP1_2
                else -> ivP1_3
            }
            if(isCorrect){
                when (index) {
                    0 -> ivTurn1.setImageResource(R.drawable.ic_correct_mark)
                    1 -> ivTurn1.setImageResource(R.drawable.ic_correct_mark)
                    2 -> ivTurn1.setImageResource(R.drawable.ic_correct_mark)
                }
            } else {
                when (index) {
                    0 -> ivTurn1.setImageResource(R.drawable.ic_wrong_mark)
                    1 -> ivTurn1.setImageResource(R.drawable.ic_wrong_mark)
                    2 -> ivTurn1.setImageResource(R.drawable.ic_wrong_mark)
                }
            }

        } else {
            val ivTurn2 = when (index) {
                0 -> ivP2_1
                1 -> ivP2_2
                else -> ivP2_3
            }
            if(isCorrect){
                when (index) {
                    0 -> ivTurn2.setImageResource(R.drawable.ic_correct_mark)
                    1 -> ivTurn2.setImageResource(R.drawable.ic_correct_mark)
                    2 -> ivTurn2.setImageResource(R.drawable.ic_correct_mark)
                }
            } else {
                when (index) {
                    0 -> ivTurn2.setImageResource(R.drawable.ic_wrong_mark)
                    1 -> ivTurn2.setImageResource(R.drawable.ic_wrong_mark)
                    2 -> ivTurn2.setImageResource(R.drawable.ic_wrong_mark)
                }
            }
        }
    }

    /**
     * The answer is matched against the options in order and only the first equal option is
     * highlighted; if none matches, nothing is highlighted.
     */
    private fun showCorrectAnswer(){
        val answer = questionList[index].answer
        when (answer) {
            questionList[index].option1 -> {
                rbtnOption1.setBackgroundResource(R.drawable.positiveanswer)
            }
            questionList[index].option2 -> {
                rbtnOption2.setBackgroundResource(R.drawable.positiveanswer)
            }
            questionList[index].option3 -> {
                rbtnOption3.setBackgroundResource(R.drawable.positiveanswer)
            }
            questionList[index].option4 -> {
                rbtnOption4.setBackgroundResource(R.drawable.positiveanswer)
            }
        }
    }

    /**
     * A fresh Timer fires once, 2000 ms after each answer, on its own thread. The work is posted
     * to the UI thread, and cancel ends the timer's thread after that single run. For example, an
     * answer at index 0 moves to index 1 and shows the second question.
     */
    private fun nextQuestion(){
        val timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // Index 2 is the third question, so the chronometer stops and the results go
                    // to the server instead of advancing.
                    if (index == 2) {
                        timerCount.stop()
                        submit()
                    } else {
                        index+=1
                        questionView()
                    }
                }
                timer.cancel()
            }
        }
        timer.schedule(task, 2000L)
    }

    /**
     * Posts the access id, the game id, the next status, the joined score string and the count of
     * correct answers. A response with error 0 swaps to the score card; any other outcome shows a
     * toast and leaves the progress layout showing.
     */
    private fun submit() {
        layoutProgress.visibility = View.VISIBLE
        layoutContent.visibility = View.GONE

        val request: ApiInterface = Api().getApiInterface(this)
        val call: Call<Auth> = request.submitChallenge(
            SharedPreferenceUtils(this).getAccessId(),
            id,
            getNextStatus(),
            getScore(),
            yourScore
        )

        call.enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                // A missing body makes the !! throw, which lands in the catch and is shown as a
                // toast.
                try {
                    if (response.body()!!.error == 0) {
                        layoutProgress.visibility = View.GONE
                        layoutContent.visibility = View.GONE
                        layoutScore.visibility = View.VISIBLE
                        setScoreCard()
                    } else {
                        AlertUtils().showToast(this@ChallengeQuizActivity, "Something went wrong!")
                    }
                } catch (e: Exception) {
                    AlertUtils().showToast(this@ChallengeQuizActivity, "Something went wrong!\n\nError:$e")
                }
            }

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                AlertUtils().showToast(this@ChallengeQuizActivity, "Oops! Something went wrong!\n\nError:$t")
            }
        })
    }

    /**
     * The elapsed time is the chronometer's text, which stopped before submit, so it covers the
     * time from the questions loading to the last answer.
     */
    private fun setScoreCard(){
        tvRoundName.text = getRoundName()
        tvScore.text = yourScore.toString()
        // getComment also plays the win or fail sound as a side effect.
        tvComment.text = getComment()
        tvElapsedTime.text = timerCount.text.toString()

        tvRoundName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in))
        tvScore.startAnimation(AnimationUtils.loadAnimation(this, R.anim.logo_animation))
        tvComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        tvElapsedTime.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in))
    }

    /**
     * Any score from 1 to 3 plays the win sound; 0, or any other value, plays the fail sound.
     */
    private fun getComment(): String{
        return when (yourScore) {
            3 -> {
                if(preferenceUtils.isSoundEffectsOn()){
                    won.start()
                }
                "Awesome!"
            }
            2 -> {
                if(preferenceUtils.isSoundEffectsOn()){
                    won.start()
                }
                "Great!"
            }
            1 -> {
                if(preferenceUtils.isSoundEffectsOn()){
                    won.start()
                }
                "Good!"
            }
            else -> {

                if(preferenceUtils.isSoundEffectsOn()){
                    fail.start()
                }

                "Better luck next time!"
            }
        }
    }

    /**
     * Both players' turns within a round share a label; an unknown status shows the plain "Round".
     */
    private fun getRoundName(): String{
        return when(status) {
            "P1_R1_TURN" -> "Round 1"
            "P1_R2_TURN" -> "Round 2"
            "P1_R3_TURN" -> "Round 3"
            "P2_R1_TURN" -> "Round 1"
            "P2_R2_TURN" -> "Round 2"
            "P2_R3_TURN" -> "Round 3"
            else -> "Round"
        }
    }

    /**
     * joinToString uses ", " as its default separator, the same one setOpponentMark splits on.
     */
    private fun getScore(): String{
        return score.joinToString()
    }

    /**
     * Turn order is P1_R1, P2_R1, P1_R2, P2_R2, P1_R3, P2_R3, then Completed, so player 1 opens
     * each round and player 2 closes it; an unknown status is sent back unchanged.
     */
    private fun getNextStatus(): String{
        return when(status) {
            "P1_R1_TURN" -> "P2_R1_TURN"
            "P1_R2_TURN" -> "P2_R2_TURN"
            "P1_R3_TURN" -> "P2_R3_TURN"
            "P2_R1_TURN" -> "P1_R2_TURN"
            "P2_R2_TURN" -> "P1_R3_TURN"
            "P2_R3_TURN" -> "Completed"
            else -> status
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getQuestions(qs: String?){
        layoutProgress.visibility = View.VISIBLE
        layoutContent.visibility = View.GONE

        val request: ApiInterface = Api().getApiInterface(this)
        val call: Call<Questions> = request.getChallengeQuestions(
            SharedPreferenceUtils(this).getAccessId(),
            qs!!
        )

        call.enqueue(object : Callback<Questions> {
            override fun onResponse(call: Call<Questions>, response: Response<Questions>) {
                try {
                    if (response.body()!!.error == 0) {
                        questionList = response.body()!!.content!!.questions!!
                        if (questionList.isNotEmpty()) {
                            layoutProgress.visibility = View.GONE
                            layoutContent.visibility = View.VISIBLE
                            layoutContent.startAnimation(AnimationUtils.loadAnimation(this@ChallengeQuizActivity, R.anim.push_down_in))
                            timerCount.start()
                            questionView()
                        }
                    } else {
                        AlertUtils().showToast(this@ChallengeQuizActivity, "Something went wrong!")
                    }
                } catch (e: Exception) {
                    AlertUtils().showToast(this@ChallengeQuizActivity, "Something went wrong!\n\nError:$e")
                }
            }

            override fun onFailure(call: Call<Questions>, t: Throwable) {
                AlertUtils().showToast(this@ChallengeQuizActivity, "Oops! Something went wrong!\n\nError:$t")
            }
        })
    }

    /**
     * The background, enabled and checked states are reset here because checkAnswer leaves the
     * previous answer's colors on the buttons and locks them all.
     */
    private fun questionView(){
        tvQuestion.text = questionList[index].question

        cardQuestion.startAnimation(animSlideInLeft)
        rbtnOption1.startAnimation(animSlideInRight)
        rbtnOption2.startAnimation(animSlideInLeft)
        rbtnOption3.startAnimation(animSlideInRight)
        rbtnOption4.startAnimation(animSlideInLeft)

        rbtnOption1.setBackgroundResource(R.drawable.rbtn_bg)
        rbtnOption2.setBackgroundResource(R.drawable.rbtn_bg)
        rbtnOption3.setBackgroundResource(R.drawable.rbtn_bg)
        rbtnOption4.setBackgroundResource(R.drawable.rbtn_bg)

        rbtnOption1.isEnabled = true
        rbtnOption2.isEnabled = true
        rbtnOption3.isEnabled = true
        rbtnOption4.isEnabled = true

        rbtnOption1.isChecked = false
        rbtnOption2.isChecked = false
        rbtnOption3.isChecked = false
        rbtnOption4.isChecked = false

        rbtnOption1.text = questionList[index].option1
        rbtnOption2.text = questionList[index].option2
        rbtnOption3.text = questionList[index].option3
        rbtnOption4.text = questionList[index].option4
    }

    /**
     * The parent call runs first and finishes the activity, and the ad is shown afterward only if
     * one has loaded.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        positive.release()
        negative.release()
        won.release()
        fail.release()
    }
}

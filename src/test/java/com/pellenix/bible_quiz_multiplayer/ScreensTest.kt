/*
 * Drives each screen with Robolectric against the server reached through Host.api, then reads back
 * both the views and the server's records to check what the screen sent. Most tests sign a player
 * in with Host.player first. SharedPreferenceUtils holds the device copy of level, coins and ids,
 * and several tests set it apart from the server's values to tell which one a screen uses. The
 * later tests pin the scoring, unlock and coin rules and the messages shown on server errors and
 * on failed calls; ReviewShadow records where the review flow is launched.
 */
package com.pellenix.bible_quiz_multiplayer

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.pellenix.bible_quiz_multiplayer.activity.AboutActivity
import com.pellenix.bible_quiz_multiplayer.activity.AdminActivity
import com.pellenix.bible_quiz_multiplayer.activity.LeaderBoardActivity
import com.pellenix.bible_quiz_multiplayer.activity.LevelActivity
import com.pellenix.bible_quiz_multiplayer.activity.MainActivity
import com.pellenix.bible_quiz_multiplayer.activity.ShopActivity
import com.pellenix.bible_quiz_multiplayer.activity.SingleQuizActivity
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before fun setUp() = Host.setUp()
    @After fun tearDown() = Host.tearDown()

    /**
     * Both are getters, so each use reads the running application and builds a new
     * SharedPreferenceUtils over it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val pref get() = SharedPreferenceUtils(app)
    /**
     * The default argument is evaluated at each call, so a call with no argument reads whichever
     * dialog is latest at that moment.
     */
    private fun dialogText(d: Dialog = ShadowDialog.getLatestDialog()) = Host.texts(d.window!!.decorView)

    @Test
    fun home() {
        val me = Host.player("Home")
        Host.api().updateLevel(me.accessId!!, 4).execute()
        // Local values are set unlike the server's so the assertions below show home replacing
        // them: the server gives level 4, score 0 and 100 coins, and the stored level becomes 4.
        pref.setCoins("7"); pref.setLevel("9"); pref.setScore("99")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val text = { id: Int -> home.findViewById<TextView>(id).text.toString() }
        Host.idleUntil { text(R.id.tv_level) == "Level 4" }
        assertEquals(listOf("Score : 0", "100 Coins"), listOf(text(R.id.tv_score), text(R.id.tv_coins)))
        assertEquals("4", pref.getLevel())
        assertEquals(null, shadowOf(home).nextStartedActivityForResult) // no update flow
        Host.idleUntil { home.findViewById<View>(R.id.card_reward).visibility == View.VISIBLE }
        home.findViewById<View>(R.id.btn_watch_ad).performClick()
        // Watching the ad adds 20: the screen and the server's profile both go from 100 to 120
        // coins.
        Host.idleUntil { text(R.id.tv_coins) == "120 Coins" }
        assertEquals("120", Host.api().getProfile(me.accessId!!).execute().body()!!.content!!.coins)

        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Clearing the active network's capabilities makes the device look offline, so the next
        // home screen opens the no-connection dialog.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(dialogText().contains("No internet connection!"))
    }

    @Test
    fun menuAndSettings() {
        Host.player("Menu")
        val clicks = ArrayList<MediaPlayer>()
        // Every MediaPlayer the app creates is collected; clicks.single() below proves only one
        // was made, the click sound's, during the whole test.
        ShadowMediaPlayer.setCreateListener { mp, _ -> clicks += mp }
        val hc = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = hc.get()
        val shadow = shadowOf(home)
        home.findViewById<View>(R.id.iv_menu).performClick()
        val menu = ShadowDialog.getLatestDialog()
        val entries = Host.rows(menu.findViewById(R.id.rv_request)).map { it.findViewById<View>(R.id.card_layout) }
        assertEquals(listOf("Profile", "Feedback", "Rate Us", "Share App", "More Apps", "Follow Us", "About"), dialogText(menu))
        entries[0].performClick()
        assertTrue(dialogText().any { it.startsWith("Player Id: ") })
        // Each call clicks entry i and takes the intent it started; nextStartedActivity removes
        // it, so the next call sees only its own click's intent.
        val started = { i: Int -> entries[i].performClick(); shadow.nextStartedActivity }
        // Feedback and Share start a chooser, which carries the real intent in EXTRA_INTENT.
        val inner = { i: Intent -> i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! }
        val mail = inner(started(1))
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto", "developer@mail.example"), listOf(mail.action, mail.scheme, mail.data!!.schemeSpecificPart))
        val share = inner(started(3))
        assertTrue(share.action == Intent.ACTION_SEND && share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.getString(R.string.app_link)))
        assertTrue(started(4).dataString!!.startsWith("https://play.google.com/store/apps/dev"))
        assertEquals("https://twitter.com/exampledev", started(5).dataString)
        val pm = shadowOf(app.packageManager)
        // Once that package is installed, Follow Us opens its own scheme instead of the web
        // address checked just above.
        pm.installPackage(PackageInfo().apply { packageName = "com.twitter.android" })
        assertTrue(started(5).dataString!!.startsWith("twitter://user"))
        assertEquals(AboutActivity::class.java.name, started(6).component!!.className)
        // Rate: with no app for market: links the store's web page opens; with a store app, the store.
        shadowOf(app).checkActivities(true)
        // The http handler is registered first and the market one second, so the first pass has
        // only the web page to open and the second finds the store app.
        for (scheme in listOf("http", "market")) {
            val c = ComponentName(scheme, "$scheme.View")
            pm.addActivityIfNotPresent(c)
            pm.addIntentFilterForActivity(c, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
            val page = if (scheme == "http") "http://play.google.com/store/apps/details?id=" else "market://details?id="
            assertEquals(page + app.packageName, started(2).dataString)
            assertEquals("Thanks for your ratings!", ShadowToast.getTextOfLatestToast())
        }

        // Settings: sound effects off is stored and the click sound stays silent; on again, it plays.
        val click = clicks.single()
        val state = { shadowOf(click).state }
        home.findViewById<View>(R.id.iv_settings).performClick()
        val sound = ShadowDialog.getLatestDialog().findViewById<CompoundButton>(R.id.switch_sound)
        // Moving the main looper on one second lets the sound started by the settings click
        // finish, so later states show whether a new click restarted it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, state())
        sound.performClick()
        assertEquals(false, pref.isSoundEffectsOn())
        home.findViewById<View>(R.id.btn_play_single).performClick()
        // With sound off the play click leaves the player completed; after switching back on, the
        // same click puts it in STARTED.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, state())
        sound.performClick()
        home.findViewById<View>(R.id.btn_play_single).performClick()
        assertEquals(ShadowMediaPlayer.State.STARTED, state())
        // The click sound's player is freed with the screen.
        hc.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, state())
    }

    @Test
    fun levels() {
        val me = Host.player("Levels")
        // Stored level 2 makes level 1 played, 2 open and 3 locked, as the icons below show;
        // launched is reset because the companion's value outlives each test.
        pref.setLevel("2")
        ReviewShadow.launched = null
        val lc = Robolectric.buildActivity(LevelActivity::class.java).setup()
        val levels = lc.get()
        val rv = levels.findViewById<RecyclerView>(R.id.rv_level)
        Host.idleUntil { rv.adapter != null }
        // Rows are found by their name text rather than by position.
        val row = { n: Int -> Host.rows(rv).first { it.findViewById<TextView>(R.id.tv_name).text == "Level $n" } }
        val icon = { n: Int -> shadowOf(row(n).findViewById<ImageView>(R.id.iv_status).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.ic_xp, R.drawable.ic_open_level, R.drawable.ic_lock), (1..3).map(icon))
        row(3).performClick()
        val lock = ShadowDialog.getLatestDialog()
        assertTrue(dialogText(lock).single().startsWith("Level locked!"))
        // The locked-level dialog closes on its own; waiting for that keeps the next click from
        // landing while it still shows.
        Host.idleUntil { !lock.isShowing }
        val coins = { Host.api().getProfile(me.accessId!!).execute().body()!!.content!!.coins }
        // play(n, button) clicks row n, presses a button in the dialog that opens, waits for a
        // started activity and removes it from the queue.
        val play = { n: Int, button: Int ->
            row(n).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
            Host.idleUntil { shadowOf(levels).peekNextStartedActivity() != null }
            shadowOf(levels).nextStartedActivity
        }
        val quiz = play(2, R.id.btn_spend_coins)
        // Spending coins opens the quiz for level 2 and takes 10 on the server: 100 becomes 90.
        assertEquals(listOf(SingleQuizActivity::class.java.name, "2", "90"), listOf(quiz.component!!.className, quiz.getStringExtra("level"), coins()))
        // The ad's screen covers this one: it resumes after the reward, before the ad's dismissal.
        row(1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_watch_ad).performClick()
        // Running one task at a time stops as soon as the reward is granted, before the ad ends;
        // pause and resume then act as the ad's screen leaving, and that resume starts level 1
        // with no coins taken.
        while (!levels.isRewardGranted) shadowOf(Looper.getMainLooper()).runOneTask()
        lc.pause().resume()
        Host.idleUntil { shadowOf(levels).peekNextStartedActivity() != null }
        assertEquals("1", shadowOf(levels).nextStartedActivity.getStringExtra("level"))
        assertEquals("90", coins())
        // The server still holds 90, but the stored count of 5 sends the player to the shop, and
        // the server's coins stay at 90.
        pref.setCoins("5")
        assertEquals(ShopActivity::class.java.name, play(2, R.id.btn_spend_coins).component!!.className)
        assertEquals("90", coins())
        // No review at stored level 2; with level 10 stored, the next resume launches it on this
        // screen.
        assertEquals(null, ReviewShadow.launched)
        pref.setLevel("10")
        lc.pause().resume()
        assertEquals(levels, ReviewShadow.launched)
    }

    /** Answers each question of [quiz] on the given try (1 = first), waiting out each coin dialog. */
    private fun answer(quiz: SingleQuizActivity, vararg tries: Int): List<String> {
        // Questions are fetched from the server in order and tries[i] is matched to qs[i], so the
        // screen must ask them in that same order and tries needs an entry for each question.
        val qs = Host.api().getLevelQuestions(pref.getAccessId(), quiz.level).execute().body()!!.content!!.questions!!
        val options = listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4).map { quiz.findViewById<RadioButton>(it) }
        Host.idleUntil { quiz.findViewById<View>(R.id.content).visibility == View.VISIBLE }
        // The right option is the one whose text equals the answer; a try count of t clicks t - 1
        // wrong options first, so t must be at most 4.
        qs.forEachIndexed { i, q ->
            val right = options.first { it.text == q.answer }
            (options - right).take(tries[i] - 1).forEach { it.performClick() }
            right.performClick()
            val coin = ShadowDialog.getLatestDialog()
            // The coin dialog shows +5 for a first-try answer and +2 for a second; a third try's
            // dialog text is not checked, but each dialog must close before the next question.
            if (tries[i] < 3) assertEquals(listOf("+5", "+2")[tries[i] - 1], dialogText(coin).single())
            Host.idleUntil { !coin.isShowing }
        }
        Host.idleUntil { quiz.findViewById<View>(R.id.final_score).visibility == View.VISIBLE }
        // Returns the score card's level name, coins, comment and elapsed time, in that order.
        return listOf(R.id.tv_level_name, R.id.tv_coins, R.id.tv_comment, R.id.tv_elapsed_time).map { quiz.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun singleQuiz() {
        val me = Host.player("Quiz")
        val lc = Robolectric.buildActivity(LevelActivity::class.java).setup()
        val rv = lc.get().findViewById<RecyclerView>(R.id.rv_level)
        Host.idleUntil { rv.adapter != null }
        val row = { n: Int -> Host.rows(rv).first { it.findViewById<TextView>(R.id.tv_name).text == "Level $n" } }
        row(1).performClick()
        // Spending coins on level 1 takes 10 on the server, from 100 to 90.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_spend_coins).performClick()
        Host.idleUntil { shadowOf(lc.get()).peekNextStartedActivity() != null }
        lc.pause()
        // Tries 1, 1, 2, 1, 1 score 5 + 5 + 2 + 5 + 5 = 22, so the server ends with 90 + 22 = 112
        // coins, and level 2 opens on the server and in preferences.
        val card = answer(Host.next(lc.get()), 1, 1, 2, 1, 1)
        assertEquals(listOf("Level 1", "22", "Completed!"), card.take(3))
        assertTrue(card[3].matches(Regex("\\d\\d:\\d\\d")))
        val profile = Host.api().getProfile(me.accessId!!).execute().body()!!.content!!
        assertEquals(listOf("2", "112", "2"), listOf(profile.level, profile.coins, pref.getLevel()))
        // Resuming the list rereads the stored level: level 1 becomes played and level 2 open.
        lc.resume()
        val icon = { n: Int -> shadowOf(row(n).findViewById<ImageView>(R.id.iv_status).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.ic_xp, R.drawable.ic_open_level, R.drawable.ic_lock), (1..3).map(icon))
    }

    @Test
    fun leaderboard() {
        val top = Host.player("Top Scorer")
        // With 99,999 coins added, this player is expected first in the single-player ranking, as
        // the last assertion checks.
        Host.api().updateCoins(top.accessId!!, 99_999, "add").execute()
        repeat(3) { Host.player("Rival $it") }
        val board = Robolectric.buildActivity(LeaderBoardActivity::class.java).setup().get()
        val rv = board.findViewById<RecyclerView>(R.id.rv_ranking)
        // The first pass checks the multiplayer list, then the radio click switches modes; in the
        // second pass the click changes nothing, since single player is already checked.
        for (mode in listOf("multiplayer", "singleplayer")) {
            Host.idleUntil { rv.visibility == View.VISIBLE }
            val shown = Host.rows(rv).take(4)
            val server = Host.api().getRanking(top.accessId!!, mode).execute().body()!!.content!!.players!!.take(4)
            // Each shown row reads rank, name and score, matching the server's first four players
            // in order.
            assertEquals(server.mapIndexed { i, p -> listOf("${i + 1}", p.name, p.score) }, shown.map { Host.texts(it) })
            // A hidden medal counts as 0, so only the first three multiplayer rows carry gold,
            // silver and bronze, and no single-player row has one.
            val medals = shown.map { it.findViewById<ImageView>(R.id.iv_medal) }
                .map { if (it.visibility == View.VISIBLE) shadowOf(it.drawable).createdFromResId else 0 }
            val multi = listOf(R.drawable.medal_gold, R.drawable.medal_silver, R.drawable.medal_bronze, 0)
            assertEquals(if (mode == "multiplayer") multi else listOf(0, 0, 0, 0), medals)
            board.findViewById<View>(R.id.rbtn_single_player).performClick()
        }
        assertEquals(listOf("1", "Top Scorer", "99999"), Host.texts(Host.rows(rv)[0]))
    }

    @Test
    fun about() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Version 1.1.0", about.findViewById<TextView>(R.id.version).text)
        val opened = { id: Int -> about.findViewById<View>(id).performClick(); shadowOf(about).nextStartedActivity }
        // Terms and policy open the addresses held by Api as plain ACTION_VIEW intents.
        assertEquals(listOf(Intent.ACTION_VIEW, Api().termsUrl), opened(R.id.tv_terms).let { listOf(it.action, it.dataString) })
        assertEquals(listOf(Intent.ACTION_VIEW, Api().privacyUrl), opened(R.id.tv_policy).let { listOf(it.action, it.dataString) })
    }

    @Test
    fun adminUpload() {
        val me = Host.player("Admin")
        val admin = Robolectric.buildActivity(AdminActivity::class.java).setup().get()
        admin.findViewById<View>(R.id.btn_upload).performClick()
        // The upload sends many levels, so the wait bound is raised; the first toast marks its
        // end.
        Host.idleUntil(30_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        val api = Host.api()
        val names = api.getLevel(me.accessId!!).execute().body()!!.content!!.levels!!.map { it.name!!.toInt() }
        // The upload adds levels named 95 to 104, five questions each, with question ids rising in
        // the order the levels were sent.
        assertTrue(names.containsAll((95..104).toList()))
        val uploaded = (95..104).map { api.getLevelQuestions(me.accessId!!, "$it").execute().body()!!.content!!.questions!! }
        assertTrue(uploaded.all { it.size == 5 })
        val ids = uploaded.flatten().map { it.id!!.toInt() }
        assertEquals(ids.sorted(), ids)
        assertEquals(listOf("Pharisees and Saducees", "Meek", "Country", "Philip", "Treasure"), uploaded[0].map { it.answer })
        assertEquals("Who did John the baptist call a generation of vipers?", uploaded[0][0].question)
        // Uploading again without leaving the screen starts from the first set and sends every level.
        ShadowToast.reset()
        admin.findViewById<View>(R.id.btn_upload).performClick()
        Host.idleUntil(30_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        assertEquals(List(10) { 10 }, (95..104).map { api.getLevelQuestions(me.accessId!!, "$it").execute().body()!!.content!!.questions!!.size })
    }

    // ---- the rules the screens rest on ----

    @Test
    fun quizScoringUnlockThresholdAndReplay() {
        val me = Host.player("Rules")
        // The quiz is opened directly with a level extra, skipping the coin spend, so coins change
        // only by what the quiz scores.
        val quiz = { level: String ->
            Robolectric.buildActivity(SingleQuizActivity::class.java, Intent(app, SingleQuizActivity::class.java).putExtra("level", level)).setup().get()
        }
        // Server level, server coins, then the stored level.
        val state = { Host.api().getProfile(me.accessId!!).execute().body()!!.content!!.let { listOf(it.level, it.coins, pref.getLevel()) } }
        // A quiz of 0 points ends on the score card too, adding no coins and opening nothing.
        assertEquals(listOf("Level 1", "0", "Better luck next time!"), answer(quiz("1"), 3, 3, 3, 3, 3).take(3))
        assertEquals(listOf("1", "100", "1"), state())
        // A third try scores nothing, and 20 on the current level does not open the next one.
        assertEquals(listOf("Level 1", "20", "Better luck next time!"), answer(quiz("1"), 1, 1, 1, 1, 3).take(3))
        assertEquals(listOf("1", "120", "1"), state())
        // Full marks on an earlier level bring coins but open nothing.
        Host.api().updateLevel(me.accessId!!, 3).execute()
        pref.setLevel("3")
        assertEquals(listOf("Level 1", "25", "Completed!"), answer(quiz("1"), 1, 1, 1, 1, 1).take(3))
        assertEquals(listOf("3", "145", "3"), state())
    }

    @Test
    fun coinSpendingRefusedWithoutCoinsOnTheServer() {
        val me = Host.player("Broke")
        // The server is left with 100 - 95 = 5 coins; the server refuses the spend, so no quiz
        // starts and the 5 remain.
        Host.api().updateCoins(me.accessId!!, 95, "sub").execute()
        val levels = Robolectric.buildActivity(LevelActivity::class.java).setup().get()
        val rv = levels.findViewById<RecyclerView>(R.id.rv_level)
        Host.idleUntil { rv.adapter != null }
        Host.rows(rv)[0].performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_spend_coins).performClick()
        Host.idleUntil { dialogText().contains("Failed to deduct coins!") }
        assertEquals(null, shadowOf(levels).nextStartedActivity)
        assertEquals("5", Host.api().getProfile(me.accessId!!).execute().body()!!.content!!.coins)
    }

    /** Every call answered with a non-zero error (an unknown access id), then every call failing (no server). */
    @Test
    fun errorsAndFailedCallsOnEachScreen() {
        // The root address is saved and restored in finally, since the second pass points it at a
        // port with nothing listening.
        val url = System.getProperty("api.root.url")
        Host.player("Errors")
        // An unknown access id makes the server answer every call with a non-zero error; the
        // stored level 9 shows whether home keeps the local profile.
        pref.setAccessId("no-such-player")
        pref.setLevel("9")
        // Only the first line of the latest toast is compared.
        val first = { ShadowToast.getTextOfLatestToast()?.substringBefore("\n") }
        // Toasts are cleared before each screen opens, so first() sees only that screen's
        // messages.
        fun <T : Activity> open(cls: Class<T>): T = ShadowToast.reset().let { Robolectric.buildActivity(cls).setup().get() }
        try {
            for (failed in listOf(false, true)) {
                // Binding port 0 gets a free port, and closing the socket leaves nothing listening
                // there, so every call fails to connect.
                if (failed) System.setProperty("api.root.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
                val wrong = if (failed) "Oops! Something went wrong!" else "Something went wrong!"
                // Home keeps the stored profile; only failed calls are reported; reward coins are not added.
                val home = open(MainActivity::class.java)
                Host.idleUntil { home.findViewById<View>(R.id.card_reward).visibility == View.VISIBLE }
                home.findViewById<View>(R.id.btn_watch_ad).performClick()
                // (a failed call: one toast each for the profile and the three challenge lists)
                Host.idleUntil { dialogText().contains("Oops! Failed to add coins!") && ShadowToast.shownToastCount() == if (failed) 4 else 0 }
                // A failed pass shows both wordings among its toasts; an error pass shows none, as
                // the count of 0 above requires.
                assertTrue(!failed || ShadowToast.showedToast("Something went wrong!") && ShadowToast.showedToast("Oops! Something went wrong!"))
                assertEquals(listOf("Level 9", "100 Coins"), listOf(R.id.tv_level, R.id.tv_coins).map { home.findViewById<TextView>(it).text.toString() })
                // Levels: the spinner goes; an error leaves the list empty without a word.
                val levels = open(LevelActivity::class.java)
                Host.idleUntil { levels.findViewById<View>(R.id.progress).visibility == View.GONE }
                assertEquals(if (failed) "Something went wrong!" else null, first())
                // The list is left without an adapter in both passes.
                assertEquals(null, levels.findViewById<RecyclerView>(R.id.rv_level).adapter)
                // Quiz, leaderboard and admin upload each say so.
                for ((cls, text) in listOf(SingleQuizActivity::class.java to wrong, LeaderBoardActivity::class.java to wrong,
                        AdminActivity::class.java to if (failed) "Error - upload" else "Failed")) {
                    val screen = open(cls)
                    // The admin screen calls the server only when its upload button is pressed.
                    if (screen is AdminActivity) screen.findViewById<View>(R.id.btn_upload).performClick()
                    Host.idleUntil { first() != null }
                    assertEquals(text, first())
                }
            }
        } finally {
            System.setProperty("api.root.url", url)
        }
    }
}

/** Play's in-app review (the stand-in shows nothing): records the activity the flow was launched on. */
@Implements(ReviewManager::class)
class ReviewShadow {
    /**
     * Returns a task already holding a null result and records the activity, so the levels test
     * can tell whether, and on which screen, the flow was launched.
     */
    @Implementation
    fun launchReviewFlow(activity: Activity, info: ReviewInfo): Task<Void?> = Task.forResult<Void?>(null).also { launched = activity }

    /**
     * A companion field, so its value lasts across tests until reset.
     */
    companion object { var launched: Activity? = null }
}

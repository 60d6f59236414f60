/*
 * Holds Duel, the helpers the two-player tests share, and ChallengeTest, which runs each challenge
 * job through the app's screens against the game server that Host starts. Duel writes server state
 * with synchronous API calls on the test thread: making a challenge, forcing its status and
 * submitting turns. It also reads that state back, while screens only get their own replies when
 * Host.idleUntil runs the main looper. The tests cover finding, searching and paging players,
 * inviting, and accepting or rejecting requests. They also cover the home lists for each side,
 * paying to play by video or coins, notifying and sharing, and a final round played through to the
 * result on both homes.
 */
package com.pellenix.bible_quiz_multiplayer

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.pellenix.bible_quiz_multiplayer.activity.ChallengeInviteActivity
import com.pellenix.bible_quiz_multiplayer.activity.ChallengeQuizActivity
import com.pellenix.bible_quiz_multiplayer.activity.ChallengeScoreActivity
import com.pellenix.bible_quiz_multiplayer.activity.MainActivity
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.model.Players
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** Shared steps of the two-player tests: players, challenges on the server, screens and rows. */
object Duel {
    /**
     * Builds a new ApiInterface on each read, the same way the app builds its own.
     */
    val api get() = Host.api()
    /**
     * findViewById with the view type taken from the call site, as in v<Button>(id).
     */
    fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /** p1 challenges p2 on the server; the challenge is then set to [status]. Returns its id. */
    fun challenge(p1: Auth, p2: Auth, status: String = "P1_R1_TURN"): String {
        api.createChallenge(p1.accessId!!, p1.id!!, p2.id!!, p1.content!!.name, p2.content!!.name).execute()
        val id = api.getChallengeRequest(p2.accessId!!, p2.id!!).execute().body()!!.content!!.requests!!.last().id!!
        if (status != "Requested") api.updateChallengeStatus(p1.accessId!!, id, status).execute()
        return id
    }

    /** Plays turns on the server: each pair is the next status and the round's marks. */
    fun turns(a: Auth, id: String, vararg t: Pair<String, String>) = t.forEach { (next, s) ->
        api.submitChallenge(a.accessId!!, id, next, s, s.count { it == '1' }).execute()
    }

    /**
     * Returns a challenge's server record as a sees it; the body and its content must both be
     * present.
     */
    fun detail(a: Auth, id: String) = api.getChallengeDetail(a.accessId!!, id).execute().body()!!.content!!

    /**
     * Builds the activity, adding an id extra when one is given, and takes it through setup. It
     * returns the controller so a test can pause or resume the screen.
     */
    fun <T : Activity> build(cls: Class<T>, id: String? = null) = Robolectric.buildActivity(
        cls, Intent(RuntimeEnvironment.getApplication(), cls).apply { if (id != null) putExtra("id", id) }
    ).setup()

    fun <T : Activity> open(cls: Class<T>, id: String? = null): T = build(cls, id).get()

    /**
     * Joins the visible, non-blank texts under a view with bars; a player row, for example, reads
     * name|player id|Challenge.
     */
    fun text(v: View) = Host.texts(v).joinToString("|")
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    fun alert(): String = dialog()!!.findViewById<TextView>(R.id.tv_message).text.toString()
    /**
     * Returns the resource an image's drawable was created from, for comparison with R.drawable
     * ids.
     */
    fun mark(v: ImageView): Int = shadowOf(v.drawable).createdFromResId

    /** Answers ChallengeQuizActivity's three questions: true picks the option whose text is the answer. */
    fun answer(quiz: ChallengeQuizActivity, a: Auth, questions: String, right: List<Boolean>) {
        val qs = api.getChallengeQuestions(a.accessId!!, questions).execute().body()!!.content!!.questions!!
        val options = listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4).map { quiz.v<RadioButton>(it) }
        right.forEachIndexed { i, ok ->
            Host.idleUntil { quiz.index == i && options[0].isEnabled && quiz.v<View>(R.id.content).visibility == View.VISIBLE }
            assertEquals(qs[i].question, quiz.v<TextView>(R.id.tv_question).text.toString())
            options.first { (it.text.toString() == qs[i].answer) == ok }.performClick()
        }
        Host.idleUntil { quiz.v<View>(R.id.final_score).visibility == View.VISIBLE }
    }
}

/** The two-player jobs, each through the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class ChallengeTest {
    @Before fun setUp() = Host.setUp()
    @After fun tearDown() = Host.tearDown()

    /**
     * Returns player names in list order, skipping the ad entries mixed into the list.
     */
    private fun names(a: ChallengeInviteActivity) = a.playerList.filterIsInstance<Players.PlayerList>().map { it.name }

    /**
     * Types the query and taps the search icon, as a user would.
     */
    private fun search(a: ChallengeInviteActivity, q: String) = with(Duel) {
        a.v<EditText>(R.id.et_query).setText(q)
        a.v<View>(R.id.iv_search).performClick()
    }

    @Test
    fun findPlayersAllTopSearchNextPageAndAds() = with(Duel) {
        // A per-run tag, so the search matches only these 21 players.
        val tag = "Fp${System.nanoTime()}"
        val others = (1..21).map { Host.player("$tag $it", store = false) }
        // The extra coins put the 21st player first when the Top filter is picked below.
        api.updateCoins(others.last().accessId!!, 50, "add").execute()
        Host.player("Finder")
        val a = open(ChallengeInviteActivity::class.java)
        val rv = a.v<RecyclerView>(R.id.rv_players)
        // The first page holds 22 entries: 20 players and 2 native ads.
        Host.idleUntil { rv.visibility == View.VISIBLE && a.playerList.size == 22 }

        search(a, tag)
        Host.idleUntil { a.playerList.size == 22 && names(a).all { it!!.startsWith(tag) } }
        // A search page holds 20 players, with ads at positions 0 and 11.
        assertEquals((1..20).map { "$tag $it" }, names(a))
        assertTrue(a.playerList[0] is NativeAd && a.playerList[11] is NativeAd)
        // At 700 px only the first rows are laid out: an ad row, then the first player with its
        // player id and Challenge button.
        val shown = Host.rows(rv, 700)
        assertTrue(text(shown[0]).startsWith("Sample ad"))
        assertEquals("$tag 1|${others[0].content!!.playerId}|Challenge", text(shown[1]))

        // Scrolling far past the end loads the next page: the 21st player arrives and the count
        // reaches 25, 4 of them ads.
        rv.scrollBy(0, 100_000)
        Host.idleUntil { a.playerList.size == 25 }
        assertEquals("$tag 21", names(a).last())
        assertEquals(4, a.playerList.count { it is NativeAd })

        a.v<RadioButton>(R.id.rbtn_top).performClick()
        // The Top list puts the player with 50 extra coins first.
        Host.idleUntil { a.playerList.size == 22 && names(a).first() == "$tag 21" }

        // A new search while the next page is in flight (on a server that answers late): the
        // late page is not added to the new list.
        val late = ServerSocket(0).apply { soTimeout = 3000 }
        val root = System.getProperty("api.root.url")
        // Only the page request made by the scroll goes to the late socket. The root is restored
        // before the search, so the new list comes from the game server.
        System.setProperty("api.root.url", "http://127.0.0.1:${late.localPort}/")
        // Lays out the new list again so the scroll below reaches its end.
        Host.rows(rv, 700)
        rv.scrollBy(0, 100_000)
        System.setProperty("api.root.url", root)
        search(a, "$tag 21")
        Host.idleUntil { names(a) == listOf("$tag 21") }
        // runCatching lets the test go on if no request arrived before the timeout; otherwise the
        // reply is a valid page holding one player named Late.
        runCatching {
            late.accept().use { s ->
                val input = s.getInputStream().bufferedReader()
                generateSequence { input.readLine() }.takeWhile { it.isNotEmpty() }.count() // reads the request: a GET, no body
                val body = """{"error":0,"content":{"players":[{"name":"Late"}]}}"""
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${body.length}\r\n\r\n$body".toByteArray())
            }
        }
        // Gives the late reply time to reach the screen before the list is checked.
        Host.settle()
        late.close()
        // The late page was dropped: only the searched player remains.
        assertEquals(listOf("$tag 21"), names(a))
    }

    @Test
    fun inviteSharesMyPlayerId() = with(Duel) {
        val me = Host.player("Inviter")
        val a = open(ChallengeInviteActivity::class.java)
        a.v<Button>(R.id.btn_invite).performClick()
        // The invite goes through a chooser that wraps an ACTION_SEND intent.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("My player id is ${me.content!!.playerId}\n"))
    }

    @Test
    fun challengeAPlayerFromTheList() = with(Duel) {
        // A unique name, so the search finds exactly one player.
        val name = "Rv${System.nanoTime()}"
        val rival = Host.player(name, store = false)
        Host.player("Challenger")
        val a = open(ChallengeInviteActivity::class.java)
        val rv = a.v<RecyclerView>(R.id.rv_players)
        Host.idleUntil { rv.visibility == View.VISIBLE }
        search(a, name)
        // The one match sits among three list entries.
        Host.idleUntil { names(a) == listOf(name) && a.playerList.size == 3 }
        // The only laid-out row with a Challenge button is the match.
        val button = Host.rows(rv).map { it.findViewById<Button>(R.id.btn_challenge) }.single { it != null }
        assertTrue(button.isEnabled)
        button.performClick()
        Host.idleUntil { toast() == "Challenge sent to $name" }
        // The request is now on the server under the rival, named after the stored challenger.
        val request = api.getChallengeRequest(rival.accessId!!, rival.id!!).execute().body()!!.content!!.requests!!.single()
        assertEquals("Challenger", request.name)

        // Searching again builds a new adapter, and waiting for it to differ from the old one
        // keeps the check off the old rows. The already challenged rival now shows a disabled
        // button.
        val before = a.playersAdapter
        search(a, name)
        Host.idleUntil { a.playersAdapter !== before && a.playerList.size == 3 }
        assertFalse(Host.rows(rv).mapNotNull { it.findViewById<Button>(R.id.btn_challenge) }.single().isEnabled)
    }

    @Test
    fun requestPopsUpOnHomeAndIsAcceptedOrRejected() = with(Duel) {
        // Only me is stored; A and B each send it a request, left in the Requested state, in that
        // order.
        val me = Host.player("Asked")
        val a = Host.player("Asker A", store = false)
        val b = Host.player("Asker B", store = false)
        val first = challenge(a, me, "Requested")
        val second = challenge(b, me, "Requested")
        open(MainActivity::class.java)
        // The home screen opens the request popup, with one row per pending request.
        Host.idleUntil { dialog()?.findViewById<RecyclerView>(R.id.rv_request) != null }
        val popup = dialog()!!
        val rv = popup.findViewById<RecyclerView>(R.id.rv_request)
        Host.idleUntil { Host.rows(rv).size == 2 }
        // Each row begins with the asker's name and player id.
        assertEquals(listOf("Asker A|${a.content!!.playerId}", "Asker B|${b.content!!.playerId}"),
            Host.rows(rv).map { text(it).split("|").take(2).joinToString("|") })

        // Accepting the first request starts play at P1_R1_TURN and leaves the popup open with the
        // other row.
        Host.rows(rv)[0].findViewById<Button>(R.id.btn_accept).performClick()
        Host.idleUntil { toast() == "Accepted challenge request" }
        assertEquals("P1_R1_TURN", detail(me, first).status)
        assertTrue(popup.isShowing)
        Host.idleUntil { Host.rows(rv).size == 1 }
        // Rejecting the last request cancels it on the server and closes the popup.
        Host.rows(rv)[0].findViewById<Button>(R.id.btn_reject).performClick()
        Host.idleUntil { toast() == "Cancelled challenge request" }
        assertEquals("Cancelled", detail(me, second).status)
        assertFalse(popup.isShowing)
    }

    @Test
    fun yourTurnAndOpponentTurnListsOnBothHomes() = with(Duel) {
        val p2 = Host.player("Second", store = false)
        val p1 = Host.player("First")
        val id = challenge(p1, p2)
        // On player 1's home the challenge sits in the your-turn list, and on player 2's home in
        // the ongoing list, with the other list hidden. Each row names the opponent and the turn
        // label.
        for ((me, yours) in listOf(p1 to true, p2 to false)) {
            Host.use(me)
            val home = open(MainActivity::class.java)
            val (shown, hidden) = listOf(R.id.rv_your_turn, R.id.rv_ongoing_challenge).map { home.v<RecyclerView>(it) }
                .let { if (yours) it else it.reversed() }
            Host.idleUntil { shown.visibility == View.VISIBLE }
            assertEquals(View.GONE, hidden.visibility)
            val row = Host.rows(shown).single()
            val text = text(row)
            assertTrue(text, text.contains(if (yours) "Second" else "First"))
            assertTrue(text, text.contains(if (yours) "Your Turn" else "Opponent Turn"))
            // Tapping a row opens the score screen for the same challenge id.
            row.performClick()
            val started = shadowOf(home).nextStartedActivity
            assertEquals(ChallengeScoreActivity::class.java.name, started.component!!.className)
            assertEquals(id, started.getStringExtra("id"))
        }
    }

    @Test
    fun playWithARewardedVideo() = with(Duel) {
        val p2 = Host.player("Opp", store = false)
        val p1 = Host.player("Viewer")
        val id = challenge(p1, p2)
        // The controller is kept so the test can pause and resume the screen, as the ad screen
        // would.
        val sc = build(ChallengeScoreActivity::class.java, id)
        val score = sc.get()
        val play = score.v<Button>(R.id.btn_play_now)
        Host.idleUntil { play.visibility == View.VISIBLE }
        play.performClick()
        // Watching the ad is the way to play without spending coins.
        dialog()!!.findViewById<Button>(R.id.btn_watch_ad).performClick()
        // The ad's screen covers this one: it resumes after the reward, before the ad's dismissal.
        while (!score.isRewardGranted) shadowOf(Looper.getMainLooper()).runOneTask()
        // The pause and resume play out the ad screen covering this one and then leaving; the quiz
        // start is awaited afterwards.
        sc.pause().resume()
        Host.idleUntil { shadowOf(score).peekNextStartedActivity() != null }
        val quiz = shadowOf(score).nextStartedActivity
        assertEquals(ChallengeQuizActivity::class.java.name, quiz.component!!.className)
        assertEquals("P1_R1_TURN", quiz.getStringExtra("status"))
        // The video paid for the turn, so player 1 still holds 100 coins.
        assertEquals("100", api.getProfile(p1.accessId!!).execute().body()!!.content!!.coins)
    }

    @Test
    fun waitingPlayerNotifiesTheOpponentAndShares() = with(Duel) {
        val p2 = Host.player("Waited", store = false)
        val p1 = Host.player("Waiter")
        val id = challenge(p1, p2)
        // Player 1 plays round 1 for 2 points, so the challenge waits on player 2.
        turns(p1, id, "P2_R1_TURN" to "1, 1, 0")
        val score = open(ChallengeScoreActivity::class.java, id)
        val notify = score.v<Button>(R.id.btn_notify)
        // While waiting, player 1 gets a Notify button and no Play button.
        Host.idleUntil { notify.visibility == View.VISIBLE }
        assertEquals("Opponent Turn", score.v<TextView>(R.id.tv_status).text.toString())
        assertEquals(View.GONE, score.v<View>(R.id.btn_play_now).visibility)

        notify.performClick()
        // The button hides at once, before the server's reply brings the toast.
        assertEquals(View.GONE, notify.visibility)
        Host.idleUntil { toast() == "Notified opponent" }

        score.v<Button>(R.id.btn_share).performClick()
        val send = shadowOf(score).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The share text names player 1 against player 2 and the score so far, 2 : 0.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Waiter vs Waited\nFinal Score - 2 : 0\n"))
    }

    @Test
    fun playerTwoPlaysTheLastRoundAndBothSeeTheResult() = with(Duel) {
        // Player 2 is stored this time, so the screens show player 2's side.
        val p2 = Host.player("Last")
        val p1 = Host.player("Lead", store = false)
        val id = challenge(p1, p2)
        // Five turns of one point each: player 1 takes rounds 1 to 3 (the last "0, 1, 0") and
        // player 2 rounds 1 and 2, giving 3 : 2 before player 2's last round.
        turns(p1, id, "P2_R1_TURN" to "1, 0, 0", "P1_R2_TURN" to "1, 0, 0", "P2_R2_TURN" to "1, 0, 0",
            "P1_R3_TURN" to "1, 0, 0", "P2_R3_TURN" to "0, 1, 0")
        val score = open(ChallengeScoreActivity::class.java, id)
        val play = score.v<Button>(R.id.btn_play_now)
        Host.idleUntil { play.visibility == View.VISIBLE }
        assertEquals("3 : 2", score.v<TextView>(R.id.tv_score).text.toString())
        play.performClick()
        // Spending coins starts the quiz; starting from 100, 90 coins remain.
        dialog()!!.findViewById<Button>(R.id.btn_spend_coins).performClick()
        Host.idleUntil { shadowOf(score).peekNextStartedActivity() != null }
        assertEquals("90", api.getProfile(p2.accessId!!).execute().body()!!.content!!.coins)

        // Collects every MediaPlayer the quiz creates; the listener is set before the screen is
        // built.
        val players = ArrayList<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { mp, _ -> players += mp }
        // Builds the quiz from the intent the score screen started.
        val qc = Robolectric.buildActivity(ChallengeQuizActivity::class.java, shadowOf(score).nextStartedActivity).setup()
        val quiz = qc.get()
        // Player 1's round-3 marks come from "0, 1, 0": wrong, right, wrong.
        val opponent = listOf(R.id.iv_p1_1, R.id.iv_p1_2, R.id.iv_p1_3).map { mark(quiz.v(it)) }
        assertEquals(listOf(R.drawable.ic_wrong_mark, R.drawable.ic_correct_mark, R.drawable.ic_wrong_mark), opponent)
        // Right, wrong, right gives 2 points, so the final score is 3 : 4.
        answer(quiz, p2, detail(p2, id).r3Questions!!, listOf(true, false, true))
        assertEquals(listOf(R.drawable.ic_correct_mark, R.drawable.ic_wrong_mark, R.drawable.ic_correct_mark),
            listOf(R.id.iv_p2_1, R.id.iv_p2_2, R.id.iv_p2_3).map { mark(quiz.v(it)) })
        // Shows the round name, the round's score of 2 and its comment.
        assertEquals("Round 3|2|Great!", listOf(R.id.tv_round_name, R.id.tv_score, R.id.tv_comment)
            .joinToString("|") { quiz.v<TextView>(it).text })
        val done = detail(p2, id)
        // The last turn completes the challenge and stores player 2's marks as "1, 0, 1".
        assertEquals("Completed" to "1, 0, 1", done.status to done.p2R3Score)
        // The quiz's four sound players are freed with the screen.
        qc.pause().stop().destroy()
        assertEquals(List(4) { ShadowMediaPlayer.State.END }, players.map { shadowOf(it).state })

        // Each side opens the finished challenge: player 2 wins 4 to 3 and is named as the winner,
        // while the score reads in player 1's order, 3 : 4.
        for ((me, result) in listOf(p2 to "YOU WON", p1 to "YOU LOSE")) {
            Host.use(me)
            val end = open(ChallengeScoreActivity::class.java, id)
            Host.idleUntil { end.v<View>(R.id.results).visibility == View.VISIBLE }
            assertEquals("$result|Last|3 : 4|Lead", listOf(R.id.tv_result, R.id.tv_winner, R.id.tv_result_score, R.id.tv_looser)
                .joinToString("|") { end.v<TextView>(it).text })
            // The results replace the play content.
            assertEquals(View.GONE, end.v<View>(R.id.content).visibility)
            val home = open(MainActivity::class.java)
            val recent = home.v<RecyclerView>(R.id.rv_recent_complete_challenge)
            Host.idleUntil { recent.visibility == View.VISIBLE }
            val row = text(Host.rows(recent).first())
            // The home's recent list shows the opponent's name and the final score.
            assertTrue(row, row.contains(if (me === p1) "Last" else "Lead") && row.contains("3 : 4"))
        }
    }
}

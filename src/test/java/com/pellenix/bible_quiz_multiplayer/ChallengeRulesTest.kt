/*
 * Drives the challenge screens under Robolectric against the game server that Host starts on this
 * machine, checking the rules both players depend on. Each test first builds server state through
 * Duel's helpers, which call the API synchronously. It then opens a screen with the challenge id
 * and runs the main looper with Host.idleUntil until the views settle, reading toasts, dialogs and
 * drawables through shadows. The app acts as whichever player was last made with store left true
 * or last passed to Host.use, so the order in which players are made decides whose side a screen
 * shows.
 */
package com.pellenix.bible_quiz_multiplayer

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.pellenix.bible_quiz_multiplayer.activity.ChallengeInviteActivity
import com.pellenix.bible_quiz_multiplayer.activity.ChallengeQuizActivity
import com.pellenix.bible_quiz_multiplayer.activity.ChallengeScoreActivity
import com.pellenix.bible_quiz_multiplayer.activity.ShopActivity
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.StatusUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The rules the two-player jobs rest on: turn order, labels, marks and totals, results, errors. */
@RunWith(RobolectricTestRunner::class)
class ChallengeRulesTest {
    /**
     * Before each test this sets the Dalvik VM name, starts the server once per process, registers
     * the raw sounds and a Wi-Fi network. After each test Glide and the BillingHelper instance are
     * reset, so the next Application starts them again.
     */
    @Before fun setUp() = Host.setUp()
    @After fun tearDown() = Host.tearDown()

    /**
     * These are the resource ids a mark view's drawable is compared with: a correct mark, a wrong
     * mark, and the unselected image that an unplayed slot or round label keeps.
     */
    private val ok = R.drawable.ic_correct_mark
    private val no = R.drawable.ic_wrong_mark
    private val none = R.drawable.qu_unselected

    /** Every turn at once (the quiz waits 2 s per answer): each submits the status that follows it. */
    @Test
    fun eachTurnSubmitsTheNextStatus() = with(Duel) {
        // p2 exists only on the server; p1 is made second and stored, so it is the player the quiz
        // screens act as.
        val p2 = Host.player("Turn 2", store = false)
        val p1 = Host.player("Turn 1")
        // Each pair is the status a quiz opens in and the status its submission must leave on the
        // server. The last pair expects no change, since a Requested challenge awaits no turn.
        val order = listOf("P1_R1_TURN" to "P2_R1_TURN", "P2_R1_TURN" to "P1_R2_TURN", "P1_R2_TURN" to "P2_R2_TURN",
            "P2_R2_TURN" to "P1_R3_TURN", "P1_R3_TURN" to "P2_R3_TURN", "P2_R3_TURN" to "Completed",
            "Requested" to "Requested")
        // One challenge and one quiz screen are made per pair, all built before any answer so
        // their pauses between questions overlap. is_this_player1 follows the status prefix, so
        // the P2 turns and the Requested one open as player 2. Every quiz gets round 1's
        // questions.
        val games = order.map { (status, _) ->
            val id = challenge(p1, p2, status)
            val intent = Intent(RuntimeEnvironment.getApplication(), ChallengeQuizActivity::class.java)
                .putExtra("id", id).putExtra("status", status).putExtra("questions", detail(p1, id).r1Questions)
                .putExtra("opponent_score", "").putExtra("is_this_player1", status.startsWith("P1"))
            id to Robolectric.buildActivity(ChallengeQuizActivity::class.java, intent).setup().get()
        }
        // For each of the three questions, this waits until every screen shows question q with its
        // first option enabled, then clicks that option on all of them in one pass.
        for (q in 0..2) {
            Host.idleUntil { games.all { (_, g) -> g.index == q && g.v<View>(R.id.content).isShown && g.v<RadioButton>(R.id.option1).isEnabled } }
            games.forEach { (_, g) -> g.v<RadioButton>(R.id.option1).performClick() }
        }
        // The refused game is the last one, matched by id; the rest are the accepted turns.
        val (turns, refused) = games.partition { it.first != games.last().first }
        // Waits for every accepted turn to reach its final score and for the refused one's toast.
        Host.idleUntil { turns.all { (_, g) -> g.v<View>(R.id.final_score).visibility == View.VISIBLE } && toast() != null }
        // Reads each challenge back through p1 and compares it, in order, with the status expected
        // after one turn.
        assertEquals(order.map { it.second }, games.map { detail(p1, it.first).status })
        // The server refuses a turn on a challenge that awaits none: a toast, and the progress stays.
        assertEquals("Something went wrong!", toast())
        assertEquals(View.VISIBLE, refused.single().second.v<View>(R.id.progress).visibility)
        assertEquals(View.GONE, refused.single().second.v<View>(R.id.final_score).visibility)
    }

    @Test
    fun statusLabelsFromBothSides() {
        // The seven statuses in play order: P1_R1_TURN, P2_R1_TURN, and so on up to P2_R3_TURN,
        // then Completed.
        val statuses = (1..3).flatMap { listOf("P1_R${it}_TURN", "P2_R${it}_TURN") } + "Completed"
        // Seen by player 1 (true), a P1 status reads Your Turn and a P2 status reads Opponent
        // Turn. Player 2 sees the reverse, and Completed reads the same on both sides.
        assertEquals(List(3) { listOf("Your Turn", "Opponent Turn") }.flatten() + "Completed",
            statuses.map { StatusUtils.statusLabel(true, it) })
        assertEquals(List(3) { listOf("Opponent Turn", "Your Turn") }.flatten() + "Completed",
            statuses.map { StatusUtils.statusLabel(false, it) })
    }

    @Test
    fun roundScoresGiveMarksAndTotals() = with(Duel) {
        val p2 = Host.player("Marks 2", store = false)
        val p1 = Host.player("Marks 1")
        val id = challenge(p1, p2)
        // Each pair's status is the one after the turn, so the marks go: player 1 round 1 "1, 0,
        // 1" (2), player 2 round 1 "0, 1, 1" (2), player 1 round 2 "1, 1, 1" (3). The totals are 2
        // + 3 = 5 against 2, and the challenge now waits on player 2.
        turns(p1, id, "P2_R1_TURN" to "1, 0, 1", "P1_R2_TURN" to "0, 1, 1", "P2_R2_TURN" to "1, 1, 1")
        val s = open(ChallengeScoreActivity::class.java, id)
        Host.idleUntil { s.v<View>(R.id.content).visibility == View.VISIBLE && s.v<TextView>(R.id.tv_status).text.isNotEmpty() }
        assertEquals("5 : 2", s.v<TextView>(R.id.tv_score).text.toString())
        assertEquals("Opponent Turn", s.v<TextView>(R.id.tv_status).text.toString())
        // Reads one round's three marks through ids built from the player and round numbers, such
        // as iv_p1_r1_1 to iv_p1_r1_3.
        fun row(p: Int, r: Int) = (1..3).map { mark(s.v<ImageView>(resId("iv_p${p}_r${r}_$it"))) }
        assertEquals(listOf(ok, no, ok), row(1, 1))
        assertEquals(listOf(no, ok, ok), row(2, 1))
        assertEquals(listOf(ok, ok, ok), row(1, 2))
        // Player 2 has not played round 2, so its slots keep the unselected image.
        assertEquals(listOf(none, none, none), row(2, 2))
        // A round's label turns blue once player 2 has played it.
        assertEquals(R.drawable.bg_round_blue, shadowOf(s.v<TextView>(R.id.tv_round1).background).createdFromResId)
        // Player 2 has not played round 2 yet, so its label keeps the unselected background.
        assertEquals(none, shadowOf(s.v<TextView>(R.id.tv_round2).background).createdFromResId)
    }

    /**
     * Looks up a view id by name in the app's package; getIdentifier gives 0 when no id has that
     * name.
     */
    private fun resId(name: String) =
        RuntimeEnvironment.getApplication().resources.getIdentifier(name, "id", BuildConfig.APPLICATION_ID)

    /** Player 1 wins 3 : 1 and a 2 : 2 tie, each seen from both sides (player 2 winning: ChallengeTest). */
    @Test
    fun resultForWinLossAndTie() = with(Duel) {
        val p2 = Host.player("Result 2", store = false)
        val p1 = Host.player("Result 1", store = false)
        // Makes a challenge and plays all six turns, pairing each mark string with the status that
        // follows it, alternating player 1 and player 2 by round.
        fun game(vararg s: String) = challenge(p1, p2).also { id ->
            turns(p1, id, *listOf("P2_R1_TURN", "P1_R2_TURN", "P2_R2_TURN", "P1_R3_TURN", "P2_R3_TURN", "Completed")
                .zip(s).toTypedArray())
        }
        // Win: player 1 scores 2 + 0 + 1 = 3 and player 2 scores 1 + 0 + 0 = 1. Tie: player 1
        // scores 1 + 0 + 1 = 2 and player 2 scores 2 + 0 + 0 = 2.
        val win = game("1, 1, 0", "1, 0, 0", "0, 0, 0", "0, 0, 0", "1, 0, 0", "0, 0, 0")
        val tie = game("1, 0, 0", "1, 1, 0", "0, 0, 0", "0, 0, 0", "1, 0, 0", "0, 0, 0")
        // Each expected value is the result, winner, score and looser fields joined by bars. In a
        // tie the viewer's own name fills the winner field, so the names swap between sides while
        // the score text stays the same.
        for ((me, id, shown) in listOf(
            Triple(p1, win, "YOU WON|Result 1|3 : 1|Result 2"), Triple(p2, win, "YOU LOSE|Result 1|3 : 1|Result 2"),
            Triple(p1, tie, "No Winner|Result 1|2 : 2|Result 2"), Triple(p2, tie, "No Winner|Result 2|2 : 2|Result 1"))) {
            // Switches the app to the viewing player before each screen opens.
            Host.use(me)
            val s = open(ChallengeScoreActivity::class.java, id)
            Host.idleUntil { s.v<View>(R.id.results).visibility == View.VISIBLE }
            assertEquals(shown, listOf(R.id.tv_result, R.id.tv_winner, R.id.tv_result_score, R.id.tv_looser)
                .joinToString("|") { s.v<TextView>(it).text })
            // A completed challenge offers no Play button to either side.
            assertEquals(View.GONE, s.v<View>(R.id.btn_play_now).visibility)
        }
    }

    @Test
    fun errorsAndFailedCalls() = with(Duel) {
        val p2 = Host.player("Err 2", store = false)
        val p1 = Host.player("Err 1")
        // A non-zero error on the challenge screen (an unknown id): a toast, the progress stays.
        val unknown = open(ChallengeScoreActivity::class.java, "999999")
        Host.idleUntil { toast() != null }
        assertEquals("Something went wrong!", toast())
        assertEquals(View.VISIBLE, unknown.v<View>(R.id.progress).visibility)

        // A failed call (no server answers): the error is toasted.
        val root = System.getProperty("api.root.url")
        // Points the app at port 1 on the loopback address, where no listener is expected, so the
        // score screen's call fails. The finally block puts the root back for the steps below and
        // for later tests.
        System.setProperty("api.root.url", "http://127.0.0.1:1/")
        try {
            open(ChallengeScoreActivity::class.java, "1")
            Host.idleUntil { toast()?.startsWith("Oops! Something went wrong!") == true }
        } finally {
            System.setProperty("api.root.url", root)
        }

        // The players list with a non-zero error: the server's message in an alert.
        val pref = SharedPreferenceUtils(RuntimeEnvironment.getApplication())
        // A user id the server does not know makes the players list answer with an error message,
        // shown in the alert. Afterwards the progress is hidden and the list is shown.
        pref.setUserId("0")
        val invite = open(ChallengeInviteActivity::class.java)
        Host.idleUntil { dialog()?.findViewById<TextView>(R.id.tv_message) != null }
        assertEquals("Unknown user id", alert())
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.progress, R.id.rv_players).map { invite.v<View>(it).visibility })
        // Switches back to p1 in the preferences, since the user id was overwritten above.
        Host.use(p1)

        // A round's score list of fewer than three marks: the error is toasted.
        val short = challenge(p1, p2)
        // Submits only one mark for round 1, where the score screen reads three.
        turns(p1, short, "P2_R1_TURN" to "1")
        // Clears earlier toasts so the wait below only sees this screen's toast.
        ShadowToast.reset()
        open(ChallengeScoreActivity::class.java, short)
        Host.idleUntil { toast()?.startsWith("Something went wrong!") == true }

        // Play when the server refuses the 10 coins, then when the stored coins are below 10.
        val id = challenge(p1, p2)
        // Taking 95 coins leaves the server with 5, as the last line reads back, so its 10-coin
        // deduction is refused.
        api.updateCoins(p1.accessId!!, 95, "sub").execute()
        val s = open(ChallengeScoreActivity::class.java, id)
        val play = s.v<Button>(R.id.btn_play_now)
        Host.idleUntil { play.visibility == View.VISIBLE }
        play.performClick()
        dialog()!!.findViewById<Button>(R.id.btn_spend_coins).performClick()
        Host.idleUntil { dialog()?.findViewById<TextView>(R.id.tv_message) != null }
        assertEquals("Failed to deduct coins!", alert())
        // No quiz starts after the refusal.
        assertNull(shadowOf(s).nextStartedActivity)
        // With 5 coins stored, the app refuses before asking the server: it shows a toast and
        // opens the shop.
        pref.setCoins("5")
        play.performClick()
        dialog()!!.findViewById<Button>(R.id.btn_spend_coins).performClick()
        assertEquals("You're out of coins! Buy more!", toast())
        assertEquals(ShopActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
        // Neither attempt took coins: the server still holds 5.
        assertEquals("5", api.getProfile(p1.accessId!!).execute().body()!!.content!!.coins)
    }
}

/*
 * Tests the messaging token's upload from the home screen and what an incoming message makes open
 * screens reload. Results are checked through SharedPreferenceUtils and the server reached by
 * Host.api. The home screen and MessagingService share the stored token and its uploaded flag. The
 * challenge test adds server data after a screen has loaded, so only the message can explain a
 * change.
 */
package com.pellenix.bible_quiz_multiplayer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.pellenix.bible_quiz_multiplayer.activity.ChallengeScoreActivity
import com.pellenix.bible_quiz_multiplayer.activity.MainActivity
import com.pellenix.bible_quiz_multiplayer.app.MessagingService
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The messaging token's upload and what a push message refreshes. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Before fun setUp() = Host.setUp()
    @After fun tearDown() = Host.tearDown()

    private fun service() = Robolectric.buildService(MessagingService::class.java).create().get()
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun tokenUploadedOnceAndAgainAfterANewToken() {
        Host.player("Ann")
        val pref = SharedPreferenceUtils(RuntimeEnvironment.getApplication())
        home()
        // Marked uploaded only when the server answers error 0 to the upload.
        Host.idleUntil { pref.isTokenUploaded() }
        assertEquals(FirebaseMessaging.getInstance().token.result, pref.getFcmToken())

        // An upload fetches and stores the device token before sending it: a kept value shows none ran.
        pref.setFcmToken("kept")
        home()
        // Because the flag from the first upload is still set, this home start leaves the stored
        // token untouched.
        assertEquals("kept", pref.getFcmToken())

        service().onNewToken("fresh")
        assertEquals("fresh", pref.getFcmToken())
        // A new token replaces the stored one and clears the flag, so the next home start uploads
        // again.
        assertFalse(pref.isTokenUploaded())
        home()
        Host.idleUntil { pref.isTokenUploaded() }
    }

    @Test
    fun messageRefreshesHomeListsAndOpenChallenge() {
        val me = Host.player("Ann")
        // Made with store = false, so the device keeps the first player while this one answers
        // challenges through the API.
        val foe = Host.player("Bob", store = false)
        val api = Host.api()
        fun challenge(): String {
            api.createChallenge(me.accessId!!, me.id!!, foe.id!!, "Ann", "Bob").execute()
            // The newest request is the last entry; P1_R1_TURN puts the challenge in the device
            // player's your-turn list, as the count of 1 below shows.
            val id = api.getChallengeRequest(foe.accessId!!, foe.id!!).execute().body()!!.content!!.requests!!.last().id!!
            api.updateChallengeStatus(foe.accessId!!, id, "P1_R1_TURN").execute()
            return id
        }
        val id = challenge()
        val home = home()
        val yourTurn = home.findViewById<RecyclerView>(R.id.rv_your_turn)
        Host.idleUntil { yourTurn.adapter?.itemCount == 1 }

        // Made after the home screen loaded its lists: only the message can bring it in.
        challenge()
        service().onMessageReceived(RemoteMessage(mapOf("title" to "Your turn")))
        Host.idleUntil { yourTurn.adapter?.itemCount == 2 }

        // RecyclerView lays out no rows until it has a size, so without this measure and layout
        // getChildAt(0) would return null.
        yourTurn.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        yourTurn.layout(0, 0, 1080, 1920)
        yourTurn.getChildAt(0).performClick()
        val score = Host.next<ChallengeScoreActivity>(home)
        val status = score.findViewById<TextView>(R.id.tv_status)
        Host.idleUntil { status.text.toString() == "Your Turn" }

        // This scores 2 and passes the turn on the server; the Played message must make the open
        // score screen fetch again, giving Opponent Turn and 2 : 0.
        api.submitChallenge(me.accessId!!, id, "P2_R1_TURN", "1, 1, 0", 2).execute()
        service().onMessageReceived(RemoteMessage(mapOf("title" to "Played")))
        Host.idleUntil { status.text.toString() == "Opponent Turn" }
        assertEquals("2 : 0", score.findViewById<TextView>(R.id.tv_score).text.toString())
    }
}

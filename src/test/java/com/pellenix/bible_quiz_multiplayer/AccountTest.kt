/*
 * Robolectric tests that drive the real activities and dialogs, with Host providing the API
 * handle, test players, waiting and the next started activity. Host.setUp and tearDown run around
 * every test. Each test sets up server state with direct API calls and acts through view clicks.
 * It then checks the screen, the stored preferences and a fresh read from the server against one
 * another.
 */
package com.pellenix.bible_quiz_multiplayer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.bible_quiz_multiplayer.activity.AuthActivity
import com.pellenix.bible_quiz_multiplayer.activity.MainActivity
import com.pellenix.bible_quiz_multiplayer.activity.SplashActivity
import com.pellenix.bible_quiz_multiplayer.adapter.AvatarAdapter
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Start with a stored user, sign-in, and the profile dialog's avatar and name changes. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before fun setUp() = Host.setUp()
    @After fun tearDown() = Host.tearDown()

    /**
     * A getter, so each use builds a new SharedPreferenceUtils on the test application and reads
     * whatever the activities have just written.
     */
    private val pref get() = SharedPreferenceUtils(RuntimeEnvironment.getApplication())
    private fun TextView.str() = text.toString()

    @Test
    fun storedUserLandsHomeWithServerProfile() {
        val me = Host.player("Ann")
        // The home screen's expected values below come from these two server updates made before
        // the splash starts.
        Host.api().updateCoins(me.accessId!!, 50, "add").execute()
        Host.api().updateLevel(me.accessId!!, 2).execute()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash finishes at once and hands off to MainActivity, which shows the stored access
        // id was read as set.
        assertTrue(splash.isFinishing)
        val home = Host.next<Activity>(splash)
        assertEquals(MainActivity::class.java, home.javaClass)
        // The profile loads asynchronously, so the test waits for the coins text before reading
        // the other fields.
        Host.idleUntil { home.findViewById<TextView>(R.id.tv_coins).str() == "150 Coins" }
        assertEquals(listOf("Ann", "Level 2", "Score : 50"),
            listOf(R.id.tv_player_name, R.id.tv_level, R.id.tv_score).map { home.findViewById<TextView>(it).str() })
    }

    /**
     * Clicking sign-in starts an activity for a result; feeding that intent back with RESULT_OK
     * hands AuthActivity the given extras as the answer.
     */
    private fun signIn(result: Intent): AuthActivity {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        auth.findViewById<View>(R.id.sign_in_button).performClick()
        shadowOf(auth).receiveResult(shadowOf(auth).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        return auth
    }

    @Test
    fun signInStoresAccountThenNameThenHome() {
        // nanoTime gives each run an email the server has not seen before.
        val email = "ann${System.nanoTime()}@mail.test"
        val photo = "http://127.0.0.1/ann.png"
        val auth = signIn(Intent().putExtra("displayName", "Ann").putExtra("email", email).putExtra("photoUrl", photo))
        Host.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.et_name) != null }
        val dialog = ShadowDialog.getLatestDialog()
        val etName = dialog.findViewById<EditText>(R.id.et_name)
        assertEquals("Ann", etName.str())

        // Calling auth again with the same email reads back the account the sign-in made, so the
        // stored values can be compared with it.
        val server = Host.api().auth("", email, "").execute().body()!!
        val p = pref
        // Info is expected to be empty, and the photo url comes from the sign-in extras rather
        // than the server.
        assertEquals(listOf(server.accessId, server.id, "Ann", server.content!!.playerId, "", photo),
            listOf(p.getAccessId(), p.getUserId(), p.getName(), p.getPlayerId(), p.getInfo(), p.getProfileImage()))

        etName.setText("Anna")
        dialog.findViewById<Button>(R.id.btn_update).performClick()
        // The update finishes AuthActivity and starts MainActivity, and the server then holds the
        // edited name.
        Host.idleUntil { auth.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        assertEquals("Anna", Host.api().auth("", email, "").execute().body()!!.content!!.name)
    }

    @Test
    fun signInWithoutAccountFailsAndLinksOpen() {
        // An empty result intent carries no account, so sign-in fails with a toast and both
        // preferences keep their unset "null" text.
        val auth = signIn(Intent())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign In Error"))
        assertEquals(listOf("null", "null"), listOf(pref.getAccessId(), pref.getName()))

        // Each legal link must open an ACTION_VIEW intent for the exact url Api exposes.
        for ((id, url) in listOf(R.id.tv_terms to Api().termsUrl, R.id.tv_policy to Api().privacyUrl)) {
            auth.findViewById<View>(id).performClick()
            val view = shadowOf(auth).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to url, view.action to view.dataString)
        }
    }

    @Test
    fun profileDialogChangesAvatarAndName() {
        val me = Host.player("Ann")
        // The second player is made with store = false and is used only to query the server for
        // the first player's row.
        val other = Host.player("Obs", store = false)
        fun onServer() = Host.api().getPlayers(other.accessId!!, other.id!!, "All", "0", me.content!!.playerId!!)
            .execute().body()!!.content!!.players!!.single()

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.iv_profile).performClick()
        val profile = ShadowDialog.getLatestDialog()

        // Avatar: the picker lists the server's avatars; a tap sends one and the profile shows it.
        profile.findViewById<View>(R.id.rl_profile).performClick()
        val avatars = ShadowDialog.getLatestDialog()
        val rv = avatars.findViewById<RecyclerView>(R.id.rv_avatars)
        // The test expects four avatars from the server.
        Host.idleUntil { (rv.adapter?.itemCount ?: 0) == 4 }
        // A fixed measure and layout gives the RecyclerView real child views, which it has none of
        // until laid out, so getChildAt(1) can be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.getChildAt(1).performClick()
        Host.idleUntil { !avatars.isShowing }
        // The expected path is read from the adapter's list at the clicked position, so the check
        // holds whichever avatars the server sends.
        val image = (rv.adapter as AvatarAdapter).listAvatar[1].imagePath!!
        assertEquals(listOf(image, image), listOf(pref.getProfileImage(), onServer().profileImage))
        // Glide keeps its request on the view under this tag, and the request's text includes its
        // model, which shows the profile image now loads the new path.
        val glide = profile.findViewById<ImageView>(R.id.iv_profile).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertTrue("$glide", "$glide".contains("[model=$image,"))

        // Name: a blank name is refused by the field and sends nothing; a name is sent and shown.
        profile.findViewById<View>(R.id.card_name).performClick()
        val editor = ShadowDialog.getLatestDialog()
        val etName = editor.findViewById<EditText>(R.id.et_name)
        val update = editor.findViewById<Button>(R.id.btn_update)
        assertEquals("Ann" to "Update", etName.str() to update.str())
        // Whitespace alone counts as a blank name.
        etName.setText("  ")
        update.performClick()
        assertEquals("Enter your name.", etName.error?.toString())
        assertSame(editor, ShadowDialog.getLatestDialog()) // no "Updating..." dialog: no request
        etName.setText("Zed")
        update.performClick()
        Host.idleUntil { !editor.isShowing }
        // The new name must match on the profile dialog, in preferences and on the server.
        assertEquals(listOf("Zed", "Zed", "Zed"),
            listOf(profile.findViewById<TextView>(R.id.tv_name).str(), pref.getName(), onServer().name))
    }
}

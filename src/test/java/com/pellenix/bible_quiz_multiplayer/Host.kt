package com.pellenix.bible_quiz_multiplayer

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.app.ApiInterface
import com.pellenix.bible_quiz_multiplayer.billing.BillingHelper
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import gameserver.GameServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.util.DataSource

/**
 * The Robolectric host's part, shared by the tests and the start command: what a device gives the
 * app (a Dalvik VM name, so Retrofit answers on the main looper; the raw sounds; a Wi-Fi network)
 * and the game server's stand-in on this machine.
 */
object Host {
    private val server: String by lazy { GameServer().start().also { System.setProperty("api.root.url", it) } }

    fun setUp() {
        System.setProperty("java.vm.name", "Dalvik")
        server
        val pkg = BuildConfig.APPLICATION_ID
        for (id in listOf(R.raw.click, R.raw.completed, R.raw.finish, R.raw.finish_all, R.raw.wrong)) {
            ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://$pkg/$id"), ShadowMediaPlayer.MediaInfo(100, 0))
        }
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    /** The game server as the app reaches it, for setting up data and reading it back. */
    fun api(): ApiInterface = Api().getApiInterface(RuntimeEnvironment.getApplication())

    private var players = 0

    /** Makes a new player on the server; with [store], keeps it in the preferences as sign-in does. */
    fun player(name: String = "Player", store: Boolean = true): Auth {
        val auth = api().auth(name, "p${System.nanoTime()}-${players++}@mail.test", "").execute().body()!!
        if (store) use(auth)
        return auth
    }

    /** Stores [auth] in the preferences as sign-in does: the app then acts as that player. */
    fun use(auth: Auth) = SharedPreferenceUtils(RuntimeEnvironment.getApplication()).run {
        setAccessId(auth.accessId!!); setUserId(auth.id!!); setName(auth.content!!.name); setPlayerId(auth.content!!.playerId)
    }

    /** Each test starts a new Application: the process-wide singletons start again with it. */
    fun tearDown() {
        Glide.tearDown()
        BillingHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds, while server replies and Glide arrive. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    /** Lets replies arrive for a while. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        idleUntil { System.currentTimeMillis() >= end }
    }

    /** Starts the activity that [from] asked for last, as Android would. */
    fun <T : Activity> next(from: Activity): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The rows of [rv] once laid out in 1080 x [height]. */
    fun rows(rv: RecyclerView, height: Int = 1920): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, height)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The texts shown under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

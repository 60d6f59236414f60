package com.pellenix.bible_quiz_multiplayer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.pellenix.bible_quiz_multiplayer.activity.AuthActivity
import com.pellenix.bible_quiz_multiplayer.activity.SplashActivity
import com.pellenix.bible_quiz_multiplayer.app.BaseApplication
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the Application, then the launcher, as Android starts them; prints
 * the texts of the screen reached and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Before fun setUp() = Host.setUp()
    @After fun tearDown() = Host.tearDown()

    @Test
    fun start() {
        assertTrue(RuntimeEnvironment.getApplication() is BaseApplication)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        // A new user (no access id stored) is sent to sign in.
        val screen = Host.next<Activity>(splash)
        assertEquals(AuthActivity::class.java, screen.javaClass)
        Host.settle()

        val root = screen.window.decorView
        println("Screen: ${screen.javaClass.simpleName}")
        Host.texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

package com.pellenix.bible_quiz_multiplayer.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils

/**
 * The launcher: a user with no stored access id signs in first, anyone else goes home.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // An unset access id reads as the text "null".
        val next = if (SharedPreferenceUtils(this).getAccessId() == "null") AuthActivity::class.java
            else MainActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}

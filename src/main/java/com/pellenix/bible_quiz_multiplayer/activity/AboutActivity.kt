/*
 * Shows the about screen: the installed app's version name, a back arrow, and terms and privacy
 * links that open the URLs supplied by Api in whatever app handles ACTION_VIEW.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.app.Api

class AboutActivity : AppCompatActivity() {

    private lateinit var tvTerms: TextView
    private lateinit var tvPolicy: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        tvTerms = findViewById(R.id.tv_terms)
        tvPolicy = findViewById(R.id.tv_policy)
        val version = findViewById<TextView>(R.id.version)

        // Each tap builds a fresh Api and reads its URL only then, so the address is taken at
        // click time rather than when the screen is created.
        tvTerms.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Api().termsUrl))) }
        tvPolicy.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Api().privacyUrl))) }

        // If the package manager cannot find this app's own package, the label falls back to "--"
        // and reads "Version --".
        val mVersion = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "--"
        }
        version.text = "Version ${mVersion}"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }

    }
}

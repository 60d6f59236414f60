/*
 * Shows a fixed menu of entries as cards, pairing each title with the icon at the same index, and
 * turns a tap on a card into an action chosen by its position. Positions 0 to 6 open a profile
 * dialog, an email chooser, the store listing for this app, a share chooser, the developer's store
 * page, a social profile, or the about screen, and any other position does nothing. The titles
 * array sets the item count, so moreIcons must hold at least as many entries and the title order
 * must match the order of the when branches. Every action starts through the context passed to the
 * constructor.
 */
package com.pellenix.bible_quiz_multiplayer.adapter

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.activity.AboutActivity
import com.pellenix.bible_quiz_multiplayer.dialog.ProfileDialog

class MoreAdapter(
    private val context: Context,
    private val moreTitle: Array<String>,
    private val moreIcons: IntArray
) :
    RecyclerView.Adapter<MoreAdapter.ItemViewHolder>() {

    /**
     * The click listener closes over this bind's position, so a card that gets rebound also gets a
     * new listener carrying its new position.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.tvTitle.text = moreTitle[position]
        holder.ivIcon.setImageResource(moreIcons[position])




        holder.cardLayout.setOnClickListener {
            when (position) {
                0 -> profile()
                1 -> feedback()
                2 -> rateUs()
                3 -> shareApp()
                4 -> moreApps()
                5 -> followUs()
                // The about screen is started directly, with no extra intent flags.
                6 -> {
                    val i = Intent(context, AboutActivity::class.java)
                    context.startActivity(i)
                }
                else -> {

                }
            }
        }

    }

    /**
     * Only create() is called on the dialog here; there is no separate show() call in this method.
     */
    private fun profile() {
        val profileDialog = ProfileDialog(context)
        profileDialog.create()
    }

    private fun followUs() {
        var twitter: Intent

        // getPackageInfo throws when the named package is not installed, so the catch switches to
        // the https profile page opened in whatever handles web links.
        try {
            context.packageManager.getPackageInfo("com.twitter.android", 0)
            twitter =
                Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampledev"))
            // The new-task flag is added only on the app branch, not on the web fallback.
            twitter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } catch (e: Exception) {
            twitter =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampledev"))
        }
        context.startActivity(twitter)
    }

    private fun moreApps() {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
            )
        )
    }

    /**
     * Sends plain text through a chooser so the user picks the target app each time.
     */
    private fun shareApp() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // These flags are set on the inner send intent, not on the chooser that wraps it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        intent.putExtra(Intent.EXTRA_SUBJECT, "Bible Quiz Multiplayer Android App")
        // The message is the app name, a blank line, the pitch, a blank line, then the link from
        // string resources and a trailing newline.
        val shareMessage = "Bible Quiz Multiplayer" + "\n\n" +
                "You will find out how much you know about bible. Do not miss this chance and increase your bible knowledge in a fun way." + "\n\n" +
                context.getString(R.string.app_link) + "\n"
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)

        context.startActivity(
            Intent.createChooser(
                intent, "Share link!"
            )
        )
    }

    private fun rateUs() {
        // The market scheme is handled by an installed store app; with the package name appended
        // it points at this app's own listing.
        val uri =
            Uri.parse("market://details?id=" + context.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            context.startActivity(
                goToMarket
            )
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + context.packageName
                    )
                )
            )
        }
        // The toast is shown after either branch, whether or not the user actually rates.
        Toast.makeText(context, "Thanks for your ratings!", Toast.LENGTH_SHORT).show()
    }

    private fun feedback() {
        val email = "developer@mail.example"
        val subject = "Bible Quiz Multiplayer -  Feedback"
        val body = ""

        // fromParts builds a mailto URI, and ACTION_SENDTO with that scheme limits the chooser to
        // apps that handle mailto links.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, body)

        context.startActivity(
            Intent.createChooser(
                emailIntent,
                "Send email..."
            )
        )
    }

    override fun getItemCount(): Int {
        // The count comes from the titles alone; moreIcons is only indexed at bind time.
        return moreTitle.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.list_more, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Looks up the title, icon and card views once per inflated row, so binding only sets their
     * content.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvTitle: TextView = view.findViewById(R.id.tv_more_title)
        val ivIcon: ImageView = view.findViewById(R.id.iv_more_icon)
        val cardLayout: CardView = view.findViewById(R.id.card_layout)

    }
}

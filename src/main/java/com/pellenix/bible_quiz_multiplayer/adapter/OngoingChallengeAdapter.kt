/*
 * Lists ongoing challenges, one row each showing the opponent's name, the last update date, a
 * running score and a status label. Each bind reads the signed-in user id from
 * SharedPreferenceUtils to decide which side the user plays, passes that to
 * StatusUtils.statusLabel, and colors the label green when it reads "Your Turn" and grey
 * otherwise. setScore totals correct answers across up to three rounds per player, and
 * getParseDate turns the stored timestamp into a short month and day string.
 */
package com.pellenix.bible_quiz_multiplayer.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.model.Challenges
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.StatusUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class OngoingChallengeAdapter(
    private val context: Context,
    val challengesList: List<Challenges.ChallengesList>
) :
    RecyclerView.Adapter<OngoingChallengeAdapter.ItemViewHolder>() {

    /**
     * Created once per adapter and read on every bind for the user id.
     */
    val pref = SharedPreferenceUtils(context)


    override fun onBindViewHolder(
        holder: ItemViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        // isThisPlayer1 is true when the signed-in user is player 1. tvPlayer1 always shows the
        // opponent's name, whichever side the user is on.
        val isThisPlayer1 = if (challengesList[position].player1Id == pref.getUserId()) {
            holder.tvPlayer1.text = challengesList[position].player2Name
            true
        } else {
            holder.tvPlayer1.text = challengesList[position].player1Name
            false
        }
        holder.tvDate.text = getParseDate(challengesList[position].updatedAt)
        setScore(challengesList[position], holder)

        // status must be non-null for every row; the label depends on both the status and which
        // side the user is on.
        holder.tvStatus.text = StatusUtils.statusLabel(isThisPlayer1, challengesList[position].status!!)

        // The match is on the exact text "Your Turn", so any change to that label in StatusUtils
        // changes which rows turn green.
        if (StatusUtils.statusLabel(isThisPlayer1, challengesList[position].status!!) == "Your Turn") {
            holder.tvStatus.setBackgroundColor(Color.parseColor("#19BF21"))
        } else {
            holder.tvStatus.setBackgroundColor(Color.parseColor("#CCC8C7"))
        }


    }

    // Each round score holds three answers separated by ", "; "1" marks a correct one.
    private fun setScore(content: Challenges.ChallengesList, holder: ItemViewHolder) {
        // Scores stay in player 1 then player 2 order, not user then opponent, so a user who is
        // player 2 sees their own score on the right.
        var p1Score = 0
        var p2Score = 0

        // A null or empty round string adds nothing to either total.
        if (!content.p1R1Score.isNullOrEmpty()) {
            // Each non-empty round must split into at least three parts; for example "1, 0, 1"
            // becomes ["1", "0", "1"] and adds 2.
            val p1R1 = content.p1R1Score!!.split(", ")
            if (p1R1[0] == "1") p1Score++
            if (p1R1[1] == "1") p1Score++
            if (p1R1[2] == "1") p1Score++
        }
        if (!content.p2R1Score.isNullOrEmpty()) {
            val p2R1 = content.p2R1Score!!.split(", ")
            if (p2R1[0] == "1") p2Score++
            if (p2R1[1] == "1") p2Score++
            if (p2R1[2] == "1") p2Score++
        }
        if (!content.p1R2Score.isNullOrEmpty()) {
            val p1R2 = content.p1R2Score!!.split(", ")
            if (p1R2[0] == "1") p1Score++
            if (p1R2[1] == "1") p1Score++
            if (p1R2[2] == "1") p1Score++
        }
        if (!content.p2R2Score.isNullOrEmpty()) {
            val p2R2 = content.p2R2Score!!.split(", ")
            if (p2R2[0] == "1") p2Score++
            if (p2R2[1] == "1") p2Score++
            if (p2R2[2] == "1") p2Score++
        }
        if (!content.p1R3Score.isNullOrEmpty()) {
            val p1R3 = content.p1R3Score!!.split(", ")
            if (p1R3[0] == "1") p1Score++
            if (p1R3[1] == "1") p1Score++
            if (p1R3[2] == "1") p1Score++
        }
        if (!content.p2R3Score.isNullOrEmpty()) {
            val p2R3 = content.p2R3Score!!.split(", ")
            if (p2R3[0] == "1") p2Score++
            if (p2R3[1] == "1") p2Score++
            if (p2R3[2] == "1") p2Score++
        }

        // For example, player 1 rounds of 2, 3 and 1 correct against player 2 totals of 4 give "6
        // : 4".
        holder.tvScore.text = "$p1Score : $p2Score"
    }

    private fun getParseDate(dateText: String?): CharSequence {

        // Both formatters are built on each call, so no SimpleDateFormat instance is shared
        // between calls.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // The output pattern gives a short month name and a two-digit day in the device's default
        // locale.
        val outputFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
        var str = ""
        // A null timestamp gives an empty label; a timestamp that fails to parse also leaves str
        // unchanged, so it gives the same empty label.
        if (dateText == null) return ""
        try {
            str = outputFormat.format(inputFormat.parse(dateText)!!)

        } catch (e: ParseException) {
            e.printStackTrace()

        }

        return str
    }

    override fun getItemCount(): Int {
        // One row per challenge in the list passed to the constructor.
        return challengesList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.list_ongoing_challenge, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Looks up the row's text views once per inflated row; binding only writes their text and the
     * status background.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvPlayer1: TextView = view.findViewById(R.id.tv_player1)
        val tvPlayer2: TextView = view.findViewById(R.id.tv_player2)
        val tvScore: TextView = view.findViewById(R.id.tv_score)
        val tvDate: TextView = view.findViewById(R.id.tv_date)
        val tvStatus: TextView = view.findViewById(R.id.tv_status)
    }
}

/*
 * Shows finished challenges in a RecyclerView, one row per entry, with the opponent's name, the
 * last update date and a total score. The current user id is read from SharedPreferenceUtils and
 * compared with player1Id to pick the opponent. onBindViewHolder passes the date to getParseDate
 * and the score to setScore. setScore totals the correct answers across three rounds for each
 * player.
 */
package com.pellenix.bible_quiz_multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.model.Challenges
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.userId
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class CompletedChallengeAdapter(private val context: Context, val challengesList: List<Challenges.ChallengesList>) : RecyclerView.Adapter<CompletedChallengeAdapter.ItemViewHolder>() {

    /**
     * Created once with the adapter, so every bind reads userId through the same preferences
     * wrapper.
     */
    val pref = SharedPreferenceUtils(context)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // If the user is player 1, the row names player 2, and otherwise it names player 1. The
        // name always goes into tvPlayer1.
        if (challengesList[position].player1Id == pref.userId) {
            holder.tvPlayer1.text = challengesList[position].player2Name
        } else {
            holder.tvPlayer1.text = challengesList[position].player1Name
        }
        holder.tvDate.text = getParseDate(challengesList[position].updatedAt)

        setScore(challengesList[position], holder)
    }

    // Each round score is a ", "-separated list of three answers; "1" counts as a correct one.
    private fun setScore(content: Challenges.ChallengesList, holder: ItemViewHolder) {
        // Each player starts at zero and gains one for every "1" among the three answers of each
        // of their rounds, so a total ranges from 0 to 9. A null or empty round adds nothing.
        var player1Score = 0
        var player2Score = 0
        if (!content.p1R1Score.isNullOrEmpty()) {
            // For "1, 0, 1" the split gives ["1", "0", "1"], which adds 2 to player 1.
            val list = content.p1R1Score!!.split(", ")
            if (list[0] == "1") {
                player1Score++
            }
            if (list[1] == "1") {
                player1Score++
            }
            if (list[2] == "1") {
                player1Score++
            }
        }
        if (!content.p2R1Score.isNullOrEmpty()) {
            val list = content.p2R1Score!!.split(", ")
            if (list[0] == "1") {
                player2Score++
            }
            if (list[1] == "1") {
                player2Score++
            }
            if (list[2] == "1") {
                player2Score++
            }
        }
        if (!content.p1R2Score.isNullOrEmpty()) {
            val list = content.p1R2Score!!.split(", ")
            if (list[0] == "1") {
                player1Score++
            }
            if (list[1] == "1") {
                player1Score++
            }
            if (list[2] == "1") {
                player1Score++
            }
        }
        if (!content.p2R2Score.isNullOrEmpty()) {
            val list = content.p2R2Score!!.split(", ")
            if (list[0] == "1") {
                player2Score++
            }
            if (list[1] == "1") {
                player2Score++
            }
            if (list[2] == "1") {
                player2Score++
            }
        }
        if (!content.p1R3Score.isNullOrEmpty()) {
            val list = content.p1R3Score!!.split(", ")
            if (list[0] == "1") {
                player1Score++
            }
            if (list[1] == "1") {
                player1Score++
            }
            if (list[2] == "1") {
                player1Score++
            }
        }
        if (!content.p2R3Score.isNullOrEmpty()) {
            val list = content.p2R3Score!!.split(", ")
            if (list[0] == "1") {
                player2Score++
            }
            if (list[1] == "1") {
                player2Score++
            }
            if (list[2] == "1") {
                player2Score++
            }
        }
        // Totals of 5 and 3 show as "5 : 3". Player 1's total always comes first, whichever side
        // the user is on.
        holder.tvScore.text = "$player1Score : $player2Score"
    }

    /**
     * Returns an empty string when the text is null or does not match the input pattern, so the
     * date view is blanked instead of keeping a recycled row's text.
     */
    private fun getParseDate(dateText: String?): CharSequence {
        // The input must hold both date and time. The output keeps only the abbreviated month and
        // the two-digit day, with the month name taken from the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return if (dateText != null) {
            val outputFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
            try {
                outputFormat.format(dateFormat.parse(dateText)!!)
            } catch (e: ParseException) {
                // Only a ParseException is caught here, and it is just logged before the empty
                // result is returned.
                e.printStackTrace()
                ""
            }
        } else {
            ""
        }
    }

    override fun getItemCount(): Int = challengesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_recently_complete, parent, false))
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlayer1: TextView = view.findViewById(R.id.tv_player1)
        val tvPlayer2: TextView = view.findViewById(R.id.tv_player2)
        val tvScore: TextView = view.findViewById(R.id.tv_score)
        val tvDate: TextView = view.findViewById(R.id.tv_date)
    }
}

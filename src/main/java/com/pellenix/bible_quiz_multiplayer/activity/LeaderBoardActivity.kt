/*
 * Shows a ranking list loaded from the server, either for multiplayer or for single-player games.
 * onCreate binds the views and adds row dividers. It loads the ranking once, then loads it again
 * whenever the multiplayer button changes state. Each load goes through getRanking, which keeps
 * its request in rankingCall so that a later load can cancel it. The reply callbacks hide the
 * spinner and either fill the list or show a toast. Both the back arrow and the system back action
 * close the screen with a slide animation.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.adapter.LeaderboardAdapter
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.model.Leaderboard
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderBoardActivity : AppCompatActivity() {

    private lateinit var ivBack: ImageView
    private lateinit var progress: ProgressBar
    private lateinit var cardContent: CardView
    private lateinit var rvRanking: RecyclerView
    private lateinit var rbtnSinglePlayer: RadioButton
    private lateinit var rbtnMultiPlayer: RadioButton
    /**
     * Holds the most recent ranking request. It is null until the first load, and getRanking
     * replaces it on each call.
     */
    private var rankingCall: Call<Leaderboard>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)
        ivBack = findViewById(R.id.iv_back)
        progress = findViewById(R.id.progress)
        cardContent = findViewById(R.id.card_content)
        rvRanking = findViewById(R.id.rv_ranking)
        rbtnSinglePlayer = findViewById(R.id.rbtn_single_player)
        rbtnMultiPlayer = findViewById(R.id.rbtn_multi_player)
        rvRanking.addItemDecoration(
            DividerItemDecoration(
                rvRanking.context,
                DividerItemDecoration.VERTICAL
            )
        )
        getRanking()
        // The listener fires both when this button becomes checked and when it becomes unchecked.
        // Each change reloads the list, using the mode read from the buttons at that moment.
        rbtnMultiPlayer.setOnCheckedChangeListener { _, _ -> getRanking() }
        ivBack.setOnClickListener { onBackPressed() }
    }

    private fun getRanking() {
        // The list is hidden while loading; it becomes visible again only on a successful
        // response. A request still in flight is for the other mode, so it is cancelled.
        rankingCall?.cancel()
        progress.visibility = View.VISIBLE
        rvRanking.visibility = View.GONE
        // If multiplayer is checked the mode is "multiplayer". If only single-player is checked it
        // is "singleplayer". If neither button is checked, the mode also falls back to
        // "multiplayer".
        val mode: String = if (rbtnMultiPlayer.isChecked) {
            "multiplayer"
        } else if (rbtnSinglePlayer.isChecked) {
            "singleplayer"
        } else {
            "multiplayer"
        }
        // The call is stored in rankingCall before it is enqueued, so a getRanking call made while
        // it is still running can cancel it.
        Api().getApiInterface(this).getRanking(
            SharedPreferenceUtils(this).accessId, mode
        )
            .also { rankingCall = it }
            .enqueue(object : Callback<Leaderboard?> {
                override fun onResponse(
                    call: Call<Leaderboard?>,
                    response: Response<Leaderboard?>
                ) {
                    // The spinner goes on every reply; the list shows only on success.
                    progress.visibility = View.GONE
                    try {
                        // Only an error code of exactly 0 fills the list. A null code or any other
                        // number shows the toast instead. A null body throws here and is handled
                        // by the catch.
                        if (response.body()!!.error == null || response.body()!!
                                .error != 0
                        ) {
                            AlertUtils().showToast(
                                this@LeaderBoardActivity,
                                "Something went wrong!"
                            )
                        } else {
                            // A null content or players list throws into the catch.
                            val playersList =
                                response.body()!!.content!!.players
                            rvRanking.visibility = View.VISIBLE
                            // The adapter receives the multiplayer flag as it stands when the
                            // reply arrives, not when the request was sent.
                            rvRanking.adapter = LeaderboardAdapter(
                                this@LeaderBoardActivity,
                                playersList!!,
                                rbtnMultiPlayer.isChecked
                            )
                        }
                    } catch (e: Exception) {
                        AlertUtils().showToast(
                            this@LeaderBoardActivity,
                            "Something went wrong!\n\nError:$e"
                        )
                    }
                }

                override fun onFailure(call: Call<Leaderboard?>, t: Throwable) {
                    // A cancelled call reports here too. Returning early keeps the spinner that
                    // the newer request has just shown.
                    if (call.isCanceled) return
                    progress.visibility = View.GONE
                    AlertUtils().showToast(
                        this@LeaderBoardActivity,
                        "Oops! Something went wrong!\n\nError:$t"
                    )
                }
            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so that the closing screen uses the two slide animations.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }
}

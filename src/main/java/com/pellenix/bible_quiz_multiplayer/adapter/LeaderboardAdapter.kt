/*
 * Renders a ranking in a RecyclerView. Each row shows the player's name, score text and profile
 * image, and its number is the position plus one, so the list must already be in rank order. When
 * isMultiPlayer is true, the first three rows also get medals and later rows hide the medal view.
 * A CompleteListener can be stored through setOnAddListener.
 */
package com.pellenix.bible_quiz_multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.model.Leaderboard

class LeaderboardAdapter(private val context: Context, val playerList: List<Leaderboard.PlayerList>, val isMultiPlayer: Boolean) : RecyclerView.Adapter<LeaderboardAdapter.ItemViewHolder>() {

    private var completeListener: CompleteListener? = null

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (isMultiPlayer) {
            // Position 0 gets gold, 1 silver and 2 bronze. Position 3 and beyond use GONE, so the
            // row gives up the medal's space entirely.
            when (position) {
                0 -> {
                    holder.ivMedal.visibility = View.VISIBLE
                    holder.ivMedal.setImageResource(R.drawable.medal_gold)
                }
                1 -> {
                    holder.ivMedal.visibility = View.VISIBLE
                    holder.ivMedal.setImageResource(R.drawable.medal_silver)
                }
                2 -> {
                    holder.ivMedal.visibility = View.VISIBLE
                    holder.ivMedal.setImageResource(R.drawable.medal_bronze)
                }
                else -> {
                    holder.ivMedal.visibility = View.GONE
                }
            }
        }
        holder.tvName.text = playerList[position].name
        // Ranks are 1-based, so the row at position 4 shows 5.
        holder.tvNo.text = (position + 1).toString()
        // The score is shown as the string it arrives in, with no formatting.
        holder.tvScore.text = playerList[position].score

        // The avatar drawable shows while the image loads or if none arrives, and the loaded image
        // is cropped to a circle.
        Glide.with(context).load(playerList[position].profileImage)
                .circleCrop()
                .apply(RequestOptions().placeholder(R.drawable.avatar))
                .into(holder.ivProfile)
    }

    override fun getItemCount(): Int = playerList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_ranking, parent, false))

    fun setOnAddListener(completeListener: CompleteListener) {
        this.completeListener = completeListener
    }

    interface CompleteListener {
        fun onComplete()
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvNo: TextView = view.findViewById(R.id.tv_no)
        val ivProfile: ImageView = view.findViewById(R.id.iv_profile)
        val tvScore: TextView = view.findViewById(R.id.tv_score)
        val ivMedal: ImageView = view.findViewById(R.id.iv_medal)
    }
}

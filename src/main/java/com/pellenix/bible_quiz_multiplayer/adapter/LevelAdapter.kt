/*
 * Shows levels in a RecyclerView and marks each one against the player's current level, read from
 * SharedPreferenceUtils. Levels up to the current one get the XP icon and higher ones a lock. The
 * current level itself gets the open-level icon and a pink background, while all other rows are
 * blue.
 */
package com.pellenix.bible_quiz_multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.model.Level
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.level

class LevelAdapter(private val context: Context, private val listLevels: List<Level.LevelList>) : RecyclerView.Adapter<LevelAdapter.ItemViewHolder>() {

    private var completeListener: CompleteListener? = null

    val pref = SharedPreferenceUtils(context)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A name of 3 shows as "Level 3".
        holder.tvName.text = "Level ${listLevels[position].name}"
        // Both the name and the stored level go through toInt, so each must hold an integer
        // string. A null name stops at the !! assertion.
        if (listLevels[position].name!!.toInt() <= pref.level.toInt()) {
            holder.ivStatus.setImageResource(R.drawable.ic_xp)
        } else {
            holder.ivStatus.setImageResource(R.drawable.ic_lock)
        }
        // This check runs after the first, so for the current level the open icon replaces the XP
        // icon. With level 3 stored, row 3 ends pink with the open icon, row 2 blue with XP, and
        // row 4 blue with a lock.
        if (listLevels[position].name!!.toInt() == pref.level.toInt()) {
            holder.ivStatus.setImageResource(R.drawable.ic_open_level)
            holder.root.setBackgroundResource(R.drawable.bg_button_pink)
        } else {
            holder.root.setBackgroundResource(R.drawable.bg_blue)
        }
    }

    override fun getItemCount(): Int = listLevels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_level, parent, false))

    fun setOnAddListener(completeListener: CompleteListener) {
        this.completeListener = completeListener
    }

    interface CompleteListener {
        fun onComplete()
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val ivStatus: ImageView = view.findViewById(R.id.iv_status)
        val root: LinearLayout = view.findViewById(R.id.root)
    }
}

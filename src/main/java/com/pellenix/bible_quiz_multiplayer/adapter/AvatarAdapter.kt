/*
 * Feeds a RecyclerView with avatar images: each row inflates list_avatars, and Glide loads the
 * matching entry's imagePath into that row's image view, cropped to a circle. The row count is the
 * size of the given list. A CompleteListener can be stored through setOnAddListener.
 */
package com.pellenix.bible_quiz_multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.model.Avatars

class AvatarAdapter(private val context: Context, val listAvatar: List<Avatars.AvatarList>) : RecyclerView.Adapter<AvatarAdapter.ItemViewHolder>() {

    /**
     * Stays null until setOnAddListener is called; each later call replaces the stored listener.
     */
    private var completeListener: CompleteListener? = null

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each bind calls into() on the same ImageView, so Glide replaces a recycled row's earlier
        // request with the new one.
        Glide.with(context).load(listAvatar[position].imagePath).circleCrop().into(holder.ivAvatar)
    }

    override fun getItemCount(): Int = listAvatar.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_avatars, parent, false))

    fun setOnAddListener(completeListener: CompleteListener) {
        this.completeListener = completeListener
    }

    interface CompleteListener {
        fun onComplete()
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
    }
}

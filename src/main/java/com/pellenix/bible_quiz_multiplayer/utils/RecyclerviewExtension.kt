/*
 * Sends taps on every RecyclerView row to one listener. Each child gets a click listener when it
 * attaches, and the listener is cleared when it detaches.
 */
package com.pellenix.bible_quiz_multiplayer.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addOnItemClickListener(onClickListener: OnItemClickListener) {
    this.addOnChildAttachStateChangeListener(object: RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewDetachedFromWindow(view: View) {
            view.setOnClickListener(null)
        }
        override fun onChildViewAttachedToWindow(view: View) {
            view.setOnClickListener {
                // adapterPosition is RecyclerView.NO_POSITION, which is -1, while the holder is
                // removed or waiting for layout.
                onClickListener.onItemClicked(getChildViewHolder(view).adapterPosition, view)
            }
        }
    })
}

/*
 * Callback for a tapped list row, giving its adapter position and view.
 */
package com.pellenix.bible_quiz_multiplayer.utils

import android.view.View

interface OnItemClickListener {
    fun onItemClicked(position:Int, view: View)
}

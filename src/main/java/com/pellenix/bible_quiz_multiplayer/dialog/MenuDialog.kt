/*
 * Builds a dismissible full-screen menu whose entries come from two parallel arrays, shown in a
 * RecyclerView through MoreAdapter. moreTitle and moreIcons each hold seven items, and index i of
 * one pairs with index i of the other, so adding or reordering an entry means changing both arrays
 * the same way. The menu closes on an outside tap, on back, on the close icon or through close.
 */
package com.pellenix.bible_quiz_multiplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.adapter.MoreAdapter

class MenuDialog(val context: Context) {

    val dialog: Dialog
    private lateinit var rvMenu: RecyclerView
    /**
     * These arrays are handed to the adapter once in init, so assigning new arrays to these
     * properties later does not change the menu.
     */
    var moreTitle = arrayOf("Profile","Feedback", "Rate Us", "Share App", "More Apps", "Follow Us", "About")
    var moreIcons = intArrayOf(R.drawable.ic_profile, R.drawable.icon_feedback, R.drawable.icon_rate_us, R.drawable.icon_share_app, R.drawable.icon_more_apps, R.drawable.icon_twitter, R.drawable.icon_about_more)

    init {
        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_menu, null, false)


        // Unlike the progress dialogs, this one can be dismissed by tapping outside or pressing
        // back.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        rvMenu = dialog.findViewById(R.id.rv_request)
        rvMenu.adapter = MoreAdapter(
            context,
            moreTitle,
            moreIcons
        )

        // The close icon only dismisses the dialog; nothing else is notified.
        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener{ dialog.dismiss() }

    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }
}

/*
 * Wraps a title-less, full-screen progress dialog that shows one line of message text. Callers
 * show it with create, hide it with close, and can change the text with setMessage before or after
 * showing it, because the TextView is looked up once during construction.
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
import android.widget.TextView

import com.pellenix.bible_quiz_multiplayer.R

class LoadingDialog(val context: Context) {

    private val dialog: Dialog
    private lateinit var tvMessage: TextView

    init {
        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_progress, null, false)


        // Back and outside taps are both disabled, so the owner must call close when the work
        // ends.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The lookup runs on the inflated view, so setMessage works even before the dialog is
        // shown.
        tvMessage = view.findViewById(R.id.tv_message)
    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }

    fun setMessage(message: String) {
        tvMessage.text = message
    }
}

/*
 * Provides a reusable alert with a title, a message and up to two buttons. The setters fill in the
 * text, and each button setter makes its button visible and stores its listener. The click
 * handlers are set once in init and read the stored listener at click time, so buttons can be
 * configured before or after showing. A click never dismisses the dialog by itself: the listener
 * receives the Dialog and must dismiss it if needed.
 */
package com.pellenix.bible_quiz_multiplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.pellenix.bible_quiz_multiplayer.R

class MessageDialog(val context: Context) {

    private val dialog: Dialog
    private lateinit var tvTitle: TextView
    private lateinit var tvMessage: TextView
    private lateinit var btnPositive: Button
    private lateinit var btnNegative: Button
    private var negativeClickListener: NegativeClickListener? = null
    private var positiveClickListener: PositiveClickListener? = null

    init {
        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_alert, null, false)


        // An outside tap cancels by default; setCancellable(false) also stops this, along with
        // back.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        tvTitle = view.findViewById(R.id.tv_title)
        tvMessage = view.findViewById(R.id.tv_message)
        btnPositive = view.findViewById(R.id.btn_positive)
        btnNegative = view.findViewById(R.id.btn_negative)

        // If no listener has been set, the click does nothing and the dialog stays open.
        btnNegative.setOnClickListener { negativeClickListener?.onClicked(dialog) }
        btnPositive.setOnClickListener { positiveClickListener?.onClicked(dialog) }

    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setMessage(message: String) {
        tvMessage.text = message
    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }

    /**
     * Passing false blocks both back and outside taps, so a button listener or close must then end
     * the dialog.
     */
    fun setCancellable(value: Boolean){
        dialog.setCancelable(value)
    }

    /**
     * Calling this again replaces both the label and the listener.
     */
    fun setPositiveButton(text: String, positiveClickListener: PositiveClickListener){
        btnPositive.visibility = View.VISIBLE
        btnPositive.text = text
        this.positiveClickListener = positiveClickListener
    }

    fun setNegativeButton(text: String, negativeClickListener: NegativeClickListener){
        btnNegative.visibility = View.VISIBLE
        btnNegative.text = text
        this.negativeClickListener = negativeClickListener
    }

    interface PositiveClickListener{
        fun onClicked(dialog: Dialog)
    }

    interface NegativeClickListener{
        fun onClicked(dialog: Dialog)
    }
}

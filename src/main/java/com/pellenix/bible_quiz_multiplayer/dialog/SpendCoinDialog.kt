/*
 * Offers a choice between watching an ad and spending coins, reports the pick through a
 * SelectListener, and then dismisses itself. The listener is optional: with none set, either
 * button only closes the dialog. The dialog is cancelable, so the back key or an outside tap
 * closes it without calling either callback. A caller waiting for a choice gets nothing in that
 * case.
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
import android.widget.Button
import com.pellenix.bible_quiz_multiplayer.R

class SpendCoinDialog(val context: Context) {

    val dialog: Dialog = Dialog(context)
    private lateinit var btnWatchAd: Button
    private lateinit var btnCoins: Button
    private var selectListener: SelectListener? = null

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.dialog_spend_coins, null, false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setContentView(dialogLayout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        btnWatchAd = dialog.findViewById(R.id.btn_watch_ad)
        btnCoins = dialog.findViewById(R.id.btn_spend_coins)

        // The callback runs first, then dismiss. setOnSelectListener must be called before the
        // user taps, or the choice is lost.
        btnWatchAd.setOnClickListener {
            selectListener?.onWatchAdSelected()
            dialog.dismiss()
        }

        btnCoins.setOnClickListener {
            selectListener?.onCoinSelected()
            dialog.dismiss()
        }
    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setOnSelectListener(selectListener: SelectListener) {
        this.selectListener = selectListener
    }

    interface SelectListener {
        fun onWatchAdSelected()
        fun onCoinSelected()
    }
}

/*
 * Shows a non-cancelable dialog whose image, taken from a drawable resource, is loaded into an
 * ImageView by Glide. With the back key and outside taps disabled, the dialog stays up until the
 * caller calls close(). An UpdateListener with success and failure callbacks can be stored through
 * setOnCoinUpdate.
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
import com.bumptech.glide.Glide
import com.pellenix.bible_quiz_multiplayer.R

class VideoAdProgressDialog(val context: Context) {

    val dialog: Dialog = Dialog(context)
    private lateinit var ivCoinAnim: ImageView
    private var updateListener: UpdateListener? = null

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.dialog_video_ad_progress, null, false)
        // Both are off, so the user cannot dismiss the dialog; the owner must pair every create()
        // with close().
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(dialogLayout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        ivCoinAnim = dialog.findViewById(R.id.coin_anim)

        // Loaded once, at construction. create() only shows the window, so showing the same
        // instance again does not reload the image.
        Glide.with(context).load(R.drawable.anim_video_ad).into(ivCoinAnim)
    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }

    fun setOnCoinUpdate(updateListener: UpdateListener) {
        this.updateListener = updateListener
    }

    interface UpdateListener {
        fun onUpdated()
        fun onFailed()
    }
}

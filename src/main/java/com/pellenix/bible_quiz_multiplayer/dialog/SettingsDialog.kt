/*
 * Shows a cancelable settings dialog with one switch that mirrors and edits the sound-effects flag
 * in shared preferences. The switch is first set from the stored value, and each later toggle
 * writes straight back. There is no save step, so closing the dialog keeps whatever value was last
 * toggled.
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
import com.google.android.material.switchmaterial.SwitchMaterial
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.isSoundEffectsOn
import android.widget.ImageView

class SettingsDialog(val context: Context) {

    val dialog: Dialog = Dialog(context)
    private lateinit var switchSound: SwitchMaterial

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.dialog_settings, null, false)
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

        switchSound = dialog.findViewById(R.id.switch_sound)
        // Set before the listener is attached, so this initial state does not trigger a write back
        // to preferences.
        switchSound.isChecked = SharedPreferenceUtils(context).isSoundEffectsOn

        // Every toggle, including quick on and off flips, writes at once, so the last value wins.
        switchSound.setOnCheckedChangeListener { buttonView, isChecked ->
            SharedPreferenceUtils(context).isSoundEffectsOn = isChecked
        }

        // The back key and outside taps also close the dialog, because it is cancelable.
        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }
}

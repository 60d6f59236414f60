/*
 * Shows a cancelable profile card with the stored avatar, name and player id, all read from shared
 * preferences when the dialog is built. Tapping the avatar area opens an AvatarDialog, and tapping
 * the name card opens a NameUpdateDialog in edit mode. Each child dialog gets a listener that
 * refreshes only its own view here, by reading preferences again. This class only reads
 * preferences and never writes to them.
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.name
import com.pellenix.bible_quiz_multiplayer.utils.playerId
import com.pellenix.bible_quiz_multiplayer.utils.profileImage

class ProfileDialog(val context: Context) {

    val dialog: Dialog = Dialog(context)
    private lateinit var rlProfile: RelativeLayout
    private lateinit var cardName: CardView
    private lateinit var tvName: TextView
    private lateinit var ivProfile: ImageView
    private lateinit var tvPlayerId: TextView
    
    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.dialog_profile, null, false)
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

        rlProfile = dialog.findViewById(R.id.rl_profile)
        cardName = dialog.findViewById(R.id.card_name)
        tvName = dialog.findViewById(R.id.tv_name)
        ivProfile = dialog.findViewById(R.id.iv_profile)
        tvPlayerId = dialog.findViewById(R.id.tv_player_id)

        // circleCrop makes the avatar round, and the avatar drawable shows as a placeholder until
        // the stored image loads.
        Glide.with(context)
                .load(SharedPreferenceUtils(context).profileImage)
                .circleCrop()
                .apply(RequestOptions().placeholder(R.drawable.avatar))
                .into(ivProfile)

        tvName.text = SharedPreferenceUtils(context).name
        // Example: a stored id of 1234 is shown as "Player Id: 1234".
        tvPlayerId.text = "Player Id: ${SharedPreferenceUtils(context).playerId}"
        
        rlProfile.setOnClickListener {
            // This local val shadows the dialog field, so the calls below act on the new
            // AvatarDialog, not on this profile dialog.
            val dialog = AvatarDialog(context)
            dialog.create()
            dialog.setOnAvatarUpdate(object: AvatarDialog.UpdateListener{
                override fun onUpdated() {
                    // Reloads with the same options as at startup and picks up whatever
                    // profileImage now holds.
                    Glide.with(context)
                            .load(SharedPreferenceUtils(context).profileImage)
                            .circleCrop()
                            .apply(RequestOptions().placeholder(R.drawable.avatar))
                            .into(ivProfile)
                }
            })
        }

        cardName.setOnClickListener {
            val dialog = NameUpdateDialog(context)
            dialog.create()
            // Filled from preferences rather than from tvName, so it gets the current stored
            // value.
            dialog.setName(SharedPreferenceUtils(context).name)
            dialog.onEdit()
            dialog.setOnNameUpdate(object: NameUpdateDialog.UpdateListener{
                override fun onUpdated() {
                    // NameUpdateDialog stores the new name before calling this, so this read
                    // returns the updated value.
                    tvName.text = SharedPreferenceUtils(context).name
                }
            })
        }

        // Refers to the field, because the shadowing locals exist only inside the click lambdas
        // above.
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

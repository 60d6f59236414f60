/*
 * Builds a full-width dialog with a clear background as soon as it is constructed, and requests
 * the avatar list at once. The grid fills in whenever the reply lands, before or after create
 * shows the dialog. When the list arrives, the RecyclerView gets an AvatarAdapter and a click
 * listener that sends the chosen image path to the server. On success the path is stored as the
 * profile image, the optional UpdateListener is told and the dialog closes. A failure in either
 * request ends in a toast and leaves the dialog open.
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
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.adapter.AvatarAdapter
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.model.Avatars
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.OnItemClickListener
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import com.pellenix.bible_quiz_multiplayer.utils.addOnItemClickListener
import com.pellenix.bible_quiz_multiplayer.utils.profileImage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Avatar picker: the server's avatars in a grid; a tap makes that avatar the profile image.
 */
class AvatarDialog(val context: Context) {

    /**
     * Public, and create and close only show and dismiss this same Dialog.
     */
    val dialog: Dialog = Dialog(context)
    private lateinit var rvAvatars: RecyclerView
    private var updateListener: UpdateListener? = null

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated without a parent; the window's size comes from setLayout below.
        val dialogLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.dialog_avatars, null, false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setContentView(dialogLayout)
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Looked up only after setContentView, since the dialog's findViewById searches the
        // content it was given.
        rvAvatars = dialog.findViewById(R.id.rv_avatars)
        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        // The request starts in the constructor, so every new AvatarDialog fetches the list again.
        getAvatars()
    }

    private fun getAvatars() {
        Api().getApiInterface(context).getAvatars(SharedPreferenceUtils(context).accessId)
            .enqueue(object : Callback<Avatars> {
                override fun onResponse(call: Call<Avatars>, response: Response<Avatars>) {
                    try {
                        // Any missing part of the reply, from the body down to the avatar list,
                        // throws a NullPointerException, which the catch turns into the generic
                        // toast.
                        if (response.body()!!.error == 0) {
                            val avatars = response.body()!!.content!!.avatars!!
                            rvAvatars.adapter = AvatarAdapter(context, avatars)
                            // The click listener is added only after a successful reply, so a tap
                            // never reaches updateAvatar before the list exists. position indexes
                            // the same list the adapter shows.
                            rvAvatars.addOnItemClickListener(object : OnItemClickListener {
                                override fun onItemClicked(position: Int, view: View) {
                                    updateAvatar(avatars[position].imagePath!!)
                                }
                            })
                        } else {
                            AlertUtils().showToast(context, response.body()!!.message)
                        }
                    } catch (e: Exception) {
                        AlertUtils().showToast(context, "Something went wrong!")
                    }
                }

                override fun onFailure(call: Call<Avatars>, t: Throwable) {
                    AlertUtils().showToast(context, "Oops! Something went wrong!")
                }
            })
    }

    private fun updateAvatar(image: String) {
        // A separate loading dialog covers the update and is closed first in both callbacks.
        val loadingDialog = LoadingDialog(context)
        loadingDialog.setMessage("Updating...")
        loadingDialog.create()

        val accessId = SharedPreferenceUtils(context).accessId
        Api().getApiInterface(context).updateAvatar(accessId, image).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                loadingDialog.close()
                try {
                    if (response.body()!!.error == 0) {
                        // Stored before the listener runs, so the listener reads the new image.
                        SharedPreferenceUtils(context).profileImage = image
                        updateListener?.onUpdated()
                        // Dismissed only on success, so a failed update leaves the picker open for
                        // another tap.
                        dialog.dismiss()
                    } else {
                        AlertUtils().showToast(context, "Something went wrong!")
                    }
                } catch (e: Exception) {
                    AlertUtils().showToast(context, "Something went wrong!")
                }
            }

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                loadingDialog.close()
                AlertUtils().showToast(context, "Something went wrong!")
            }
        })
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnAvatarUpdate(updateListener: UpdateListener) {
        this.updateListener = updateListener
    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }

    interface UpdateListener {
        fun onUpdated()
    }
}

/*
 * Shows a modal dialog for entering a player name and sends it to the server through the app's
 * API. The update button trims the input and rejects blank text inline; any other text goes to
 * updateProfile. updateProfile shows a loading dialog and enqueues the request; on a zero error
 * code it saves the name to shared preferences, then calls the registered UpdateListener. Every
 * request outcome, success or failure, ends by dismissing this dialog. Views are bound in init, so
 * setName, name and onEdit work right after construction.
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
import android.widget.EditText
import android.widget.ImageView
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import com.pellenix.bible_quiz_multiplayer.utils.name
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NameUpdateDialog(val context: Context) {

    val dialog: Dialog = Dialog(context)
    private lateinit var ivClose: ImageView
    private lateinit var etName: EditText
    private lateinit var btnUpdate: Button
    private var updateListener: UpdateListener? = null

    init {
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.dialog_edit_name, null, false)
        dialog.setCanceledOnTouchOutside(false)
        // With both cancel paths off, the back key and outside taps do nothing; only the close
        // icon, a finished request or close() remove the dialog.
        dialog.setCancelable(false)
        dialog.setContentView(dialogLayout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        ivClose = dialog.findViewById(R.id.iv_close)
        etName = dialog.findViewById(R.id.et_name)
        btnUpdate = dialog.findViewById(R.id.btn_update)

        btnUpdate.setOnClickListener {
            val name = etName.text.toString().trim()

            // Example: an input of three spaces trims to an empty string and shows the field
            // error, with no network call.
            if (name.isBlank())
                etName.error = "Enter your name."
            else
                updateProfile(name)
        }

        ivClose.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun setName(name: String) {
        etName.setText(name)
    }

    /**
     * The name in the field, also settable as a property.
     */
    var name: String
        get() = etName.text.toString()
        /**
         * The JVM name avoids a clash with the setName(String) method above, which this setter
         * would otherwise compile to.
         */
        @JvmName("setNameProperty") set(value) = setName(value)

    /**
     * Puts the dialog in edit mode by showing the close icon and relabelling the button.
     */
    fun onEdit() {
        ivClose.visibility = View.VISIBLE
        btnUpdate.text = "Update"
    }

    private fun updateProfile(name: String) {
        val loadingDialog = LoadingDialog(context)
        loadingDialog.setMessage("Updating...")
        loadingDialog.create()

        val apiInterface = Api().getApiInterface(context)
        val accessId = SharedPreferenceUtils(context).accessId
        val call = apiInterface.updateName(accessId, name)

        call.enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                try {
                    // Closed first, so the loading dialog goes away even if reading the body below
                    // throws.
                    loadingDialog.close()

                    // A null body throws here and falls into the catch, which gives the same toast
                    // and dismissal as a network failure.
                    val body = response.body()!!

                    if (body.error != null && body.error == 0) {

                        // Saved before the listener fires, because listeners such as the one in
                        // ProfileDialog read the new name back from preferences.
                        SharedPreferenceUtils(context).name = name
                        updateListener?.onUpdated()

                        dialog.dismiss()
                    }
                    else {
                        AlertUtils().showToast(context, "Something went wrong!")
                        dialog.dismiss()
                    }

                } catch (e:Exception) {
                    AlertUtils().showToast(context, "Something went wrong!")
                    dialog.dismiss()
                }
            }

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                loadingDialog.close()
                AlertUtils().showToast(context, "Something went wrong!")
                dialog.dismiss()
            }
        })
    }

    fun setOnNameUpdate(updateListener: UpdateListener) {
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

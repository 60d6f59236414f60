/*
 * Shows incoming challenge requests in a RecyclerView and lets the user accept or reject each one.
 * Binding fills in the name, player id and avatar, and wires the two buttons to updateChallenge.
 * updateChallenge posts the new status through ApiInterface.updateChallengeStatus. On a success
 * reply it removes the row from requestList and tells the adapter. Once the list is empty it calls
 * the listener set through setOnAddListener. Server errors and failures show an alert, and having
 * no connection shows a toast.
 */
package com.pellenix.bible_quiz_multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.dialog.LoadingDialog
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.model.Request
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.NetworkUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * requestList is kept by reference, so rows removed here also disappear from the list the caller
 * passed in.
 */
class RequestAdapter(private val context: Context, val requestList: MutableList<Request.RequestList>): RecyclerView.Adapter<RequestAdapter.ItemViewHolder>() {
    /**
     * Stays null until setOnAddListener is called, and while it is null nobody is told when the
     * last request has been handled.
     */
    private var completeListener: CompleteListener? = null

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.tvName.text = requestList[position].name
        holder.tvPlayerId.text = requestList[position].playerId

        // The avatar placeholder shows while the image loads, and it also covers a missing or null
        // profileImage.
        Glide.with(context)
            .load(requestList[position].profileImage)
            .circleCrop()
            .apply(RequestOptions()
                .placeholder(R.drawable.avatar))
            .into(holder.ivProfile)

        // The click handler reads holder.adapterPosition when the button is tapped, not the
        // position it was bound with, because removing earlier rows shifts later rows up without
        // rebinding them.
        holder.btnAccept.setOnClickListener {
            val id = requestList[holder.adapterPosition].id!!

            // Accepting sends the status "P1_R1_TURN" and rejecting sends "Cancelled". The success
            // toast chooses its text by comparing the status with "Cancelled".
            updateChallenge(id, "P1_R1_TURN", holder.adapterPosition)
        }

        holder.btnReject.setOnClickListener {
            val id = requestList[holder.adapterPosition].id!!

            updateChallenge(id, "Cancelled", holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int { return requestList.size }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.list_request, parent, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val btnAccept: Button = view.findViewById(R.id.btn_accept)
        val btnReject: Button = view.findViewById(R.id.btn_reject)
        val ivProfile: ImageView = view.findViewById(R.id.iv_profile)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvPlayerId: TextView = view.findViewById(R.id.tv_player_id)
    }

    /**
     * adapterPosition is the index taken at tap time, and the row at that index is removed only
     * after the server replies.
     */
    private fun updateChallenge(id: String, status: String, adapterPosition: Int) {
        if (NetworkUtils().isOnline(context)) {
            val dialog = LoadingDialog(context)
            dialog.setMessage("Sending Invite...")
            dialog.create()

            val call: Call<Auth> = Api().getApiInterface(context).updateChallengeStatus(accessId = SharedPreferenceUtils(context).accessId, id = id, status = status)
            call.enqueue(object: Callback<Auth> {
                override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                    dialog.close()

                    try {
                        // An error value of 0 means success. A null body, or a failed reply with a
                        // null message, makes the !! throw, and the catch below turns that into an
                        // alert.
                        if (response.body()!!.error == 0) {
                            requestList.removeAt(adapterPosition)
                            notifyItemRemoved(adapterPosition)

                            if (status == "Cancelled") AlertUtils().showToast(context, "Cancelled challenge request")
                            else AlertUtils().showToast(context, "Accepted challenge request")

                            // Runs only after a successful removal leaves the list empty, so a
                            // server error never calls it.
                            if (requestList.isEmpty()) completeListener?.onComplete()
                        } else AlertUtils().showAlert(context, response.body()!!.message!!)
                    } catch (e: Exception) {
                        AlertUtils().showAlert(context, "Something went wrong!\n\nError:$e")
                    }
                }

                // This covers transport failures such as the two-minute timeouts, and the dialog
                // is closed on both the success and failure paths.
                override fun onFailure(call: Call<Auth>, t: Throwable) {
                    dialog.close()
                    AlertUtils().showAlert(context, "Oops! Something went wrong!\n\nError:$t")
                }

            })
        } else Toast.makeText(context, "No internet connection!", Toast.LENGTH_SHORT).show()
    }

    fun setOnAddListener(completeListener: CompleteListener) {
        this.completeListener = completeListener
    }

    interface CompleteListener{
        fun onComplete()
    }
}

/*
 * Shows a mixed list in which each entry is either a player or a loaded native ad, and picks the
 * row layout by the entry's runtime type. getItemViewType, onCreateViewHolder and onBindViewHolder
 * must agree: a NativeAd entry gets the ad layout and holder, and any other entry is cast to
 * Players.PlayerList. A player row's challenge button sends a request with the signed-in user's
 * stored ids. A loading dialog covers the request, and the outcome is reported in a toast or an
 * alert.
 */
package com.pellenix.bible_quiz_multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.dialog.LoadingDialog
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.model.Players
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import com.pellenix.bible_quiz_multiplayer.utils.name
import com.pellenix.bible_quiz_multiplayer.utils.userId
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Players to challenge, with native ads between them: playerList holds Players.PlayerList rows and
 * NativeAd rows.
 */
class PlayersAdapter(private val context: Context, private val playerList: MutableList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any entry that is not a NativeAd counts as a player, so an entry of some other type reaches
     * the cast in onBindViewHolder and throws there.
     */
    override fun getItemViewType(position: Int): Int = if (playerList[position] is NativeAd) AD else PLAYER

    override fun getItemCount(): Int = playerList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == AD) AdViewHolder(inflater.inflate(R.layout.ad_unified_player, parent, false))
        else ItemViewHolder(inflater.inflate(R.layout.list_players, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdViewHolder) {
            val nativeAd = playerList[position] as NativeAd
            // Each asset view is registered on the NativeAdView before setNativeAd hands it the
            // ad.
            holder.adView.headlineView = holder.tvHeadline
            holder.adView.bodyView = holder.tvBody
            holder.adView.callToActionView = holder.btnCallToAction
            holder.tvHeadline.text = nativeAd.headline
            holder.tvBody.text = nativeAd.body
            holder.btnCallToAction.text = nativeAd.callToAction
            holder.adView.setNativeAd(nativeAd)
            return
        }
        // Only the PLAYER view type gets here, so this holder was built from list_players.
        holder as ItemViewHolder
        val player = playerList[position] as Players.PlayerList
        holder.tvName.text = player.name
        holder.tvPlayerId.text = player.playerId
        // Shows the avatar drawable until the image loads, then shows the image cropped to a
        // circle.
        Glide.with(context)
            .load(player.profileImage)
            .circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar))
            .into(holder.ivProfile)

        // is_open 1: a challenge between the two is already open.
        holder.btnChallenge.isEnabled = player.isOpen != 1
        // The listener is set again on every bind, so a recycled row challenges the player now
        // bound to it, not the one it first showed.
        holder.btnChallenge.setOnClickListener { createChallenge(player) }
    }

    /**
     * Sends the sender's access id, user id and name from preferences, plus the opponent's id and
     * name. player.id and player.name must be non-null, or the call throws before anything is
     * sent.
     */
    private fun createChallenge(player: Players.PlayerList) {
        val dialog = LoadingDialog(context)
        dialog.setMessage("Sending Challenge...")
        dialog.create()

        val pref = SharedPreferenceUtils(context)
        Api().getApiInterface(context)
            .createChallenge(pref.accessId, pref.userId, player.id!!, pref.name, player.name!!)
            .enqueue(object : Callback<Auth> {
                override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                    // The loading dialog closes first in both callbacks, so it never outlives the
                    // request.
                    dialog.close()
                    // A null body, or a null message on an error reply, throws inside the try and
                    // ends in the generic alert with the exception text.
                    try {
                        if (response.body()!!.error == 0) {
                            AlertUtils().showToast(context, "Challenge sent to ${player.name}")
                        } else AlertUtils().showAlert(context, response.body()!!.message!!)
                    } catch (e: Exception) {
                        AlertUtils().showAlert(context, "Something went wrong!\n\nError:$e")
                    }
                }

                override fun onFailure(call: Call<Auth>, t: Throwable) {
                    dialog.close()
                    AlertUtils().showAlert(context, "Oops! Something went wrong!\n\nError:$t")
                }
            })
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivProfile: ImageView = view.findViewById(R.id.iv_profile)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvPlayerId: TextView = view.findViewById(R.id.tv_player_id)
        val btnChallenge: Button = view.findViewById(R.id.btn_challenge)
    }

    /**
     * The root view of ad_unified_player must itself be a NativeAdView for this cast to hold.
     */
    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adView = view as NativeAdView
        val tvHeadline: TextView = view.findViewById(R.id.ad_headline)
        val tvBody: TextView = view.findViewById(R.id.ad_body)
        val btnCallToAction: Button = view.findViewById(R.id.ad_call_to_action)
    }

    /**
     * View type codes; any two distinct values work, since they only pass between getItemViewType
     * and onCreateViewHolder.
     */
    companion object {
        private const val PLAYER = 0
        private const val AD = 1
    }
}

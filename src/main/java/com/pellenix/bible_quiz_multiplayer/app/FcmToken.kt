/*
 * Uploads the messaging token until one upload succeeds: the stored uploaded flag ends every later
 * call early, and it is set only when the server replies with error 0. The token is stored locally
 * before the request. A failed or rejected upload leaves the flag false, so the next call tries
 * again. MessagingService clears the flag when a new token arrives.
 */
package com.pellenix.bible_quiz_multiplayer.app

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the device's messaging token to the server, until the server has taken it once.
 */
object FcmToken {

    fun upload(context: Context) {
        val pref = SharedPreferenceUtils(context)
        if (pref.isTokenUploaded()) return
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            pref.setFcmToken(token)
            Api().getApiInterface(context).uploadFcm(pref.getAccessId(), token).enqueue(object : Callback<Auth> {
                override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                    if (response.body()?.error == 0) pref.setTokenUploaded(true)
                }

                override fun onFailure(call: Call<Auth>, t: Throwable) {}
            })
        }
    }
}

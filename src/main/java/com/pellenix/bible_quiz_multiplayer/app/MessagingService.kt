package com.pellenix.bible_quiz_multiplayer.app

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils

/**
 * Push messages: a new token waits for the next upload; a message makes the open screens reload.
 */
class MessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        val pref = SharedPreferenceUtils(this)
        pref.setFcmToken(token)
        pref.setTokenUploaded(false)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // MainActivity and ChallengeScoreActivity listen for this action while in front.
        sendBroadcast(Intent("OPEN_NEW_ACTIVITY").setPackage(packageName))
    }
}

// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): no push service here;
// the token is a random UUID made on the device and kept for the process.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    /** The same token on every call for the life of the process. */
    val token: Task<String> get() = Task.forResult(processToken)

    companion object {
        private val processToken: String by lazy { UUID.randomUUID().toString() }
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(message: RemoteMessage) {}
    override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(data: Map<String, String>) {
    val data: Map<String, String> = data.toMap()

    /** Every non-null extra of [bundle], as text. */
    constructor(bundle: Bundle) : this(
        bundle.keySet().mapNotNull { key ->
            @Suppress("DEPRECATION")
            bundle.get(key)?.let { key to it.toString() }
        }.toMap()
    )
}

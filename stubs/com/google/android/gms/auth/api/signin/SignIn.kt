// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the sign-in service cannot
// run here; the account is read from the result Intent's extras "displayName", "email", "photoUrl".
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleSignInOptions private constructor(internal val requestEmail: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var requestEmail = options.requestEmail
        fun requestEmail(): Builder = apply { requestEmail = true }
        fun build(): GoogleSignInOptions = GoogleSignInOptions(requestEmail)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false)
    }
}

class GoogleSignInAccount internal constructor(
    val displayName: String?,
    val email: String?,
    val photoUrl: Uri?
)

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {
    /** Nothing here handles this action: the result must be supplied to onActivityResult. */
    val signInIntent: Intent get() = Intent(SIGN_IN_ACTION)

    private companion object {
        const val SIGN_IN_ACTION = "com.google.android.gms.auth.SIGN_IN"
    }
}

object GoogleSignIn {
    private const val CANCELLED = 12501

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient =
        GoogleSignInClient(options)

    /** Succeeds when [data] carries an "email" extra; otherwise fails with ApiException(12501). */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val extras = data?.extras
        val email = extras?.getString("email") ?: return Task.forFailure(ApiException(CANCELLED))
        @Suppress("DEPRECATION")
        val photoUrl = when (val photo = extras.get("photoUrl")) {
            is Uri -> photo
            is String -> Uri.parse(photo)
            else -> null
        }
        return Task.forResult(GoogleSignInAccount(extras.getString("displayName"), email, photoUrl))
    }
}

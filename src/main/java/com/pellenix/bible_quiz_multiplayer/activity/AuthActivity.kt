/*
 * Signs the user in with Google, sends the account's name, email and photo address to the backend,
 * saves the session fields it returns and opens MainActivity once a name dialog reports an update.
 * The button click launches the Google sign-in intent with request code 111. onActivityResult
 * passes that result to handleSignInResult, which takes out the account and hands it to updateUI.
 * updateUI checks the connection, shows a loading dialog and queues the auth request, and its
 * callbacks close that dialog before doing anything else. The terms and privacy labels open their
 * URLs through ACTION_VIEW intents.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.dialog.LoadingDialog
import com.pellenix.bible_quiz_multiplayer.dialog.NameUpdateDialog
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.NetworkUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import com.pellenix.bible_quiz_multiplayer.utils.info
import com.pellenix.bible_quiz_multiplayer.utils.name
import com.pellenix.bible_quiz_multiplayer.utils.playerId
import com.pellenix.bible_quiz_multiplayer.utils.profileImage
import com.pellenix.bible_quiz_multiplayer.utils.userId
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthActivity : AppCompatActivity() {

    private lateinit var signInButton: SignInButton
    private lateinit var tvTerms: TextView
    private lateinit var tvPolicy: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        signInButton = findViewById(R.id.sign_in_button)
        tvTerms = findViewById(R.id.tv_terms)
        tvPolicy = findViewById(R.id.tv_policy)

        // The label is changed through the button's child TextView, found by
        // setGooglePlusButtonText, rather than on the button itself.
        setGooglePlusButtonText(signInButton, "Continue with Google")
        // requestEmail makes the account's email available, which updateUI reads.
        val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        signInButton.setOnClickListener {
            val signInIntent = mGoogleSignInClient.signInIntent
            // 111 is the request code that onActivityResult compares against to recognise this
            // result, so both places must use the same value.
            startActivityForResult(signInIntent, 111)
        }

        tvTerms.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Api().termsUrl)))
        }

        tvPolicy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Api().privacyUrl)))
        }

    }

    // Replaces the label of the first TextView found inside the sign-in button
    private fun setGooglePlusButtonText(signInButton: SignInButton, buttonText: String) {
        // If no child is a TextView, the loop ends and the label stays as it was.
        for (i in 0 until signInButton.childCount) {
            val v: View = signInButton.getChildAt(i)
            if (v is TextView) {
                v.text = buttonText
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with any other request code are passed to super and otherwise ignored.
        if (requestCode == 111) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {

        try {
            // Passing ApiException::class.java makes getResult rethrow a failed or cancelled
            // sign-in as ApiException, which the catch below turns into a toast.
            val account = completedTask.getResult(ApiException::class.java)
            updateUI(account)
        } catch (e: ApiException) {
            Toast.makeText(this, "Sign In Error:$e", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateUI(account: GoogleSignInAccount) {
        // When offline, only a toast is shown and no request is sent.
        if (NetworkUtils().isOnline(this)) {
            val dialog = LoadingDialog(this)
            dialog.setMessage("Verifying...")
            dialog.create()

            val apiInterface = Api().getApiInterface(this)
            // A missing display name or photo is sent as an empty string, while the email is
            // asserted to be present.
            val name = account.displayName ?: ""
            val email = account.email!!
            val photoUrl = account.photoUrl?.toString() ?: ""

            // The request runs asynchronously, and its callbacks come back to this activity.
            apiInterface.auth(name, email, photoUrl).enqueue(object : Callback<Auth?> {
                override fun onResponse(call: Call<Auth?>, response: Response<Auth?>) {
                    dialog.close()

                    try {
                        // An error value of 0 means success, and any other value shows the
                        // server's own message instead.
                        if (response.body()!!.error == 0) {
                            val accessId = response.body()?.accessId

                            // The session fields are stored before the name dialog opens, so
                            // pref.name can prefill it and later screens can read the saved
                            // values.
                            val pref = SharedPreferenceUtils(this@AuthActivity)
                            pref.accessId = accessId!!
                            pref.userId = response.body()!!.id!!
                            pref.name = response.body()!!.content!!.name
                            pref.playerId = response.body()!!.content!!.playerId
                            pref.info = response.body()!!.content!!.info
                            pref.profileImage = response.body()!!.content!!.profileImage

                            val nameUpdateDialog = NameUpdateDialog(this@AuthActivity)
                            nameUpdateDialog.create()
                            // The name is set after create(), and MainActivity opens only when the
                            // dialog's listener reports onUpdated.
                            nameUpdateDialog.name = pref.name
                            nameUpdateDialog.setOnNameUpdate(object : NameUpdateDialog.UpdateListener {
                                override fun onUpdated() {
                                    startActivity(
                                        Intent(
                                            this@AuthActivity,
                                            MainActivity::class.java
                                        )
                                    )
                                    // finish removes this screen, so going back from MainActivity
                                    // does not return to sign-in.
                                    finish()
                                }
                            })
                        } else {
                            AlertUtils().showAlert(
                                this@AuthActivity,
                                response.body()!!.message!!
                            )
                        }
                    } catch (ex: Exception) {
                        // Any exception thrown while reading the body, including a null caught by
                        // the !! assertions, ends in this generic alert instead of propagating.
                        AlertUtils().showAlert(this@AuthActivity, "Something went wrong!")
                    }

                }

                // Reached when the request fails outright, such as a network or conversion error,
                // rather than on a non-zero error value.
                override fun onFailure(call: Call<Auth?>, t: Throwable) {
                    dialog.close()
                    AlertUtils().showAlert(this@AuthActivity, "Oops! Something went wrong!")
                }
            })
        } else {
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show()
        }

    }

}

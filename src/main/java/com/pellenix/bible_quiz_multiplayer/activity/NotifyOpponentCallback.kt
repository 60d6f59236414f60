/*
 * Handles the server's reply to a request that notifies the opponent, on behalf of
 * ChallengeScoreActivity. Each outcome first closes the loading dialog. A success then shows a
 * short toast, and every other outcome shows an alert, with error text where one is available.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.widget.Toast
import com.pellenix.bible_quiz_multiplayer.dialog.LoadingDialog
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class NotifyOpponentCallback(
    private val loadingDialog: LoadingDialog,
    private val activity: ChallengeScoreActivity
) : Callback<Auth> {
    override fun onResponse(
        call: Call<Auth>, response: Response<Auth>
    ) {
        // The dialog is closed before the body is read, so it disappears even when reading the
        // body throws.
        loadingDialog.close()
        try {
            // Only error code 0 counts as success; any other code is reported in an alert. A
            // null body throws here and is reported by the catch.
            if (response.body()!!.error == 0) {
                Toast.makeText(activity, "Notified opponent", Toast.LENGTH_SHORT)
                    .show()
            } else AlertUtils().showAlert(activity, "Something went wrong!")
        } catch (e: Exception) {
            AlertUtils().showAlert(
                activity,
                "Something went wrong!\n\nError:$e"
            )
        }
    }

    /**
     * Runs when no usable reply arrives. The throwable's text is appended to the alert message.
     */
    override fun onFailure(
        call: Call<Auth>, t: Throwable
    ) {
        loadingDialog.close()
        AlertUtils().showAlert(
            activity,
            "Oops! Something went wrong!\n\nError:$t"
        )
    }
}

/*
 * Shows short messages to the user. showMessage puts up a Snackbar anchored to the focused view
 * and shows a Toast instead when that fails. showToast shows a plain Toast. showDialog builds a
 * MessageDialog with one OK button, and showAlert sends a message to it with no title.
 */
package com.pellenix.bible_quiz_multiplayer.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.pellenix.bible_quiz_multiplayer.dialog.MessageDialog

class AlertUtils {

    //Snack Bar
    fun showMessage(context: Context, message: String?) {
        // Any failure here falls to the catch and shows a Toast instead: a Context that is not an
        // Activity fails the cast, no focused view makes currentFocus!! throw, and a null message
        // makes message!! throw.
        try {
            val view: View = (context as Activity).currentFocus!!
            Snackbar.make(view, message!!, Snackbar.LENGTH_SHORT).show()
        } catch (e: Exception) {
            val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    //toast
    fun showToast(context: Context?, message: String?) {
        if (context == null) return
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    //Dialog
    fun showDialog(context: Context, message: String, title: String?) {
        val mDialog = MessageDialog(context)
        // A null title skips setTitle, so the dialog shows only the message.
        if(title!=null) mDialog.setTitle(title)
        mDialog.setMessage(message)
        mDialog.setPositiveButton("OK",object : MessageDialog.PositiveClickListener{
            override fun onClicked(dialog: Dialog) {
                // The OK listener only closes the dialog it is given.
                dialog.dismiss()
            }
        })
        mDialog.create()
    }

    fun showAlert(context: Context?, message: String) {
        // A null context returns before any dialog is built.
        if (context == null) return
        showDialog(context,message,null)
    }



}

/*
 * Wraps a non-cancelable, full-width, title-less dialog that lists requests in a RecyclerView
 * backed by RequestAdapter. All setup happens in the constructor; the dialog only appears once
 * create() is called. It is dismissed by the close icon, by the adapter's completion callback, or
 * by close().
 */
package com.pellenix.bible_quiz_multiplayer.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.adapter.RequestAdapter
import com.pellenix.bible_quiz_multiplayer.model.Request

/**
 * Inflating with a null root triggers a lint warning. The suppression keeps that quiet; the window
 * size is set explicitly in setLayout instead.
 */
@SuppressLint("InflateParams")
class ViewRequestDialog(val context: Context,private val requestList: MutableList<Request.RequestList>) {
    /**
     * A single Dialog is built per instance and reused by every method here. Show it with create()
     * and hide it with close() or the internal dismiss paths.
     */
    private var dialog: Dialog = Dialog(context)
    /**
     * This is assigned in init right after setContentView, so it is ready before any public method
     * can run.
     */
    private lateinit var rvRequest: RecyclerView

    init {
        // Window features must be requested before setContentView. Moving this call below it makes
        // Android throw an AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layoutInflater =
            context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.dialog_view_request, null, false)
        // Together with setCancelable(false), neither the back key nor a touch outside closes the
        // dialog. The only exits are the close icon, the adapter callback, or close().
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(view)
        // The window background is made transparent so only the inflated layout's own background
        // is drawn.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // This must follow setContentView, because it sizes the window that now holds the content:
        // full screen width, and height that fits the list.
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Lookup goes through the dialog, so it only finds views after setContentView; the layout
        // must contain rv_request.
        rvRequest = dialog.findViewById(R.id.rv_request)
        val adapter = RequestAdapter(context,requestList)
        rvRequest.adapter = adapter
        // Whenever the adapter calls onComplete, the whole dialog closes rather than just one list
        // row.
        adapter.setOnAddListener(object : RequestAdapter.CompleteListener {
            override fun onComplete() {
                dialog.dismiss()
            }
        })

        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Exposes the underlying Dialog so callers can, for example, attach their own listeners.
     */
    fun getDialog(): Dialog {
        return dialog
    }

    /**
     * Despite the name, construction already built the dialog; this call only shows it.
     */
    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }
}

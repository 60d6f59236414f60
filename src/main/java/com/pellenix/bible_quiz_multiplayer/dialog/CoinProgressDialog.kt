/*
 * Shows a locked, full-screen dialog with an animated coin image while a coin change is sent to
 * the server. After the server answers, it stores the new balance in shared preferences and
 * reports the result to a listener. Callers construct it, register an UpdateListener through
 * setOnCoinUpdate, call create to show it, and then call setCoins with EARN or SPEND. A SPEND
 * larger than the stored balance never reaches the network; it sends the user to the shop instead.
 * Every network outcome dismisses the dialog, and onUpdated fires only when the response's error
 * field is 0.
 */
package com.pellenix.bible_quiz_multiplayer.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.activity.ShopActivity
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import com.pellenix.bible_quiz_multiplayer.utils.coins

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CoinProgressDialog(val context: Context) {

    companion object {
        /**
         * Type codes for setCoins; any value other than SPEND is handled as earning, so
         * setCoins(5, 10) adds 10 coins.
         */
        const val EARN = 1
        const val SPEND = 2
    }

    val dialog: Dialog
    private lateinit var ivCoinAnim: ImageView
    /**
     * Stays null until setOnCoinUpdate is called; while null, results are dropped but the dialog
     * is still dismissed.
     */
    private var updateListener: UpdateListener? = null

    init {
        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_coin_progress, null, false)

        // With both cancel options off, neither back nor an outside tap hides the dialog, so only
        // the callbacks or close end it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(view)
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // This lookup goes through the dialog, so it only works after setContentView above has
        // attached the layout.
        ivCoinAnim = dialog.findViewById(R.id.coin_anim)
        Glide.with(context)
            .load(R.drawable.coins_add_anim)
            .into(ivCoinAnim)
    }

    fun create() {
        dialog.show()
    }

    /**
     * Worked example with a stored balance of "50": SPEND 60 fails the check and opens the shop,
     * while SPEND 30 goes on to deductCoins.
     */
    fun setCoins(type: Int, coins: Int) {

        if(type == SPEND){
            if(coins > Integer.parseInt(SharedPreferenceUtils(context).coins)){
                AlertUtils().showToast(context, "You're out of coins! Buy more!")
                context.startActivity(Intent(context, ShopActivity::class.java))
                dialog.dismiss()
            }else {
                deductCoins(coins)
            }
        }else{
            addCoins(coins)
        }

    }


    private fun addCoins(coins: Int)
    {
        val apiInterface = Api().getApiInterface(context)

        apiInterface.updateCoins(SharedPreferenceUtils(context).accessId, coins, "add")
            .enqueue(object : Callback<Auth> {
                override fun onResponse(call: Call<Auth>, response: Response<Auth>) {

                    try {
                        // A null body throws here and is caught below, so it is reported as
                        // onFailed just like a server error.
                        val requestData = response.body()!!
                        if (requestData.error == 0) {
                            // The new total comes from the locally stored balance, not from the
                            // response: a stored 50 plus 10 is saved as "60".
                            val updatedCoins = Integer.parseInt(
                                SharedPreferenceUtils(context).coins
                            ) + (coins)

                            //set coins locally
                            SharedPreferenceUtils(context).setCoins("$updatedCoins")

                            updateListener?.onUpdated()
                            dialog.dismiss()
                        } else {
                            updateListener?.onFailed()
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        updateListener?.onFailed()
                        dialog.dismiss()
                    }
                }

                // Runs when the request could not complete, for example with no connection; local
                // coins stay unchanged.
                override fun onFailure(call: Call<Auth>, t: Throwable) {
                    updateListener?.onFailed()
                    dialog.dismiss()
                }
            })
    }

    private fun deductCoins(coins: Int)
    {
        val apiInterface = Api().getApiInterface(context)

        apiInterface.updateCoins(SharedPreferenceUtils(context).accessId, coins, "sub")
            .enqueue(object : Callback<Auth> {
                override fun onResponse(call: Call<Auth>, response: Response<Auth>) {

                    try {
                        val requestData = response.body()!!
                        if (requestData.error == 0) {
                            // A stored 50 minus a spend of 30 is saved as "20".
                            val updatedCoins = Integer.parseInt(
                                SharedPreferenceUtils(context).coins
                            ) - (coins)

                            //set coins locally
                            SharedPreferenceUtils(context).setCoins("$updatedCoins")

                            updateListener?.onUpdated()
                            dialog.dismiss()
                        } else {
                            updateListener?.onFailed()
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        updateListener?.onFailed()
                        dialog.dismiss()
                    }
                }

                override fun onFailure(call: Call<Auth>, t: Throwable) {
                    updateListener?.onFailed()
                    dialog.dismiss()
                }
            })
    }

    /**
     * Lets the caller hide the dialog itself, since user gestures cannot.
     */
    fun close() {
        dialog.dismiss()
    }

    /**
     * Register this before setCoins so that a fast response still reaches the listener.
     */
    fun setOnCoinUpdate(updateListener: UpdateListener) {
        this.updateListener = updateListener
    }


    interface UpdateListener{
        fun onUpdated()
        fun onFailed()
    }
}

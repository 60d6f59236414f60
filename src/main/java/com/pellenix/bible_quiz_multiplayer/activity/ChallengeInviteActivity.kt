/*
 * Lists quiz players to challenge, loading them page by page from the server and mixing native ads
 * into the list for members who are not VIP. getPlayers fetches the first page for the selected
 * type and search text, replaces playerList and builds a new adapter, while the scroll listener
 * set up by pagination fetches later pages and appends them to the same list. After each page,
 * loadNativeAds requests ads, and insertAdsInMenuItems places them into playerList at even gaps
 * once the loader is done. playerList, adCount, index and contentSize are shared by these paths,
 * so getPlayers resets them before a fresh list. The invite button shares a text message carrying
 * the player id and app link.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.adapter.PlayersAdapter
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.model.Players
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.NetworkUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import com.pellenix.bible_quiz_multiplayer.utils.accessId
import com.pellenix.bible_quiz_multiplayer.utils.isVipMember
import com.pellenix.bible_quiz_multiplayer.utils.playerId
import com.pellenix.bible_quiz_multiplayer.utils.userId
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengeInviteActivity : AppCompatActivity()
{

    private lateinit var rvPlayers: RecyclerView
    private lateinit var progress: ProgressBar
    lateinit var progressBottom: ProgressBar
    private lateinit var ivClose: ImageView
    private lateinit var etQuery: EditText
    private lateinit var ivSearch: ImageView
    private lateinit var rbtnAll: RadioButton
    private lateinit var btnInvite: Button
    private lateinit var rbtnTop: RadioButton


    /**
     * Filled on each downward scroll from the layout manager; pastVisiblesItems holds the adapter
     * position of the first visible row.
     */
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var pastVisiblesItems = 0

    /**
     * True while a next-page request is in flight, so further scrolls near the end don't start a
     * second one; both callbacks of that request reset it, including when the request was
     * cancelled.
     */
    var loading = false
    /**
     * The next-page request in flight, if any. A fresh list cancels it, so a page of the old
     * search or filter is never added to the new list.
     */
    private var pageCall: Call<Players>? = null
    /**
     * Holds both player entries from the server and NativeAd objects, so its size is players plus
     * adCount; the adapter is given this same list object, so changes here show after a notify
     * call.
     */
    var playerList: MutableList<Any> = ArrayList()
    lateinit var playersAdapter: PlayersAdapter


    // Native Ads
    val NUMBER_OF_ADS = 2
    /**
     * Rebuilt on each loadNativeAds call; its callbacks read isLoading through this field, so they
     * see the loader most recently built.
     */
    private var adLoader: AdLoader? = null
    /**
     * Ads received but not yet placed in the list; emptied after insertion and when a fresh list
     * starts.
     */
    private val mNativeAds: MutableList<NativeAd> = ArrayList()
    /**
     * Number of ads placed into playerList since the last fresh list; it is subtracted from the
     * list size so the page start counts players only.
     */
    private var adCount = 0
    /**
     * Number of players in the latest page, which sets the spacing of the ads inserted after it.
     */
    var contentSize = 0
    /**
     * Position in playerList where the next ad goes; it carries over between pages so each page's
     * ads land after the rows already there.
     */
    var index = 0
    /**
     * Trimmed search text; changed only by the search icon and sent with the first page and every
     * later page, so paging stays within the same search.
     */
    var query = ""


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_invite)

        rvPlayers = findViewById(R.id.rv_players)
        progress = findViewById(R.id.progress)
        progressBottom = findViewById(R.id.progress_bottom)
        ivClose = findViewById(R.id.iv_close)
        etQuery = findViewById(R.id.et_query)
        ivSearch = findViewById(R.id.iv_search)
        btnInvite = findViewById(R.id.btn_invite)
        rbtnAll = findViewById(R.id.rbtn_all)
        rbtnTop = findViewById(R.id.rbtn_top)

        getPlayers()
        pagination()

        // Fires both when rbtnAll becomes checked and when it becomes unchecked, so any change to
        // it reloads the list; the type itself is read from the buttons inside getPlayers.
        rbtnAll.setOnCheckedChangeListener { buttonView, isChecked ->
            getPlayers()
        }

        ivSearch.setOnClickListener {
            query = etQuery.text.toString().trim()
            getPlayers()
        }

        ivClose.setOnClickListener { onBackPressed() }

        btnInvite.setOnClickListener { sendInvite() }
    }

    private fun sendInvite()
    {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        intent.putExtra(Intent.EXTRA_SUBJECT, "Bible Quiz - Invite")
        // The message carries this user's player id read from preferences and the app link string,
        // and goes through a chooser so the user picks the app to share with.
        var shareMessage = "Start playing Bible Quiz!\n"
        shareMessage += "My player id is " + SharedPreferenceUtils(this).playerId + "\n\n"
        shareMessage += "Download it here and challenge me!\n"
        shareMessage += getString(R.string.app_link) + "\n"
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        startActivity(Intent.createChooser(intent, "Share Invite!"))
    }

    /**
     * Loads the first page, with "0" as the start, for the selected type and query and replaces
     * the whole list on success. Offline, it only shows a toast and leaves the current list
     * untouched.
     */
    private fun getPlayers()
    {
        if (NetworkUtils().isOnline(this))
        {
            pageCall?.cancel()

            progress.visibility = View.VISIBLE
            // The list is hidden, not cleared, while the request runs; each callback path except
            // an empty result makes it visible again.
            rvPlayers.visibility = View.INVISIBLE

            var type = "All"
            // "Top" is sent only when All is off and Top is on; any other state, including neither
            // checked, sends "All".
            if (!rbtnAll.isChecked && rbtnTop.isChecked) type = "Top"

            Api().getApiInterface(this)
                .getPlayers(
                    SharedPreferenceUtils(this).accessId,
                    SharedPreferenceUtils(this).userId,
                    type, "0", query
                )
                .enqueue(object : Callback<Players?>
                {
                    override fun onResponse(call: Call<Players?>, response: Response<Players?>)
                    {
                        progress.visibility = View.GONE
                        try
                        {
                            // error == 0 means success. A null body throws here and is reported by
                            // the catch below; on an error the list shown before comes back.
                            if (response.body()!!.error == 0)
                            {
                                // Resets the ad bookkeeping so ad positions and the page start
                                // count from zero again for the new list.
                                adCount = 0
                                contentSize = 0
                                index = 0
                                playerList.clear()
                                mNativeAds.clear()
                                playerList.addAll(response.body()!!.content!!.players!!)

                                if (playerList.isEmpty())
                                {
                                    AlertUtils().showAlert(
                                        this@ChallengeInviteActivity,
                                        "No players found"
                                    )
                                } else
                                {
                                    rvPlayers.visibility = View.VISIBLE


                                    // A new adapter is built for each fresh list; the page
                                    // callback later notifies this one.
                                    playersAdapter = PlayersAdapter(
                                        this@ChallengeInviteActivity,
                                        playerList
                                    )
                                    rvPlayers.adapter = playersAdapter

                                    contentSize = response.body()!!.content!!.players!!.size

                                    // Ads are requested only when the new list has players.
                                    loadNativeAds()
                                }

                            } else
                            {
                                rvPlayers.visibility = View.VISIBLE
                                AlertUtils().showAlert(
                                    this@ChallengeInviteActivity,
                                    response.body()!!.message!!
                                )
                            }
                        } catch (e: Exception)
                        {
                            rvPlayers.visibility = View.VISIBLE
                            AlertUtils().showAlert(
                                this@ChallengeInviteActivity,
                                "Something went wrong!\n\nError:$e"
                            )
                        }
                    }

                    // playerList is not touched here, so the rows shown before the request come
                    // back.
                    override fun onFailure(call: Call<Players?>, t: Throwable)
                    {
                        progress.visibility = View.GONE
                        rvPlayers.visibility = View.VISIBLE
                        AlertUtils().showAlert(
                            this@ChallengeInviteActivity,
                            "Oops! Something went wrong!\n\nError:$t"
                        )
                    }
                })
        } else
        {
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun pagination()
    {
        rvPlayers.addOnScrollListener(object : RecyclerView.OnScrollListener()
        {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
            {
                super.onScrolled(recyclerView, dx, dy)

                if (dy > 0)
                {
                    // Loads the next page when the last row is on screen: with 10 rows visible,
                    // the first visible at position 12 and 22 items in all, 10 + 12 >= 22 starts a
                    // request. Only downward scrolls are checked.
                    visibleItemCount = rvPlayers.layoutManager!!.childCount
                    totalItemCount = rvPlayers.layoutManager!!.itemCount
                    pastVisiblesItems =
                        (rvPlayers.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (!loading)
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount)
                        {
                            loading = true
                            progressBottom.visibility = View.VISIBLE


                            var type = "All"
                            if (!rbtnAll.isChecked && rbtnTop.isChecked) type = "Top"

                            Api().getApiInterface(this@ChallengeInviteActivity)
                                .getPlayers(
                                    SharedPreferenceUtils(this@ChallengeInviteActivity).accessId,
                                    SharedPreferenceUtils(this@ChallengeInviteActivity).userId,
                                    type,
                                    (playerList.size - adCount).toString(),
                                    query
                                )
                                .also { pageCall = it }
                                .enqueue(object : Callback<Players?>
                                {
                                    override fun onResponse(
                                        call: Call<Players?>,
                                        response: Response<Players?>
                                    )
                                    {
                                        try
                                        {
                                            // Cleared before the body is read, so a missing body
                                            // that throws below still leaves paging free to try
                                            // again.
                                            loading = false
                                            progressBottom.visibility = View.GONE

                                            // On an error code the page is dropped without a
                                            // message; the next downward scroll near the end asks
                                            // for it again.
                                            if (response.body()!!.error == 0)
                                            {
                                                // Appended after the existing rows and ads, so ads
                                                // from earlier pages keep their positions.
                                                playerList.addAll(response.body()!!.content!!.players!!)
                                                playersAdapter.notifyDataSetChanged()

                                                contentSize =
                                                    response.body()!!.content!!.players!!.size

                                                loadNativeAds()
                                            }
                                        } catch (e: Exception)
                                        {
                                            AlertUtils().showAlert(
                                                this@ChallengeInviteActivity,
                                                "Something went wrong!\n\nError:$e"
                                            )
                                        }
                                    }

                                    override fun onFailure(call: Call<Players?>, t: Throwable)
                                    {
                                        loading = false
                                        progressBottom.visibility = View.GONE
                                        // A page cancelled by a fresh list fails quietly.
                                        if (call.isCanceled) return
                                        AlertUtils().showAlert(
                                            this@ChallengeInviteActivity,
                                            "Oops! Something went wrong!\n\nError:$t"
                                        )
                                    }
                                })
                        }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
            {
                super.onScrollStateChanged(recyclerView, newState)
            }

        })
    }

    /**
     * Does nothing for VIP members. Otherwise requests NUMBER_OF_ADS ads in one loadAds call; each
     * arriving ad is queued in mNativeAds, and insertion runs once the loader reports it is no
     * longer loading, whether the last callback was a success or a failure.
     */
    fun loadNativeAds()
    {
        if (!SharedPreferenceUtils(this).isVipMember)
        {
            val builder = AdLoader.Builder(this, getString(R.string.player_native))
            adLoader = builder.forNativeAd { unifiedNativeAd ->
                mNativeAds.add(unifiedNativeAd)
                if (!adLoader!!.isLoading) insertAdsInMenuItems()
            }.withAdListener(object : AdListener()
            {
                override fun onAdFailedToLoad(errorCode: LoadAdError)
                {
                    // A native ad failed to load, check if the ad loader has finished loading
                    // and if so, insert the ads into the list.
                    Log.e(
                        "MainActivity",
                        "The previous native ad failed to load. Attempting to"
                                + " load another."
                    )
                    if (!adLoader!!.isLoading)
                    {
                        insertAdsInMenuItems()
                    }
                }
            }).build()
            adLoader!!.loadAds(AdRequest.Builder().build(), NUMBER_OF_ADS)
        }
    }

    private fun insertAdsInMenuItems()
    {
        try
        {
            // If every ad failed, nothing is queued and the list is left as it is.
            if (mNativeAds.size <= 0) return

            // Spreads the queued ads over the latest page: 20 players and 2 ads give offset 11, so
            // with index 0 the ads go to 0 and 11 and index ends at 22, the end of the 22-row
            // list. A next page of 20 then gets its ads at 22 and 33.
            val offset = (contentSize / mNativeAds.size) + 1

            for (ad in mNativeAds)
            {
                playerList.add(index, ad)
                adCount++
                index += offset
            }

            // Notifies the whole list, since inserts can land at several positions.
            rvPlayers.adapter!!.notifyDataSetChanged()
            // Clearing after insertion stops the same ads being inserted again by a later
            // callback.
            mNativeAds.clear()
        } catch (e: Exception)
        {
            // Any error while inserting is only logged; the players already in the list stay
            // shown.
            e.printStackTrace()
        }
    }

    /**
     * Also reached from the close icon; plays a slide animation after leaving.
     */
    override fun onBackPressed()
    {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }
}

/*
 * Reports whether the device has an active network on Wi-Fi, cellular or Ethernet. It returns
 * false for a null context or a missing connectivity service. Android M and later use the
 * NetworkCapabilities API. Older versions use the deprecated NetworkInfo, which is why the
 * deprecation warning is suppressed.
 */
package com.pellenix.bible_quiz_multiplayer.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkUtils {

    @Suppress("DEPRECATION")
    fun isOnline(context: Context?): Boolean {
        if (context == null)
            return false
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        // If device runs on Android M or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager ?: return false
            val activeNetwork = connectivityManager.activeNetwork
            // With no active network, capabilities come back null and the result is false.
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else { // If device runs on Android L or lower
            connectivityManager ?: return false
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // This older path counts only Wi-Fi and mobile, so an Ethernet-only device returns
            // false here.
            return activeNetworkInfo != null && (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI ||
                    activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }
    }

}

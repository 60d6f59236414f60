package com.pellenix.bible_quiz_multiplayer.app

import android.content.Context
import android.content.pm.ApplicationInfo

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Api {
    /**
     * Relative paths in ApiInterface resolve against this. Retrofit requires the base URL to end
     * with '/'. The system property api.root.url points it at another server, such as a local one.
     */
    private val rootUrl = System.getProperty("api.root.url", "https://app-vendor.example/apps/bq-multiplayer/api/")
    private val logging = HttpLoggingInterceptor()

    val privacyUrl = "https://app-vendor.example/privacy_policy.html"
    val termsUrl = "https://app-vendor.example/apps/bq-multiplayer/pages/terms.html"

    /**
     * Every call builds a new OkHttpClient and Retrofit instance. Nothing is shared between
     * getApiInterface calls.
     */
    private fun getClient(context: Context): Retrofit {
        // Requests carry access ids, so they are only logged in debuggable builds
        logging.level = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) HttpLoggingInterceptor.Level.BODY
            else HttpLoggingInterceptor.Level.NONE
        // Connect and read wait up to 2 minutes and write up to 1 minute before the call fails
        // through onFailure.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(logging).build()

        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(rootUrl)
            .client(okHttpClient)
            .build()
    }

    fun getApiInterface(context: Context): ApiInterface {
        return getClient(context).create(
            ApiInterface::class.java)
    }
}

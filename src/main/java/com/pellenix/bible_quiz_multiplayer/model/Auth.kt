package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of auth and of every call that only reports success. The profile fields default to "" so
 * they can be stored as they come.
 */
class Auth {

    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("error")
    @Expose
    var error: Int? = null
    @SerializedName("access_id")
    @Expose
    var accessId: String? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("content")
    @Expose
    var content: Content? = null

    class Content {

        @SerializedName("name")
        @Expose
        var name: String = ""
        @SerializedName("player_id")
        @Expose
        var playerId: String = ""
        @SerializedName("info")
        @Expose
        var info: String = ""
        @SerializedName("profile_image")
        @Expose
        var profileImage: String = ""
    }
}

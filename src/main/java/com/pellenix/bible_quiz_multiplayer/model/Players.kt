/*
 * Gson model for a player list: a message, an integer error, and content holding players with two
 * identifier fields, a name, a profile image and an open flag.
 */
package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Players {

    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("content")
    @Expose
    var content: Content? = null
    @SerializedName("error")
    @Expose
    var error: Int? = null

    class Content {

        @SerializedName("players")
        @Expose
        var players: List<PlayerList>? = null

    }

    class PlayerList {
        @SerializedName("id")
        @Expose
        var id: String? = null

        /**
         * This maps a different JSON key from id, so the two can hold different values; use the
         * one the receiving call expects.
         */
        @SerializedName("player_id")
        @Expose
        var playerId: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("profile_image")
        @Expose
        var profileImage: String? = null

        /**
         * This is a nullable Int rather than a Boolean, so callers test numeric values. A JSON
         * true or false here fails Gson parsing.
         */
        @SerializedName("is_open")
        @Expose
        var isOpen: Int? = null
    }
}

/*
 * Gson model for a leaderboard response: a message, an integer error, and content holding players
 * with a name, profile image and score.
 */
package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Leaderboard {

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
        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("profile_image")
        @Expose
        var profileImage: String? = null

        /**
         * The score is text, so sorting it as strings misorders values ("9" sorts after "10");
         * parse it before ranking.
         */
        @SerializedName("score")
        @Expose
        var score: String? = null
    }
}

/*
 * Gson reply that holds the pending challenge requests under content.requests, next to the usual
 * error code and message. Every field is nullable, so a key the server leaves out stays null.
 */
package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Request {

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

        /**
         * A reply without this key leaves requests null rather than an empty list.
         */
        @SerializedName("requests")
        @Expose
        var requests: List<RequestList>? = null

    }

    /**
     * One pending request: the challenge id and the sender's name, player id and image.
     */
    class RequestList {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("player_id")
        @Expose
        var playerId: String? = null

        @SerializedName("profile_image")
        @Expose
        var profileImage: String? = null
    }
}

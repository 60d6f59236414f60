/*
 * Gson model for a profile response: a message, an integer error, and content carrying score,
 * level and coins.
 */
package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Profile {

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
         * All three stats are strings, so arithmetic on them needs parsing and must handle null
         * when the key is missing.
         */
        @SerializedName("score")
        @Expose
        var score: String? = null
        @SerializedName("level")
        @Expose
        var level: String? = null
        @SerializedName("coins")
        @Expose
        var coins: String? = null

    }
}

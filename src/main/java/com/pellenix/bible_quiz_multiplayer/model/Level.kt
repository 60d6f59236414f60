/*
 * Gson reply for the levels list: error and message as in the other replies, with the level names
 * nested under content.
 */
package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Level {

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

        @SerializedName("levels")
        @Expose
        var levels: List<LevelList>? = null

    }

    /**
     * The name is the level number as text.
     */
    class LevelList {
        /**
         * Nullable, so a level the server sends without a name stays null after parsing.
         */
        @SerializedName("name")
        @Expose
        var name: String? = null
    }
}

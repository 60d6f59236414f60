/*
 * Gson model for one challenge's full record: a message, an integer error, and a Content object
 * with both players' ids, names, profiles and three score fields each, three question fields and a
 * status. Every field is a nullable String, so callers must null-check and parse values
 * themselves.
 */
package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChallengeDetail {

    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("content")
    @Expose
    var content: Content? = null
    @SerializedName("error")
    @Expose
    var error: Int? = null

    /**
     * This is a superset of Challenges.ChallengesList: it adds player1Profile, player2Profile and
     * the three question fields, but has no updatedAt.
     */
    class Content {

        @SerializedName("id")
        @Expose
        var id: String? = null
        @SerializedName("player1")
        @Expose
        var player1Id: String? = null
        @SerializedName("player1_name")
        @Expose
        var player1Name: String? = null
        @SerializedName("player1_profile")
        @Expose
        var player1Profile: String? = null
        /**
         * Scores are typed String, so callers must parse them before doing arithmetic. If the JSON
         * sends a number here, Gson stores its text, e.g. 7 becomes "7".
         */
        @SerializedName("p1_r1_score")
        @Expose
        var p1R1Score: String? = null
        @SerializedName("p1_r2_score")
        @Expose
        var p1R2Score: String? = null
        @SerializedName("p1_r3_score")
        @Expose
        var p1R3Score: String? = null
        @SerializedName("player2")
        @Expose
        var player2Id: String? = null
        @SerializedName("player2_name")
        @Expose
        var player2Name: String? = null
        @SerializedName("player2_profile")
        @Expose
        var player2Profile: String? = null
        @SerializedName("p2_r1_score")
        @Expose
        var p2R1Score: String? = null
        @SerializedName("p2_r2_score")
        @Expose
        var p2R2Score: String? = null
        @SerializedName("p2_r3_score")
        @Expose
        var p2R3Score: String? = null
        /**
         * Question fields are plain strings, not lists, so any structure inside them must be
         * parsed by whoever reads them.
         */
        @SerializedName("r1_questions")
        @Expose
        var r1Questions: String? = null
        @SerializedName("r2_questions")
        @Expose
        var r2Questions: String? = null
        @SerializedName("r3_questions")
        @Expose
        var r3Questions: String? = null
        @SerializedName("status")
        @Expose
        var status: String? = null

    }
}

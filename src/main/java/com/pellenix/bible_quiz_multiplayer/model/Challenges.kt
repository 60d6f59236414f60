/*
 * Gson model for a list of challenges: a message, an integer error, and content holding summary
 * rows. Each row has the challenge id, both players' ids and names, three score strings per
 * player, a status and updatedAt.
 */
package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Challenges {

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

        @SerializedName("challenges")
        @Expose
        var challenges: List<ChallengesList>? = null

    }

    /**
     * Compared with ChallengeDetail.Content, this summary row has no profile images or question
     * fields but adds updatedAt. Opening one challenge therefore needs the detail model for those
     * values.
     */
    class ChallengesList {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("player1")
        @Expose
        var player1Id: String? = null

        @SerializedName("player1_name")
        @Expose
        var player1Name: String? = null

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
         * Status is free text with no enum, so callers compare raw strings, and a null status must
         * be handled.
         */
        @SerializedName("status")
        @Expose
        var status: String? = null

        /**
         * The timestamp stays a String with no date parsing, so ordering rows by it depends on its
         * text format.
         */
        @SerializedName("updated_at")
        @Expose
        var updatedAt: String? = null
    }
}

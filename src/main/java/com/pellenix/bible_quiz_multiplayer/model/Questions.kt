/*
 * Gson model for a question set: a message, an integer error, and content holding questions. Each
 * question has an id, its text, four separate option fields and an answer, all nullable strings.
 */
package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Questions {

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

        @SerializedName("questions")
        @Expose
        var questions: List<QuestionList>? = null

    }

    class QuestionList{
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("question")
        @Expose
        var question: String? = null

        /**
         * The options are four fixed fields rather than a list, so code that shuffles or loops
         * over them must collect them itself.
         */
        @SerializedName("option1")
        @Expose
        var option1: String? = null

        @SerializedName("option2")
        @Expose
        var option2: String? = null

        @SerializedName("option3")
        @Expose
        var option3: String? = null

        @SerializedName("option4")
        @Expose
        var option4: String? = null

        /**
         * Nothing in the model ties this answer to any option field; matching it against the
         * options is left to the reader.
         */
        @SerializedName("answer")
        @Expose
        var answer: String? = null
    }





}

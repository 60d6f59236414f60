/*
 * Gson model for an avatars response: a message, an integer error, and content with a list of
 * entries that each carry only an image path. Missing keys leave fields null.
 */
package com.pellenix.bible_quiz_multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Avatars {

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

        @SerializedName("avatars")
        @Expose
        var avatars: List<AvatarList>? = null

    }

    class AvatarList{
        @SerializedName("image_path")
        @Expose
        var imagePath: String? = null
    }





}

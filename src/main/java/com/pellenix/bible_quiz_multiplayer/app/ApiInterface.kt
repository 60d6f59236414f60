/*
 * Declares the HTTP endpoints the app calls, for sign-in, avatars, questions, players, challenges,
 * level and coins. Each method returns an unexecuted Call that the caller enqueues. Api builds the
 * implementation from its root URL, so these paths are relative to it. GET methods send their
 * arguments as query parameters, while the @FormUrlEncoded POSTs send them as form fields. Gson
 * turns each reply into a model type. Every endpoint except auth takes access_id, and many writes
 * reply with Auth, whose error and message fields RequestAdapter reads.
 */
package com.pellenix.bible_quiz_multiplayer.app

import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.model.Avatars
import com.pellenix.bible_quiz_multiplayer.model.ChallengeDetail
import com.pellenix.bible_quiz_multiplayer.model.Challenges
import com.pellenix.bible_quiz_multiplayer.model.Leaderboard
import com.pellenix.bible_quiz_multiplayer.model.Level
import com.pellenix.bible_quiz_multiplayer.model.Players
import com.pellenix.bible_quiz_multiplayer.model.Profile
import com.pellenix.bible_quiz_multiplayer.model.Questions
import com.pellenix.bible_quiz_multiplayer.model.Request

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiInterface {
    // Auth
    @FormUrlEncoded
    @POST("v1/auth.php")
    fun auth(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("profile_image") profile: String,
    ): Call<Auth>

    /**
     * The second argument is sent as the form field token, whatever its Kotlin parameter name is.
     */
    @FormUrlEncoded
    @POST("v1/fcm.php")
    fun uploadFcm(
        @Field("access_id") accessId: String,
        @Field("token") name: String,
    ): Call<Auth>

    // Avatar
    @GET("v1/avatars.php")
    fun getAvatars(
        @Query("access_id") accessId: String,
    ): Call<Avatars>

    /**
     * Returns Auth rather than the updated profile, so the caller only learns whether the change
     * succeeded.
     */
    @FormUrlEncoded
    @POST("v1/update-profile-image.php")
    fun updateAvatar(
        @Field("access_id") accessId: String,
        @Field("image") image: String,
    ): Call<Auth>

    // Questions
    @GET("v1/challenge-questions.php")
    fun getChallengeQuestions(
        @Query("access_id") accessId: String,
        @Query("questions") id: String,
    ): Call<Questions>

    /**
     * The level goes out as query text here, while updateLevel sends an Int. Both end up as the
     * same kind of text in the request.
     */
    @GET("v1/level-questions.php")
    fun getLevelQuestions(
        @Query("access_id") accessId: String,
        @Query("level") level: String,
    ): Call<Questions>

    /**
     * Retrofit repeats a list field once per element. For example, two questions are sent as
     * question[]=a&question[]=b, and the same happens for each option list and for answer.
     */
    @FormUrlEncoded
    @POST("v1/upload_questions.php")
    fun uploadQuestions(
        @Field("access_id") accessId: String,
        @Field("level") level: String,
        @Field("question[]") question: ArrayList<String>,
        @Field("option1[]") option1: ArrayList<String>,
        @Field("option2[]") option2: ArrayList<String>,
        @Field("option3[]") option3: ArrayList<String>,
        @Field("option4[]") option4: ArrayList<String>,
        @Field("answer[]") answer: ArrayList<String>,
    ): Call<Auth>

    // Players
    @GET("v2/players.php")
    fun getPlayers(
        @Query("access_id") accessId: String,
        @Query("user_id") userId: String,
        @Query("type") type: String,
        @Query("offset") offset: String,
        @Query("query") query: String,
    ): Call<Players>

    /**
     * The Kotlin parameter level is sent under the query key type.
     */
    @GET("v2/leaderboard.php")
    fun getRanking(
        @Query("access_id") accessId: String,
        @Query("type") level: String,
    ): Call<Leaderboard>

    /**
     * No user id is passed, so access_id alone picks whose profile is returned.
     */
    @GET("v1/profile.php")
    fun getProfile(
        @Query("access_id") accessId: String,
    ): Call<Profile>

    @FormUrlEncoded
    @POST("v1/update-profile-name.php")
    fun updateName(
        @Field("access_id") accessId: String,
        @Field("name") name: String,
    ): Call<Auth>

    // Challenge
    @FormUrlEncoded
    @POST("v1/challenge.php")
    fun createChallenge(
        @Field("access_id") accessId: String,
        @Field("player1") player1: String,
        @Field("player2") player2: String,
        @Field("player1_name") player1Name: String,
        @Field("player2_name") player2Name: String,
    ): Call<Auth>

    /**
     * Returns the challenge requests that RequestAdapter shows.
     */
    @GET("v1/challenge-request.php")
    fun getChallengeRequest(
        @Query("access_id") accessId: String,
        @Query("user_id") userId: String,
    ): Call<Request>

    @GET("v1/challenge-view.php")
    fun getOnGoingChallenges(
        @Query("access_id") accessId: String,
        @Query("user_id") userId: String,
    ): Call<Challenges>

    /**
     * Looks up a single challenge by its id rather than by user.
     */
    @GET("v1/challenge-detail.php")
    fun getChallengeDetail(
        @Query("access_id") accessId: String,
        @Query("id") id: String,
    ): Call<ChallengeDetail>

    @GET("v1/challenge-recent-complete.php")
    fun getCompletedChallenges(
        @Query("access_id") accessId: String,
        @Query("user_id") userId: String,
    ): Call<Challenges>

    /**
     * RequestAdapter sends "P1_R1_TURN" to accept and "Cancelled" to reject. An Auth reply with
     * error 0 means the change succeeded.
     */
    @FormUrlEncoded
    @POST("v1/challenge-accept.php")
    fun updateChallengeStatus(
        @Field("access_id") accessId: String,
        @Field("id") id: String,
        @Field("status") status: String,
    ): Call<Auth>

    /**
     * Sends a player id and name rather than a challenge id.
     */
    @FormUrlEncoded
    @POST("v1/challenge-notify.php")
    fun notifyOpponent(
        @Field("access_id") accessId: String,
        @Field("player_id") playerId: String,
        @Field("player_name") playerName: String,
    ): Call<Auth>

    /**
     * score is a String while round_score is an Int, and both are encoded as text form fields.
     */
    @FormUrlEncoded
    @POST("v1/challenge-submit.php")
    fun submitChallenge(
        @Field("access_id") accessId: String,
        @Field("id") id: String,
        @Field("status") status: String,
        @Field("score") score: String,
        @Field("round_score") roundScore: Int,
    ): Call<Auth>

    // Level and coins
    @GET("v1/level.php")
    fun getLevel(
        @Query("access_id") accessId: String,
    ): Call<Level>

    /**
     * The level is sent as an Int, unlike getLevelQuestions, which takes it as a String.
     */
    @FormUrlEncoded
    @POST("v1/level-update.php")
    fun updateLevel(
        @Field("access_id") accessId: String,
        @Field("level") level: Int,
    ): Call<Auth>

    /**
     * type is sent next to the coin amount.
     */
    @FormUrlEncoded
    @POST("v1/coins-update.php")
    fun updateCoins(
        @Field("access_id") accessId: String,
        @Field("coins") coins: Int,
        @Field("type") type: String,
    ): Call<Auth>
}

/*
 * Keeps the player's profile, progress, push token state, VIP state and sound setting in one
 * private SharedPreferences file, with one key per value. Each getter opens the file through
 * getSharedPref and returns a fixed default when its key is absent. Each setter writes with apply,
 * which updates memory at once and writes to disk in the background. Coins, score and level are
 * stored as strings, so callers convert them to and from numbers.
 */
package com.pellenix.bible_quiz_multiplayer.utils

import android.content.Context
import android.content.SharedPreferences

class SharedPreferenceUtils(val context: Context) {
    /**
     * Renaming the file makes every getter fall back to its default, because the old values stay
     * in the old file.
     */
    private val prefName = "bible_quiz_2_tamil"
    /**
     * These vals are key names. Changing a string here orphans the value stored under the old key.
     */
    private val name = "name"
    private val info = "info"
    private val profileImage = "profile_image"
    private val accessId = "access_id"
    private val coins = "coins"
    private val score = "score"
    private val level = "level"
    private val userId = "user_id"
    private val playerId="player_id"
    private val fcmToken= "fcm_token"
    private val isTokenUploaded="is_token_uploaded"
    private val isSoundEffectsOn="is_sound_effects_on"
    private val isVIPMember="is_vip_member"
    private val vipPlan="vip_plan"

    fun getName(): String {
        // A missing name comes back as the literal text "null", not a Kotlin null. The given
        // default keeps the !! from throwing.
        return getSharedPref().getString(name,"null")!!
    }

    /**
     * Passing null removes the key, so a later getName returns "null".
     */
    fun setName(name: String?) {
        getSharedPref().edit().putString(this.name,name).apply()
    }
    fun getInfo(): String {
        return getSharedPref().getString(info,"null")!!
    }

    fun setInfo(info: String?) {
        getSharedPref().edit().putString(this.info,info).apply()
    }

    fun getProfileImage(): String {
        return getSharedPref().getString(profileImage,"null")!!
    }

    fun setProfileImage(profileImage: String?) {
        getSharedPref().edit().putString(this.profileImage,profileImage).apply()
    }

    fun getAccessId(): String {
        return getSharedPref().getString(accessId,"null")!!
    }

    fun setAccessId(accessId: String) {
        getSharedPref().edit().putString(this.accessId,accessId).apply()
    }
    /**
     * After removal, getAccessId returns "null".
     */
    fun removeAccessId() {
        getSharedPref().edit().remove(accessId).apply()
    }

    fun getCoins(): String {
        // A fresh install reports 100 coins until setCoins runs. For example, setCoins("250")
        // makes this return "250".
        return getSharedPref().getString(coins,"100")!!
    }

    fun setCoins(coins: String) {
        getSharedPref().edit().putString(this.coins,coins).apply()
    }

    fun getScore(): String {
        // With nothing stored, score reads "0" and level reads "1".
        return getSharedPref().getString(score,"0")!!
    }

    fun setScore(score: String) {
        getSharedPref().edit().putString(this.score,score).apply()
    }

    fun getLevel(): String {
        return getSharedPref().getString(level,"1")!!
    }

    fun setLevel(level: String) {
        getSharedPref().edit().putString(this.level,level).apply()
    }

    fun getUserId(): String {
        return getSharedPref().getString(userId,"null")!!
    }

    fun setUserId(userId: String) {
        getSharedPref().edit().putString(this.userId,userId).apply()
    }

    fun getPlayerId(): String {
        return getSharedPref().getString(playerId,"null")!!
    }

    fun setPlayerId(playerId: String?) {
        getSharedPref().edit().putString(this.playerId,playerId).apply()
    }

    /**
     * Storing a new token leaves the uploaded flag unchanged, so callers reset it with
     * setTokenUploaded(false) when needed.
     */
    fun setFcmToken(token: String) {
        getSharedPref().edit().putString(fcmToken,token).apply()
    }

    fun getFcmToken(): String {
        return getSharedPref().getString(fcmToken,"")!!
    }
    fun isTokenUploaded(): Boolean {
        return getSharedPref().getBoolean(isTokenUploaded,false)
    }

    fun setTokenUploaded(value: Boolean) {
        getSharedPref().edit().putBoolean(isTokenUploaded,value).apply()
    }

    fun isSoundEffectsOn(): Boolean {
        // Sound effects count as on until they are set off.
        return getSharedPref().getBoolean(isSoundEffectsOn,true)
    }

    fun setSoundEffectsOn(value: Boolean) {
        getSharedPref().edit().putBoolean(isSoundEffectsOn,value).apply()
    }

    fun isVipMember(): Boolean {
        return getSharedPref().getBoolean(isVIPMember,false)
    }

    fun setVipMember(value: Boolean) {
        getSharedPref().edit().putBoolean(isVIPMember,value).apply()
    }

    /**
     * The plan is stored apart from the VIP flag, so setVipMember(false) leaves the last plan in
     * place.
     */
    fun setVipPlan(sku: String) {
        getSharedPref().edit().putString(vipPlan,sku).apply()
    }
    fun getVipPlan(): String {
        return getSharedPref().getString(vipPlan,"")!!
    }
    private fun getSharedPref(): SharedPreferences {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }
}

// Callers read and write the values as properties as well as through the functions above.
var SharedPreferenceUtils.accessId: String get() = getAccessId(); set(value) = setAccessId(value)
/**
 * Outside the class these names resolve to the extensions. Inside it, the private key fields with
 * the same names win, because members take precedence over extensions.
 */
var SharedPreferenceUtils.name: String get() = getName(); set(value) = setName(value)
var SharedPreferenceUtils.info: String get() = getInfo(); set(value) = setInfo(value)
var SharedPreferenceUtils.profileImage: String get() = getProfileImage(); set(value) = setProfileImage(value)
var SharedPreferenceUtils.coins: String get() = getCoins(); set(value) = setCoins(value)
var SharedPreferenceUtils.level: String get() = getLevel(); set(value) = setLevel(value)
var SharedPreferenceUtils.userId: String get() = getUserId(); set(value) = setUserId(value)
/**
 * The property type is String, so null cannot be assigned here even though setPlayerId accepts it.
 */
var SharedPreferenceUtils.playerId: String get() = getPlayerId(); set(value) = setPlayerId(value)
var SharedPreferenceUtils.isSoundEffectsOn: Boolean get() = isSoundEffectsOn(); set(value) = setSoundEffectsOn(value)
var SharedPreferenceUtils.isVipMember: Boolean get() = isVipMember(); set(value) = setVipMember(value)

/*
 * Reads and writes app settings, almost all as single keys in the private preferences file named
 * by PREFERENCE_NAME. Each setter saves with commit, so the value is on disk before the call
 * returns. Getters fall back to fixed defaults when a key is absent: true for puzzle and music, 5
 * for the rate counter, false for flags and 0 for stored times. Lists of playlist ids are kept as
 * string sets, so order and duplicates do not survive a round trip. getVideoKeys turns two UUIDs,
 * created and stored on first use, into a 16-byte key and a 16-byte IV.
 */
package com.zalvatra.common

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.core.util.Pair
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.UUID

@SuppressLint("ApplySharedPref")
object UserPreferences {

    private const val PREFERENCE_NAME = "settings"

    private const val KEY_BOOLEAN_PUZZLE_ENABLED = "PUZZLE_ENABLED"

    fun isPuzzleEnabled(context: Context): Boolean {
        // An absent key reads as true, so puzzles count as enabled until setPuzzleEnabled stores
        // false.
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        return settings.getBoolean(KEY_BOOLEAN_PUZZLE_ENABLED, true)
    }

    fun setPuzzleEnabled(context: Context, enabled: Boolean) {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putBoolean(KEY_BOOLEAN_PUZZLE_ENABLED, enabled).commit()
    }

    private const val KEY_BOOLEAN_PREMIUM_ENABLED = "PREMIUM_ENABLED"

    /**
     * Premium has no stored flag of its own here. It is true exactly when isSubscribed is.
     */
    fun isPremiumEnabled(context: Context): Boolean {
        return isSubscribed(context)
    }

    private const val KEY_BOOLEAN_MUSIC_ENABLED = "MUSIC_ENABLED"

    fun isMusicEnabled(context: Context): Boolean {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        return settings.getBoolean(KEY_BOOLEAN_MUSIC_ENABLED, true)
    }

    fun setMusicEnabled(context: Context, enabled: Boolean) {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putBoolean(KEY_BOOLEAN_MUSIC_ENABLED, enabled).commit()
    }

    private const val KEY_STRING_KEY = "KEY_UUID"

    fun getKeyUUID(context: Context): String {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        // A missing key yields an empty string, which keeps the result non-null. getVideoKeys
        // treats an empty result as not yet created.
        return settings.getString(KEY_STRING_KEY, "")!!
    }

    fun setKeyUUID(context: Context, uuid: String) {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putString(KEY_STRING_KEY, uuid).commit()
    }

    private const val KEY_STRING_IV = "IV_UUID"

    fun getIvUUID(context: Context): String {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        return settings.getString(KEY_STRING_IV, "")!!
    }

    fun setIvUUID(context: Context, uuid: String) {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putString(KEY_STRING_IV, uuid).commit()
    }

    private const val KEY_PLAYLIST_IDS = "PLAYLIST_ID"

    fun getPlaylistIds(context: Context): ArrayList<Int> {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        // Each stored string is parsed with toInt, so an entry that is not a number throws
        // NumberFormatException. The order follows the set's iteration, not the order given to
        // setPlaylistIds.
        val linked = ArrayList(settings.getStringSet(KEY_PLAYLIST_IDS, emptySet())!!).map { it.toInt() }
        return ArrayList(linked)
    }

    fun setPlaylistIds(context: Context, ids: ArrayList<Int>) {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        // A set keeps one copy of each value. For example, ids [3, 1, 3] are stored as {"3", "1"},
        // and the list read back has two elements, in set order.
        val array = mutableSetOf<String>()
        for (id in ids.indices) {
            array.add(ids[id].toString())
        }
        settings.edit().putStringSet(KEY_PLAYLIST_IDS, array).commit()
    }

    private const val KEY_OPEN_PLAYLIST_ITEMS_IDS = "OPEN_PLAYLIST_ITEMS_ID"

    fun getOpenPlaylistItemsIds(context: Context): ArrayList<Int> {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        // Same round trip as the playlist ids: parsed with toInt, with duplicates and order lost
        // when the set was saved.
        val linked: ArrayList<String> = ArrayList(settings.getStringSet(KEY_OPEN_PLAYLIST_ITEMS_IDS, emptySet())!!)

        return ArrayList(linked.map { it.toInt() })
    }

    fun setOpenPlaylistItemsIds(context: Context, ids: ArrayList<Int>) {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        val array = mutableSetOf<String>()
        for (id in ids.indices) {
            array.add(ids[id].toString())
        }
        settings.edit().putStringSet(KEY_OPEN_PLAYLIST_ITEMS_IDS, array).commit()
    }

    private const val KEY_INT_SHOW_RATE = "SHOW_RATE"

    fun getShowRate(context: Context): Int {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        // An absent value reads as 5. setShowRate stores whatever count it is given, including
        // zero or negative values.
        return settings.getInt(KEY_INT_SHOW_RATE, 5)
    }

    fun setShowRate(context: Context, times: Int) {
        val settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putInt(KEY_INT_SHOW_RATE, times).commit()
    }

    fun getVideoKeys(context: Context): Pair<ByteArray, ByteArray> {
        var keyUuid = getKeyUUID(context)
        var ivUuid = getIvUUID(context)
        // If either value is missing, both are replaced, so a stored key is never paired with a
        // fresh IV. Once both exist, every call and every launch returns the same bytes.
        if (TextUtils.isEmpty(keyUuid) || TextUtils.isEmpty(ivUuid)) {
            keyUuid = UUID.randomUUID().toString()
            setKeyUUID(context, keyUuid)
            ivUuid = UUID.randomUUID().toString()
            setIvUUID(context, ivUuid)
        }
        // UUID.fromString throws IllegalArgumentException if setKeyUUID or setIvUUID stored a
        // string that is not in UUID form.
        val key = UUID.fromString(keyUuid)
        val keyBytes = getBytesFromUUID(key)
        val iv = UUID.fromString(ivUuid)
        val ivBytes = getBytesFromUUID(iv)
        return Pair(keyBytes, ivBytes)
    }

    /**
     * ByteBuffer's default big-endian order puts the most significant 64 bits in bytes 0 to 7 and
     * the least significant in bytes 8 to 15, giving exactly 16 bytes.
     */
    fun getBytesFromUUID(uuid: UUID): ByteArray {
        val buffer = ByteBuffer.wrap(ByteArray(16))
        buffer.putLong(uuid.mostSignificantBits)
        buffer.putLong(uuid.leastSignificantBits)
        return buffer.array()
    }

    private const val KEY_BOOLEAN_SUBSCRIBED = "BOOLEAN_SUBSCRIBED"

    fun isSubscribed(ctx: Context): Boolean {
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        return settings.getBoolean(KEY_BOOLEAN_SUBSCRIBED, false)
    }

    fun setSubscribed(ctx: Context, subscribed: Boolean) {
        // BaseFullScreenActivity's purchase listener calls this with true once a purchase reaches
        // PURCHASED. isPremiumEnabled reads the same value.
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putBoolean(KEY_BOOLEAN_SUBSCRIBED, subscribed).commit()
    }

    private const val KEY_BOOLEAN_PHILIP_VIDEO = "BOOLEAN_PHILIP_VIDEO"

    /**
     * Reads the flag written by the two-argument setShowPhilip and returns false when it is
     * absent.
     */
    fun setShowPhilip(ctx: Context): Boolean {
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        return settings.getBoolean(KEY_BOOLEAN_PHILIP_VIDEO, false)
    }

    fun setShowPhilip(ctx: Context, subscribed: Boolean) {
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putBoolean(KEY_BOOLEAN_PHILIP_VIDEO, subscribed).commit()
    }

    private const val KEY_LONG_SUBSCRIPTION_END = "LONG_SUBSCRIPTION_END "

    fun setSubscriptionEndDate(ctx: Context, lastDate: Long) {
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putLong(KEY_LONG_SUBSCRIPTION_END, lastDate).commit()
    }

    /**
     * Returns 0 until setSubscriptionEndDate has stored a value. Whatever long was stored comes
     * back unchanged.
     */
    fun getSubscriptionEndDate(ctx: Context): Long {
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        return settings.getLong(KEY_LONG_SUBSCRIPTION_END, 0L)
    }

    private const val KEY_LONG_LAST_CHECK_DATE = "LONG_LAST_CHECK_DATE"


    fun setLastCheckDate(ctx: Context, currentTime: Long) {
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putLong(KEY_LONG_LAST_CHECK_DATE, currentTime).commit()
    }

    /**
     * Returns 0 until setLastCheckDate has run, so callers comparing against the current time see
     * a very old check at first.
     */
    fun getLastCheckDate(ctx: Context): Long {
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        return settings.getLong(KEY_LONG_LAST_CHECK_DATE, 0L)
    }

    private const val KEY_LONG_FIRST_ORDER = "FIRST_ORDER"

    fun setFirstOrder(ctx: Context, currentTime: Long) {
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        settings.edit().putLong(KEY_LONG_FIRST_ORDER, currentTime).commit()
    }

    /**
     * Returns 0 until setFirstOrder has stored a value.
     */
    fun getFirstOrder(ctx: Context): Long {
        val settings = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        return settings.getLong(KEY_LONG_FIRST_ORDER, 0L)
    }

    private const val PREFERENCE_STORE_EXTERNAL = "STORE_EXTERNAL"

    /**
     * Unlike every other getter here, this reads the app's default shared preferences rather than
     * the PREFERENCE_NAME file, so its value lives in a separate store and is false when absent.
     */
    fun storeExternal(context: Context): Boolean {
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        return settings.getBoolean(PREFERENCE_STORE_EXTERNAL, false)
    }

}

package com.valvitec.video

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored values. App hands it its context at start.
 */
object PreferencesUtil {
    const val NAME = "video"

    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    fun getString(key: String): String = preferences.getString(key, "") ?: ""
}

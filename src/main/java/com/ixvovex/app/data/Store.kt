/*
 * Keeps server address, session credentials and theme in a private preferences file; each property
 * reads or writes it on every access.
 */
package com.ixvovex.app.data

import android.content.Context

class Store(context: Context) {
    private val prefs = context.getSharedPreferences("yuyu_cloud", Context.MODE_PRIVATE)

    /**
     * Returns the default address when the key is absent and also if the lookup yields null.
     */
    var serverUrl: String
        get() = prefs.getString(KEY_SERVER, "https://yuyu.example") ?: "https://yuyu.example"
        set(value) = prefs.edit().putString(KEY_SERVER, value).apply()

    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    var userId: String?
        get() = prefs.getString(KEY_USER, null)
        set(value) = prefs.edit().putString(KEY_USER, value).apply()

    var themeMode: Int
        get() = prefs.getInt(KEY_THEME, 1)
        set(value) = prefs.edit().putInt(KEY_THEME, value).apply()

    /**
     * Each assignment runs its own apply, so token and user id are written as two separate edits.
     */
    fun saveSession(token: String, userId: String) {
        this.token = token
        this.userId = userId
    }

    /**
     * Both keys go in one edit, after which token and userId read null.
     */
    fun clearSession() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USER).apply()
    }

    companion object {
        private const val KEY_SERVER = "server_url"
        private const val KEY_THEME = "theme"
        private const val KEY_TOKEN = "token"
        private const val KEY_USER = "user_id"
    }
}

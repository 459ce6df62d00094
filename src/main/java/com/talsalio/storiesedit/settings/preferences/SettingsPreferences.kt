/*
 * Persists settings-related values through SEPreferences. It holds the server settings as a Gson
 * JSON string, the night-mode theme, and a one-shot flag that SettingsComponentImpl checks at
 * startup. Theme and server-settings writes use the async savers, while the flag uses saveBoolean.
 */
package com.talsalio.storiesedit.settings.preferences

import android.content.Context
import android.text.TextUtils

import androidx.appcompat.app.AppCompatDelegate

import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.model.Settings
import com.talsalio.storiesedit.preferences.SEPreferences
import com.talsalio.storiesedit.utils.GsonUtils

class SettingsPreferences(appContext: Context) : SEPreferences(appContext) {

    companion object {
        private const val PREF_NO_LONGER_FORCE_DISABLED = "pref_remove_force_disable"
        private const val PREF_SERVER_SETTINGS = "pref_server_settings"
        private const val PREF_THEME = "pref_theme"
    }

    var serverSettings: Settings
        get() {
            val settingsString = getString(PREF_SERVER_SETTINGS)
            // An absent or empty stored string yields a default Settings instead of being parsed.
            val settings = if (TextUtils.isEmpty(settingsString)) {
                Settings()
            } else {
                GsonUtils.gson.fromJson<Settings>(settingsString, object : TypeToken<Settings>() {}.type)
            }
            // Settings read here always come from local storage.
            settings.status = "local"
            return settings
        }
        set(value) {
            val serverSettingsString = GsonUtils.gson.toJson(
                value,
                object : TypeToken<Settings>() {}.type
            )
            saveStringAsync(PREF_SERVER_SETTINGS, serverSettingsString)
        }

    /**
     * When nothing is stored, falls back to AppCompatDelegate's current default night mode.
     */
    var theme: Int
        get() = getInt(PREF_THEME, AppCompatDelegate.getDefaultNightMode())
        set(value) = saveIntAsync(PREF_THEME, value)

    /**
     * Returns true until it is first written, which is what triggers the theme reset in
     * SettingsComponentImpl on first launch.
     */
    var darkModeForceDisabled: Boolean
        get() = getBoolean(PREF_NO_LONGER_FORCE_DISABLED, true)
        set(value) = saveBoolean(PREF_NO_LONGER_FORCE_DISABLED, value)
}

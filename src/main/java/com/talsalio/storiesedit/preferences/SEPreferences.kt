/*
 * Wraps the default SharedPreferences in protected typed helpers for subclasses to build on.
 * Strings, booleans, longs and ints are saved and read by key. Most saves use apply(), which
 * writes in the background. saveString uses commit(), which writes synchronously. Several saves
 * log the stored value at error level.
 */
package com.talsalio.storiesedit.preferences

import android.content.Context
import android.preference.PreferenceManager

import com.talsalio.storiesedit.Logger

/**
 * Open so subclasses can define their own keys on top of these protected read and write helpers.
 */
open class SEPreferences(appContext: Context) {
    private val TAG = "SEPreferences"
    private val preferences = PreferenceManager.getDefaultSharedPreferences(appContext)

    protected fun deleteObject(key: String) {
        val editor = preferences.edit()
        editor.remove(key)
        editor.apply()
    }

    ///////////////////////////////////////////////////////////////////////////
    // String
    ///////////////////////////////////////////////////////////////////////////

    protected fun saveString(key: String, value: String) {
        val editor = preferences.edit()
        editor.putString(key, value)
        // commit() writes synchronously on the calling thread; saveStringAsync below is the
        // apply() variant.
        editor.commit()
        Logger.e(TAG, "str- " + value)
    }


    protected fun saveStringAsync(key: String, value: String) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.apply()
        Logger.e(TAG, "str- " + value)
    }


    protected fun getString(key: String): String? {
        // Returns null when the key is absent, since null is passed as the default.
        return preferences.getString(key, null) ?: null
    }

    ///////////////////////////////////////////////////////////////////////////
    // Boolean
    ///////////////////////////////////////////////////////////////////////////

    protected fun saveBoolean(key: String, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
        Logger.e(TAG, "bool- " + value)
    }


    /**
     * An absent key yields defValue, which is false unless the caller passes another value.
     */
    protected fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Long
    ///////////////////////////////////////////////////////////////////////////

    protected fun setLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }


    protected fun getLong(key: String): Long{
        // An absent key reads as 0, so a missing value cannot be told apart from a stored 0.
        return preferences.getLong(key, 0)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Int
    ///////////////////////////////////////////////////////////////////////////


    protected fun saveIntAsync(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
        Logger.e(TAG, "str- " + value)
    }


    /**
     * An absent key yields def, which defaults to 0.
     */
    protected fun getInt(key: String, def: Int = 0): Int {
        return preferences.getInt(key, def)
    }
}

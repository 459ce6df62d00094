/*
 * Keeps the whole draft list as one JSON string under a single preference key, replacing it on
 * each save.
 */
package com.talsalio.storiesedit.drafts.preferences

import android.content.Context

import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.toDrafts
import com.talsalio.storiesedit.drafts.toJson
import com.talsalio.storiesedit.preferences.SEPreferences

class DraftPreferences(appContext: Context) : SEPreferences(appContext) {

    companion object {
        private const val PREF_DRAFTS_LIST = "pref_drafts"
    }

    val drafts: List<Draft>
        get() = getString(PREF_DRAFTS_LIST)?.toDrafts() ?: emptyList()

    fun setDrafts(value: List<Draft>) {
        saveString(PREF_DRAFTS_LIST, value.toJson())
    }
}

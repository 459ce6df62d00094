@file:JvmName("SettingsFragmentKt")

package com.talsalio.storiesedit.features.settings

import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen

import com.talsalio.storiesedit.settings.DividerPreference

/**
 * remove [category] from this [PreferenceScreen] if it has no preferences,
 * otherwise hide it if it holds no visible preference other than a [DividerPreference]
 */
fun PreferenceScreen.removeIfEmpty(category: PreferenceCategory?) {
    // An empty category is removed outright. A null category changes nothing, because the loop
    // runs zero times and the null-safe assignment is skipped.
    if (category != null && category.preferenceCount == 0) {
        removePreference(category)
        return
    }
    var hasVisible = false
    for (index in 0 until (category?.preferenceCount ?: 0)) {
        val preference = category?.getPreference(index)
        if (preference !is DividerPreference && preference != null && preference.isVisible) {
            hasVisible = true
            break
        }
    }
    // Invisible preferences and dividers do not count, so a category holding only these is hidden.
    if (!hasVisible) category?.isVisible = false
}

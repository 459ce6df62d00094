/*
 * Settings feature contract that exposes the stored preferences and a network component for
 * reaching the settings endpoints.
 */
package com.talsalio.storiesedit.settings.di

import com.talsalio.storiesedit.di.Component
import com.talsalio.storiesedit.settings.preferences.SettingsPreferences

interface SettingsComponent : Component {
    val prefs: SettingsPreferences

    val network: SettingsNetworkComponent
}

/*
 * Builds the settings feature from the core component. It applies the saved night mode as soon as
 * the preferences are created, and wires the network part from the environment's network
 * component.
 */
package com.talsalio.storiesedit.settings.di

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import com.talsalio.storiesedit.environmentDimensionNetworkComponent
import com.talsalio.storiesedit.di.CoreComponent
import com.talsalio.storiesedit.settings.preferences.SettingsPreferences

class SettingsComponentImpl(coreComponent: CoreComponent) : SettingsComponent {
    override val prefs =
        SettingsPreferences(coreComponent.app as Context).also {
            // The flag defaults to true when unset. On first run the theme is therefore reset to
            // follow the system once, and the flag is cleared so later launches keep the stored
            // theme.
            if (it.darkModeForceDisabled) {
                it.theme = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                it.darkModeForceDisabled = false
            }
            AppCompatDelegate.setDefaultNightMode(it.theme)
        }

    override val network: SettingsNetworkComponent =
        SettingsNetworkComponentImpl(environmentDimensionNetworkComponent(coreComponent.app))
}

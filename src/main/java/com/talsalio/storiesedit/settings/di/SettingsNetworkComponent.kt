/*
 * Abstract network component for the settings feature, adding a settings repository on top of the
 * shared Retrofit setup.
 */
package com.talsalio.storiesedit.settings.di

import com.talsalio.storiesedit.di.NetworkComponent
import com.talsalio.storiesedit.network.repository.settings.SettingsRepository

abstract class SettingsNetworkComponent : NetworkComponent {
    abstract val settings: SettingsRepository
}

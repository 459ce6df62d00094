/*
 * Reuses the environment's Retrofit instance and builds the settings repository over a
 * Retrofit-generated SettingsService. Both are created once, when the component is constructed.
 */
package com.talsalio.storiesedit.settings.di

import com.talsalio.storiesedit.di.NetworkComponent
import com.talsalio.storiesedit.network.repository.settings.SettingsRepository
import com.talsalio.storiesedit.network.repository.settings.SettingsRepositoryImpl
import com.talsalio.storiesedit.network.services.SettingsService

import retrofit2.Retrofit

class SettingsNetworkComponentImpl(environment: NetworkComponent) : SettingsNetworkComponent() {
    override val retrofit: Retrofit = environment.retrofit
    override val settings: SettingsRepository = retrofit.create(SettingsService::class.java).run {
        SettingsRepositoryImpl(this)
    }
}

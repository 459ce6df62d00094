/*
 * Reuses the environment's Retrofit instance and builds the template repository on a
 * TemplateService created from it.
 */
package com.talsalio.storiesedit.features.home.di

import com.talsalio.storiesedit.di.NetworkComponent
import com.talsalio.storiesedit.network.repository.templates.TemplateRepositoryImpl
import com.talsalio.storiesedit.network.services.TemplateService

import retrofit2.Retrofit

class HomeNetworkComponentImpl(environment: NetworkComponent) : HomeNetworkComponent() {
    override val retrofit: Retrofit = environment.retrofit
    /**
     * The override narrows the declared type to TemplateRepositoryImpl, which Kotlin allows for
     * read-only properties.
     */
    override val templates: TemplateRepositoryImpl = TemplateRepositoryImpl(retrofit.create(TemplateService::class.java))
}

/*
 * Reuses the environment's Retrofit instance and builds a template repository over a
 * TemplateService that Retrofit creates; retrofit must be assigned before templates.
 */
package com.talsalio.storiesedit.favorites.di

import com.talsalio.storiesedit.di.NetworkComponent
import com.talsalio.storiesedit.network.repository.templates.TemplateRepositoryImpl
import com.talsalio.storiesedit.network.services.TemplateService

class FavoritesNetworkComponentImpl (environment: NetworkComponent) : FavoritesNetworkComponent() {
    override val retrofit = environment.retrofit
    override val templates = TemplateRepositoryImpl(retrofit.create(TemplateService::class.java))
}

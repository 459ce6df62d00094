/*
 * Builds the editor's network repositories on the Retrofit instance of a given environment
 * component.
 */
package com.talsalio.storiesedit.editor.di

import com.talsalio.storiesedit.di.NetworkComponent
import com.talsalio.storiesedit.network.repository.stickers.StickersRepositoryImpl
import com.talsalio.storiesedit.network.repository.templates.TemplateRepositoryImpl
import com.talsalio.storiesedit.network.services.StickersService
import com.talsalio.storiesedit.network.services.TemplateService

import retrofit2.Retrofit

class EditorNetworkComponentImpl(environment: NetworkComponent) : EditorNetworkComponent() {
    /**
     * Declared first because the repositories below call retrofit.create during construction;
     * placed after them, its backing field would still be null.
     */
    override val retrofit: Retrofit = environment.retrofit
    /**
     * retrofit.create returns a Retrofit-generated implementation of the service interface, which
     * the repository wraps.
     */
    override val stickers = StickersRepositoryImpl(retrofit.create(StickersService::class.java))
    override val templates = TemplateRepositoryImpl(retrofit.create(TemplateService::class.java))
}

/*
 * Groups the home feature's network pieces, adding a template repository to the Retrofit setup
 * required by NetworkComponent.
 */
package com.talsalio.storiesedit.features.home.di

import com.talsalio.storiesedit.di.NetworkComponent
import com.talsalio.storiesedit.network.repository.templates.TemplateRepository

abstract class HomeNetworkComponent : NetworkComponent {
    abstract val templates: TemplateRepository
}

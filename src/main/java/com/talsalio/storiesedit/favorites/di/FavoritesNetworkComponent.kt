/*
 * Network component for favorites that also exposes a template repository.
 */
package com.talsalio.storiesedit.favorites.di

import com.talsalio.storiesedit.di.NetworkComponent
import com.talsalio.storiesedit.network.repository.templates.TemplateRepository

abstract class FavoritesNetworkComponent : NetworkComponent {
    abstract val templates: TemplateRepository
}

/*
 * Declares what the favorites feature exposes to the rest of the app: its repository, list view
 * model, network component and preferences, on top of Component.
 */
package com.talsalio.storiesedit.favorites.di

import com.talsalio.storiesedit.di.Component
import com.talsalio.storiesedit.favorites.preferences.FavoritesPreferences
import com.talsalio.storiesedit.favorites.repository.FavoritesRepository
import com.talsalio.storiesedit.favorites.view.list.FavoritesCollectionViewModel

interface FavoritesComponent : Component {
    val repository: FavoritesRepository
    val viewModel: FavoritesCollectionViewModel
    val network: FavoritesNetworkComponent
    val prefs: FavoritesPreferences
}

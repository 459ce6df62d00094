/*
 * Builds the favorites feature's object graph from the core, billing and analytics components.
 * Preferences and a DAO are created first. The DAO and the network component are combined into a
 * repository, which feeds four use cases. Those use cases, with analytics and a billing-backed
 * subscription check, build the list view model. Properties initialize in declaration order, so
 * each one may only use those declared above it.
 */
package com.talsalio.storiesedit.favorites.di

import android.content.Context

import com.talsalio.storiesedit.analytics.di.AnalyticsComponent
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.CoreComponent
import com.talsalio.storiesedit.environmentDimensionNetworkComponent
import com.talsalio.storiesedit.favorites.analytics.FavoritesAnalyticsImpl
import com.talsalio.storiesedit.favorites.db.FavoriteDatabase
import com.talsalio.storiesedit.favorites.persistence.FavoritesDao
import com.talsalio.storiesedit.favorites.persistence.memory.InMemoryFavoritesDao
import com.talsalio.storiesedit.favorites.persistence.prefs.PrefsFavoritesDao
import com.talsalio.storiesedit.favorites.persistence.room.RoomFavoritesDao
import com.talsalio.storiesedit.favorites.preferences.FavoritesPreferences
import com.talsalio.storiesedit.favorites.repository.FavoritesRepository
import com.talsalio.storiesedit.favorites.usecases.AddFavoriteUsecase
import com.talsalio.storiesedit.favorites.usecases.GetFavoritesUsecase
import com.talsalio.storiesedit.favorites.usecases.RemoveFavoriteUsecase
import com.talsalio.storiesedit.favorites.usecases.UpdateFavoriteTemplateUsecase
import com.talsalio.storiesedit.favorites.view.list.FavoritesCollectionViewModel

class FavoritesComponentImpl(
    coreComponent: CoreComponent,
    billingComponent: BillingComponent,
    analyticsComponent: AnalyticsComponent,
) : FavoritesComponent {
    /**
     * Declared before favDao because the PREFS branch reads it; moved below, that branch would
     * read it before it is set.
     */
    override val prefs: FavoritesPreferences =
        FavoritesPreferences(coreComponent.app as Context)

    /**
     * The storage backends for favorites; dbType picks one of them.
     */
    private enum class DatabaseType {
        IN_MEMORY, PREFS, ROOM
    }

    /**
     * Fixed at ROOM, so the when below builds a Room-backed DAO over a database created from the
     * app context.
     */
    private val dbType = DatabaseType.ROOM
    private val favAnalytics = FavoritesAnalyticsImpl(analyticsComponent.analyticsManager)
    private val favDao: FavoritesDao = when (dbType) {
        DatabaseType.ROOM -> RoomFavoritesDao(FavoriteDatabase.create(coreComponent.app as Context))
        DatabaseType.IN_MEMORY -> InMemoryFavoritesDao()
        DatabaseType.PREFS -> PrefsFavoritesDao(prefs)
    }

    override val network: FavoritesNetworkComponent = FavoritesNetworkComponentImpl(coreComponent.app.environmentDimensionNetworkComponent())
    /**
     * Joins local storage with the template network repository, so it must stay below both favDao
     * and network.
     */
    override val repository: FavoritesRepository = FavoritesRepository(favDao, network)
    override val viewModel: FavoritesCollectionViewModel =
        FavoritesCollectionViewModel.Factory.create(
            analytics = favAnalytics,
            isSubscriptionActiveUseCase = GetSubscriptionStatusUsecase(billingComponent.client),
            getFavoritesUseCase = GetFavoritesUsecase(repository),
            addFavoritesUseCase = AddFavoriteUsecase(repository),
            removeFavoritesUseCase = RemoveFavoriteUsecase(repository),
            updateFavoriteTemplateUseCase = UpdateFavoriteTemplateUsecase(repository)
        )
}

/*
 * Builds the editor's object graph once, at construction, from the core, drafts, analytics and
 * billing components. Kotlin runs property initializers top to bottom, so each object is created
 * after the ones it takes: preferences and the network component first, then one canvas size
 * repository that the editor view model and the canvas resize view model both wrap in use cases,
 * so both work on the same instance. Sticker favorites flow from a DAO picked by a fixed storage
 * type, through one repository shared by four use cases, into the favorites view model.
 */
package com.talsalio.storiesedit.editor.di

import com.talsalio.storiesedit.analytics.di.AnalyticsComponent
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.CoreComponent
import com.talsalio.storiesedit.drafts.di.DraftsComponent
import com.talsalio.storiesedit.drafts.usecases.GetDraftListUseCase
import com.talsalio.storiesedit.drafts.usecases.GetDraftModifiedUseCase
import com.talsalio.storiesedit.drafts.usecases.GetDraftUseCase
import com.talsalio.storiesedit.drafts.usecases.UpdateTemplatesInDraftUseCase
import com.talsalio.storiesedit.editor.analytics.EditorAnalytics
import com.talsalio.storiesedit.editor.analytics.EditorAnalyticsImpl
import com.talsalio.storiesedit.editor.db.EditorDatabase
import com.talsalio.storiesedit.editor.preferences.EditorPreferences
import com.talsalio.storiesedit.editor.resize.repository.CanvasSizeRepository
import com.talsalio.storiesedit.editor.resize.repository.CanvasSizeRepositoryImpl
import com.talsalio.storiesedit.editor.resize.usecases.DeselectCanvasSizeUseCase
import com.talsalio.storiesedit.editor.resize.usecases.GetCanvasSizesUseCase
import com.talsalio.storiesedit.editor.resize.usecases.GetSelectedCanvasSizesUseCase
import com.talsalio.storiesedit.editor.resize.usecases.LoadCanvasResizeOptionsUseCase
import com.talsalio.storiesedit.editor.resize.usecases.SelectCanvasSizeUsecase
import com.talsalio.storiesedit.editor.resize.usecases.SetResizePreviewsUseCase
import com.talsalio.storiesedit.editor.resize.view.CanvasResizeViewModel
import com.talsalio.storiesedit.editor.stickers.persistence.StickerFavoritesDao
import com.talsalio.storiesedit.editor.stickers.persistence.memory.InMemoryStickerFavoritesDao
import com.talsalio.storiesedit.editor.stickers.persistence.prefs.PrefsStickerFavoritesDao
import com.talsalio.storiesedit.editor.stickers.persistence.room.RoomStickerFavoritesDao
import com.talsalio.storiesedit.editor.stickers.repository.StickerFavoritesRepository
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details.repository.StickerCollectionRepository
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details.repository.StickerCollectionRepositoryImpl
import com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites.StickerFavoritesViewModel
import com.talsalio.storiesedit.editor.stickers.usecases.AddStickerFavoriteUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.GetStickerFavoritesUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.RemoveStickerFavoriteUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.UpdateStickerFavoriteUsecase
import com.talsalio.storiesedit.editor.usecases.LoadTemplateFromApiUsecase
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.environmentDimensionNetworkComponent

internal class EditorComponentImpl(
    coreComponent: CoreComponent,
    draftsComponent: DraftsComponent,
    analyticsComponent: AnalyticsComponent,
    billingComponent: BillingComponent
) : EditorComponent {
    /**
     * Must stay above the sticker DAO selection, whose PREFS branch passes this instance in.
     */
    override val prefs = EditorPreferences(coreComponent.app)
    /**
     * The environment component is used only for its Retrofit instance; the stickers and templates
     * repositories built on it are read below by the editor view model, the favorites repository
     * and the collections repository.
     */
    override val network: EditorNetworkComponent = EditorNetworkComponentImpl(environmentDimensionNetworkComponent(coreComponent.app))
    override val analytics: EditorAnalytics = EditorAnalyticsImpl(analyticsComponent.analyticsManager)

    // Resize module
    private val canvasResizeRepository: CanvasSizeRepository = CanvasSizeRepositoryImpl()

    // Editor
    override val viewModel = EditorViewModel.create(
        LoadTemplateFromApiUsecase(network.templates),
        GetCanvasSizesUseCase(canvasResizeRepository),
        GetDraftUseCase(draftsComponent.repository),
        GetDraftListUseCase(draftsComponent.repository),
        GetDraftModifiedUseCase(draftsComponent.repository),
        UpdateTemplatesInDraftUseCase(draftsComponent.repository),
        GetSubscriptionStatusUsecase(billingComponent.client)
    )

    private enum class DatabaseType {
        IN_MEMORY, PREFS, ROOM
    }

    // Stickers
    private val dbType = DatabaseType.ROOM
    /**
     * dbType is fixed to ROOM, so only the Room branch runs and EditorDatabase.create is called
     * here; the when has no else and covers every enum constant, so adding a constant without a
     * branch will not compile.
     */
    private val stickerFavDao: StickerFavoritesDao = when (dbType) {
        DatabaseType.IN_MEMORY -> InMemoryStickerFavoritesDao()
        DatabaseType.PREFS -> PrefsStickerFavoritesDao(prefs)
        DatabaseType.ROOM -> RoomStickerFavoritesDao(EditorDatabase.create(coreComponent.app))
    }
    /**
     * Takes the chosen DAO and the whole network component; this single instance is handed to all
     * four favorite use cases below, so they read and write one shared store.
     */
    override val stickerFavoritesRepository =
        StickerFavoritesRepository(stickerFavDao, network)
    override val stickerFavoritesViewModel = StickerFavoritesViewModel.create(
        GetSubscriptionStatusUsecase(billingComponent.client),
        GetStickerFavoritesUsecase(stickerFavoritesRepository),
        AddStickerFavoriteUsecase(stickerFavoritesRepository),
        RemoveStickerFavoriteUsecase(stickerFavoritesRepository),
        UpdateStickerFavoriteUsecase(stickerFavoritesRepository)
    )
    /**
     * Built only from the stickers network repository; it does not touch the favorites DAO.
     */
    override val stickerCollectionsRepository: StickerCollectionRepository = StickerCollectionRepositoryImpl(network.stickers)

    /**
     * Every resize use case wraps canvasResizeRepository, the same instance the editor view model
     * reads sizes from through GetCanvasSizesUseCase.
     */
    override val canvasResizeViewModel = CanvasResizeViewModel.create(
        SetResizePreviewsUseCase(canvasResizeRepository),
        LoadCanvasResizeOptionsUseCase(canvasResizeRepository),
        GetSelectedCanvasSizesUseCase(canvasResizeRepository),
        SelectCanvasSizeUsecase(canvasResizeRepository),
        DeselectCanvasSizeUseCase(canvasResizeRepository)
    )
}

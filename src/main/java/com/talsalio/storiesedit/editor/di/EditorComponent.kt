/*
 * Declares the editor feature's dependency graph as read-only properties: preferences, a network
 * sub-component, analytics, sticker repositories and view models for the editor, canvas resizing
 * and sticker favorites. Callers read these properties instead of building the objects themselves.
 */
package com.talsalio.storiesedit.editor.di

import com.talsalio.storiesedit.di.Component
import com.talsalio.storiesedit.editor.analytics.EditorAnalytics
import com.talsalio.storiesedit.editor.preferences.EditorPreferences
import com.talsalio.storiesedit.editor.resize.view.CanvasResizeViewModel
import com.talsalio.storiesedit.editor.stickers.repository.StickerFavoritesRepository
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details.repository.StickerCollectionRepository
import com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites.StickerFavoritesViewModel
import com.talsalio.storiesedit.editor.view.EditorViewModel

/**
 * Internal, so only this module can reach it; network access is grouped into its own component
 * rather than exposed as loose repositories.
 */
internal interface EditorComponent : Component {
    val prefs: EditorPreferences
    val network: EditorNetworkComponent
    val analytics: EditorAnalytics

    val canvasResizeViewModel: CanvasResizeViewModel

    val stickerFavoritesRepository: StickerFavoritesRepository
    val stickerFavoritesViewModel: StickerFavoritesViewModel
    val stickerCollectionsRepository: StickerCollectionRepository

    val viewModel: EditorViewModel
}

/*
 * Holds what the favorites tab renders: the loading and error fields required by ViewState, plus
 * the favorites list, which is empty until a load succeeds.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState
import com.talsalio.storiesedit.editor.db.models.StickerFavorite

data class StickerFavoritesViewState(
    override val loading: SELoading = SELoading(),
    override val error: SEError = SEError(),
    val favorites: List<StickerFavorite> = emptyList()
) : ViewState

/*
 * Immutable screen state for the favorites list, defaulting to empty values.
 */
package com.talsalio.storiesedit.favorites.view.list

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState
import com.talsalio.storiesedit.favorites.Favorite

/**
 * An empty favorites list makes the fragment show its empty state.
 */
data class FavoriteListViewState(
    override val loading: SELoading = SELoading(),
    override val error: SEError = SEError(),
    val favorites: List<Favorite> = listOf()
) : ViewState

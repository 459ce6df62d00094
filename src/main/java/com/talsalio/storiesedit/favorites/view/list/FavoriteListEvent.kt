/*
 * Actions the favorites list view can send: load the list, create from a template, use a favorite
 * or remove one. Load carries no data, so it is a single object; the others carry the item they
 * act on.
 */
package com.talsalio.storiesedit.favorites.view.list

import com.talsalio.storiesedit.architecture.ViewStateEvent
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.model.TemplateListResponse

sealed class FavoriteListEvent : ViewStateEvent() {

    /**
     * Load favorites
     */
    object Load : FavoriteListEvent()

    /**
     * Create from a template
     */
    data class Create(
        val template: TemplateListResponse.Data
    ) : FavoriteListEvent()

    /**
     * Use a favorite
     */
    data class Use(val favorite: Favorite) : FavoriteListEvent()

    /**
     * Remove a favorite
     */
    data class Remove(val favorite: Favorite) : FavoriteListEvent()
}

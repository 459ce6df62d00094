package com.talsalio.storiesedit.favorites.view.list

import com.talsalio.storiesedit.architecture.ViewStateEffect
import com.talsalio.storiesedit.model.TemplateListResponse

/**
 * One-off actions the favorites list emits; Upsell and Open both carry the template being acted
 * on.
 */
sealed class FavoriteListEffect : ViewStateEffect() {

    /**
     * Show a toast message
     */
    data class Toast(val message: String) : FavoriteListEffect()

    /**
     * Show the upsell for a template
     */
    data class Upsell(val template: TemplateListResponse.Data) : FavoriteListEffect()

    /**
     * Open a template
     */
    data class Open(val template: TemplateListResponse.Data) : FavoriteListEffect()
}

package com.talsalio.storiesedit.features.home.view

/**
 * The home tabs in display order; toString() is the tab title.
 */
enum class HomeTab(private val title: String) {
    FEATURED("Featured"),
    DRAFTS("Drafts"),
    FAVORITES("Favorites");

    override fun toString(): String = title
}

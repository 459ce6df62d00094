/*
 * Chooses between one page, by number, and every page.
 */
package com.talsalio.storiesedit.features.editor.share.model

sealed class PageSelection {
    data class Single(val pageNumber : Int) : PageSelection()
    object All : PageSelection()
}

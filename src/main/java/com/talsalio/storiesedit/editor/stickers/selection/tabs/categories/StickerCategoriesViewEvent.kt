/*
 * Events of the sticker categories screen: the first load, choosing a category by name, or
 * choosing the All entry.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import com.talsalio.storiesedit.architecture.ViewStateEvent

internal sealed class StickerCategoriesViewEvent : ViewStateEvent() {
    object InitialLoad : StickerCategoriesViewEvent()
    data class CategorySelected(val categoryName: String?) : StickerCategoriesViewEvent()
    object AllSelected : StickerCategoriesViewEvent()
}

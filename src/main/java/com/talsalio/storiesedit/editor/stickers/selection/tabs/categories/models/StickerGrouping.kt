/*
 * Sealed base that All and Category extend, holding id, icon, selection and name.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models

sealed class StickerGrouping(open val id: String?, open val icon: Int, open val selected: Boolean = false, open val name: String? = null)

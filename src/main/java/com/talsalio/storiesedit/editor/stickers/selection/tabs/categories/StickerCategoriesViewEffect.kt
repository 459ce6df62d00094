/*
 * Sealed base type for effects of the sticker categories screen.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import com.talsalio.storiesedit.architecture.ViewStateEffect

internal sealed class StickerCategoriesViewEffect : ViewStateEffect()

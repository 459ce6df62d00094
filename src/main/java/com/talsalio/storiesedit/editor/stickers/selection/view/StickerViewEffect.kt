/*
 * One-shot effect asking the sticker screen to run a navigation function, such as a StickerTab's,
 * on its NavController.
 */
package com.talsalio.storiesedit.editor.stickers.selection.view

import androidx.navigation.NavController
import com.talsalio.storiesedit.architecture.ViewStateEffect

internal sealed class StickerViewEffect : ViewStateEffect() {
    data class Navigate(val navigation: (NavController) -> Unit) : StickerViewEffect()
}

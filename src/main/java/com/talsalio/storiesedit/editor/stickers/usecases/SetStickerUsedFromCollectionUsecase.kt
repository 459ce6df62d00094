/*
 * Tells the collection repository that a sticker from a collection was used.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.Nudge
import com.talsalio.storiesedit.architecture.SetUsecase
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details.repository.StickerCollectionRepository

class SetStickerUsedFromCollectionUsecase(private val repository: StickerCollectionRepository) :
    SetUsecase<Nudge>() {
    override fun execute(arg: Nudge) {
        // The Nudge argument carries no data here and is ignored.
        repository.notifyStickerUsed()
    }
}

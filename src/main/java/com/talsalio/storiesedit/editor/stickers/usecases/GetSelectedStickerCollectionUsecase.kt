package com.talsalio.storiesedit.editor.stickers.usecases

import androidx.lifecycle.LiveData
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.architecture.GetUsecase
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details.repository.StickerCollectionRepository

class GetSelectedStickerCollectionUsecase(private val repository: StickerCollectionRepository) :
    GetUsecase<LiveData<Event<String>>>() {

    override fun execute(): LiveData<Event<String>> {
        // Returns the repository's LiveData unchanged; an id that was never loaded arrives as
        // an empty string.
        return repository.getSelectedCollectionId()
    }
}

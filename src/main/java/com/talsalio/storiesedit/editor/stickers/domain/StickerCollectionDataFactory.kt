/*
 * Builds paging sources for sticker collection UI models and copies the stored use case into each
 * new source. provideUseCase must run before create, because only sources created after it receive
 * the use case. Each source is posted to mutableLiveData for observers.
 */
package com.talsalio.storiesedit.editor.stickers.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.models.StickerCollectionsUiModel
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickerCollectionsUsecase

class StickerCollectionDataFactory : DataSource.Factory<String, StickerCollectionsUiModel>() {

    val mutableLiveData = MutableLiveData<StickerCollectionDataSource>()

    private var usecase: LoadStickerCollectionsUsecase? = null

    fun provideUseCase(usecase: LoadStickerCollectionsUsecase) {
        this.usecase = usecase
    }

    override fun create(): DataSource<String, StickerCollectionsUiModel> {
        val dataSource = StickerCollectionDataSource().apply {
            this.usecase = this@StickerCollectionDataFactory.usecase
        }

        // postValue delivers on the main thread later, so observers see the source after create
        // has returned.
        mutableLiveData.postValue(dataSource)
        return dataSource
    }
}

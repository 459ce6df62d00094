/*
 * Builds sticker data sources for a single category. `provideUseCase` and
 * `provideStickerCategoryId` store values that each later `create` copies into a new
 * `StickersForCategoryDataSource`. Each new source is also published through `mutableLiveData`, so
 * observers can reach the newest one.
 */
package com.talsalio.storiesedit.editor.stickers.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.talsalio.storiesedit.editor.stickers.usecases.LoadSingleStickerCategoryUsecase
import com.talsalio.storiesedit.model.Sticker

class StickersForCategoryDataFactory : DataSource.Factory<String, Sticker>() {
    private var usecase: LoadSingleStickerCategoryUsecase? = null
    private var categoryId: String? = null
    val mutableLiveData = MutableLiveData<StickersForCategoryDataSource>()

    fun provideUseCase(usecase: LoadSingleStickerCategoryUsecase) {
        this.usecase = usecase
    }

    fun provideStickerCategoryId(id: String?) {
        categoryId = id
    }

    /**
     * Values supplied after this call only reach sources made by later calls.
     */
    override fun create(): DataSource<String, Sticker> {
        return StickersForCategoryDataSource().apply {
            this.usecase = this@StickersForCategoryDataFactory.usecase
            this.categoryId = this@StickersForCategoryDataFactory.categoryId
            // `postValue` lets `create` publish the source from any thread.
            this@StickersForCategoryDataFactory.mutableLiveData.postValue(this)
        }
    }
}

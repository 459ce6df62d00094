/*
 * Builds paging sources for sticker categories and gives each new source the use case and
 * first-page callback stored beforehand. Call provideUseCase and provideInitialPageTrigger before
 * the paging library calls create, because the values are copied in when a source is created. Each
 * new source is also published through mutableLiveData so that observers can reach its load state.
 */
package com.talsalio.storiesedit.editor.stickers.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickerCategoriesUsecase
import com.talsalio.storiesedit.model.StickerCategory

class StickerCategoryDataFactory :
        DataSource.Factory<String, StickerCategory>() {

    val mutableLiveData = MutableLiveData<StickerCategoryDataSource>()

    private var usecase: LoadStickerCategoriesUsecase? = null
    private var trigger: (() -> Unit)? = null

    fun provideUseCase(usecase: LoadStickerCategoriesUsecase) {
        this.usecase = usecase
    }

    fun provideInitialPageTrigger(trigger: () -> Unit) {
        this.trigger = trigger
    }

    /**
     * Runs once per invalidation, so a later call to either provide method only reaches sources
     * created after it.
     */
    override fun create(): DataSource<String, StickerCategory> {
        val dataSource = StickerCategoryDataSource().apply {
            this.usecase = this@StickerCategoryDataFactory.usecase
            this.trigger = this@StickerCategoryDataFactory.trigger
        }

        mutableLiveData.postValue(dataSource)
        return dataSource
    }
}

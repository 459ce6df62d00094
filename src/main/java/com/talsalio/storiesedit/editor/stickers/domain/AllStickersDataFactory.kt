/*
 * Builds sticker paging sources for the Paging library, hands each one the stored loader, and
 * publishes the newest source through LiveData so observers can read its load state.
 */
package com.talsalio.storiesedit.editor.stickers.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickersUsecase
import com.talsalio.storiesedit.model.Sticker

class AllStickersDataFactory : DataSource.Factory<String, Sticker>() {
    private var repo: LoadStickersUsecase? = null

    val mutableLiveData = MutableLiveData<AllStickersDataSource>()

    fun provideUseCase(loader: LoadStickersUsecase) {
        repo = loader
    }

    override fun create(): DataSource<String, Sticker> {
        val source = AllStickersDataSource()
        // If provideUseCase was not called before create, the source gets a null loader and cannot
        // load any page.
        source.loader = repo
        mutableLiveData.postValue(source)
        return source
    }
}

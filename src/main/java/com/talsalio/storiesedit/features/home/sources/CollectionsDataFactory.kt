/*
 * Builds a fresh collections data source each time the paging library asks for one and hands it
 * the stored loader. It then publishes the source so observers can reach the current instance.
 */
package com.talsalio.storiesedit.features.home.sources

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.talsalio.storiesedit.features.home.usecases.LoadCollectionsUsecase
import com.talsalio.storiesedit.model.TemplateCollection

//Creates the paged data source for the collections and publishes every new instance through mutableLiveData.
class CollectionsDataFactory : DataSource.Factory<String, TemplateCollection>() {

    private var repo: LoadCollectionsUsecase? = null
    val mutableLiveData = MutableLiveData<CollectionsDataSource>()

    /**
     * Should be called before the first create, because each source gets whatever loader is stored
     * at the moment it is created.
     */
    fun provideUseCase(loader: LoadCollectionsUsecase) {
        repo = loader
    }


    override fun create(): DataSource<String, TemplateCollection> {
        val dataSource = CollectionsDataSource().also {
            it.loader = repo
        }
        mutableLiveData.postValue(dataSource)
        return dataSource
    }
}

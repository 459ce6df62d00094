/*
 * Builds a new CollectionTemplatesDataSource on each create call and copies in the use case and
 * collection id supplied earlier. Each new source is posted to mutableLiveData so observers can
 * reach the current one.
 */
package com.talsalio.storiesedit.features.home.sources

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.talsalio.storiesedit.features.home.usecases.LoadTemplatesForCollectionUsecase
import com.talsalio.storiesedit.model.TemplateListResponse

class CollectionTemplatesDataFactory: DataSource.Factory<String, TemplateListResponse.Data>() {
	private lateinit var collectionId: String
	private var repo: LoadTemplatesForCollectionUsecase? = null
	val mutableLiveData = MutableLiveData<CollectionTemplatesDataSource>()

	fun provideUseCase(loader: LoadTemplatesForCollectionUsecase) {
		repo = loader
	}

	fun provideCollectionId(id:String) {
		collectionId = id
	}

	override fun create(): DataSource<String, TemplateListResponse.Data> {
		val dataSource= CollectionTemplatesDataSource()
		dataSource.loader = repo
		// provideCollectionId must run before create, because reading an unset lateinit field
		// throws.
		dataSource.collectionId = collectionId
		mutableLiveData.postValue(dataSource)
		return dataSource
	}

}

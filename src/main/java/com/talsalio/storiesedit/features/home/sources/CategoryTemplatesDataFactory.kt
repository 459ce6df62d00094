/*
 * Creates the paging source for one category's templates, passing it the loader and category id
 * given beforehand. Each new source is also posted to LiveData, so observers can reach the latest
 * source.
 */
package com.talsalio.storiesedit.features.home.sources

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.talsalio.storiesedit.features.home.usecases.LoadTemplatesForCategoryUsecase
import com.talsalio.storiesedit.model.TemplateListResponse

class CategoryTemplatesDataFactory : DataSource.Factory<String, TemplateListResponse.Data>() {
    private var repo: LoadTemplatesForCategoryUsecase? = null
    /**
     * provideCategoryId must be called before create; otherwise reading this lateinit property
     * throws.
     */
    private lateinit var categoryId: String

    fun provideUseCase(loader: LoadTemplatesForCategoryUsecase){
        repo = loader
    }

    fun provideCategoryId(id: String){
        categoryId = id
    }
    val mutableLiveData: MutableLiveData<CategoryTemplatesDataSource> = MutableLiveData()

    override fun create(): DataSource<String, TemplateListResponse.Data> {
        val dataSource = CategoryTemplatesDataSource()
        dataSource.loader = repo
        dataSource.categoryId = categoryId
        // postValue delivers on the main thread later, so observers may see the source only after
        // create has returned it.
        mutableLiveData.postValue(dataSource)
        return dataSource
    }

}

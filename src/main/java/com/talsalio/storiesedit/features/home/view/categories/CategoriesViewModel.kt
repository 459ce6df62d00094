/*
 * Exposes the home screen's category list and the user's picks from it. loadCategories runs the
 * use case and moves its callback onto the main dispatcher. A successful response is filtered and
 * pushed into categoryAdapter, and a failure goes to onError. The adapter's click, long-click and
 * category-selected callbacks are wired once in init and turned into Event values on three
 * LiveData fields that a view can observe.
 */
package com.talsalio.storiesedit.features.home.view.categories

import androidx.lifecycle.MutableLiveData
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.features.home.usecases.LoadCategoriesUsecase
import com.talsalio.storiesedit.model.CategoryCollectionResponse
import com.talsalio.storiesedit.model.TemplateCategory
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.view.adapter.CategoryAdapter
import com.talsalio.storiesedit.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CategoriesViewModel private constructor(private val loadCategoriesUseCase: LoadCategoriesUsecase) :
    BaseViewModel<Any>(),
    CoroutineScope by CoroutineScope(Dispatchers.Main) {

    companion object {
        fun create(loadCategoriesUseCase: LoadCategoriesUsecase): CategoriesViewModel {
            return CategoriesViewModel(loadCategoriesUseCase)
        }
    }

    val selectedCategory = MutableLiveData<Event<TemplateCategory>>()
    val selectedTemplate = MutableLiveData<Event<TemplateListResponse.Data>>()
    val favorited = MutableLiveData<Event<TemplateListResponse.Data>>()
    val categoryAdapter = CategoryAdapter()

    init {
        categoryAdapter.itemClickListener = { template ->
            selectedTemplate.value = Event(template)
        }

        // The lambda ends with true, which is the Boolean result handed back to the adapter for
        // the long click.
        categoryAdapter.itemLongClickListener = { template ->
            favorited.value = Event(template)
            true
        }

        categoryAdapter.categorySelectedListener = (object :
            CategoryAdapter.OnCategorySelectedListener {
            override fun onCategorySelected(templateCategory: TemplateCategory) {
                selectedCategory.value = Event(templateCategory)
            }
        })
    }

    fun loadCategories() {
        onLoadDataStart()
        loadCategoriesUseCase.execute { result: NetworkResult<CategoryCollectionResponse> ->
            launch {
                // Loading is marked finished before the result is inspected, so it ends for both
                // success and failure.
                onLoadDataFinish()
                when (result) {
                    is NetworkResult.Success -> (result.body as CategoryCollectionResponse).result()?.let {
                        onSuccess(it)
                    } ?: onSuccess(listOf())
                    is NetworkResult.Failure -> onError(Exception("Failed to retrieve categories"))
                }
            }
        }
    }

    override fun onSuccess(data: Any?) {
        // Routes the base-class callback to the typed overload, so data must be a List of
        // TemplateCategory, as loadCategories supplies.
        onSuccess(data as List<TemplateCategory>)
    }

    protected fun onSuccess(data: List<TemplateCategory>) {
        // Only categories that contain at least one template are shown
        categoryAdapter.updateList(data.filter {
            // For example, a category whose templates is null, or whose data is an empty list,
            // gives null or false here and is dropped.
            it.templates?.data?.isNotEmpty() == true
        })
    }
}

/*
 * Drives a featured home tab: it loads featured content when created, sends each part of the
 * response to one of three adapters, and turns taps in those adapters into LiveData events for the
 * view. Loading runs through the load use case, and its callback is handled on the main dispatcher
 * between the base class's start and finish hooks. Refresh uses a separate use case and skips
 * those hooks. Template and collection taps go into two private LiveData sources that one
 * MediatorLiveData merges, while template long presses go to a separate favorited stream.
 */
package com.talsalio.storiesedit.features.home.view.featured

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.features.home.usecases.LoadFeaturedContentUsecase
import com.talsalio.storiesedit.features.home.usecases.RefreshFeaturedUsecase
import com.talsalio.storiesedit.model.FeaturedResponse
import com.talsalio.storiesedit.model.TemplateCollection
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.view.adapter.CollectionBannerAdapter
import com.talsalio.storiesedit.view.adapter.FeaturedTemplateCollectionAdapter
import com.talsalio.storiesedit.view.adapter.TemplateAdapter
import com.talsalio.storiesedit.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Instances come from create in the companion object, and the class acts as its own CoroutineScope
 * on Dispatchers.Main, so each launch below runs on the main thread.
 */
class FeaturedViewModel private constructor(private val getSubscriptionStatusUseCase: GetSubscriptionStatusUsecase,
                                            private val loadFeaturedContentUseCase: LoadFeaturedContentUsecase,
                                            private val refreshFeaturedContentUseCase: RefreshFeaturedUsecase)
    : BaseViewModel<FeaturedResponse>(),
        FeaturedTemplateCollectionAdapter.ItemClickListener,
        CoroutineScope by CoroutineScope(Dispatchers.Main) {

    val featuredAdapter by lazy {
        CollectionBannerAdapter()
    }
    val nonFeaturedAdapter = FeaturedTemplateCollectionAdapter()
    val featuredCategoryAdapter = TemplateAdapter(true)
    private val selectedTemplate = MutableLiveData<TemplateListResponse.Data>()
    private val selectedCollection = MutableLiveData<TemplateCollection>()
    val selected = MediatorLiveData<Event<Any>>()
    val favorited = MutableLiveData<Event<TemplateListResponse.Data>>()
    val featuredCategoryName = MutableLiveData<String>()

    init {
        loadFeaturedData()
        bindAdapters()
        // Each update from either source is wrapped in a new Event, so observers of selected get
        // templates and collections on one stream and must check the payload's type.
        selected.addSource(selectedTemplate) { data ->
            selected.value = Event<Any>(data)
        }
        selected.addSource(selectedCollection) { collection ->
            selected.value = Event<Any>(collection)
        }
    }

    private fun bindAdapters() {
        featuredAdapter.onCollectionClicked = {
            selectedCollection.value = it
        }
        featuredAdapter.subscriptionStatusUseCase = getSubscriptionStatusUseCase
        nonFeaturedAdapter.itemClickListener = this
        nonFeaturedAdapter.subscriptionStatusUseCase = getSubscriptionStatusUseCase
        featuredCategoryAdapter.onTemplateClick = {
            selectedTemplate.value = it
        }
        featuredCategoryAdapter.onTemplateLongPress = {
            favorited.value = Event(it)
            true
        }
        featuredCategoryAdapter.featured = true
    }

    private fun loadFeaturedData() {
        onLoadDataStart()
        // launch moves the result handling onto Dispatchers.Main, where LiveData values and
        // adapters are updated; a result that is neither Success nor Failure only ends the loading
        // state.
        loadFeaturedContentUseCase.execute {result ->
            launch {
                onLoadDataFinish()
                if (result is NetworkResult.Success) {
                    onSuccess(result.body!!.result())
                } else if (result is NetworkResult.Failure) {
                    onError(Exception("Failed to pull featured content"))
                }
            }
        }
    }

    fun refreshFeaturedContent() {
        loadFeaturedData()
    }

    fun refresh() {
        // Unlike loadFeaturedData, this calls neither onLoadDataStart nor onLoadDataFinish, and a
        // null result passed on to onSuccess changes nothing.
        refreshFeaturedContentUseCase.execute { data ->
            onSuccess(data?.result())
        }
    }

    override fun onSuccess(data: FeaturedResponse?) {
        // Each section is applied on its own, so a section missing from the response leaves that
        // adapter's previous contents in place.
        data?.featured?.data?.let {
            // The adapter is cleared before the new list is submitted.
            featuredAdapter.submitList(null)
            featuredAdapter.submitList(it)
        }
        data?.notFeatured?.data?.let {
            nonFeaturedAdapter.updateList(it)
        }
        data?.featuredCategory?.let {
            // A null name sets the LiveData to null; otherwise the name is lowercased with
            // toLowerCase.
            featuredCategoryName.value = it.name?.toLowerCase()
            it.templates?.let { query ->
                query.data?.let {
                    featuredCategoryAdapter.submitList(it)
                }
            }
        }
    }

    /**
     * Collection taps from nonFeaturedAdapter arrive here and feed the same source as banner
     * clicks.
     */
    override fun onItemClicked(collection: TemplateCollection) {
        selectedCollection.value = collection
    }

    companion object {
        fun create(getSubscriptionStatusUseCase: GetSubscriptionStatusUsecase,
                   loadFeaturedContentUseCase: LoadFeaturedContentUsecase,
                   refreshFeaturedContentUseCase: RefreshFeaturedUsecase): FeaturedViewModel {
            return FeaturedViewModel(getSubscriptionStatusUseCase, loadFeaturedContentUseCase, refreshFeaturedContentUseCase)
        }
    }
}

/*
 * Holds the paged list of template collections and the adapter that shows them. At construction it
 * builds a data source factory from the load use case. From that factory it derives a
 * network-state stream and a LivePagedList that fetches on its own thread pool. The screen
 * observes collections and networkState and hands each emission back through passCollections and
 * passNetworkState, which feed the adapter. Row clicks come back out through selectedCollection.
 */
package com.talsalio.storiesedit.features.home.view.collections

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.features.home.sources.CollectionsDataFactory
import com.talsalio.storiesedit.features.home.usecases.LoadCollectionsUsecase
import com.talsalio.storiesedit.model.TemplateCollection
import com.talsalio.storiesedit.network.NetworkState
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CollectionsViewModel private constructor(
    private val getSubscriptionStatusUseCase: GetSubscriptionStatusUsecase,
    private val loadCollectionsUseCase: LoadCollectionsUsecase
) :
    ViewModel(), CoroutineScope by CoroutineScope(Dispatchers.Main) {
    /**
     * These are declared nullable, but init assigns both before construction finishes, so callers
     * see them set.
     */
    var collections: LiveData<PagedList<TemplateCollection>>? = null
    var networkState: LiveData<NetworkState>? = null
    val adapter = CollectionsAdapter()

    val selectedCollection = MutableLiveData<Event<TemplateCollection>>()

    /**
     * Init runs after the property initialisers above, so the null initialisers cannot overwrite
     * what loadAllCollections assigns, and adapter already exists when it is configured.
     */
    init {
        loadAllCollections()
        // Each click replaces selectedCollection's value with a new Event wrapping the clicked
        // collection.
        adapter.onClick = {
            selectedCollection.value = Event(it)
        }
        adapter.subscriptionStatusUseCase = getSubscriptionStatusUseCase
    }

    private fun loadAllCollections() {
        val sourceFactory =
            CollectionsDataFactory().also { it.provideUseCase(loadCollectionsUseCase) }
        // switchMap follows whichever data source the factory last posted, so networkState moves
        // to the new source's state whenever the factory replaces it.
        networkState = Transformations.switchMap(sourceFactory.mutableLiveData, NetworkStateMapper)
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(100)
            .build()
        // Each view model creates its own fixed pool of five threads, and the data source's page
        // loads run on that pool.
        collections =
            LivePagedListBuilder(sourceFactory, pagedListConfig)
                .setFetchExecutor(Executors.newFixedThreadPool(5)).build()
    }


    fun passCollections(collections: PagedList<TemplateCollection>) {
        adapter.submitList(collections)
    }

    fun passNetworkState(state: NetworkState) {
        adapter.networkState = state
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to build the view model.
         */
        fun create(
            getSubscriptionStatusUseCase: GetSubscriptionStatusUsecase,
            loadCollectionsUseCase: LoadCollectionsUsecase
        ) =
            CollectionsViewModel(
                getSubscriptionStatusUseCase,
                loadCollectionsUseCase
            )
    }


}

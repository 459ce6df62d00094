/*
 * Loads a paged list of templates for one collection or category and passes user and profile
 * events to the screen through LiveData. loadTemplates picks a data factory by FilterMode, and
 * each PagedList it produces goes through onSuccess into the shared adapter. The factory's network
 * state ends loading once it reaches LOADED. In collection mode, profile data also fills the
 * profile fields and recomputes isEmptyProfile.
 */
package com.talsalio.storiesedit.features.home.view.divein

import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.features.home.sources.CategoryTemplatesDataFactory
import com.talsalio.storiesedit.features.home.sources.CollectionTemplatesDataFactory
import com.talsalio.storiesedit.features.home.usecases.LoadTemplatesForCategoryUsecase
import com.talsalio.storiesedit.features.home.usecases.LoadTemplatesForCollectionUsecase
import com.talsalio.storiesedit.model.FilterMode
import com.talsalio.storiesedit.model.TemplateCollection
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.network.NetworkState
import com.talsalio.storiesedit.view.adapter.TemplatePagedAdapter
import com.talsalio.storiesedit.viewmodel.BaseViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class TemplateListViewModel private constructor(private val loadTemplatesForCollectionUseCase: LoadTemplatesForCollectionUsecase,
                                                private val loadTemplatesForCategoryUseCase: LoadTemplatesForCategoryUsecase,
                                                private val getSubscriptionStatusUseCase: GetSubscriptionStatusUsecase)
    : BaseViewModel<PagedList<TemplateListResponse.Data>>(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    val templateAdapter = TemplatePagedAdapter(false)

    val selectedTemplate: MutableLiveData<Event<TemplateListResponse.Data>> = MutableLiveData()
    val favoritedTemplate: MutableLiveData<Event<TemplateListResponse.Data>> = MutableLiveData()

    val name: MutableLiveData<Event<String>> = MutableLiveData()
    val website: MutableLiveData<Event<String>> = MutableLiveData()
    val industry: MutableLiveData<Event<String>> = MutableLiveData()
    val IGUsername: MutableLiveData<Event<String>> = MutableLiveData()
    val imageData: MutableLiveData<Event<String>> = MutableLiveData()

    /**
     * Set to Event(true) in init and changed only by onProfileData, so in category mode it keeps
     * that initial value.
     */
    var isEmptyProfile: MutableLiveData<Event<Boolean>> = MutableLiveData()

    init {
        isEmptyProfile.value = Event(true)

        templateAdapter.subscriptionStatusUseCase = getSubscriptionStatusUseCase

        // Each tap or long press wraps the template in a new Event, so observers get one value per
        // gesture.
        templateAdapter.onTemplateClick = {
            selectedTemplate.value = Event(it)
        }
        templateAdapter.onTemplateLongPress = {
            favoritedTemplate.value = Event(it)
            true
        }
    }

    /**
     * A null itemId is ignored, and any mode other than COLLECTION or CATEGORY loads nothing.
     */
    fun loadTemplates(mode: FilterMode, itemId: String?) {
        if (itemId == null)
            return

        when (mode) {
            FilterMode.COLLECTION -> loadCollectionTemplates(itemId)
            FilterMode.CATEGORY -> loadCategoryTemplates(itemId)
            else -> { }
        }
    }

    private fun loadCategoryTemplates(categoryId: String) {
        onLoadDataStart()
        val templatesDataFactory = CategoryTemplatesDataFactory()
        templatesDataFactory.provideUseCase(loadTemplatesForCategoryUseCase)
        templatesDataFactory.provideCategoryId(categoryId)
        // switchMap follows whichever data source the factory currently exposes. Only LOADED ends
        // the loading state, and every other network state is ignored here.
        templates.addSource(Transformations.switchMap(templatesDataFactory.mutableLiveData) { it.networkState }) { networkState ->
            if (networkState == NetworkState.LOADED) {
                onLoadDataFinish()
            }
        }
        // toLiveData(18) builds the PagedList stream with a page size of 18. Each list goes to
        // onSuccess, and templates itself never receives a value.
        templates.addSource(templatesDataFactory.toLiveData(18)) { templates -> onSuccess(templates) }
    }

    private fun loadCollectionTemplates(collectionId: String) {
        onLoadDataStart()
        val templatesDataFactory = CollectionTemplatesDataFactory()
        templatesDataFactory.provideUseCase(loadTemplatesForCollectionUseCase)
        templatesDataFactory.provideCollectionId(collectionId)
        templates.addSource(Transformations.switchMap(templatesDataFactory.mutableLiveData) { it.networkState }) { networkState ->
            if (networkState == NetworkState.LOADED) {
                onLoadDataFinish()
            }
        }
        templates.addSource(templatesDataFactory.toLiveData(18)) { templates -> onSuccess(templates) }
        // Only the collection path watches profile data, again through the factory's current
        // source.
        templates.addSource(Transformations.switchMap(templatesDataFactory.mutableLiveData) { it.profile }) { onProfileData(it) }
    }

    /**
     * A MediatorLiveData observes its sources only while it has an active observer, so the loads
     * added above run only while templates is observed.
     */
    val templates: MediatorLiveData<List<TemplateListResponse.Data>> = MediatorLiveData()
    fun onTemplatesLoaded(templates: PagedList<TemplateListResponse.Data>) {
        onSuccess(templates)
    }

    private fun onProfileData(templateCollection: TemplateCollection?) {
        if (templateCollection == null) {
            return
        }

        // The profile counts as empty when website, industry and IGUsername are all null or empty,
        // and name and picture are not checked. For example, a collection with only a name gives
        // true.
        isEmptyProfile.value = Event(TextUtils.isEmpty(templateCollection.website) &&
                TextUtils.isEmpty(templateCollection.industry) &&
                (TextUtils.isEmpty(templateCollection.IGUsername)))

        // A missing field sets its LiveData to null instead of keeping the previous value.
        name.value = templateCollection.name?.let{ Event(it) }
        website.value = templateCollection.website?.let{ Event(it) }
        industry.value = templateCollection.industry?.let{ Event(it) }
        IGUsername.value = templateCollection.IGUsername?.let { Event(it) }

        imageData.value = templateCollection.profilePic?.url?.let { Event(it) }
    }

    /**
     * A null list reports an error and leaves the adapter's list unchanged. featured is recomputed
     * on every call from the current isEmptyProfile, so profile data that arrives after a list
     * takes effect at the next delivery.
     */
    override fun onSuccess(data: PagedList<TemplateListResponse.Data>?) {
        if (data == null) {
            templateLoadError()
        } else {
            templateAdapter.submitList(data)
        }

        templateAdapter.featured = isEmptyProfile.value?.peek() == true
    }

    fun templateLoadError() {
        // postValue allows calling from any thread, and observers receive the message on the main
        // thread.
        errorMessage.postValue("Failed to load templates. Please try again.")
    }

    companion object {
        /**
         * The only way to build an instance, since the constructor is private.
         */
        fun create(loadTemplatesForCollectionUseCase: LoadTemplatesForCollectionUsecase,
                   loadTemplatesForCategoryUseCase: LoadTemplatesForCategoryUsecase,
                   getSubscriptionStatusUseCase: GetSubscriptionStatusUsecase): TemplateListViewModel {
            return TemplateListViewModel(
                loadTemplatesForCollectionUseCase,
                loadTemplatesForCategoryUseCase,
                getSubscriptionStatusUseCase
            )
        }
    }
}

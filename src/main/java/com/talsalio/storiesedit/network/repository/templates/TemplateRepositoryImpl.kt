/*
 * Fetches template catalogue data (featured content, categories, collections and single templates)
 * from a TemplateService and delivers each outcome to a caller-supplied callback. Every load
 * method launches a coroutine on the repository's own IO scope and builds a QueryContainerBuilder
 * with any variables. It then blocks on the service call and passes the result through
 * handleResponse from RequestResolver before invoking the callback. The callbacks therefore run on
 * an IO worker thread, so UI callers must switch threads themselves.
 */
package com.talsalio.storiesedit.network.repository.templates

import com.talsalio.storiesedit.model.CategoryCollectionResponse
import com.talsalio.storiesedit.model.CategoryTemplatesCollectionResponse
import com.talsalio.storiesedit.model.CollectionListResponse
import com.talsalio.storiesedit.model.FeaturedContentResponse
import com.talsalio.storiesedit.model.SingleCollectionResponse
import com.talsalio.storiesedit.model.SingleTemplateResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.graphql.model.request.QueryContainerBuilder
import com.talsalio.storiesedit.network.repository.RequestResolver
import com.talsalio.storiesedit.network.services.TemplateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class TemplateRepositoryImpl(private val webService: TemplateService) : TemplateRepository,
    RequestResolver,
    CoroutineScope by CoroutineScope(Dispatchers.IO) {

    override fun loadFeaturedContent(cb: (NetworkResult<FeaturedContentResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                // runBlocking lets the service call run inside the handleResponse block, holding
                // this IO worker thread until the response arrives.
                runBlocking(coroutineContext) {
                    webService.getFeaturedAsync(QueryContainerBuilder())
                }
            })
        }
    }

    override fun loadCategories(cb: (NetworkResult<CategoryCollectionResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    webService.getCategoriesAsync(QueryContainerBuilder())
                }
            })
        }
    }

    override fun loadCategory(
        categoryId: String,
        next: String?,
        cb: (NetworkResult<CategoryTemplatesCollectionResponse>) -> Unit
    ) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    // A null next cursor is sent as an empty string, so a first-page request
                    // carries next = "" rather than leaving the variable out.
                    webService.getCategoryById(QueryContainerBuilder().putVariable("id", categoryId).putVariable("next", next ?: ""))
                }
            })
        }
    }

    override fun loadCollections(next: String?, cb: (NetworkResult<CollectionListResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    // As with categories, a missing cursor becomes "" for the first page of
                    // collections.
                    webService.getCollectionsAsync(QueryContainerBuilder().putVariable("next", next ?: ""))
                }
            })
        }
    }

    override fun loadCollection(
        collectionId: String,
        next: String?,
        cb: (NetworkResult<SingleCollectionResponse>) -> Unit
    ) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    // Both the collection id and the cursor are sent, with null next mapped to "".
                    webService.getCollectionByIdAsync(QueryContainerBuilder().putVariable("id", collectionId).putVariable("next", next ?: ""))
                }
            })
        }
    }

    override fun loadTemplate(templateId: String, cb: (NetworkResult<SingleTemplateResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    // Only the id variable is sent, since a single template has no paging cursor.
                    webService.getTemplateByIdAsync(QueryContainerBuilder().putVariable("id", templateId))
                }
            })
        }
    }
}

/*
 * Fetches sticker lists, categories, collections and single stickers over the network, returning
 * each result through a callback instead of a return value. Each load method launches a coroutine
 * on the repository's own IO scope and builds a QueryContainerBuilder with the request's
 * variables. It then calls the matching StickersService method inside runBlocking, so
 * handleResponse can wrap the outcome in a NetworkResult. The callback therefore runs on an IO
 * thread, not the caller's.
 */
package com.talsalio.storiesedit.network.repository.stickers

import com.talsalio.storiesedit.model.CategoryStickerCollectionResponse
import com.talsalio.storiesedit.model.CollectionStickerCollectionResponse
import com.talsalio.storiesedit.model.SingleStickerResponse
import com.talsalio.storiesedit.model.StickerCategoryCollectionResponse
import com.talsalio.storiesedit.model.StickerCollectionResponse
import com.talsalio.storiesedit.model.StickerCollectionsCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.graphql.model.request.QueryContainerBuilder
import com.talsalio.storiesedit.network.repository.RequestResolver
import com.talsalio.storiesedit.network.services.StickersService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Every launch below uses this single per-instance scope on Dispatchers.IO, so concurrent load
 * calls run in parallel and finish independently of whoever called them.
 */
class StickersRepositoryImpl(private val webService: StickersService) : StickersNetworkRepository, RequestResolver, CoroutineScope by CoroutineScope(Dispatchers.IO) {

    /**
     * The next string is passed unchanged as the query's next variable, and whatever NetworkResult
     * handleResponse produces is handed to cb exactly once per call.
     */
    override fun loadStickers(next: String, cb: (NetworkResult<StickerCollectionResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                // handleResponse takes a blocking function, so the suspend call runs in the launch's context
                runBlocking(coroutineContext) {
                    webService.getStickersAsync(QueryContainerBuilder().putVariable("next", next))
                }
            })
        }
    }

    override fun loadStickerCategories(next: String, cb: (NetworkResult<StickerCategoryCollectionResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    webService.getStickerCategoriesAsync(QueryContainerBuilder().putVariable("next", next))
                }
            })
        }
    }

    /**
     * Unlike the other list loads, this one sends two variables, id and next, chained on one
     * container because putVariable returns the builder.
     */
    override fun loadStickerCategoryById(categoryId: String, next: String, cb: (NetworkResult<CategoryStickerCollectionResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    webService.getStickerCategoryByIdAsync(QueryContainerBuilder()
                        .putVariable("id", categoryId)
                        .putVariable("next", next))
                }
            })
        }
    }

    override fun loadStickerCollections(next: String, cb: (NetworkResult<StickerCollectionsCollectionResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    webService.getStickerCollectionsAsync(QueryContainerBuilder().putVariable("next", next))
                }
            })
        }
    }

    /**
     * Only the id variable is sent here, with no next variable as the paged list loads use.
     */
    override fun loadStickerCollectionById(collectionId: String, cb: (NetworkResult<CollectionStickerCollectionResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    webService.getStickerCollectionByIdAsync(QueryContainerBuilder().putVariable("id", collectionId))
                }
            })
        }
    }

    /**
     * A single sticker is looked up by id alone, the same way as loadStickerCollectionById.
     */
    override fun loadSticker(stickerId: String, cb: (NetworkResult<SingleStickerResponse>) -> Unit) {
        launch {
            cb(handleResponse {
                runBlocking(coroutineContext) {
                    webService.getStickerAsync(QueryContainerBuilder().putVariable("id", stickerId))
                }
            })
        }
    }
}

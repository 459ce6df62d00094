/*
 * Declares the Retrofit suspend calls for sticker data. Each call posts a caller-built
 * QueryContainerBuilder to the same "graphql" path. The calls differ only in their GraphQuery name
 * and in the response model the body is parsed into. Callers read the status and body from the
 * returned Response.
 */
package com.talsalio.storiesedit.network.services

import com.talsalio.storiesedit.model.CategoryStickerCollectionResponse
import com.talsalio.storiesedit.model.CollectionStickerCollectionResponse
import com.talsalio.storiesedit.model.SingleStickerResponse
import com.talsalio.storiesedit.model.StickerCategoryCollectionResponse
import com.talsalio.storiesedit.model.StickerCollectionResponse
import com.talsalio.storiesedit.model.StickerCollectionsCollectionResponse
import com.talsalio.storiesedit.network.graphql.annotation.GraphQuery
import com.talsalio.storiesedit.network.graphql.model.request.QueryContainerBuilder

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * StickersService backend API endpoint.
 * Endpoints for stickers.
 */
interface StickersService {

    /**
     * Fetches a list of stickers; any filters or paging travel inside the query body, not in the
     * URL.
     */
    @GraphQuery("GetStickers")
    @POST("graphql")
    suspend fun getStickersAsync(@Body query: QueryContainerBuilder): Response<StickerCollectionResponse>

    /**
     * Fetches one sticker, so the query body must carry whatever identifies it.
     */
    @GraphQuery("GetSticker")
    @POST("graphql")
    suspend fun getStickerAsync(@Body query: QueryContainerBuilder): Response<SingleStickerResponse>

    /**
     * Returns the stickers of one collection; the target id comes from the body built by the
     * caller.
     */
    @GraphQuery("GetStickerCollection")
    @POST("graphql")
    suspend fun getStickerCollectionByIdAsync(@Body query: QueryContainerBuilder): Response<CollectionStickerCollectionResponse>

    /**
     * Lists the collections themselves, as opposed to the stickers inside one collection.
     */
    @GraphQuery("GetStickerCollections")
    @POST("graphql")
    suspend fun getStickerCollectionsAsync(@Body query: QueryContainerBuilder): Response<StickerCollectionsCollectionResponse>

    /**
     * Returns the stickers of one category, selected by values the caller places in the query
     * body.
     */
    @GraphQuery("GetStickerCategory")
    @POST("graphql")
    suspend fun getStickerCategoryByIdAsync(@Body query: QueryContainerBuilder): Response<CategoryStickerCollectionResponse>

    /**
     * Lists the sticker categories; every call here shares the single graphql path.
     */
    @GraphQuery("GetStickerCategories")
    @POST("graphql")
    suspend fun getStickerCategoriesAsync(@Body query: QueryContainerBuilder): Response<StickerCategoryCollectionResponse>

}

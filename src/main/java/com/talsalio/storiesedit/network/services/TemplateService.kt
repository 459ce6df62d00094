/*
 * Declares the Retrofit suspend calls for templates, categories, collections and featured content.
 * One plain GET reads the templates list with no request body. Every other call posts a
 * caller-built query container to the shared "graphql" path and is told apart by its GraphQuery
 * name. Each result comes back as a Retrofit Response.
 */
package com.talsalio.storiesedit.network.services

import com.talsalio.storiesedit.model.CategoryCollectionResponse
import com.talsalio.storiesedit.model.CategoryTemplatesCollectionResponse
import com.talsalio.storiesedit.model.CollectionListResponse
import com.talsalio.storiesedit.model.FeaturedContentResponse
import com.talsalio.storiesedit.model.SingleCollectionResponse
import com.talsalio.storiesedit.model.SingleTemplateResponse
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.network.graphql.annotation.GraphQuery
import com.talsalio.storiesedit.network.graphql.model.request.QueryContainerBuilder

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * TemplateService template backend API endpoint.
 * Endpoints for templates.
 */
interface TemplateService {

    /**
     * The only call here that is not a graphql POST; it takes no body and reads the templates path
     * directly.
     */
    @GET("templates")
    suspend fun getTemplatesAsync(): Response<TemplateListResponse>

    @GraphQuery("GetCategories")
    @POST("graphql")
    suspend fun getCategoriesAsync(@Body query: QueryContainerBuilder): Response<CategoryCollectionResponse>

    /**
     * Unlike its neighbours this name has no Async suffix, but it is still a suspend call with the
     * same body and Response contract.
     */
    @GraphQuery("GetCategoryById")
    @POST("graphql")
    suspend fun getCategoryById(@Body query: QueryContainerBuilder): Response<CategoryTemplatesCollectionResponse>

    /**
     * Featured content has its own response model, FeaturedContentResponse, separate from the
     * template and collection lists.
     */
    @GraphQuery("GetFeaturedContent")
    @POST("graphql")
    suspend fun getFeaturedAsync(@Body query: QueryContainerBuilder): Response<FeaturedContentResponse>

    @GraphQuery("GetCollections")
    @POST("graphql")
    suspend fun getCollectionsAsync(@Body query: QueryContainerBuilder): Response<CollectionListResponse>

    /**
     * The collection to fetch is identified inside the query body, since the path is the same for
     * every graphql call.
     */
    @GraphQuery("GetCollectionById")
    @POST("graphql")
    suspend fun getCollectionByIdAsync(@Body query: QueryContainerBuilder): Response<SingleCollectionResponse>

    /**
     * A single template is returned as SingleTemplateResponse; the caller builds the body that
     * names which one.
     */
    @GraphQuery("GetTemplateById")
    @POST("graphql")
    suspend fun getTemplateByIdAsync(@Body query: QueryContainerBuilder): Response<SingleTemplateResponse>
}

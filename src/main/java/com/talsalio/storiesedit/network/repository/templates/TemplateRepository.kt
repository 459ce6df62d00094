/*
 * Declares callback-based template loading. Each request reports success or failure through cb as
 * a NetworkResult of its matching response model.
 */
package com.talsalio.storiesedit.network.repository.templates

import com.talsalio.storiesedit.model.CategoryCollectionResponse
import com.talsalio.storiesedit.model.CategoryTemplatesCollectionResponse
import com.talsalio.storiesedit.model.CollectionListResponse
import com.talsalio.storiesedit.model.FeaturedContentResponse
import com.talsalio.storiesedit.model.SingleCollectionResponse
import com.talsalio.storiesedit.model.SingleTemplateResponse
import com.talsalio.storiesedit.network.NetworkResult

public interface TemplateRepository {
    fun loadTemplate(
        templateId: String,
        cb: (NetworkResult<SingleTemplateResponse>) -> Unit
    )

    /**
     * Here next is nullable, so callers may pass null. How null is handled is left to the
     * implementation.
     */
    fun loadCollection(
        collectionId: String,
        next: String?,
        cb: (NetworkResult<SingleCollectionResponse>) -> Unit
    )

    fun loadCategory(
        categoryId: String,
        next: String?,
        cb: (NetworkResult<CategoryTemplatesCollectionResponse>) -> Unit
    )

    fun loadCollections(
        next: String?,
        cb: (NetworkResult<CollectionListResponse>) -> Unit
    )

    /**
     * loadCategories and loadFeaturedContent take only a callback, with no id and no next value.
     */
    fun loadCategories(
        cb: (NetworkResult<CategoryCollectionResponse>) -> Unit
    )

    fun loadFeaturedContent(
        cb: (NetworkResult<FeaturedContentResponse>) -> Unit
    )
}

package com.talsalio.storiesedit.model

/**
 * The GetCategories response under the name LoadCategoriesUsecase uses.
 */
typealias CategoriesResponse = CategoryCollectionResponse

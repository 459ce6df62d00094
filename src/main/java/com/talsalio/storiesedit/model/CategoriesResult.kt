/*
 * Wraps the categories payload; CategoryCollectionResponse reaches its list through
 * categories.data.
 */
package com.talsalio.storiesedit.model

data class CategoriesResult (
  val categories: CategoriesResultData
)

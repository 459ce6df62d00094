/*
 * Adapts the nested categories payload to GraphResult: hasData is true only for a non-null,
 * non-empty list, while result returns that list as is, even when null or empty.
 */
package com.talsalio.storiesedit.model

class CategoryCollectionResponse : GraphResult<CategoriesResult, List<TemplateCategory>>() {
  override fun hasData(): Boolean {
    val data = data?.categories?.data
    return !(data.isNullOrEmpty())
  }

  override fun result(): List<TemplateCategory>? {
    return data?.categories?.data
  }
}

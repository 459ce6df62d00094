/*
 * Unwraps CategoryResult to its TemplateCategory; hasData and result both depend on category being
 * non-null.
 */
package com.talsalio.storiesedit.model

class CategoryTemplatesCollectionResponse: GraphResult<CategoryResult, TemplateCategory>() {
  override fun hasData(): Boolean {
    return this.data?.category != null
  }

  override fun result(): TemplateCategory? {
    return this.data?.category
  }
}

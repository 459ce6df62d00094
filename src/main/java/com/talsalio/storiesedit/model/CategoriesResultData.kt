/*
 * Holds the TemplateCategory list nested under categories in the response.
 */
package com.talsalio.storiesedit.model

data class CategoriesResultData (
  val data: List<TemplateCategory>
)

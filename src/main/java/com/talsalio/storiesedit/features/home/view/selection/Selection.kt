/*
 * Holds an optional chosen template together with its integer index.
 */
package com.talsalio.storiesedit.features.home.view.selection

import com.talsalio.storiesedit.model.TemplateListResponse

data class Selection(
    val template: TemplateListResponse.Data? = null,
    val index: Int
)

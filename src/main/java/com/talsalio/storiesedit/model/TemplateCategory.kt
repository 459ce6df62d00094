/*
 * Holds a template category: uuid, name, featured value, premium flag, templates.
 */
package com.talsalio.storiesedit.model

data class TemplateCategory (
    val uuid: String?,
    val name: String?,
    val featured: Int?,
    val templates: TemplateListResponse?,

    val premium: Boolean = false,

)

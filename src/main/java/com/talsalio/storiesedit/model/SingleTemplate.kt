/*
 * Wraps one Template, which is the data shape SingleTemplateResponse reads from.
 */
package com.talsalio.storiesedit.model

data class SingleTemplate(
    val template: Template
)

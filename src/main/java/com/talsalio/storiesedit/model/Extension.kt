/*
 * Holds the error code string that asException parses as an HTTP status.
 */
package com.talsalio.storiesedit.model

data class Extension(
    val code: String? = null,
)

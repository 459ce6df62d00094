/*
 * Settings payload with an optional version string and a boolean flag that is false when absent.
 */
package com.talsalio.storiesedit.model

data class Settings(
    val version: String? = null,
    val snapchatsdk_disabled: Boolean = false
) : BaseModel()

/*
 * Wraps a single Settings value, which is the data shape SettingsResponse reads from.
 */
package com.talsalio.storiesedit.model

data class SettingsResult(
    val settings: Settings
)

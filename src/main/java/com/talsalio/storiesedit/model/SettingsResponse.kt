/*
 * Unwraps Settings from a GraphResult whose data is a SettingsResult. hasData is true exactly when
 * result() would return non-null.
 */
package com.talsalio.storiesedit.model

class SettingsResponse : GraphResult<SettingsResult, Settings>() {
    override fun hasData() = data?.settings != null

    override fun result() = data?.settings
}

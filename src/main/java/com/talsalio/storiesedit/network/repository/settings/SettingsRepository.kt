/*
 * Declares the suspending settings load, which returns a SettingsResponse wrapped in a
 * NetworkResult.
 */
package com.talsalio.storiesedit.network.repository.settings

import com.talsalio.storiesedit.model.SettingsResponse
import com.talsalio.storiesedit.network.NetworkResult

public interface SettingsRepository {
    suspend fun loadSettingsAsync(): NetworkResult<SettingsResponse>
}

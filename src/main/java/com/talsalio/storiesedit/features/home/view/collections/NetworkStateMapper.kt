/*
 * Maps a CollectionsDataSource to its own networkState LiveData, so Transformations.switchMap can
 * follow whichever data source is current.
 */
package com.talsalio.storiesedit.features.home.view.collections

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talsalio.storiesedit.features.home.sources.CollectionsDataSource
import com.talsalio.storiesedit.network.NetworkState

internal object NetworkStateMapper :
    Function<CollectionsDataSource, LiveData<NetworkState>> {
    override fun apply(input: CollectionsDataSource): MutableLiveData<NetworkState> {
        return input.networkState
    }
}

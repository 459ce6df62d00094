/*
 * Declares two callback-based ways to get featured content: one hands back a possibly null
 * response, the other a network result.
 */
package com.talsalio.storiesedit.features.home.view.featured

import com.talsalio.storiesedit.model.FeaturedContentResponse
import com.talsalio.storiesedit.network.NetworkResult

interface FeaturedRepository {

    fun refreshFeaturedContent(cb: (FeaturedContentResponse?) -> Unit)
    fun loadFeaturedContent(cb: (NetworkResult<FeaturedContentResponse>) -> Unit)
}

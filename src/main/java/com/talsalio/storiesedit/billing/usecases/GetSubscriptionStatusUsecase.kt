/*
 * Asks the billing client right away whether a subscription is active now.
 */
package com.talsalio.storiesedit.billing.usecases

import com.talsalio.storiesedit.architecture.GetUsecase
import com.talsalio.storiesedit.billing.client.SEBillingClient

class GetSubscriptionStatusUsecase(private val client: SEBillingClient) : GetUsecase<Boolean>() {
    override fun execute(): Boolean {
        return client.isSubscriptionActive()
    }
}

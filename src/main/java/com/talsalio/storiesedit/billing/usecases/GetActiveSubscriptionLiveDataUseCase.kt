/*
 * Gives callers the billing client's active subscription LiveData to observe. Each value comes
 * wrapped in an Event, and the purchase inside may be null.
 */
package com.talsalio.storiesedit.billing.usecases

import androidx.lifecycle.MutableLiveData
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.architecture.GetUsecase
import com.talsalio.storiesedit.billing.client.SEBillingClient
import com.talsalio.storiesedit.billing.client.SEPurchase

class GetActiveSubscriptionLiveDataUseCase(private val client: SEBillingClient) : GetUsecase<MutableLiveData<Event<SEPurchase?>>>() {
    override fun execute(): MutableLiveData<Event<SEPurchase?>> {
        return client.activeSubscription
    }
}

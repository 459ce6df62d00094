/*
 * Wraps a billing response code and debug message as a throwable.
 */
package com.talsalio.storiesedit.billing.client

import com.android.billingclient.api.BillingClient.BillingResponseCode

class SEBillingException(val responseCode: Int, val debugMessage: String) : Throwable() {
    /**
     * True only for these three codes; any other code returns false.
     */
    fun preventsUse(): Boolean = responseCode == BillingResponseCode.FEATURE_NOT_SUPPORTED ||
            responseCode == BillingResponseCode.SERVICE_UNAVAILABLE ||
            responseCode == BillingResponseCode.BILLING_UNAVAILABLE
}

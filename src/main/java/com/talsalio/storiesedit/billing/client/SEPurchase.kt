/*
 * Holds a purchase in app form, filled by toSEPurchase or built partly as a sentinel. Only orderId
 * must be passed, so a bare instance is an unacknowledged, non-renewing, unrestored monthly
 * purchase.
 */
package com.talsalio.storiesedit.billing.client

import com.talsalio.storiesedit.billing.view.BillingCycle

data class SEPurchase(
    val orderId: String?,
    val packageName: String? = null,
    val productId: String? = null,
    val purchaseTime: Long? = null,
    val purchaseToken: String? = null,
    val purchaseState: Int? = null,
    val developerPayload: String? = null,
    val acknoweledged: Boolean = false,
    val autoRenewing: Boolean = false,
    val cycle: BillingCycle = BillingCycle.Monthly,
    val restored: Boolean = false
)

/*
 * Holds one subscription offer's SKU, displayed price, raw price, currency, billing cycle and
 * trial length.
 */
package com.talsalio.storiesedit.billing.view

data class Subscription(
    val sku: String,
    val costWithSymbol: String,
    val priceMicros: Long,
    val currencyCode: String,
    val currencySymbol: String,
    val cycle: BillingCycle,
    val trial: Int,
    val trialString: String
) {
    /**
     * Converts micros to a decimal amount by dividing by a million, so 4990000 becomes 4.99.
     */
    val price = priceMicros / 1_000_000.0

    override fun toString(): String {
        return "sku=$sku; cost=$costWithSymbol; trial=$trial"
    }
}

// Stand-in for com.android.billingclient.api.Purchase of Google Play Billing 3.x (not served here).
// Purchases exist only when a test adds one with BillingClient.addTestPurchase.
package com.android.billingclient.api

class Purchase internal constructor(
    val orderId: String,
    val packageName: String,
    val sku: String,
    val purchaseTime: Long,
    val purchaseToken: String,
    val purchaseState: Int,
    val developerPayload: String,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>) {
        val responseCode: Int get() = billingResult.responseCode
    }
}

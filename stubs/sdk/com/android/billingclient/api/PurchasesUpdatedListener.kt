// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener of Google Play Billing 3.x (not served here).
package com.android.billingclient.api

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

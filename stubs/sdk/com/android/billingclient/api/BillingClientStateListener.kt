// Stand-in for com.android.billingclient.api.BillingClientStateListener of Google Play Billing 3.x (not served here).
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

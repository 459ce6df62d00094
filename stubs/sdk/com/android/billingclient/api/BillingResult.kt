// Stand-in for com.android.billingclient.api.BillingResult of Google Play Billing 3.x (not served here).
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String = "")

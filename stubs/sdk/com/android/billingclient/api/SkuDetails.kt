// Stand-in for com.android.billingclient.api.SkuDetails of Google Play Billing 3.x (not served here).
// One product of the stand-in catalogue (billing-catalogue.json in stubs/sdk).
package com.android.billingclient.api

class SkuDetails internal constructor(
    val sku: String,
    val type: String,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val subscriptionPeriod: String,
    val freeTrialPeriod: String
) {
    override fun toString(): String = "SkuDetails: $sku $type $price $priceCurrencyCode $subscriptionPeriod trial=$freeTrialPeriod"
}

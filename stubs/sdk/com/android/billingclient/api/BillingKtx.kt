// Stand-in for the suspend extensions and result classes of billing-ktx 3.x
// (com.android.billingclient:billing-ktx, not served here at a version with SkuDetails).
@file:JvmName("BillingKt")

package com.android.billingclient.api

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    skuDetailsFromCatalogue(params)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    acknowledge(params)

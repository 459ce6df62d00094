/*
 * Converts Play Billing results into app types and answers common questions about them. Result
 * wrappers become success flags by comparing their code with BillingResponseCode.OK. SkuDetails
 * periods are read as ISO-8601 strings.
 */
package com.talsalio.storiesedit.billing.client

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResult
import com.talsalio.storiesedit.billing.view.BillingCycle
import org.threeten.bp.Period

/**
 * Any SKU ending in .1m maps to Monthly and every other SKU to Yearly, so pro.1m is Monthly and
 * pro.1y is Yearly.
 */
fun Purchase.toSEPurchase(restored: Boolean = false) = SEPurchase(
    orderId = this.orderId,
    packageName = this.packageName,
    productId = this.sku,
    purchaseTime = this.purchaseTime,
    purchaseToken = this.purchaseToken,
    purchaseState = this.purchaseState,
    developerPayload = this.developerPayload,
    acknoweledged = this.isAcknowledged,
    autoRenewing = this.isAutoRenewing,
    cycle = if (this.sku.endsWith(".1m")) BillingCycle.Monthly else BillingCycle.Yearly,
    restored = restored
)

val Purchase.PurchasesResult.requestSuccessful: Boolean
    get() = responseCode == BillingResponseCode.OK

/**
 * Only orderId is set; every other field keeps its SEPurchase default.
 */
val failedSEPurchaseRestore = SEPurchase(orderId = "failed restore")

val ConsumeResult.requestSuccessful: Boolean
    get() = billingResult.responseCode == BillingResponseCode.OK

/**
 * Success needs both an OK code and a non-null list.
 */
fun SkuDetailsResult.isSuccessful(): Boolean {
    return billingResult.responseCode == BillingResponseCode.OK &&
            skuDetailsList != null
}

val SkuDetails.isMonthly: Boolean get() = subscriptionPeriod == "P1M"
val SkuDetails.isYearly: Boolean get() = subscriptionPeriod == "P1Y"

/**
 * Reads only the days part of the trial period, so P7D gives 7; a blank period returns -1.
 */
fun SkuDetails.trialPeriodDays(): Int {
    return if (freeTrialPeriod.isNotBlank()) {
        Period.parse(freeTrialPeriod).days
    } else {
        -1
    }
}

fun SkuDetails.trialPeriodString(): String =
    "${trialPeriodDays()} day free trial"

/**
 * Carries the result's code and message into the exception so callers can test preventsUse.
 */
fun BillingResult.toException() = SEBillingException(responseCode, debugMessage)

/*
 * Converts billing-library SKU details into the app's Subscription model, under a fixed JVM class
 * name.
 */
@file:JvmName("UpgradeModalViewStateKt")

package com.talsalio.storiesedit.billing.view

import com.android.billingclient.api.SkuDetails
import com.talsalio.storiesedit.billing.client.isMonthly
import com.talsalio.storiesedit.billing.client.trialPeriodDays
import com.talsalio.storiesedit.billing.client.trialPeriodString

import java.util.Currency

/**
 * Any SKU that is not monthly becomes Yearly; the symbol follows the default locale, and an
 * unknown currency code throws IllegalArgumentException.
 */
fun SkuDetails.toSubscription(): Subscription = Subscription(
    sku,
    price,
    priceAmountMicros,
    priceCurrencyCode,
    Currency.getInstance(priceCurrencyCode).symbol,
    if (isMonthly) BillingCycle.Monthly else BillingCycle.Yearly,
    trialPeriodDays(),
    trialPeriodString()
)

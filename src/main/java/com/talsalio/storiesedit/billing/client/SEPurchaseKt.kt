/*
 * Maps a nullable purchase state code to a label; null and any other code give unspecified.
 */
package com.talsalio.storiesedit.billing.client

import com.android.billingclient.api.Purchase

fun Int?.toPurchaseState(): String =
    if (this == Purchase.PurchaseState.PURCHASED) {
        "purchased"
    } else if (this == Purchase.PurchaseState.PENDING) {
        "pending"
    } else {
        "unspecified"
    }

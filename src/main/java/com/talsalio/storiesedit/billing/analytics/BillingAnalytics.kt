/*
 * Extends the base analytics contract with one event for a successful upgrade.
 */
package com.talsalio.storiesedit.billing.analytics

import com.talsalio.storiesedit.analytics.Analytics

interface BillingAnalytics : Analytics {
    fun successfulUpgradeFrom(key: String, source: String)
}

/*
 * Reports a successful upgrade by placing the given key and source into a one-entry Bundle and
 * logging it through the analytics manager as an upgrade_to_pro event.
 */
package com.talsalio.storiesedit.billing.analytics

import android.os.Bundle
import com.talsalio.storiesedit.analytics.AnalyticsEvent
import com.talsalio.storiesedit.analytics.AnalyticsManager

class BillingAnalyticsImpl(private val analytics: AnalyticsManager) : BillingAnalytics {
    override fun successfulUpgradeFrom(key: String, source: String) {
        val upgradeFromBundle = Bundle()
        upgradeFromBundle.putString(key, source)
        analytics.logEvent(AnalyticsEvent(eventName = "upgrade_to_pro", bundle = upgradeFromBundle))
    }
}

/*
 * Sends draft events to the shared analytics manager as named events.
 */
package com.talsalio.storiesedit.drafts.analytics

import com.talsalio.storiesedit.analytics.AnalyticsEvent
import com.talsalio.storiesedit.analytics.AnalyticsManager

class DraftAnalyticsImpl(private val analytics: AnalyticsManager) : DraftAnalytics {

    override fun savedToDraft() {
        // Logged under the name "save_to_draft", with null passed as the second AnalyticsEvent
        // argument.
        analytics.logEvent(AnalyticsEvent(
                "save_to_draft",
                null
        ))
    }
}

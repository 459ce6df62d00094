/*
 * Analytics contract that adds a single event for saving to a draft.
 */
package com.talsalio.storiesedit.drafts.analytics

import com.talsalio.storiesedit.analytics.Analytics

interface DraftAnalytics : Analytics {
    fun savedToDraft()
}

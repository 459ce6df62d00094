/*
 * Sealed base for upgrade-modal events, extending the shared view-state event type.
 */
package com.talsalio.storiesedit.billing.view

import com.talsalio.storiesedit.architecture.ViewStateEvent

sealed class UpgradeModalEvent : ViewStateEvent()

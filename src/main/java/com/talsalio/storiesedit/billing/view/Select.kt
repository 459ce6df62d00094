package com.talsalio.storiesedit.billing.view

/** Selects a subscription option */
data class Select(val subscription: Subscription) : UpgradeModalEvent()

package com.talsalio.storiesedit.billing.view

/**
 * Requests restoring previously made purchases.
 */
object RestorePurchase : UpgradeModalEvent()

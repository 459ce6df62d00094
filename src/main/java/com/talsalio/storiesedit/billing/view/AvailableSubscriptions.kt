/*
 * Pairs the monthly and yearly subscriptions offered for upgrade.
 */
package com.talsalio.storiesedit.billing.view

data class AvailableSubscriptions(val monthly: Subscription, val yearly: Subscription)

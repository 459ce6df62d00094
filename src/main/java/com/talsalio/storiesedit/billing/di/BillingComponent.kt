/*
 * Declares what the billing feature gives its callers: the billing client, the upgrade options
 * view model and billing analytics, as a Component.
 */
package com.talsalio.storiesedit.billing.di

import com.talsalio.storiesedit.billing.analytics.BillingAnalytics
import com.talsalio.storiesedit.billing.client.SEBillingClient
import com.talsalio.storiesedit.billing.view.UpgradeOptionsViewModel
import com.talsalio.storiesedit.di.Component

interface BillingComponent : Component {

    val client: SEBillingClient
    val upgradeOptionsViewModel: UpgradeOptionsViewModel
    val analytics: BillingAnalytics

}

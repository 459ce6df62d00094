/*
 * Builds the billing feature's objects once, from the core and analytics components. The init
 * block sets each val in the order its dependencies need, so every read of a property returns the
 * same instance for as long as the component lives.
 */
package com.talsalio.storiesedit.billing.di

import com.jakewharton.threetenabp.AndroidThreeTen
import com.talsalio.storiesedit.analytics.di.AnalyticsComponent
import com.talsalio.storiesedit.billing.analytics.BillingAnalytics
import com.talsalio.storiesedit.billing.analytics.BillingAnalyticsImpl
import com.talsalio.storiesedit.billing.client.SEBillingClient
import com.talsalio.storiesedit.billing.view.UpgradeOptionsViewModel
import com.talsalio.storiesedit.di.CoreComponent

class BillingComponentImpl(coreComponent: CoreComponent, analyticsComponent: AnalyticsComponent):
        BillingComponent {

    override val analytics: BillingAnalytics
    override val client: SEBillingClient
    override val upgradeOptionsViewModel: UpgradeOptionsViewModel

    init {
        // Loads the ThreeTenABP time zone data before any billing object is built.
        AndroidThreeTen.init(coreComponent.app)
        analytics = BillingAnalyticsImpl(analyticsComponent.analyticsManager)
        client = SEBillingClient(coreComponent.app)
        // Built last because it takes the client and analytics created just above.
        upgradeOptionsViewModel = UpgradeOptionsViewModel.create(client, analytics)
    }
}

// Stand-in for com.android.billingclient.api.AcknowledgePurchaseParams of Google Play Billing 3.x (not served here).
package com.android.billingclient.api

/**
 * Builds the params that acknowledge reads; unlike the library, build here accepts an unset token
 * without throwing.
 */
class AcknowledgePurchaseParams private constructor(val purchaseToken: String?) {

    class Builder internal constructor() {
        private var purchaseToken: String? = null

        fun setPurchaseToken(purchaseToken: String?): Builder = apply { this.purchaseToken = purchaseToken }
        fun build(): AcknowledgePurchaseParams = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

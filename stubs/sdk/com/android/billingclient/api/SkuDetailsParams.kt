// Stand-in for com.android.billingclient.api.SkuDetailsParams of Google Play Billing 3.x (not served here).
package com.android.billingclient.api

/**
 * The type defaults to subs and the list to empty here, where the library's build throws if either
 * is unset.
 */
class SkuDetailsParams private constructor(val skuType: String, val skusList: List<String>) {

    class Builder internal constructor() {
        private var skuType: String = BillingClient.SkuType.SUBS
        private var skusList: List<String> = emptyList()

        fun setSkusList(skusList: List<String>): Builder = apply { this.skusList = skusList.toList() }
        fun setType(type: String): Builder = apply { this.skuType = type }
        fun build(): SkuDetailsParams = SkuDetailsParams(skuType, skusList)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

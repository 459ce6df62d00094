// Stand-in for com.android.billingclient.api.BillingClient of Google Play Billing 3.x (not served here).
// It connects at once, answers SKU queries from billing-catalogue.json (a class-path resource from
// stubs/sdk), reports no purchase, and every billing flow ends with the user not paying
// (USER_CANCELED). Only a test's own call to addTestPurchase can add a purchase; a billing flow for
// that SKU then reports it as bought.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.util.UUID

class BillingClient private constructor(
    private val context: Context,
    private val purchasesUpdatedListener: PurchasesUpdatedListener?
) {

    object BillingResponseCode {
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val DEVELOPER_ERROR = 5
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases(): Builder = this
        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }
        fun build(): BillingClient = BillingClient(context.applicationContext ?: context, listener)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var isReady: Boolean = false
        private set

    /** Connects and reports the result on the main thread, as the library does. */
    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post {
            isReady = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        isReady = false
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult {
        if (!isReady) {
            return Purchase.PurchasesResult(disconnected(), emptyList())
        }
        val purchases = synchronized(testPurchases) {
            testPurchases.filter { it.type == skuType }.map { it.toPurchase(context.packageName) }
        }
        return Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), purchases)
    }

    /**
     * Opens no payment sheet: the flow ends with the user not paying, unless a test has added an
     * unacknowledged purchase of this SKU, which the flow then reports.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) {
            return disconnected()
        }
        if (params.skuDetails == null) {
            return BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SKU details are required to launch the billing flow")
        }
        val bought = synchronized(testPurchases) {
            testPurchases.firstOrNull { it.sku == params.skuDetails?.sku && !it.acknowledged }?.toPurchase(context.packageName)
        }
        mainHandler.post {
            if (bought != null) {
                purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(bought))
            } else {
                purchasesUpdatedListener?.onPurchasesUpdated(
                    BillingResult(BillingResponseCode.USER_CANCELED, "The user did not complete the purchase"),
                    null
                )
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun skuDetailsFromCatalogue(params: SkuDetailsParams): SkuDetailsResult {
        if (!isReady) {
            return SkuDetailsResult(disconnected(), null)
        }
        val details = catalogue.filter { it.type == params.skuType && it.sku in params.skusList }
        return SkuDetailsResult(BillingResult(BillingResponseCode.OK), details)
    }

    internal fun acknowledge(params: AcknowledgePurchaseParams): BillingResult {
        if (!isReady) {
            return disconnected()
        }
        val purchase = synchronized(testPurchases) {
            testPurchases.firstOrNull { it.token == params.purchaseToken }?.also { it.acknowledged = true }
        }
        return if (purchase != null) {
            BillingResult(BillingResponseCode.OK)
        } else {
            BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase holds this token")
        }
    }

    private fun disconnected() =
        BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "The billing service is not connected")

    private class TestPurchase(val sku: String, val type: String, val orderId: String, val token: String, val time: Long) {
        @Volatile
        var acknowledged: Boolean = false

        fun toPurchase(packageName: String) = Purchase(
            orderId = orderId,
            packageName = packageName,
            sku = sku,
            purchaseTime = time,
            purchaseToken = token,
            purchaseState = Purchase.PurchaseState.PURCHASED,
            developerPayload = "",
            isAcknowledged = acknowledged,
            isAutoRenewing = true
        )
    }

    companion object {
        private const val CATALOGUE = "/billing-catalogue.json"

        private val testPurchases = mutableListOf<TestPurchase>()

        private val catalogue: List<SkuDetails> by lazy {
            val stream = BillingClient::class.java.getResourceAsStream(CATALOGUE)
                ?: error("$CATALOGUE is not on the class path")
            InputStreamReader(stream, Charsets.UTF_8).use { reader ->
                JsonParser.parseReader(reader).asJsonObject.getAsJsonArray("products").map { element ->
                    val product = element.asJsonObject
                    SkuDetails(
                        sku = product.get("sku").asString,
                        type = product.get("type").asString,
                        price = product.get("price").asString,
                        priceAmountMicros = product.get("priceAmountMicros").asLong,
                        priceCurrencyCode = product.get("priceCurrencyCode").asString,
                        subscriptionPeriod = product.get("subscriptionPeriod").asString,
                        freeTrialPeriod = product.get("freeTrialPeriod")?.asString ?: ""
                    )
                }
            }
        }

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)

        /**
         * For tests only: records a paid, not yet acknowledged purchase of a catalogue SKU, which
         * queryPurchases reports from then on, and a billing flow for that SKU until it is
         * acknowledged. Nothing in the app calls this.
         */
        @JvmStatic
        fun addTestPurchase(sku: String) {
            val product = catalogue.firstOrNull { it.sku == sku }
                ?: throw IllegalArgumentException("$sku is not in $CATALOGUE")
            synchronized(testPurchases) {
                testPurchases += TestPurchase(
                    sku, product.type, "GPA.TEST-${testPurchases.size + 1}", UUID.randomUUID().toString(), System.currentTimeMillis()
                )
            }
        }

        /** For tests only: removes every purchase added by addTestPurchase. */
        @JvmStatic
        fun clearTestPurchases() {
            synchronized(testPurchases) { testPurchases.clear() }
        }
    }
}

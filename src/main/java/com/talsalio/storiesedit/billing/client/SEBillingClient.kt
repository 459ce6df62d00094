/*
 * Wraps the Play Billing client to connect to the billing service, load two subscription SKUs,
 * find the user's current subscription, acknowledge unacknowledged purchases and start purchase
 * flows, reporting every outcome through LiveData. Creating the class starts the connection, and a
 * successful setup triggers both the SKU query and the purchase query. Purchases made through the
 * billing flow come back through the updates listener, which acknowledges them before publishing
 * them as the active subscription. Coroutines start on the Default dispatcher and move billing
 * calls to IO. Status checks such as isSubscriptionActive only read the latest LiveData values.
 */
package com.talsalio.storiesedit.billing.client

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.billing.resolver.TalsalioDataResolver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SEBillingClient(private val context: Context) : CoroutineScope by CoroutineScope(Dispatchers.Default) {
    /**
     * Set with setValue from the setup callbacks, so those callbacks must arrive on the main
     * thread.
     */
    val connection: MutableLiveData<ConnectionState> = MutableLiveData()
    val subscriptions: MutableLiveData<List<SkuDetails>> = MutableLiveData()
    /**
     * Holds null content when no purchased subscription was found; non-null values are published
     * only once the purchase is acknowledged.
     */
    val activeSubscription: MutableLiveData<Event<SEPurchase?>> = MutableLiveData()
    /**
     * Posted only by queries started with restore = true that find no purchased subscription or
     * fail outright.
     */
    val failedRestoreAttempt: MutableLiveData<Event<SEPurchase?>> = MutableLiveData()
    val error: MutableLiveData<Event<SEBillingException>> = MutableLiveData()

    private val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only the first purchase is considered; a null or empty list is ignored.
                purchases?.firstOrNull()?.let { purchase ->

                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // An already-acknowledged purchase arriving here posts nothing.
                        if (!purchase.isAcknowledged) {
                            val params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)

                            // acknowledgePurchase is a suspending extension, so it needs a
                            // coroutine; the call itself runs on IO.
                            launch {
                                val acknowledged = withContext(Dispatchers.IO) {
                                    billingClient.acknowledgePurchase(params.build())
                                }

                                // Any other response code is dropped, so observers see no change
                                // for that purchase.
                                if (acknowledged.responseCode == BillingClient.BillingResponseCode.OK) {
                                    activeSubscription.postValue(Event(purchase.toSEPurchase()))
                                }

                            }

                        }
                    }
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // a cancelled purchase is not reported as an error
            }
            else -> {
                // Every code other than OK and USER_CANCELED becomes an error event.
                error.postValue(Event(result.toException()))
            }
        }
    }

    /**
     * The listener above only touches billingClient inside its lambda, which runs later, so
     * declaring it first is fine.
     */
    internal val billingClient: BillingClient = BillingClient.newBuilder(context)
        .enablePendingPurchases()
        .setListener(purchasesUpdatedListener)
        .build()

    /**
     * This must stay below billingClient: property initializers run in order, and connect() would
     * otherwise read an uninitialized client.
     */
    init {
        connect()
    }

    fun connect() {
        // Skipping when ready stops repeated connect() calls from restarting a live connection.
        if (!billingClient.isReady) { // continue when disconnected
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        connection.value = ConnectionState.Connected
                        // Both queries are launched independently, and their results may arrive in
                        // either order.
                        queryForAvailableSubscriptions()
                        queryForSubscription()
                    } else {
                        log("failed to connect to billing service - ${billingResult.responseCode} (${billingResult.debugMessage})")
                        connection.value = ConnectionState.Error(billingResult.responseCode, billingResult.debugMessage)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    log("billing service disconnected")
                    // Nothing here reconnects, so callers must call connect() again.
                    connection.value = ConnectionState.Disconnected
                }
            })
        }
    }

    private fun queryForAvailableSubscriptions() {

        launch {
            withContext(Dispatchers.IO) {

                val params = SkuDetailsParams.newBuilder()
                // Only these two SKUs are requested, both as subscriptions.
                params.setSkusList(listOf("com.talsalio.storiesedit.plan.1m", "com.talsalio.storiesedit.plan.1y"))
                params.setType(BillingClient.SkuType.SUBS)

                val skuDetailsResult = billingClient.querySkuDetails(params.build())
                if (skuDetailsResult.isSuccessful()) {
                    log("available subscriptions :: names=${skuDetailsResult.skuDetailsList?.joinToString(",") {it.sku}}")
                    // setValue must run on the main thread, so it is dispatched there, while the
                    // failure branch uses postValue instead.
                    launch(Dispatchers.Main) {
                        subscriptions.value = skuDetailsResult.skuDetailsList.orEmpty()
                    }
                } else {
                    log("available subscriptions :: failed to query - code=${skuDetailsResult.billingResult.responseCode}, msg=${skuDetailsResult.billingResult.debugMessage}")
                    error.postValue(Event(skuDetailsResult.billingResult.toException()))
                }
            }
        }
    }

    /**
     * The restore flag is passed into toSEPurchase and decides whether failedRestoreAttempt is
     * posted.
     */
    fun queryForSubscription(restore: Boolean = false) {

        launch {
            withContext(Dispatchers.IO) {

                val queryResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                if (queryResult.requestSuccessful) {

                    // Only the first subscription purchase is used.
                    val purchase = queryResult.purchasesList.firstOrNull()

                    if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        log("purchased subscription=${purchase.sku}")

                        if (purchase.isAcknowledged) {
                            activeSubscription.postValue(Event(purchase.toSEPurchase(restore)))
                        } else {
                            val params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)

                            launch {
                                val acknowledged = withContext(Dispatchers.IO) {
                                    billingClient.acknowledgePurchase(params.build())
                                }

                                if (acknowledged.responseCode == BillingClient.BillingResponseCode.OK) {
                                    activeSubscription.postValue(Event(purchase.toSEPurchase(restore)))
                                }
                            }
                        }

                    } else {
                        // This branch also covers an empty list and a first purchase in a state
                        // other than PURCHASED.
                        log("purchased subscription is expired")
                        if (restore) {
                            failedRestoreAttempt.postValue(Event(failedSEPurchaseRestore))
                        }
                        // Posting null content clears the subscription for observers.
                        activeSubscription.postValue(Event(null))
                    }
                } else {
                    // During a restore, a failed query reports both a failed restore and an error.
                    if (restore) {
                        failedRestoreAttempt.postValue(Event(failedSEPurchaseRestore))
                    }
                    log("purchased subscription :: failed to query - code=${queryResult.responseCode}")
                    error.postValue(Event(queryResult.billingResult.toException()))
                }
            }
        }
    }

    private fun isExempt() = TalsalioDataResolver.onTalsalioPlan(context)

    fun isSubscriptionActive(): Boolean {

        // The plan exemption is checked first, so it holds even without a billing connection.
        if (isExempt()) {
            return true
        }

        // This is false when no event exists, when its content is null, or when the state is not
        // PURCHASED.
        return activeSubscription.value?.peek()?.purchaseState == Purchase.PurchaseState.PURCHASED

    }

    /**
     * Both conditions are needed, since a connection can exist before the SKU list has loaded.
     */
    fun isSubscriptionsAvailable(): Boolean =
            connection.value == ConnectionState.Connected && !subscriptions.value.isNullOrEmpty()

    fun currentPlan(): SEPurchase? {

        return activeSubscription.value?.peek()
    }

    fun subscribe(activity: Activity, sku: String?) {

        // A null SKU returns without launching any flow.
        if (sku == null) return

        val params = BillingFlowParams.newBuilder()

        // The details are looked up in the SKU list that the connection query already loaded.
        params.setSkuDetails(subscriptions.value?.firstOrNull { it.sku == sku })

        billingClient.launchBillingFlow(activity, params.build())
    }

    fun restore() {
        // This reuses the normal query; the flag only changes how a missing subscription is
        // reported.
        queryForSubscription(restore = true)
    }

    fun disconnect() {
        // endConnection is only called while the client is ready.
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * All messages share the "SEBilling" tag.
     */
    internal fun log(msg: String) {
        Logger.d("SEBilling", msg)
    }

}

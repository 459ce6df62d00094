/*
 * Drives the upgrade screen by turning SEBillingClient LiveData into view state and one-off
 * effects. On creation it observes the client's subscription list and asks the client to refresh
 * or reconnect; once both a monthly and a yearly SKU arrive, loading ends and both options are
 * exposed. UI events select an option, start a purchase or restore one, and the last two attach
 * forever-observers for purchase results and billing errors, which onCleared detaches. State
 * changes are dispatched to the main thread and effects such as Dismiss and Toast go out through
 * the shared effects emitter.
 */
package com.talsalio.storiesedit.billing.view

import android.app.Activity
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.SkuDetails
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.analytics.BillingAnalytics
import com.talsalio.storiesedit.billing.client.ConnectionState
import com.talsalio.storiesedit.billing.client.SEBillingClient
import com.talsalio.storiesedit.billing.client.SEBillingException
import com.talsalio.storiesedit.billing.client.SEPurchase
import com.talsalio.storiesedit.billing.client.isMonthly
import com.talsalio.storiesedit.billing.client.isYearly
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Private, so instances come only from create in the companion object.
 */
class UpgradeOptionsViewModel private constructor(
    private val client: SEBillingClient,
    val analytics: BillingAnalytics
): BaseStatefulViewModel<UpgradeModalViewState, UpgradeModalEvent, UpgradeModalEffect>(initialState = UpgradeModalViewState()) {

    /**
     * Its key and value are passed to analytics after a new, non-restored purchase; while null, no
     * upgrade is reported.
     */
    var keyEntry: Map.Entry<String, String>? = null
    /**
     * Set only by a Select event; if the user subscribes before selecting, the client receives a
     * null sku.
     */
    private var subscription: Subscription? = null

    override fun process(event: UpgradeModalEvent) {
        when (event) {
            is Subscribe -> this.subscribe(event.activityRef)
            RestorePurchase -> this.restorePurchase()
            is Select -> this.handleSelection(event.subscription)
        }
    }

    /**
     * Any purchase event with content closes the modal, but a restored purchase returns early so
     * it is never counted as an upgrade.
     */
    private val activeSubObserver = Observer<Event<SEPurchase?>> {
        it.content()?.let {
            Logger.i("Upgrade", "purchased = ${it.productId} @ ${it.purchaseTime}")
            emitEffect(Dismiss)
            if (it.restored) return@let
            keyEntry?.let { entry ->
                analytics.successfulUpgradeFrom(entry.key, entry.value)
            }
        }
    }

    private val subscriptionObserver = Observer<List<SkuDetails>> {
        Logger.i("Upgrade", "sub observer received")
        // Only the first monthly and the first yearly SKU are used; a null list yields both as
        // null.
        val monthly = it?.firstOrNull { sub -> sub.isMonthly }?.toSubscription()
        val yearly = it?.firstOrNull { sub -> sub.isYearly }?.toSubscription()
        // If either period is missing, state is left untouched and the screen stays in its loading
        // state.
        if (monthly != null && yearly != null) {
            setState { copy(loading = SELoading(false), options = AvailableSubscriptions(monthly, yearly)) }
        }
    }

    /**
     * Only an event that still carries content shows the toast.
     */
    private val failedRestoreObserver = Observer<Event<SEPurchase?>> {
        if (it.content() != null) {
            emitEffect(Toast("No subscription purchase found"))
        }
    }

    private val errorObserver = Observer<Event<SEBillingException>> {
        it.content()?.let {
            Logger.i("Upgrade", "we hit a snag - ${it.debugMessage}")
            informOfError(it, "Error", it.debugMessage)
        }
    }

    init {
        // The observer is attached before loadSubscriptions so that the value it reposts is
        // delivered here.
        client.subscriptions.observeForever(subscriptionObserver)
        this.loadSubscriptions()
    }

    override fun informOfLoading(message: String) {
        // setState runs on the main dispatcher whatever thread the client reports from.
        viewModelScope.launch(Dispatchers.Main) {
            setState { copy(loading = SELoading(true, message)) }
        }
    }

    override fun informOfError(exception: Throwable?, title: String?, message: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            setState { copy(loading = SELoading(false), error = generateError(exception, title, message)) }
        }
    }

    override fun informOfError(exception: Throwable?, @StringRes titleResId: Int?, @StringRes messageResId: Int?) {
        viewModelScope.launch(Dispatchers.Main) {
            setState {
                copy(
                    loading = SELoading(false),
                    error = generateError(exception, titleResId, messageResId)
                )
            }
        }
    }

    override fun emitEffect(effect: UpgradeModalEffect) {
        // Each effect is emitted in its own viewModelScope coroutine, so an effect sent after the
        // scope is cancelled is dropped.
        viewModelScope.launch {
            effectsEmitter.emit(effect)
        }
    }

    private fun loadSubscriptions() {
        // With no connection value yet, nothing is requested here; the subscription observer can
        // still receive later updates.
        client.connection.value?.let {
            when (it) {
                is ConnectionState.Connected -> {
                    // we already have connection (in theory)
                    // so just force an update
                    client.subscriptions.postValue(client.subscriptions.value)
                }
                is ConnectionState.Disconnected -> {
                    // we were disconnected, try and recover
                    client.connect()
                }
                is ConnectionState.Error -> {
                    // we hit unfixable error, inform of it
                    informOfError(SEBillingException(it.responseCode, it.debugMessage), "Failed to retrieve subscriptions", it.debugMessage)
                }
            }
        }
    }

    private fun handleSelection(subscription: Subscription) {
        this.subscription = subscription
    }

    private fun subscribe(activity: Activity) {
        // Result and error observers are attached only when a purchase is started, not at
        // creation.
        client.activeSubscription.observeForever(activeSubObserver)
        client.error.observeForever(errorObserver)
        client.subscribe(activity, subscription?.sku)
    }

    private fun restorePurchase() {
        // Shares errorObserver with subscribe, so either flow's billing errors are surfaced the
        // same way.
        client.failedRestoreAttempt.observeForever(failedRestoreObserver)
        client.error.observeForever(errorObserver)
        client.restore()
    }

    /**
     * Forever-observers keep this view model referenced by the client, so each one is removed
     * here.
     */
    override fun onCleared() {
        super.onCleared()
        client.subscriptions.removeObserver(subscriptionObserver)
        client.activeSubscription.removeObserver(activeSubObserver)
        client.failedRestoreAttempt.removeObserver(failedRestoreObserver)
        client.error.removeObserver(errorObserver)
    }

    companion object {
        /**
         * Sole entry point for building the view model with its client and analytics.
         */
        fun create(client: SEBillingClient, analytics: BillingAnalytics): UpgradeOptionsViewModel =
            UpgradeOptionsViewModel(client, analytics)
    }
}

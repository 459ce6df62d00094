/*
 * Shows a modal that offers a monthly and a yearly subscription, sends the user's taps to the
 * billing view model as events, and draws the state and effects that the view model sends back.
 * onCreate first hands the view model a key/source entry read from the launch extras, then wires
 * the close, subscribe, restore and legal-link views. renderViewState fills both option views from
 * the monthly/yearly pair whenever options are present. Picking an option sends a Select event,
 * relabels the subscribe button by trial length and clears the other option's interest flag.
 * Billing errors that block use show a dialog that closes the screen.
 */
package com.talsalio.storiesedit.billing.view

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.R
import com.talsalio.storiesedit.billing.client.SEBillingException
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.extensions.openUrl
import com.talsalio.storiesedit.view.StateDrivenActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProUpgradeModalActivity() :
    StateDrivenActivity<UpgradeModalViewState, UpgradeModalEvent, UpgradeModalEffect, UpgradeOptionsViewModel>() {
    /**
     * The component looked up under "billing" is cast to BillingComponent, so a different
     * component type throws ClassCastException when the activity is constructed.
     */
    override val viewModel = (component("billing") as BillingComponent).upgradeOptionsViewModel

    inner class ProvidedArguments(val keyEntry: Map.Entry<String, String>)

    /**
     * Lazy, so the intent is read on first access in onCreate, once the intent is attached.
     */
    private val providedArguments by lazy {
        /**
         * A missing extras bundle or key falls back to the default given here rather than failing.
         */
        val key = intent?.extras?.getString("key") ?: ""
        val source = intent?.extras?.getString("source")

        /**
         * A one-pair map exists only to produce a Map.Entry; a missing source also falls back to
         * the default.
         */
        val m = mapOf(Pair(key, source ?: ""))

        ProvidedArguments(m.entries.first())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pro_upgrade_modal_activity)
        hideSystemUI()
        // Set before any listener is attached, so the view model holds the entry before any event
        // this screen sends.
        viewModel.keyEntry = providedArguments.keyEntry

        // closeButton -> dismisses the Activity
        findViewById<AppCompatImageView>(R.id.close).apply {
            setOnClickListener {
                finish()
            }
        }

        findViewById<MaterialButton>(R.id.subscribe).apply {
            setOnClickListener {
                // The activity itself travels with the event, so the view model can start the
                // purchase flow from it.
                viewModel.process(Subscribe(this@ProUpgradeModalActivity))
            }
        }

        findViewById<MaterialTextView>(R.id.restore).apply {
            setOnClickListener {
                toast("Attempting to restore purchase...")
                // Runs on lifecycleScope, so if the activity is destroyed within the 150 ms delay,
                // the RestorePurchase event is never sent.
                lifecycleScope.launch {
                    delay(150)
                    viewModel.process(RestorePurchase)
                }
            }
        }

        findViewById<MaterialTextView>(R.id.privacy_policy).apply {
            setOnClickListener {
                "https://www.vendor.example/privacy-policy".openUrl(this@ProUpgradeModalActivity)
            }
        }

        findViewById<MaterialTextView>(R.id.terms_of_use).apply {
            setOnClickListener {
                "https://www.vendor.example/terms-of-service".openUrl(this@ProUpgradeModalActivity)
            }
        }
    }

    override fun renderViewState(viewState: UpgradeModalViewState) {
        handleLoading(viewState.loading)
        handleError(viewState.error)

        viewState.options?.let {
            // Destructuring takes the first component as monthly and the second as yearly; both
            // option views receive the same pair and differ only in the billing cycle.
            val (monthly, yearly) = it

            Logger.d("upgrade", "monthly - ${monthly}")
            Logger.d("upgrade", "yearly - ${yearly}")

            // Each render with options replaces this listener, so only the latest one is active.
            findViewById<UpgradeOption>(R.id.option_one).apply {
                populate(arrayOf(monthly, yearly), BillingCycle.Monthly)
                onOptionSelected = {
                    viewModel.process(Select(it))

                    if (it.trial > 0) {
                        this@ProUpgradeModalActivity.findViewById<MaterialButton>(R.id.subscribe).apply {
                            setText(R.string.start_trial_and_subscribe)
                        }
                    } else {
                        this@ProUpgradeModalActivity.findViewById<MaterialButton>(R.id.subscribe).apply {
                            setText(R.string.subscribe)
                        }
                    }

                    this@ProUpgradeModalActivity.findViewById<UpgradeOption>(R.id.option_two)
                        .interest = false
                }
            }

            findViewById<UpgradeOption>(R.id.option_two).apply {
                populate(arrayOf(monthly, yearly), BillingCycle.Yearly)
                onOptionSelected = {
                    viewModel.process(Select(it))

                    if (it.trial > 0) {
                        this@ProUpgradeModalActivity.findViewById<MaterialButton>(R.id.subscribe).apply {
                            setText(R.string.start_trial_and_subscribe)
                        }
                    } else {
                        this@ProUpgradeModalActivity.findViewById<MaterialButton>(R.id.subscribe).apply {
                            setText(R.string.subscribe)
                        }
                    }

                    this@ProUpgradeModalActivity.findViewById<UpgradeOption>(R.id.option_one)
                        .interest = false
                }
                // Option two's interest is set to true again on every render that carries options,
                // including renders after option one was picked.
                interest = true
            }
        }
    }

    override fun renderViewEffect(effect: UpgradeModalEffect) {
        when (effect) {
            is Toast -> toast(effect.message)
            // Dismiss is matched as a singleton value, not by type.
            Dismiss -> finish()
        }
    }

    override fun handleError(error: SEError) {
        // Errors without content are ignored entirely.
        if (error.hasErrors()) {
            val exception = error.exception
            when {
                // Only billing exceptions that report preventsUse get the blocking dialog; every
                // other error goes to the base handler.
                exception is SEBillingException && exception.preventsUse() -> {
                    AlertDialog.Builder(this).apply {
                        setTitle(error.title(this@ProUpgradeModalActivity))
                        setMessage(error.message(this@ProUpgradeModalActivity))
                        // With back and outside taps disabled, OK is the only way out, and it
                        // closes the activity too.
                        setCancelable(false)
                        setPositiveButton(android.R.string.ok) { d, _ ->
                            d.dismiss()
                            finish()
                        }
                    }.show()
                }

                else -> super.handleError(error)
            }
        }
    }

    override fun handleLoading(loader: SELoading) {
        /** TODO: handle loading View? */
    }
}

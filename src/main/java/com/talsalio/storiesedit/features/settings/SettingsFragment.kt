/*
 * Shows the settings preference screen and keeps its plan entries in step with billing state. Once
 * started, it observes the billing client's active subscription and failed restore attempts,
 * rerunning setupPlanPreference on each subscription change. onPreferenceTreeClick routes clicks
 * by preference key to billing restore, URL opening or SettingsNavigationActions helpers.
 */
package com.talsalio.storiesedit.features.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat

import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.ProUpgradePreference
import com.talsalio.storiesedit.billing.UpdatePlanPreference
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.extensions.openUrl
import com.talsalio.storiesedit.settings.di.SettingsComponent
import com.talsalio.storiesedit.settings.preferences.SettingsPreferences

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Both components are looked up by name when the fragment is constructed; prefs is used only
     * by the dark mode option.
     */
    private val prefs = component<SettingsComponent>("settings").prefs

    internal val billing = component<BillingComponent>("billing")

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
        // The dark mode entry is shown only on Android P (API 28) and later.
        findPreference<Preference>("dark_mode")?.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        findPreference<Preference>("app_version")?.title = "V2.6.4"
        // Once the lifecycle reaches STARTED, observers are registered against viewLifecycleOwner,
        // and the explicit call afterwards applies the current subscription state right away.
        lifecycleScope.launchWhenStarted {
            // A toast appears only when the restore failure event yields non-null content.
            billing.client.failedRestoreAttempt.observe(viewLifecycleOwner, Observer { event ->
                if (null != event.content()) {
                    toast("No subscription purchases found")
                }
            })
            billing.client.activeSubscription.observe(viewLifecycleOwner, Observer { setupPlanPreference() })
            setupPlanPreference()
        }
    }

    /**
     * Chooses among three layouts. An active subscription with purchase details shows the manage
     * entry and restore. An active subscription without details hides upgrade, manage and restore
     * and drops the emptied manage category. An inactive subscription shows upgrade and restore.
     */
    internal fun setupPlanPreference() {
        // purchase can be null while isSubscriptionActive() is true, which selects the first
        // branch below.
        val purchase = billing.client.activeSubscription.value?.peek()
        val isSubscriptionActive = billing.client.isSubscriptionActive()
        val upgrade = findPreference<ProUpgradePreference>("upgrade_upsell")
        // The upgrade click handler is reassigned on every run and passes "settings" as the
        // source.
        upgrade?.onClick = { SettingsNavigationActions.showUpgradeModal(findNavController(), "settings") }
        val mng = findPreference<UpdatePlanPreference>("update_plan")
        val cat = findPreference<PreferenceCategory>("manage")
        val restore = findPreference<Preference>("restore_purchase")
        if (isSubscriptionActive) {
            if (null == purchase) {
                upgrade?.isVisible = false
                mng?.isVisible = false
                restore?.isVisible = false
                // removeIfEmpty removes the category if it has no children; otherwise it hides the
                // category when only dividers or hidden entries remain.
                preferenceScreen.removeIfEmpty(cat)
            } else {
                mng?.cycle = purchase.cycle
                // The handler captures this purchase, so a later subscription change needs another
                // setupPlanPreference run to update it.
                mng?.onClick = { SettingsNavigationActions.managePlan(context, purchase.productId, context?.packageName) }
                mng?.isVisible = true
                upgrade?.isVisible = false
                restore?.isVisible = true
            }
        } else {
            upgrade?.isVisible = true
            mng?.isVisible = false
            restore?.isVisible = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.also { rootView ->
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.modal_sheet_background))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The divider is applied only when the fragment still has a context.
        context?.let { ctx ->
            setDivider(ContextCompat.getDrawable(ctx, R.drawable.divider_between_preference))
        }
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        when (preference?.key) {
            "restore_purchase" -> {
                billing.client.restore()
                toast("Restoring any purchases...")
            }
            "terms" -> "https://www.vendor.example/terms-of-service".openUrl(requireContext())
            "privacy" -> "https://www.vendor.example/privacy-policy".openUrl(requireContext())
            "rating" -> SettingsNavigationActions.leaveRating(context)
            "follow_ig" -> SettingsNavigationActions.visitOnInstagram(context)
            "follow_pinterest" -> SettingsNavigationActions.visitOnPinterest(context)
            "dark_mode" -> SettingsNavigationActions.openDarkModeOptions(activity, prefs)
            "notifications" -> SettingsNavigationActions.openNotificationSettings(context)
        }
        // Every click is reported as handled, including unknown keys and a null preference.
        return true
    }

}

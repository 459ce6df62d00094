/*
 * Hosts the home navigation graph in one of two modes chosen by the extras that newIntent writes.
 * In browse mode the toolbar's more icon opens settings and unsaved work is checked. In add mode
 * it may jump to a collection or category and shows up navigation instead. Each resume asks the
 * billing client to query for a subscription.
 */
package com.talsalio.storiesedit.features.home.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController
import com.talsalio.storiesedit.DeepLinkActivity
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.databinding.ActivityHomeBinding
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.model.FilterMode
import com.talsalio.storiesedit.navigation.FeaturedNavigationActions
import com.talsalio.storiesedit.utility.checkUnsavedWorkAndAct

class HomeActivity : DeepLinkActivity() {

    private lateinit var mBinder: ActivityHomeBinding

    private class ProvidedArguments(val addToEditor: Boolean, val filter: FilterMode?, val itemId: String?)

    /**
     * With no intent it falls back to browse mode with no filter; a filter extra of another type
     * becomes null through the safe cast.
     */
    private val providedArguments: ProvidedArguments by lazy {
        intent?.run {
            ProvidedArguments(
                getBooleanExtra(EXTRA_ADD, false),
                getSerializableExtra("extra_filter") as? FilterMode,
                getStringExtra("extra_item_id")
            )
        }
                ?: ProvidedArguments(false, null, null)
    }

    private val billing: BillingComponent = component("billing")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the intent extras up front
        providedArguments

        // DeepLinkActivity opens the link when Home resumes: the nav host must not open the launch
        // link as well while the layout inflates, nor a recreated Home open it again.
        val link = intent.takeIf { savedInstanceState == null }
        intent = null
        mBinder = DataBindingUtil.setContentView(this, R.layout.activity_home)
        // On recreation link is null, so intent stays null from here on; providedArguments was
        // read before this, so the mode still holds.
        intent = link

        setUpToolbar()

        navController = findNavController(R.id.home_nav_host)

        if (!providedArguments.addToEditor) {
            setNavigationIcon(R.drawable.ic_icon_more_black_outline)
            showNavigationIcon()
            checkUnsavedWorkAndAct()
        } else {
            // A null filter or any other mode stays on the graph's start destination; itemId is
            // passed on even when null.
            providedArguments.filter?.let { filter ->
                when (filter) {
                    FilterMode.COLLECTION -> FeaturedNavigationActions.openCollection(navController, providedArguments.itemId)
                    FilterMode.CATEGORY -> FeaturedNavigationActions.openCategory(navController, providedArguments.itemId)
                    else -> Unit
                }
            }
            showUpNavigation()
        }
    }

    override fun onResume() {
        super.onResume()
        billing.client.queryForSubscription()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button opens settings only in browse mode; in add mode it falls through so up
        // navigation handles it.
        if (item.itemId != android.R.id.home || providedArguments.addToEditor) {
            return super.onOptionsItemSelected(item)
        }
        FeaturedNavigationActions.openSettings(navController)
        return true
    }

        override fun onSupportNavigateUp(): Boolean = navController?.navigateUp() ?: false

    companion object {

        private const val EXTRA_ADD = "extra_add"

        /**
         * Keys and the Serializable filter must match what providedArguments reads back.
         */
        fun newIntent(caller: Context, isAdding: Boolean = false, filter: FilterMode? = null, itemId: String? = null): Intent {
            return Intent(caller, HomeActivity::class.java).apply {
                putExtra(EXTRA_ADD, isAdding)
                putExtra("extra_filter", filter)
                putExtra("extra_item_id", itemId)
            }
        }
    }
}

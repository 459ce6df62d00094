/*
 * Hosts the home screen: a tab strip bound to a three-page pager (featured, drafts, favorites) and
 * an options menu with an upgrade entry. The menu depends on the billing state, and a billing
 * subscription observer invalidates it on each change. A favorites observer compares each list
 * size with the last one seen and reacts only when the list grows. All view setup runs in
 * onViewCreated and is tied to the view lifecycle owner, so it is rebuilt whenever the view is
 * recreated.
 */
package com.talsalio.storiesedit.features.home.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.view.list.DraftListFragment
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.di.FavoritesComponent
import com.talsalio.storiesedit.favorites.view.list.FavoriteListFragment
import com.talsalio.storiesedit.features.home.view.featured.FeaturedFragment
import com.talsalio.storiesedit.navigation.FeaturedNavigationActions
import com.talsalio.storiesedit.view.BaseFragment
import com.talsalio.storiesedit.widgets.utils.UiUtils
import com.talsalio.storiesedit.widget.LockableViewPager
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment() {

    /**
     * Resolved once when the fragment is constructed, while the favorites getter below looks the
     * component up again on every access.
     */
    private val billing: BillingComponent = component<BillingComponent>("billing")

    private val favorites: FavoritesComponent
        get() = component<FavoritesComponent>("favorites")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        lifecycleScope.launchWhenStarted {
            // Each emission invalidates the menu, so onCreateOptionsMenu runs again and adds or
            // drops the upgrade item to match the new subscription state.
            billing.client.activeSubscription.observe(viewLifecycleOwner, Observer {
                activity?.invalidateOptionsMenu()
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context, none of the tab, pager or favorites setup runs.
        context?.let {
            view.findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(
                ContextCompat.getColor(it, R.color.color_on_surface_variant),
                ContextCompat.getColor(it, R.color.color_on_surface)
            )
            view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById<LockableViewPager>(R.id.view_pager_main))

            view.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {}
                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        // This call passes no typeface, so an unselected tab gets UiUtils'
                        // default, while the selected tab gets Typeface.DEFAULT_BOLD.
                        UiUtils.setTabTypeface(requireView().findViewById(R.id.tabLayout), tab)
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        UiUtils.setTabTypeface(
                            requireView().findViewById(R.id.tabLayout),
                            tab,
                            Typeface.DEFAULT_BOLD
                        )
                    }
                }
            )

            val homeAdapter = HomePagerAdapter(childFragmentManager)
            view.findViewById<LockableViewPager>(R.id.view_pager_main).adapter = homeAdapter
            view.findViewById<LockableViewPager>(R.id.view_pager_main).swipeLocked = true
            // With the three HomeTab pages, the limit is 2, so every page stays attached and keeps
            // its state while the user switches tabs.
            view.findViewById<LockableViewPager>(R.id.view_pager_main).offscreenPageLimit = homeAdapter.count - 1

            // Shows a toast (and may ask for a review) whenever the favorites list grows.
            val owner = viewLifecycleOwner
            // The one-off selectAll result sets the baseline size. A failed or non-list result
            // counts as 0, so the first emission of a non-empty list counts as growth. For
            // example, with a baseline of 4, an emission of 5 toasts and sets 5. A later emission
            // of 3 only sets 3.
            favorites.repository.selectAll { result ->
                var currentSize = (result.result as? List<Favorite>)?.size ?: 0
                // The coroutine and the observer are both bound to the view owner, so they stop
                // when the view is destroyed. If favorites() returns null, nothing is observed.
                owner.lifecycleScope.launch {
                    favorites.repository.favorites()?.observe(
                        owner,
                        Observer { list ->
                            if (currentSize != list.size) {
                                if (list.size > currentSize) {
                                    checkForAppReview(favorite = 1)
                                    toast(R.string.added_to_favorite)
                                }
                                currentSize = list.size
                            }
                        }
                    )
                }
            }
        }
    }

    inner class HomePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(
            fm,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        /**
         * Positions index HomeTab.values(), so the page order follows the enum declaration order.
         * A position outside the enum range throws.
         */
        override fun getItem(position: Int): Fragment =
            when (HomeTab.values()[position]) {
                HomeTab.FEATURED -> FeaturedFragment.newInstance()
                HomeTab.DRAFTS -> DraftListFragment.newInstance()
                HomeTab.FAVORITES -> FavoriteListFragment.newInstance()
            }

        override fun getPageTitle(position: Int) =
            HomeTab.values()[position].toString()

        override fun getCount() =
            HomeTab.values().size
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops upgrade items from piling up when the menu is rebuilt after each
        // subscription change.
        menu.clear()
        if (!billing.client.isSubscriptionActive()) {
            inflater.inflate(R.menu.upgrade, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.upgrade -> {
                FeaturedNavigationActions.showUpgradeModal(findNavController())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
}

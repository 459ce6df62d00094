package com.talsalio.storiesedit.features.editor.pages

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

/**
 * A fragment pager adapter that keys its fragments by getItemId instead of by position, so pages
 * can be added, removed and reordered with notifyDataSetChanged: a page keeps its fragment, and
 * its saved state, while its item id stays the same.
 */
abstract class UpdatableFragmentPagerAdapter(private val fragmentManager: FragmentManager) : PagerAdapter() {

    private val fragments = LinkedHashMap<Long, Fragment>()
    private val savedStates = HashMap<Long, Fragment.SavedState?>()
    private var transaction: FragmentTransaction? = null
    private var currentPrimaryItem: Fragment? = null

    abstract fun getItem(position: Int): Fragment

    open fun getItemId(position: Int): Long = position.toLong()

    override fun startUpdate(container: ViewGroup) {
        check(container.id != View.NO_ID) { "ViewPager with adapter $this requires a view id" }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemId = getItemId(position)
        fragments[itemId]?.let { return it }

        val fragment = getItem(position)
        savedStates.remove(itemId)?.let { fragment.setInitialSavedState(it) }
        fragment.setMenuVisibility(false)
        fragments[itemId] = fragment
        pendingTransaction().add(container.id, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        val itemId = fragments.entries.firstOrNull { it.value === fragment }?.key
        if (itemId != null) {
            fragments.remove(itemId)
            // A page that is gone from the data keeps no state; one that is only off screen does.
            if (getItemPosition(fragment) != POSITION_NONE && fragment.isAdded) {
                savedStates[itemId] = fragmentManager.saveFragmentInstanceState(fragment)
            }
        }
        if (fragment === currentPrimaryItem) currentPrimaryItem = null
        pendingTransaction().remove(fragment)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        if (fragment !== currentPrimaryItem) {
            currentPrimaryItem?.setMenuVisibility(false)
            fragment.setMenuVisibility(true)
            currentPrimaryItem = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        transaction?.commitNowAllowingStateLoss()
        transaction = null
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = (`object` as Fragment).view === view

    override fun saveState(): Parcelable? {
        val state = Bundle()
        savedStates.forEach { (itemId, savedState) -> state.putParcelable("s$itemId", savedState) }
        fragments.forEach { (itemId, fragment) ->
            if (fragment.isAdded) fragmentManager.putFragment(state, "f$itemId", fragment)
        }
        return state
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        val bundle = state as? Bundle ?: return
        bundle.classLoader = loader
        fragments.clear()
        savedStates.clear()
        for (key in bundle.keySet()) {
            val itemId = key.substring(1).toLongOrNull() ?: continue
            when {
                key.startsWith("s") -> savedStates[itemId] = bundle.getParcelable(key)
                key.startsWith("f") -> fragmentManager.getFragment(bundle, key)?.let {
                    it.setMenuVisibility(false)
                    fragments[itemId] = it
                }
            }
        }
    }

    private fun pendingTransaction(): FragmentTransaction =
        transaction ?: fragmentManager.beginTransaction().also { transaction = it }
}

package com.talsalio.storiesedit.features.editor

import android.content.ComponentCallbacks2
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.features.editor.pages.EditorFragmentStatePagerAdapter
import com.talsalio.storiesedit.model.TemplateManager
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widget.LockableViewPager
import com.talsalio.storiesedit.widget.PagerTransformer
import com.talsalio.storiesedit.widgets.SEToggleButton
import com.talsalio.storiesedit.widgets.VerticalTextView
import android.view.View

class StoriesEditorActivity : StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect,
        EditorViewModel>(), View.OnClickListener, SeekBar.OnSeekBarChangeListener, SEToggleButton.OnToggleListener,
        ComponentCallbacks2 {

    private lateinit var pagerAdapter: EditorFragmentStatePagerAdapter

    private fun initiateViewPager(templateId: String, draftId: String) {

        Logger.d("ActivityLifeCycleEvents", "initiateViewPager() called with: templateId = $templateId, draftId = $draftId")
        pagerAdapter = EditorFragmentStatePagerAdapter(supportFragmentManager, ArrayList(), false)
        val viewpager: LockableViewPager = findViewById(R.id.viewpager)
        viewpager.adapter = pagerAdapter
        // Keeps up to ten pages on each side of the current one alive, so swiping between them
        // does not destroy and rebuild their fragments.
        viewpager.offscreenPageLimit = 10
        pagerAdapter.removeAllFragments()
        // Lets neighbouring pages draw into the padding, so their edges stay visible beside the
        // current page.
        viewpager.clipToPadding = false

        // The 60dp gap is converted to pixels so the spacing looks the same on every screen
        // density.
        viewpager.pageMargin = TemplateManager.convertDpToPixel(60f, this)
        viewpager.setPageTransformer(false, PagerTransformer())

        pagerAdapter.removeAllFragments()
        pagerAdapter.notifyDataSetChanged()

        // Loading starts only after the adapter is attached and emptied.
        loadEditor(templateId = templateId, draftId = draftId)

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                findViewById<MaterialTextView>(R.id.tvPage).text = pagerAdapter.getPageTitle(position)
                pagerAdapter.getCurrentFragment()
                // On every page change, widgets on all pages are deselected, so no selection
                // carries over to the new page.
                handleMedia(false)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Hide the vertical label while the user drags between pages
                val visibility = if (state == ViewPager.SCROLL_STATE_DRAGGING) View.GONE else View.VISIBLE

                findViewById<VerticalTextView>(R.id.verticalTextView).visibility = visibility
            }
        })
    }

    // Deselects all widgets on every page and tells each page's frame whether it is active.
    private fun handleMedia(isActive: Boolean) {
        // With no pages there is nothing to deselect.
        if (pagerAdapter.count <= 0) return

        for (page in allPages) {
            page.getFrameView().deselectAllWidgets()
            page.getFrameView().onFragmentSelected(isActive)
        }
    }
}

package com.talsalio.storiesedit.features.editor

import android.content.ComponentCallbacks2
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.editor.view.LoadTemplates
import com.talsalio.storiesedit.extensions.navigateToHome
import com.talsalio.storiesedit.features.editor.pages.EditorFragmentStatePagerAdapter
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.utility.cleanupMedia
import com.talsalio.storiesedit.utility.templates
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widget.LockableViewPager
import com.talsalio.storiesedit.widget.ProgressDialog
import com.talsalio.storiesedit.widgetmodels.background.BackgroundWidget
import com.talsalio.storiesedit.widgetmodels.shape.ShapeWidget
import com.talsalio.storiesedit.widgetmodels.stickers.StickerWidget
import com.talsalio.storiesedit.widgetmodels.text.TextWidget
import com.talsalio.storiesedit.widgets.SEToggleButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoriesEditorActivity :
    StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, SEToggleButton.OnToggleListener,
    ComponentCallbacks2 {

    private lateinit var pagerAdapter: EditorFragmentStatePagerAdapter

    private lateinit var progressDialog: ProgressDialog

    private fun deletePage(draft: Boolean) {
        handleMedia(false)
        if (pagerAdapter.count > 0) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.msg_on_delete_editor_page))
                .setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog?.dismiss() }
                .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                    dialog?.dismiss()
                    val viewpager = findViewById<LockableViewPager>(R.id.viewpager)
                    val tvPage = findViewById<MaterialTextView>(R.id.tvPage)
                    // The adapter returns the position to show after removal; the title is read
                    // only after currentItem is updated so it matches the new page.
                    viewpager.currentItem =
                        pagerAdapter.deleteTemplateAndGetPosition(viewpager.currentItem)
                    // Reassigning the adapter and notifying makes the pager rebuild its pages
                    // after the removal.
                    viewpager.adapter = pagerAdapter
                    viewpager.adapter?.notifyDataSetChanged()
                    tvPage.text = pagerAdapter.getPageTitle(viewpager.currentItem)
                    // Removing the last page switches the screen to the empty state.
                    if (pagerAdapter.count <= 0) {
                        handleNoTemplates(draft)
                    }
                }.create().show()
        } else {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_on_no_template_while_delete))
                .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog?.dismiss() }
                .create().show()
        }
    }

    private fun handleNoTemplates(draft: Boolean = false) {
        // Posting defers the empty-state changes until the root view's queue runs, after the
        // dialog callback returns.
        findViewById<ConstraintLayout>(R.id.root).post {
            findViewById<MaterialTextView>(R.id.tvPage).text = getString(R.string.no_template)
            findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivPreview).visibility = View.GONE
            toggleFabVisibility(false)
            clearTemplates()
            cleanupMedia(getAllPages())
        }
    }

    private fun openTemplates() {
        handleMedia(false)
        if (hasMaxTemplateCountReached()) return
        val filter = providedArguments.filter
        val itemId = providedArguments.itemId
        navigateToHome(this, true, 345, filter, itemId)
    }

    // The editor holds at most 10 templates
    private fun hasMaxTemplateCountReached() : Boolean {
        // With 10 pages, both opening and duplicating show the limit dialog and stop.
        val result = pagerAdapter.count >= 10
        if (result) showTemplateLimitDialog()
        return result
    }

    private fun duplicateCurrentTemplate() {
        if (hasMaxTemplateCountReached()) return

        progressDialog = ProgressDialog(
            this,
            getString(R.string.loading_template)
        )
        progressDialog.show()

        // Returns after the progress dialog is already showing, so with no current page the dialog
        // stays up and nothing is saved or duplicated.
        val currentPage = currentPage ?: return

        saveToPreference()

        // The index is captured before either coroutine starts, so both copy into the same
        // position even if the pager moves meanwhile.
        val pageIndex = currentPageIndex

        currentPage.frameView.template?.let { template ->

            template.media?.let { media ->

                lifecycleScope.launch(Dispatchers.IO) {
                    duplicateTemplateMedia(media, pageIndex, this@StoriesEditorActivity)
                }
            }

            lifecycleScope.launch(Dispatchers.Main) {
                duplicateTemplateUi(template, pageIndex, this@StoriesEditorActivity)
            }
        }
    }

    private fun onTemplatesLoaded(templates: List<Template>) {
        val viewpager = findViewById<LockableViewPager>(R.id.viewpager)
        pagerAdapter.addTemplates(templates)
        // templates.last() throws NoSuchElementException on an empty list, so callers must pass at
        // least one template.
        val lastTemplate = templates.last()
        // The position is the last index of the incoming list, e.g. 4 templates select page 3.
        viewpager.setCurrentItem(templates.lastIndex, true)
        if (pagerAdapter.count > 0) {
            findViewById<MaterialTextView>(R.id.tvPage).text = pagerAdapter.getPageTitle(viewpager.currentItem)
            findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivPreview).visibility = View.VISIBLE
        }
        // Analytics
        if (lastTemplate.collection?.name != null) {
            editor.analytics.templateOpen(lastTemplate.name)
        }
    }

    fun onTemplateLoaded(template: Template?, addAt: Int) {
        // The toolbox button is shown even when the template is null or skipped as a duplicate.
        toggleFabVisibility(true)
        template?.takeIf {
            // A template whose uniqueId already matches a page is ignored, so reloading one cannot
            // add it twice.
            templates(getAllPages()).find { file -> file.uniqueId == it.uniqueId } == null
        }?.also {
            val viewpager = findViewById<LockableViewPager>(R.id.viewpager)
            it.indexInEditor = addAt
            pagerAdapter.addTemplate(addAt, it)
            viewpager.setCurrentItem(addAt, true)
            if (pagerAdapter.count > 0) {
                findViewById<MaterialTextView>(R.id.tvPage).text = pagerAdapter.getPageTitle(viewpager.currentItem)
                findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivPreview).visibility = View.VISIBLE
            }
            // Analytics
            if (it.collection?.name != null) {
                editor.analytics.templateOpen(it.name)
            }
        }
    }

    private fun onTemplateLoaded(template: Template?) {
        // Passing count appends at the end, e.g. with 3 pages the new one goes to index 3.
        onTemplateLoaded(template, pagerAdapter.count)
    }

    private fun loadEditor(templateId: String? = null, draftId: String? = null) {
        // With neither id there is nothing to load, so only the progress dialog is dismissed.
        if (draftId == null && templateId == null) {
            if (progressDialog.isShowing) progressDialog.dismiss()
        } else
            viewModel.process(LoadTemplates(templateId, draftId))
    }

    private fun toggleFabVisibility(visible: Boolean) {
        if (visible) findViewById<FloatingActionButton>(R.id.open_toolbox).show()
        else findViewById<FloatingActionButton>(R.id.open_toolbox).hide()
    }

    private fun undoOnToggleFabState() {
        if (currentPage != null) {
            currentPage?.frameView?.cancelBackgroundEdits()
        }
    }

    private val currentPage: FragmentEditorPage?
        get() = (if (!::pagerAdapter.isInitialized || pagerAdapter.count == 0) null else pagerAdapter.currentFragment) as? FragmentEditorPage

    private val currentPageIndex: Int
        get() = currentPage?.let { pagerAdapter.getItemPosition(it) }
            ?: -1

    private val shapeWidget: ShapeWidget?
        get() {
            // The frame view is read only while the page fragment is added; otherwise the getter
            // yields null.
            currentPage?.takeIf { it.isAdded }?.also {
                return it.frameView.selectedShapeWidget
            }
            return null
        }

    val selectedTextWidget: TextWidget?
        get() {
            currentPage?.takeIf { it.isAdded }?.also {
                return it.frameView.selectedTextWidget
            }
            return null
        }

    private val stickerWidget: StickerWidget?
        get() {
            currentPage?.takeIf { it.isAdded }?.also {
                return it.frameView.selectedStickerWidget
            }
            return null
        }

    private val backgroundWidget: BackgroundWidget?
        get() {
            currentPage?.takeIf { it.isAdded }?.also {
                return it.frameView.backgroundWidget
            }
            return null
        }

    private fun showSeekbar(show: Boolean) {
        // The colour picker is hidden in both cases; only the seek bar and its percentage label
        // follow show.
        findViewById<View>(R.id.controller).findViewById<ConstraintLayout>(R.id.conColorPicker).visibility = View.GONE
        if(show) {
            findViewById<View>(R.id.controller).findViewById<SeekBar>(R.id.seekbar).visibility = View.VISIBLE
            findViewById<View>(R.id.controller).findViewById<MaterialTextView>(R.id.tvSeekPercentage).visibility = View.VISIBLE
        } else{
            findViewById<View>(R.id.controller).findViewById<SeekBar>(R.id.seekbar).visibility = View.GONE
            findViewById<View>(R.id.controller).findViewById<MaterialTextView>(R.id.tvSeekPercentage).visibility = View.GONE
        }
    }
}

/*
 * Shows a swipeable preview of the editor's unfinished templates, one fragment page per template,
 * and plays the media of the active page. Each resume rebuilds the pages from the editor
 * preferences. If more than one template contains video, only the template at the starting
 * position is kept. Selecting a page stops every page's preview, then starts the selected page's
 * media after a fixed two-second wait under a progress dialog. A view model observer closes the
 * screen when it reports isClose.
 */
package com.talsalio.storiesedit.features.editor.preview

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.databinding.ActivityStoriesPreviewBinding
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.preferences.EditorPreferences
import com.talsalio.storiesedit.extensions.handleLayout
import com.talsalio.storiesedit.features.editor.pages.EditorFragmentStatePagerAdapter
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.view.BaseActivity
import com.talsalio.storiesedit.viewmodel.StoriesPreviewViewModel
import com.talsalio.storiesedit.widget.PagerTransformer
import com.talsalio.storiesedit.widget.ProgressDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StoriesPreviewActivity : BaseActivity() {

    private lateinit var mBinder: ActivityStoriesPreviewBinding
    private lateinit var pagerAdapter: EditorFragmentStatePagerAdapter

    /**
     * Index of the page whose media plays. It is seeded from the "showAt" extra, updated on page
     * selection and reset to 0 when the list is narrowed to one template.
     */
    private var currentActiveFragPosition = 0
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this, getString(R.string.loading_template))
    }

    /**
     * The "editor" component is looked up on every read, so each access gets whatever preferences
     * object the component holds at that moment.
     */
    private val prefs: EditorPreferences
        get() {
            val component = component<EditorComponent>("editor")
            return component.prefs
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinder = DataBindingUtil.setContentView(this, R.layout.activity_stories_preview)

        val viewModel = ViewModelProviders.of(this).get(StoriesPreviewViewModel::class.java)

        mBinder.storiesPreviewViewModel = viewModel
        mBinder.lifecycleOwner = this

        // Read before any page exists. getDataForAllTemplatesAndShowPreview later uses it to pick
        // the template to keep, and startPreview uses it to pick the page.
        currentActiveFragPosition = intent.getIntExtra("showAt", 0)
        initViews()

        viewModel.storiesPreview.observe(this, Observer {
            if (it.isClose)
                finish()
        })
    }

    private fun initViews() {
        val fragManager = supportFragmentManager
        // The adapter starts with no pages; they are added only when the activity resumes.
        pagerAdapter = EditorFragmentStatePagerAdapter(fragManager, arrayListOf(), true)
        pagerAdapter.isInPreview = true
        mBinder.viewpager.run {
            this.adapter = pagerAdapter
            offscreenPageLimit = 10 // Increase it if you come across some issue.
        }
        pagerAdapter.removeAllFragments()
        mBinder.viewpager.setPageTransformer(false, PagerTransformer())
        pagerAdapter.notifyDataSetChanged()

        mBinder.viewpager.addOnPageChangeListener(onPageChangeListener)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen rebuilds all pages and restarts
        // playback.
        getDataForAllTemplatesAndShowPreview()
    }

    /**
     * Stopping every page before starting one leaves only the active page's media running.
     */
    private fun updateFragmentMedia() {
        pagerAdapter.getAllFragmentsSorted().forEachIndexed { _, it ->
            it.stopPreview()
        }
        startPreview()
    }

    private fun startPreview() {
        progressDialog.show()
        lifecycleScope.launch {
            try {
            // The progress dialog covers this fixed wait. The finally block dismisses it even if
            // the coroutine is cancelled, which lifecycleScope does when the activity is
            // destroyed.
            delay(2000)
            mBinder.viewpager.run {
                currentItem = currentActiveFragPosition
                // The pager's current item is always set, but playback is skipped when the
                // position is past the fragments present, e.g. position 3 with two fragments.
                if (currentActiveFragPosition < pagerAdapter.getAllFragmentsSorted().size) {
                    val fragEditPage = pagerAdapter.getAllFragmentsSorted()[currentActiveFragPosition]
                    handleLayout(fragEditPage.frameView) {
                        fragEditPage.frameView.previewMedia()
                    }
                }
            }
            } finally {
                hideProgress()
            }
        }

    }

    /**
     * Guarded so it can be called whether or not the dialog is showing, as
     * showSinglePageInfoDialog does.
     */
    private fun hideProgress() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // When a scroll settles, the video count comes from the stored templates, not from the
            // pages in the pager.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                val storiesTemplateList = prefs.unfinishedTemplates
                if (getCountOfPagesHavingVideo(storiesTemplateList) > 1) {
                    showSinglePageInfoDialog()
                }
            }
        }

        override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
        ) {
        }

        // Every selection restarts the preview, including the two-second wait.
        override fun onPageSelected(position: Int) {
            currentActiveFragPosition = position
            updateFragmentMedia()
        }
    }

    private fun getDataForAllTemplatesAndShowPreview() {
        if (prefs.unfinishedTemplates.isNotEmpty()) {
            // The list returned by the preferences is cast. When it is narrowed below, that same
            // list is cleared and refilled in place.
            val mediaList = prefs.unfinishedTemplates as MutableList<Template>

            // Only one page with video can be previewed at a time
            if (getCountOfPagesHavingVideo(mediaList) > 1) {
                // Example: three templates with video at 0 and 2 and showAt 2. Only template 2 is
                // kept, and it becomes page 0.
                val activeTemplate = mediaList[currentActiveFragPosition]
                mediaList.clear()
                mediaList.add(activeTemplate)
                currentActiveFragPosition = 0
            }

            // The pages of an earlier resume are replaced, not added to.
            pagerAdapter.removeAllFragments()
            pagerAdapter.addAllPage(mediaList)
            mBinder.viewpager.currentItem = 0
            mBinder.indicator.setupWithViewPager(mBinder.viewpager)
            updateFragmentMedia()
        }

    }

    /**
     * Counts templates, not media items. A template with three videos counts once; one whose media
     * is null counts zero.
     */
    private fun getCountOfPagesHavingVideo(templates: List<Template>): Int {
        var counter = 0
        templates.forEach {
            if (hasVideo(it.media))
                counter += 1
        }

        return counter
    }

    /**
     * Returns at the first video item. A null or empty list gives false.
     */
    private fun hasVideo(media: List<Media>?): Boolean {
        if (media != null) {
            media.forEach {
                if (it.isVideo())
                    return true
            }
            return false
        } else
            return false
    }

    private fun showSinglePageInfoDialog() {
        // The loading dialog is dismissed first so only the info dialog remains; its OK button
        // just closes it.
        hideProgress()
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_preview_limit))
        builder.setMessage(getString(R.string.str_preview_limit_desc))
        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }
}

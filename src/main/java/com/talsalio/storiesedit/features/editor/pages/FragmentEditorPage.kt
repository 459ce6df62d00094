/*
 * Shows one story template for editing inside a FrameView, reading the template and a preview flag
 * from the arguments that getInstance packs. The fragment keeps its own template snapshot,
 * refreshed from the FrameView on pause, on saving state and on memory trims, so the template
 * property and templateUniqueId still answer after the view is gone. A background colour choice is
 * first staged in a temporary view tag and shown, and only becomes the template's colour when
 * saveTemplateBackgroundColor commits it. resizeFrameForPreview renders a duplicate of the
 * template at another canvas ratio in a throwaway FrameView and passes the thumbnail string to a
 * callback once that frame finishes loading.
 */
package com.talsalio.storiesedit.features.editor.pages

import android.content.ComponentCallbacks2
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.databinding.FragmentEditorPageBinding
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.extensions.duplicate
import com.talsalio.storiesedit.model.CanvasSize
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.utility.startSystemGC
import com.talsalio.storiesedit.view.BaseFragment
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.utils.ColorUtils
import com.talsalio.storiesedit.widgets.utils.ImageUtils

class FragmentEditorPage : BaseFragment(), FrameView.FrameLoaderLister, ComponentCallbacks2 {
    lateinit var frameView: FrameView
    private var mBinder: FragmentEditorPageBinding? = null
    private var _template: Template? = null
    /**
     * Built by calling copyWithId on the snapshot with its own uniqueId (or -1) and ratio, and
     * null while no snapshot exists.
     */
    val template: Template?
        get() = _template?.copyWithId(_template?.uniqueId ?: -1, _template?.ratio)

    /**
     * Falls back to -1 when no template has been captured yet.
     */
    val templateUniqueId: Long
        get() {
            val identifier = template
            return identifier?.uniqueId ?: -1
        }

    private val editor: EditorComponent
        get() = component("editor") as EditorComponent

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.e(LC_TAG, "Fragment -  onSaveInstanceState")
        super.onSaveInstanceState(outState)
        updateTemplate()
    }

    fun updateTemplate() {
        // The guard matters because state saving and onTrimMemory can run before onViewCreated
        // assigns frameView, and reading an unassigned lateinit throws.
        if (::frameView.isInitialized) _template = frameView.template
    }

    override fun onTrimMemory(level: Int) {
        Logger.e("onTrimMemory", "onTrimMemory Fragment Level - $level")
        updateTemplate()
        // Any trim level, not just severe ones, deselects the frame and requests a GC.
        stopPreview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.e(LC_TAG, "FragmentLifeCycleEvents -  onDestroyView")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.e(LC_TAG, "FragmentLifeCycleEvents -  onCreateView")
        retainInstance = false
        val binder: FragmentEditorPageBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_editor_page, container, false)
        mBinder = binder
        return binder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.e(LC_TAG, "FragmentLifeCycleEvents -  onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        val bundle = this.requireArguments()
        initializeViews(bundle)
    }

    private fun initializeViews(bundle: Bundle) {
        // mBinder is set in onCreateView, which always runs before onViewCreated, so the assertion
        // holds here.
        frameView = mBinder!!.frameView
        frameView.setAnalytics(editor.analytics)
        frameView.invalidate()
        frameView.setLoaderLister(this)
        val template1 = bundle.getSerializable(DATA) as Template?
        frameView.template = template1
        // A bundle without a template leaves any earlier snapshot in place.
        if (template1 != null) _template = template1
        val disable = bundle.getBoolean(IS_IN_PREVIEW, false)
        // Preview mode makes the viewDisable overlay visible and switches the frame into preview.
        if (disable) {
            mBinder?.viewDisable?.visibility = View.VISIBLE
        }
        frameView.setPreview(disable)
    }

    override fun onLoadStarted() {
        isFrameReady = false
    }

    override fun onLoadCompleted() {
        isFrameReady = true
    }

    var isFrameReady = false
        private set

    /**
     * Commits the staged colour by copying the temp tag into the original tag and the template
     * background; with nothing staged this does nothing.
     */
    fun saveTemplateBackgroundColor() {
        val tag = frameView.getTag(R.id.temp_color_data)

        if (tag != null) {
            frameView.setTag(R.id.original_color_data, tag)
            frameView.template?.background?.color = tag.toString()
        }
    }

    fun setTemplateBackgroundColor(colorCode: String) {
        if (ColorUtils.isValidColor(colorCode)) {
            frameView.setTag(R.id.temp_color_data, colorCode)

            // Both branches parse the code the same way, so a 9-character "#AARRGGBB" and a
            // 7-character "#RRGGBB" are handled alike.
            if (colorCode.length > 7) {
                frameView.setBackgroundColor(
                    Color.parseColor(
                        colorCode
                    )
                )
            } else {
                frameView.setBackgroundColor(Color.parseColor(colorCode))
            }
        }
    }

    val templateBackgroundColor: String
        get() {
            // Requires saveTemplateBackgroundColor to have stored a colour first, since the tag is
            // cast to a non-null String.
            return frameView.getTag(R.id.original_color_data) as String
        }

    override fun onPause() {
        super.onPause()
        Logger.e(LC_TAG, "FragmentLifeCycleEvents -  onPause")
        // Unlike updateTemplate, a null frame template does not overwrite the snapshot here.
        val template = frameView.template
        if (template != null) {
            _template = template
        }
        frameView.onFragmentSelected(false)
    }

    override fun onStop() {
        super.onStop()
        stopPreview()
    }

    override fun onResume() {
        frameView.removeProgress(3000)
        super.onResume()
    }

    fun stopPreview() {
        onFragmentSelected(false)
        startSystemGC()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded for the case where the view was never created.
        if (::frameView.isInitialized) frameView.onFragmentDestroy()
    }

    private fun onFragmentSelected(isSelected: Boolean) {
        if (::frameView.isInitialized) frameView.onFragmentSelected(isSelected)
    }

    fun resizeFrameForPreview(canvasSize: CanvasSize, callback: String.() -> Unit) {
        // The throwaway frame is tagged with the target size and added to the root so it can lay
        // out and load.
        val frame = FrameView(this.context)
        frame.tag = canvasSize
        (mBinder?.root as? ViewGroup)?.addView(frame)
        frame.setLoaderLister(object : FrameView.FrameLoaderLister {
            override fun onLoadStarted() { }
            override fun onLoadCompleted() {
                // The thumbnail view is taken before the frame is detached, and the frame is
                // removed before the callback runs.
                val viewForThumb = frame.getViewForThumb()
                (mBinder?.root as? ViewGroup)?.removeView(frame)
                callback(ImageUtils.createPreviewThumb(frame.context, viewForThumb))
            }
        })
        // The ratio is set on the duplicate, not on frameView.template.
        val rTemplate = frameView.template.duplicate()
        rTemplate?.setCanvasSize(canvasSize.ratio)
        frame.setTemplate(rTemplate)
    }

    companion object {
        /**
         * Arguments go through a Bundle so the fragment can rebuild them after being recreated.
         */
        fun getInstance(response: Template?, isInPreview: Boolean): FragmentEditorPage {
            val fragment = FragmentEditorPage()
            val args = Bundle()
            args.putSerializable(DATA, response)
            args.putBoolean(IS_IN_PREVIEW, isInPreview)
            fragment.arguments = args
            return fragment
        }

        private const val DATA = "data"
        private const val IS_IN_PREVIEW = "isInPreview"
        private const val LC_TAG = "FragmentLifeCycleEvents"
    }
}

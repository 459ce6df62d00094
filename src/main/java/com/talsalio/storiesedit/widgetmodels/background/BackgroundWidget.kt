/*
 * Draws a full-size colored background inside a FrameView and lets the user edit its color.
 * Construction sets margins from the template's top and left and paints the stored color, or white
 * if that color is unusable. updateColor changes only the pending tempColor and repaints.
 * saveEdits copies tempColor into the Background model and reports it to analytics, and
 * cancelEdits repaints with the model's color and commits it again. Touch is limited to taps: a
 * double tap asks the editor to edit this background, and a single tap clears selection in the
 * frame.
 */
package com.talsalio.storiesedit.widgetmodels.background

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.FrameLayout
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.view.WidgetEditRequested
import com.talsalio.storiesedit.model.Background
import com.talsalio.storiesedit.model.TemplateManager
import com.talsalio.storiesedit.widgetmodels.SEWidget
import com.talsalio.storiesedit.widgetmodels.listeners.ExportListener
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.utils.ColorUtils

class BackgroundWidget(
    context: Context,
    private val backgroundData: Background,
    val frameView: FrameView
) : SEWidget(context, frameView) {

    init {
        initUi(context, backgroundData)
    }

    private fun initUi(context: Context, backgroundData: Background) {
        // Fills the parent; the template offsets below become margins, calculated against the
        // frame's current height and width.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val params = layoutParams as FrameLayout.LayoutParams
        params.topMargin = (TemplateManager.calcTopFromTemplateForView(backgroundData.top,frameView.height.toFloat()))
        params.leftMargin = (TemplateManager.calcLeftFromTemplateForView(backgroundData.left, frameView.width.toFloat()))

        layoutParams = params
        val color = backgroundData.color
        // An empty or unparsable stored color yields white, so Color.parseColor below always gets
        // a valid string; the model keeps its original value until a save.
        tempColor = if (TextUtils.isEmpty(color) || !ColorUtils.isValidColor(color))
            ColorUtils.convertColorToString(Color.WHITE)
        else
            backgroundData.color!!

        setBackgroundColor(Color.parseColor(tempColor))

        // Only taps are handled, with translation and rotation off, so the background cannot be
        // dragged or turned.
        mMultiTouchListener.isOnlyTap = true
        mMultiTouchListener.isTranslateEnabled = false
        mMultiTouchListener.isRotateEnabled = false
        mMultiTouchListener.checkSingleTapConfirmed = false

        setOnTouchListener(mMultiTouchListener)

    }

    override fun saveEdits() {
        saveEditsToBackground()
    }

    override fun cancelEdits() {
        // Repaints with the last committed color, then commits it again, so tempColor and the
        // model match after a cancel.
        updateColor(color)
        saveEdits()
    }

    val color: String
        get() = backgroundData.color!!

    override fun canInteractWith(): Boolean {
        return false
    }


    private fun saveEditsToBackground() {
        backgroundData.color = tempColor
        sendColorUpdateAnalytics()
    }

    private fun sendColorUpdateAnalytics() {
        editor.analytics.backgroundColorUpdate(color)
    }

    private val editor: EditorComponent
        get() = component("editor")


    fun updateColor(color: String) {
        tempColor = color
        setBackgroundColor(Color.parseColor(tempColor))
        invalidate()
    }

    override fun onExport(isStarted: Boolean, exportListener: ExportListener?) {

    }

    override fun onPreview(isStarted: Boolean) {

    }

    override fun didDoubleTap() {
        editor.viewModel.process(WidgetEditRequested(backgroundData))
    }
    override fun onVisibilityUpdate(isVisible: Boolean) {
        //Not supported
    }
    /**
     * Pending color not yet committed to the model; initUi sets it during construction, and
     * because a lateinit has no initializer, this later declaration does not reset it.
     */
    private lateinit var  tempColor: String

    /**
     * Returns tempColor when it is a valid color, otherwise white as a string.
     */
    val defaultColor: String
        get() = if (ColorUtils.isValidColor(tempColor)
        ) tempColor else ColorUtils.convertColorToString(Color.WHITE)

    override fun didSingleTap() {
        this.frameView.deselectAllWidgets()

    }
}

/*
 * Places a media slot on the frame and hosts one child widget. An empty imageData gives an add
 * placeholder; otherwise mediaType picks an image or video widget. The constructor adds no child.
 * Each updateChildrenView call removes the old child, stores the media and template size, and then
 * builds a new one. Subclasses size themselves through setParams.
 */
package com.talsalio.storiesedit.widgetmodels.media

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.talsalio.storiesedit.lifecycle.BaseViewModelFactory
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.model.MediaType
import com.talsalio.storiesedit.model.TemplateManager
import com.talsalio.storiesedit.widgetmodels.SEWidget
import com.talsalio.storiesedit.widgetmodels.listeners.ExportListener
import com.talsalio.storiesedit.widgetmodels.media.add.AddMediaWidget
import com.talsalio.storiesedit.widgetmodels.media.image.ImageMediaWidget
import com.talsalio.storiesedit.widgetmodels.media.video.VideoMediaWidget
import com.talsalio.storiesedit.widgets.FrameView
import java.util.Locale

/**
 * MediaWidget hosts a child media view (AddMediaWidget, ImageMediaWidget or VideoMediaWidget) chosen from the media data.
 */
@SuppressLint("ViewConstructor")
open class MediaWidget(context: Context, mMedia: Media, frameView: FrameView, width: Int, height: Int) : SEWidget(context, frameView) {

    /**
     * The context must be an AppCompatActivity, or this cast throws during construction; the view
     * model is scoped to that activity.
     */
    private val mMediaViewModel = ViewModelProvider(context as AppCompatActivity, BaseViewModelFactory { MediaViewModelOld() }).get(MediaViewModelOld::class.java)
    var media: Media = mMedia
    var currentChildView: View? = null
    private var deviceTemplateWidth = width
    private var deviceTemplateHeight = height

    /**
     * Discards any earlier layout params, converts the media's template-space size and position to
     * view pixels using the stored template width and height, and tags the view with the media
     * tag.
     */
    protected fun setParams(media: Media) {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        val params = layoutParams as FrameLayout.LayoutParams
        params.width = TemplateManager.calcViewWidthFromTemplateWidth(media.width, deviceTemplateWidth.toFloat(), media.canvasSize).toInt()
        params.height = TemplateManager.calcViewHeightFromTemplateHeight(media.height, deviceTemplateHeight.toFloat(), media.canvasSize).toInt()
        params.leftMargin = TemplateManager.calcLeftFromTemplateForView(media.left, deviceTemplateWidth.toFloat())
        params.topMargin = TemplateManager.calcTopFromTemplateForView(media.top, deviceTemplateHeight.toFloat())
        layoutParams = params
        tag = media.tag
    }

    /**
     * An empty or null imageData always gives ADD, whatever mediaType says; otherwise a null
     * mediaType throws at the !! and an unknown name throws from valueOf.
     */
    private fun createMediaView(): View {
        var mediaType = MediaType.ADD
        if (TextUtils.isEmpty(media.imageData).not()) {
            // The English locale keeps upper-casing stable on any device locale, so "video"
            // becomes "VIDEO" and maps to VIDEO.
            mediaType = media.mediaType?.toUpperCase(Locale.ENGLISH)?.let { MediaType.valueOf(it) }!!
        }
        return when (mediaType) {
            MediaType.ADD -> getAddMediaWidget()
            MediaType.IMAGE -> getImageWidget()
            MediaType.VIDEO -> getVideoWidget()
        }
    }

    private fun getAddMediaWidget(): AddMediaWidget {
        return AddMediaWidget(context, media, frame, deviceTemplateWidth, deviceTemplateHeight)
    }

    private fun getImageWidget() : ImageMediaWidget{
        return ImageMediaWidget(context, media, frame, deviceTemplateWidth, deviceTemplateHeight)
    }

    private fun getVideoWidget() : VideoMediaWidget{
        return VideoMediaWidget(context, media, frame, deviceTemplateWidth, deviceTemplateHeight)
    }

    fun updateChildrenView() {
        updateChildrenView(media, frame, deviceTemplateWidth, deviceTemplateHeight)
    }

    /**
     * Width, height and media are stored before createMediaView because it and the child factories
     * read these fields; the old child is removed first so only one stays attached.
     */
    fun updateChildrenView(media: Media, frame: FrameView, width: Int, height: Int) {
        currentChildView?.let { removeView(it) }
        deviceTemplateWidth = width
        deviceTemplateHeight = height
        this.media = media
        this.currentChildView = createMediaView()
        addView(currentChildView)
    }

    /**
     * Visibility, preview and export need no handling here; AddMediaWidget overrides preview and
     * export.
     */
    override fun onVisibilityUpdate(isVisible: Boolean) {
    }

    /**
     * Returns false until the first updateChildrenView call creates a child.
     */
    fun isVideoWidget():Boolean{
        return (currentChildView is VideoMediaWidget)
    }

    override fun onPreview(isStarted: Boolean) {
    }

    override fun onExport(isStarted: Boolean, exportListener: ExportListener?) {
    }

    open fun setViewSelected(isSelected: Boolean) {
        if (isSelected) {
            didSelect()
        } else {
            didDeselect()
        }
    }

    open fun cleanup() {

    }
}

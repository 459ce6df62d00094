/*
 * Places a template image inside a FrameView-backed widget and loads its bitmap. Construction runs
 * initUi, which turns the image's template coordinates into margins and a size scaled to the
 * frame, adds an inner ImageView and asks for the image at that size. Loading waits until the
 * ImageView has been laid out, then goes through Coil. isLoading reports true while a request runs
 * and false once it succeeds or fails. Images that come from a template cannot be edited or
 * interacted with.
 */
package com.talsalio.storiesedit.widgetmodels.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import coil.Coil
import coil.request.CachePolicy
import coil.request.LoadRequestBuilder
import coil.size.Scale
import coil.target.Target
import com.talsalio.storiesedit.model.Image
import com.talsalio.storiesedit.model.TemplateManager
import com.talsalio.storiesedit.widgetmodels.SEWidget
import com.talsalio.storiesedit.widgetmodels.listeners.ExportListener
import com.talsalio.storiesedit.widgets.FrameView

class ImageWidget(context: Context, var image: Image, frameView: FrameView) :
    SEWidget(context, frameView) {
    /**
     * Set to true on the calling thread when a load starts, and posted false on success or error;
     * it is never set when no load runs, such as for a zero size or a destroyed activity.
     */
    val isLoading = MutableLiveData<Boolean>()

    private lateinit var imgView: ImageView

    init {
        initUi(context, image)
    }

    private fun initUi(context: Context, image: Image) {
        imgView = ImageView(context)

        // canInteractWith reads this flag, so template images stay fixed.
        updateFeatures { copy(canBeEdited = !image.isFromTemplate) }

        val frameParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams = frameParams

        // The margins put the widget at the image's template position, scaled to the frame's
        // current size.
        var topFromTemplate = TemplateManager.calcTopFromTemplateForView(image.top, frame.height.toFloat())
        frameParams.topMargin = topFromTemplate
        val leftFromTemplate = TemplateManager.calcLeftFromTemplateForView(image.left, frame.width.toFloat())
        frameParams.leftMargin = leftFromTemplate

        // Width and height are the template sizes scaled from image.canvasSize to the frame.
        var newWidth = TemplateManager.calcViewWidthFromTemplateWidth(
            image.width,
            frame.width.toFloat(),
            image.canvasSize
        ).toInt()
        var newHeight = TemplateManager.calcViewHeightFromTemplateHeight(
            image.height,
            frame.height.toFloat(),
            image.canvasSize
        ).toInt()

        // Fall back to the right/bottom edges, then to the current view size
        if (newWidth <= 0) {
            // For example, if left maps to 100 px and right maps to 700 px, the width becomes 600;
            // if the view has not been measured, width may still be 0, and loadImage then skips
            // the request.
            newWidth = TemplateManager.calcLeftFromTemplateForView(image.right, frame.width.toFloat()) - leftFromTemplate
            if (newWidth <= 0) {
                newWidth = width
            }
        }

        if (newHeight <= 0) {
            newHeight = TemplateManager.calcTopFromTemplateForView(image.bottom, frame.height.toFloat()) - topFromTemplate
            if (newHeight <= 0) {
                newHeight = height
            }
        }

        frameParams.width = newWidth
        frameParams.height = newHeight
        // Assigning the params again makes the new margins and size take effect, because changing
        // the fields on the object alone requests no layout.
        layoutParams = frameParams

        // The inner ImageView fills the widget, so the image is sized by the widget's params.
        val viewParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        imgView.layoutParams = viewParams

        addView(imgView)
        populateImage(newWidth, newHeight)
    }

    override fun canInteractWith(): Boolean {
        return features.canBeEdited
    }

    private fun populateImage(widthImage: Int, heightImage: Int) {
        // Nothing is loaded, and isLoading is left unset, when isActivityDestroyed reports true.
        if (isActivityDestroyed()) {
            return
        }

        val view = imgView
        // Loading waits for the first layout pass, and the listener removes itself so the load
        // runs once.
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    v.removeOnLayoutChangeListener(this)

                    loadImage(widthImage, heightImage)
                }
            })
        } else {
            loadImage(widthImage, heightImage)
        }

    }

    private fun loadImage(widthImage: Int, heightImage: Int) {
        // A zero or negative size skips the request entirely.
        if (widthImage > 0 && heightImage > 0) {
            isLoading.value = true

            val data = image.imageData

            val loader = Coil.loader()
            val builder = LoadRequestBuilder(imgView.context, loader.defaults).data(data)
            builder.target(imgView)
            builder.size(widthImage, heightImage)
            // The disk cache is read but not written for these loads.
            builder.diskCachePolicy(CachePolicy.READ_ONLY)
            // FIT keeps the aspect ratio, so the image fits inside widthImage by heightImage.
            builder.scale(Scale.FIT)
            // This later target call replaces the imgView target, so the drawable is applied only
            // in onSuccess.
            builder.target(object : Target {
                override fun onStart(placeholder: Drawable?) {}

                override fun onSuccess(result: Drawable) {
                    isLoading.postValue(false)
                    imgView.setImageDrawable(result)
                }

                override fun onError(error: Drawable?) {
                    isLoading.postValue(false)
                }
            })
            loader.load(builder.build())
        }
    }

    /**
     * Preview, export and visibility changes need no work for an image.
     */
    override fun onPreview(isStarted: Boolean) {}

    override fun onExport(isStarted: Boolean, exportListener: ExportListener?) {}

    override fun onVisibilityUpdate(isVisible: Boolean) {}
}

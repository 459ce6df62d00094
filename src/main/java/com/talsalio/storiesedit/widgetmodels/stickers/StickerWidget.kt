/*
 * Shows one sticker on the editor frame and keeps its on-screen transform and tint in step with
 * the Sticker model. Construction inflates the layout and converts the sticker's stored size,
 * position and pivot from template units into frame pixels with TemplateManager. Once layout has
 * run, it loads the thumbnail with Coil. Touch gestures change the container's transform, and
 * updateWidget writes that transform back into the sticker in template units. Tint has a committed
 * value and a preview: tempTint shows a candidate color, saveEdits commits it, cancelEdits
 * restores the committed one, and each commit also writes sticker.color.
 */
package com.talsalio.storiesedit.widgetmodels.stickers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.MutableLiveData
import coil.Coil
import coil.request.LoadRequestBuilder
import coil.target.Target
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.view.WidgetEditRequested
import com.talsalio.storiesedit.extensions.handleLayout
import com.talsalio.storiesedit.extensions.toBitmap
import com.talsalio.storiesedit.model.Sticker
import com.talsalio.storiesedit.model.TemplateManager
import com.talsalio.storiesedit.widgetmodels.SEWidget
import com.talsalio.storiesedit.widgetmodels.center
import com.talsalio.storiesedit.widgetmodels.hitRectF
import com.talsalio.storiesedit.widgetmodels.map
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.corners
import com.talsalio.storiesedit.widgets.utils.ColorUtils

class StickerWidget(
        context: Context,
        val sticker: Sticker,
        frameView: FrameView,
        width: Int,
        height: Int
) : SEWidget(context, frameView) {

    private lateinit var currentView: View
    private lateinit var rootView: FrameLayout
    private lateinit var stickerImage: ImageView
    private lateinit var stickerContainer: LinearLayout

    private var frameWidth: Float = width.toFloat()
    private var frameHeight: Float = height.toFloat()

    /**
     * Zero or negative stored scales fall back to 1, so an unset scale never collapses the sticker
     * to nothing.
     */
    private val targetScaleX: Float = if (sticker.scaleX > 0) sticker.scaleX else 1.0f
    private val targetScaleY: Float = if (sticker.scaleY > 0) sticker.scaleY else 1.0f
    private val targetRotation: Float = if (sticker.rotation != 0F) sticker.rotation else 0.0F

    /**
     * A nonzero translateX is in template units and is scaled against the width passed to the
     * constructor; when it is exactly zero, the raw left value is used unchanged.
     */
    private val targetTranslationX: Float = if (sticker.translateX != 0F) {
        TemplateManager.calcViewWidthFromTemplateWidth(sticker.translateX, frameWidth, sticker.canvasSize)
    } else {
        sticker.left
    }

    private val targetTranslationY: Float = if (sticker.translateY != 0F) {
        TemplateManager.calcViewHeightFromTemplateHeight(sticker.translateY, frameHeight, sticker.canvasSize)
    } else {
        sticker.top
    }

    private val editor: EditorComponent
        get() = component("editor") as EditorComponent

    /**
     * Posted false when the thumbnail load ends, on error or success; nothing in this class posts
     * true.
     */
    val isLoading = MutableLiveData<Boolean>()

    /**
     * A preview color. Only valid strings are applied and stored; null clears the preview.
     */
    var tempTint: String? = null
        set(value) {
            if (ColorUtils.isValidColor(value)) {
                tint(value)
                field = value
            } else if (value == null) {
                field = null
            }
        }

    /**
     * The initializer does not run the setter; tint starts from the sticker's stored color when
     * it is valid.
     */
    var tint: String? = sticker.color?.takeIf { ColorUtils.isValidColor(it) }
        /**
         * Order matters: the committed color is applied first, then the preview is cleared (a null
         * tempTint only clears its field and leaves the image tint alone), then the color is
         * persisted into sticker.color.
         */
        private set(value) {
            field = value
            tint(value)
            tempTint = null
            sticker.color = field
        }

    init {
        inflateUi(context)
    }

    private fun inflateUi(context: Context) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        currentView = inflater.inflate(R.layout.widget_sticker_layout, null)
        initUi()
        addView(currentView)
    }

    private fun initUi() {
        rootView = currentView.findViewById(R.id.rootView)
        stickerImage = currentView.findViewById(R.id.sticker)
        stickerContainer = currentView.findViewById(R.id.sticker_container)

        // Must run after stickerContainer is assigned above, because it resets that view's
        // background to transparent.
        didDeselect()

        // Kept hidden until the layout callback in populateSticker starts the image load, so the
        // sticker never appears at its default size or position.
        rootView.visibility = View.INVISIBLE

        // Stickers from a template get both flags false; only editable stickers get scaling and
        // rotation enabled below, though the touch listener is attached in every case.
        updateFeatures { copy(sticker.isFromTemplate.not(), sticker.isFromTemplate.not()) }
        if (this.features.canBeEdited) {
            mMultiTouchListener.apply {
                minimumScale = sticker.minimumScale
                isRotateEnabled = true
                isScaleEnabled = true
            }
        }

        stickerContainer.setOnTouchListener(mMultiTouchListener)

        populateSticker()
    }

    private fun populateSticker() {
        // Reread from the frame so the size and pivot conversions below use its current
        // dimensions; the target translations were already computed from the constructor's width
        // and height.
        this.frameWidth = frame.width.toFloat()
        this.frameHeight = frame.height.toFloat()
        stickerContainer.run {
            layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                // Non-positive template sizes leave the layout's own width and height in place.
                if (sticker.width > 0) {
                    width = TemplateManager.calcViewWidthFromTemplateWidth(sticker.width, frameWidth, sticker.canvasSize).toInt()
                }
                if (sticker.height > 0) {
                    height = TemplateManager.calcViewHeightFromTemplateHeight(sticker.height, frameHeight, sticker.canvasSize).toInt()
                }
            }

            translationX = targetTranslationX
            translationY = targetTranslationY
            rotation = targetRotation
            scaleX = targetScaleX
            scaleY = targetScaleY
            pivotX = TemplateManager.calcViewWidthFromTemplateWidth(sticker.pivotX, frameWidth, sticker.canvasSize)
            pivotY = TemplateManager.calcViewHeightFromTemplateHeight(sticker.pivotY, frameHeight, sticker.canvasSize)
        }

        // Sync the touch listener with the container's initial transform
        mMultiTouchListener.apply {
            this.scaleX = targetScaleX
            this.scaleY = targetScaleY
            this.rotation = targetRotation
        }

        // Deferred until layout so the image view has been measured before Coil loads into it.
        handleLayout {
            val loader = Coil.loader()
            val builder = LoadRequestBuilder(stickerImage.context, loader.defaults).data(sticker.thumbnail.url)
            builder.target(stickerImage)
            builder.target(object : Target {
                override fun onStart(placeholder: Drawable?) {}

                override fun onError(error: Drawable?) {
                    isLoading.postValue(false)
                }

                override fun onSuccess(result: Drawable) {
                    isLoading.postValue(false)
                    // The decoded drawable is set as a bitmap, then the stored color is reapplied
                    // as a preview; the tempTint setter drops it if it is not a valid color.
                    stickerImage.setImageBitmap(result.toBitmap())
                    sticker.color?.let {
                        tempTint = it
                    }
                }
            })
            loader.load(builder.build())
            rootView.visibility = View.VISIBLE
        }
    }

    /**
     * Inverse of populateSticker: reads the container's current translation, pivot, scale,
     * rotation and size in frame pixels and stores them in template units. Zeroing left and top
     * means a later load takes position only from translateX/Y, or uses 0 when a translation is
     * exactly zero.
     */
    override fun updateWidget() {
        val frameView = frame
        frameWidth = frameView.width.toFloat()
        frameHeight = frameView.height.toFloat()

        sticker.run {
            left = 0F
            top = 0F
            translateX = TemplateManager.calcWidthFromViewForTemplate(stickerContainer.translationX, frameWidth, canvasSize)
            translateY = TemplateManager.calcHeightFromViewForTemplate(stickerContainer.translationY, frameHeight, canvasSize)
            pivotX = TemplateManager.calcWidthFromViewForTemplate(stickerContainer.pivotX, frameWidth, canvasSize)
            pivotY = TemplateManager.calcHeightFromViewForTemplate(stickerContainer.pivotY, frameHeight, canvasSize)
            scaleX = stickerContainer.scaleX
            scaleY = stickerContainer.scaleY
            rotation = stickerContainer.rotation
            width = TemplateManager.calcWidthFromViewForTemplate(stickerContainer.width.toFloat(), frameWidth, canvasSize)
            height = TemplateManager.calcHeightFromViewForTemplate(stickerContainer.height.toFloat(), frameHeight, canvasSize)
        }
    }

    override fun didSelect() {
        super.didSelect()
        stickerContainer.setBackgroundResource(R.drawable.border_black)
    }

    override fun didDeselect() {
        super.didDeselect()
        stickerContainer.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun saveEdits() {
        // Commits the preview if there is one, otherwise recommits the current color; either way
        // the private setter runs, clearing tempTint and writing sticker.color.
        tint = tempTint ?: tint
    }

    override fun cancelEdits() {
        // Self-assignment still runs the private setter, which reapplies the committed tint over
        // any preview and clears tempTint.
        tint = tint
    }

    private fun tint(color: String?) {
        // Color.parseColor throws on strings it cannot read; every caller in this class passes
        // either null or a value already checked with ColorUtils.isValidColor.
        ImageViewCompat.setImageTintList(stickerImage, if (color == null) null else ColorStateList.valueOf(Color.parseColor(color)))
    }

    private fun openColor() {
        // Asks the editor's view model to open editing for this sticker; the editor component is
        // looked up by name each time it is accessed.
        editor.viewModel.process(WidgetEditRequested(sticker))
    }

    override fun didDoubleTap() {
        super.didDoubleTap()
        openColor()
    }

    override fun didPressDeleteWidget() {
        super.didPressDeleteWidget()
        // The view is removed from the frame before the sticker's data is dropped from the
        // template.
        frame.removeView(this)
        frame.removeStickerDataFromTemplate(sticker)
    }

    override fun trackingPoints(): List<PointF> {
        // Center of the container first, then the image corners mapped through the container
        val points = mutableListOf<PointF>()
        points.add(stickerContainer.hitRectF().center())
        points.addAll(stickerContainer.map(stickerImage.hitRectF().corners().points()))
        return points.toList()
    }

    override fun viewToMapBounds() = stickerImage
    override fun container() = stickerContainer
}

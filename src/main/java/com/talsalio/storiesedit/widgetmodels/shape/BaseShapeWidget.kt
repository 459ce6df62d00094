/*
 * Places an editable shape inside a FrameView and keeps it in sync with its Shape model. Template
 * units on the Shape (offsets, size and pivot) become view pixels when the shape is shown, and the
 * edited view state is written back in template units in updateWidget. At construction the widget
 * gets an activity-scoped view model and inflates its layout. The root stays invisible until the
 * widget is laid out; then the container is positioned and the multi-touch listener is set up.
 * Shapes flagged isFromTemplate get tap handling only. Subclasses put their concrete views into
 * the container through addShapeWidget.
 */
package com.talsalio.storiesedit.widgetmodels.shape

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.lifecycle.BaseViewModelFactory
import com.talsalio.storiesedit.model.Shape
import com.talsalio.storiesedit.model.TemplateManager.calcHeightFromViewForTemplate
import com.talsalio.storiesedit.model.TemplateManager.calcLeftFromTemplateForView
import com.talsalio.storiesedit.model.TemplateManager.calcTopFromTemplateForView
import com.talsalio.storiesedit.model.TemplateManager.calcViewHeightFromTemplateHeight
import com.talsalio.storiesedit.model.TemplateManager.calcViewWidthFromTemplateWidth
import com.talsalio.storiesedit.model.TemplateManager.calcWidthFromViewForTemplate
import com.talsalio.storiesedit.widgetmodels.SEWidget
import com.talsalio.storiesedit.widgets.FrameView

abstract class BaseShapeWidget (
    context: Context,
    var shape: Shape,
    frame: FrameView,
    width: Int, height: Int
) : SEWidget(context, frame) {

    /**
     * These start at the constructor size, and the target fields below are computed from them at
     * construction. populateShape and updateWidget later replace them with the frame's measured
     * size.
     */
    private var frameWidth: Float = width.toFloat()
    private var frameHeight: Float = height.toFloat()

    private lateinit var currentView: View
    private lateinit var rootView: FrameLayout
    internal lateinit var shapeContainer: LinearLayout

    /**
     * A stored scale of zero or less falls back to 1.
     */
    protected val targetScale: Float = if (shape.scale > 0) shape.scale else 1f
    private val targetRotation: Float = if (shape.rotation != 0f) shape.rotation else 0f
    private val targetLeft: Float = calcLeftFromTemplateForView(shape.left, frameWidth).toFloat()
    /**
     * A non-zero translate value takes priority. Only when translateX or translateY is exactly 0
     * does the position come from shape.left or shape.top.
     */
    private val targetTranslationX: Float = if (shape.translateX != 0f) calcViewWidthFromTemplateWidth(shape.translateX, frameWidth, shape.canvasSize) else targetLeft
    private val targetTop: Float = calcTopFromTemplateForView(shape.top, frameHeight).toFloat()
    private val targetTranslationY: Float = if (shape.translateY != 0f) calcViewHeightFromTemplateHeight(shape.translateY, frameHeight, shape.canvasSize) else targetTop

    private lateinit var mShapeViewModel: ShapeViewModelOld

    init {
        // The cast means the context must be an AppCompatActivity, otherwise this throws
        // ClassCastException. The view model is shared by everything scoped to that activity.
        mShapeViewModel = ViewModelProvider((context as AppCompatActivity), BaseViewModelFactory(creator = { ShapeViewModelOld() }))
                .get(ShapeViewModelOld::class.java)

        inflateUi(context)
    }

    private fun inflateUi(context: Context) {
        currentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.widget_shape_layout, null)

        initUi()

        addView(currentView)
    }

    private fun initUi() {
        rootView = currentView.findViewById(R.id.rootView)
        shapeContainer = currentView.findViewById(R.id.shape_container)

        // The inherited interactionContainer must be set before didDeselect, which then clears the
        // container's background.
        interactionContainer = shapeContainer
        didDeselect()

        // Hidden until the shape has been positioned after layout
        rootView.visibility = View.INVISIBLE
        // populateShape reads frame.width and frame.height, so positioning runs now only if layout
        // is already done. Otherwise it waits for the first layout pass.
        if (ViewCompat.isLaidOut(rootView) && !rootView.isLayoutRequested) {
            populateShape()
            initListeners()
            rootView.visibility = View.VISIBLE
        } else {
            rootView.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                override
                fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself so setup runs once. Otherwise every relayout
                    // would reset the container to its initial targets and throw away the user's
                    // gestures.
                    v.removeOnLayoutChangeListener(this)

                    populateShape()
                    initListeners()
                    rootView.visibility = View.VISIBLE
                }})
        }
    }

    fun addShapeWidget(shapeView: ShapeView) {
        shapeContainer.addView(shapeView)
    }

    private fun initListeners() {
        // Editing, touch interception and drag-scaling are turned on only for shapes that are not
        // from a template.
        updateFeatures { copy(
            canBeEdited = !shape.isFromTemplate,
            disableTouchInterceptView = !shape.isFromTemplate,
            canDragScale = !shape.isFromTemplate,
            scaleListener = ScaleTouchListener(shapeContainer, this@BaseShapeWidget)
            )}
        // A template shape keeps tap detection only, with rotate, scale and translate gestures all
        // off.
        mMultiTouchListener.minimumScale = shape.minimumScale
        mMultiTouchListener.isRotateEnabled = !shape.isFromTemplate
        mMultiTouchListener.isScaleEnabled = !shape.isFromTemplate
        mMultiTouchListener.isTranslateEnabled = !shape.isFromTemplate
        mMultiTouchListener.isOnlyTap = shape.isFromTemplate
        shapeContainer.setOnTouchListener(mMultiTouchListener)
    }

    /**
     * This follows canBeEdited, so a template shape reports false.
     */
    override fun canInteractWith(): Boolean = features.canBeEdited

    override fun didSelect() {
        super.didSelect()
        shapeContainer.setBackgroundResource(R.drawable.border_black)
    }

    override fun didDeselect() {
        super.didDeselect()
        shapeContainer.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun populateShape() {
        // Size and pivot are converted using the frame's current measured size. Translation,
        // rotation and scale reuse the targets computed at construction.
        frameWidth = frame.width.toFloat()
        frameHeight = frame.height.toFloat()

        val lp = shapeContainer.layoutParams

        lp.width = calcViewWidthFromTemplateWidth(shape.width, frameWidth, shape.canvasSize).toInt()
        lp.height = calcViewHeightFromTemplateHeight(shape.height, frameHeight, shape.canvasSize).toInt()
        shapeContainer.translationX = targetTranslationX
        shapeContainer.translationY = targetTranslationY
        shapeContainer.rotation = targetRotation
        shapeContainer.scaleX = targetScale
        shapeContainer.scaleY = targetScale
        shapeContainer.pivotX = calcViewWidthFromTemplateWidth(shape.pivotX, frameWidth, shape.canvasSize)
        shapeContainer.pivotY = calcViewHeightFromTemplateHeight(shape.pivotY, frameHeight, shape.canvasSize)
        // Reassigning layoutParams is what makes the changed width and height take effect, because
        // setLayoutParams requests a new layout.
        shapeContainer.layoutParams = lp

        // The listener gets the same starting transform, so later gestures continue from the
        // shape's position instead of from zero.
        mMultiTouchListener.translationX = targetTranslationX
        mMultiTouchListener.translationY = targetTranslationY
        mMultiTouchListener.rotation = targetRotation
        mMultiTouchListener.scaleX = targetScale
        mMultiTouchListener.scaleY = targetScale
        if (isActivityDestroyed()) {}
    }

    override fun updateWidget() {
        frameWidth = frame.width.toFloat()
        frameHeight = frame.height.toFloat()

        // This is the reverse of populateShape: pixel values are converted back into template
        // units against the current frame size.
        shape.translateX = calcWidthFromViewForTemplate(shapeContainer.translationX, frameWidth, shape.canvasSize)
        shape.translateY = calcHeightFromViewForTemplate(shapeContainer.translationY, frameHeight, shape.canvasSize)
        shape.pivotX = calcWidthFromViewForTemplate(shapeContainer.pivotX, frameWidth, shape.canvasSize)
        shape.pivotY= calcHeightFromViewForTemplate(shapeContainer.pivotY, frameHeight, shape.canvasSize)
        // left and top are cleared because the position now lives entirely in translateX and
        // translateY.
        shape.left = 0f
        shape.top = 0f
        shape.rotation = shapeContainer.rotation
        // Only scaleX is stored; populateShape applies the one value to both axes.
        shape.scale = shapeContainer.scaleX
        // Width and height come from the container's laid-out size, not from its layout params.
        shape.width = calcWidthFromViewForTemplate(shapeContainer.width.toFloat(), frameWidth, shape.canvasSize)
        shape.height = calcHeightFromViewForTemplate(shapeContainer.height.toFloat(), frameHeight, shape.canvasSize)

        // Runs after all the Shape fields have been updated in place.
        saveEdits()
    }

    override fun didPressDeleteWidget() {
        super.didPressDeleteWidget()

        // The shape's data is taken out of the frame's template after the base deletion has run.
        frame.removeShapeDataFromTemplate(shape)
    }
}

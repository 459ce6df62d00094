/*
 * Abstract FrameLayout that gives each story widget its selection, handle drawing and
 * line-snapping behaviour. A MultiTouchListener created during construction reports taps, pans,
 * pinches and rotations back through the WidgetActionInterface callbacks. Those callbacks replace
 * the immutable WidgetState with copies, and updateState then switches the listener between
 * tap-only and selected modes and redraws. While the widget is editing, dispatchDraw overlays
 * remove and drag-scale handles at corners derived from the tracking points and the view's
 * rotation. During moves and scales the widget marks itself in flight on the FrameView, collects
 * the canvas lines its tracking points meet, vibrates when that set changes to a non-empty one,
 * and asks the frame to refresh the lines.
 */
package com.talsalio.storiesedit.widgetmodels

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Vibrator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.extensions.vibrateCompat
import com.talsalio.storiesedit.widgetmodels.contracts.WidgetActionInterface
import com.talsalio.storiesedit.widgetmodels.listeners.ExportListener
import com.talsalio.storiesedit.widgetmodels.listeners.MultiTouchListener
import com.talsalio.storiesedit.widgetmodels.utils.ActivityUtils
import com.talsalio.storiesedit.widgets.FrameCanvasLine
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.corners
import com.talsalio.storiesedit.widgets.getBottom
import com.talsalio.storiesedit.widgets.getLeft
import com.talsalio.storiesedit.widgets.getRight
import com.talsalio.storiesedit.widgets.getTop

abstract class SEWidget(context: Context, val frame: FrameView) : FrameLayout(context), WidgetActionInterface {
    companion object {
        const val TAG = "SEWidget"
    }

    /**
     * Resolved on first use, which is the first change to the stuck lines that leaves at least one
     * line.
     */
    private val vibrator by lazy { context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    /**
     * Lines the tracking points currently touch. handleStuckLines replaces this list with a new
     * one, didRelease empties it, and getStuckLines hands out this same list object.
     */
    private var stuckLines: MutableList<FrameCanvasLine> = mutableListOf()
    /**
     * setBounds is called on these handles in each draw, and wasPressed tests against those
     * last-drawn bounds, so a press only counts where the handle was most recently drawn.
     */
    private val mScaleRemove = resources.getDrawable(R.drawable.ic_close, null)
    private val mScaleDrag = resources.getDrawable(R.drawable.ic_se_resize_widget, null)
    val scaleBounds = Rect()
    /**
     * Assigned during construction by initListeners; updateFeatures and updateState read it, so
     * neither may run before construction finishes.
     */
    lateinit var mMultiTouchListener: MultiTouchListener
        protected set
    open var interactionContainer: View? = null
    /**
     * Never mutated in place; updateState swaps in a copy so that the listener flags and redraws
     * stay in step with it.
     */
    protected var state: WidgetState = WidgetState()
    protected var features: WidgetFeatures = WidgetFeatures()
    protected var exportListener: ExportListener? = null
    private val borderPaint: Paint = Paint().apply {
        style             = Paint.Style.STROKE
        color             = Color.BLACK
        strokeWidth       = 1.px.toFloat()
    }
    private val border = Path()

    /**
     * Applies the block to the current features. When editing is turned off, the listener is
     * locked to tap-only, unselected and without rotate, scale or translate. Turning canBeEdited
     * back on does not restore those flags here.
     */
    protected fun updateFeatures(block: WidgetFeatures.() -> WidgetFeatures) {
        features = features.block()

        if ( ! features.canBeEdited) {
            mMultiTouchListener.isOnlyTap = true
            mMultiTouchListener.isSelected = false

            mMultiTouchListener.isRotateEnabled = false
            mMultiTouchListener.isScaleEnabled = false
            mMultiTouchListener.isTranslateEnabled = false
        }
    }

    /**
     * For editable widgets every state change redraws and syncs the listener: isEditing true means
     * selected with full gestures, false means tap-only. For non-editable widgets the state still
     * changes but there is no redraw and the listener is left alone.
     */
    protected fun updateState(block: WidgetState.() -> WidgetState) {
        state = state.block()

        if (features.canBeEdited) {
            invalidate()

            mMultiTouchListener.isOnlyTap = ! state.isEditing
            mMultiTouchListener.isSelected = state.isEditing
        }
    }

    override val isEditing: Boolean get() = state.isEditing

    /**
     * didSelect calls this before setting its own isEditing flag, so whatever the frame does to
     * all widgets happens before this widget becomes the editing one.
     */
    private fun triggerDeselect() {
        frame.deselectAllWidgets()
    }

    init {
        initListeners()
    }

    private fun initListeners() {
        mMultiTouchListener = MultiTouchListener(this)
    }

    /**
     * Only an Activity context can be reported as destroyed; any other context gives false.
     */
    fun isActivityDestroyed(): Boolean {
        val activity = context
        if (activity is Activity) {
            return ActivityUtils.isActivityDestroyed(activity)
        }
        return false
    }


    /**
     * Children are drawn first, so the border and handles are painted over the widget's content.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)

        if (! canInteractWith()) return
        if (canvas == null) return
        canvas.save()

        if (state.isEditing) {
            if (features.dynamicBounds) drawBorder(canvas)
            // The remove handle is hidden while the widget moves or is drag-scaled, so it cannot
            // be hit mid-gesture.
            if (features.dynamicRemove && features.canBeRemoved && ! state.isInMotion && ! state.isStretching) {
                drawRemoveButton(canvas)
            }
            // The scale handle stays visible during stretching, which is the gesture it drives,
            // and hides only during motion.
            if ( features.canDragScale && ! state.isInMotion ) {
                drawScaleButton(canvas)
            }
        }

        canvas.restore()
    }


    /**
     * Centres the handle at its intrinsic size on the corner. For example, a 48×48 icon at (200,
     * 100) gets bounds of (176, 76, 224, 124).
     */
    private fun drawRemoveButton(canvas: Canvas) {
        val rightTop = removeButtonLocation()
        val width = mScaleRemove.intrinsicWidth
        val height = mScaleRemove.intrinsicHeight
        val x = rightTop.x - width / 2
        val y = rightTop.y - height / 2
        mScaleRemove.setBounds(x.toInt(), y.toInt(), (rightTop.x + width/2).toInt(), (rightTop.y + height/2).toInt())
        mScaleRemove.draw(canvas)
    }

    /**
     * Uses the same centring as the remove handle, but on the corner given by scaleButtonLocation.
     */
    private fun drawScaleButton(canvas: Canvas) {
        val rightBottom = scaleButtonLocation()
        val width = mScaleDrag.intrinsicWidth
        val height = mScaleDrag.intrinsicHeight
        val x = rightBottom.x - width / 2
        val y = rightBottom.y - height / 2
        mScaleDrag.setBounds(x.toInt(), y.toInt(), (rightBottom.x + width/2).toInt(), (rightBottom.y + height/2).toInt())
        mScaleDrag.draw(canvas)
    }

    private fun drawBorder(canvas: Canvas) {
        border.reset()

        bounds().corners()
    }

    /**
     * Returning false when the widget is not editing leaves the event unconsumed. UP and CANCEL
     * end the gesture through didRelease. DOWN and MOVE fall through to the drag-scale check, and
     * any other action goes straight to super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if ( ! state.isEditing ) return false

        if (event != null) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                }
                MotionEvent.ACTION_UP -> {
                    didRelease()
                    return super.onTouchEvent(event)
                }
                MotionEvent.ACTION_MOVE -> {
                }
                MotionEvent.ACTION_CANCEL -> {
                    didRelease()
                    return super.onTouchEvent(event)
                }
                else -> return super.onTouchEvent(event)
            }

            val touch = event.touchPoint()
            val isDragScale = wasDragScaleTouched(touch)
            // Once stretching has started, every later DOWN or MOVE goes to the scale listener
            // even if the finger leaves the handle. The first consumed event sets isStretching,
            // and it is only set once, which avoids repeated state copies and redraws.
            if (isDragScale || state.isStretching) {
                val scaleImpl = features.scaleListener
                if (scaleImpl != null && scaleImpl.onTouch(event)) {
                    if ( ! state.isStretching ) {
                        updateState { copy(isStretching = true) }
                    }
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * A tap is consumed here only when ACTION_UP lands inside the drawn remove handle while
     * editing and not stretching. In every other case it returns false, so the caller can go on
     * handling the touch.
     */
    override fun handleTouch(ev: MotionEvent?): Boolean {
        if ( ! state.isEditing ) return false

        if (ev != null) {
            val touchPoint = ev.touchPoint()
            if (ev.actionMasked == MotionEvent.ACTION_UP) {
                // Handle remove
                if (state.isEditing && ! state.isStretching ) {
                    val wasRemovePressed = wasDeletePressed(touchPoint)
                    if (wasRemovePressed) {
                        didPressDeleteWidget()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Both flags are required because these are the conditions under which dispatchDraw shows the
     * handle.
     */
    private fun wasDeletePressed(contact: PointF): Boolean {
        if (! features.canBeRemoved || ! features.dynamicRemove) return false
        return mScaleRemove.wasPressed(contact)
    }

    private fun wasDragScaleTouched(contact: PointF): Boolean {
        if (!features.canDragScale) return false
        return mScaleDrag.wasPressed(contact)
    }

    /**
     * Visual state events
     */
    override fun didSelect() {
        Log.d(TAG, "didSelect() called")

        triggerDeselect()
        updateState { copy(isEditing = true) }
    }

    override fun didDeselect() {
        Log.d(TAG, "didDeselect() called")

        updateState { copy(isEditing = false) }
    }

    /**
     * A double tap always selects, even if the widget is already editing; a single tap toggles
     * instead.
     */
    override fun didDoubleTap() {
        Log.d(TAG, "didDoubleTap() called")

        didSelect()
    }

    override fun didSingleTap() {
        Log.d(TAG, "didSingleTap() called")
        if (state.isEditing) {
            didDeselect()
        } else {
            didSelect()
        }
    }

    override fun didStartPan() {
        invalidate()
    }

    /**
     * When a pan finishes, the widget redraws and then gives subclasses the chance to refresh
     * through updateWidget.
     */
    override fun didFinishPan() {
        invalidate()
        updateWidget()
    }

    override fun didStartPinch() {
        invalidate()
    }

    override fun didFinishPinch() {
        updateWidget()
        invalidate()
    }

    /**
     * User action callbacks
     */
    override fun didMove(x: Float, y: Float, velocity: Float?) {
        Log.d(TAG, "didMove() called with: x = $x, y = $y, velocity = $velocity")
        if (x > 0f || y > 0f) {
            updateState { copy(isInMotion = true) }
        }
        frame.setWidgetInFlight(this)
        handleApproachingLine(frame.canvasLines, frame::updateLines)
        invalidate()
    }

    override fun didScale(scaleX: Float, scaleY: Float) {

        Log.d(TAG, "didZoom() called with: scaleX = $scaleX, scaleY = $scaleY")
        // abs makes any non-zero scale value, positive or negative, count as motion.
        if (Math.abs(scaleX) > 0f || Math.abs(scaleY) > 0f) {
            updateState { copy(isInMotion = true) }
        }
        frame.setWidgetInFlight(this)
        handleApproachingLine(frame.canvasLines, frame::updateLines)
        invalidate()
    }

    override fun didRotate() {
        updateState { copy(isInMotion = true) }
    }

    /**
     * Ends every gesture the same way. It clears the in-flight mark and the stuck lines, resets
     * the stretch and motion flags, then updates and redraws, so the handles come back.
     */
    override fun didRelease() {
        Log.d(TAG, "didRelease() called")
        frame.setWidgetInFlight(null)
        stuckLines.clear()
        updateState { copy(isStretching = false, isInMotion = false) }
        updateWidget()
        invalidate()
    }

    /**
     * Tests the event's x and y against the axis-aligned box of the tracking points, and only when
     * interaction is allowed.
     */
    override fun isTouched(event: MotionEvent): Boolean {
        if (canInteractWith()) {
            val x = event.x
            val y = event.y
            return bounds().contains(x, y)
        }
        return false
    }

    open fun onVisibilityUpdate(isVisible: Boolean) {}

    override fun getStuckLines(): MutableList<FrameCanvasLine> {
        return stuckLines
    }

    /**
     * Collects every frame line that intersects the tracking points, which are recomputed for each
     * line, and hands the hits to handleStuckLines.
     */
    private fun handleApproachingLine(lines: MutableList<FrameCanvasLine>, onChange: (() -> (Unit))? = null) {
        val newLines = mutableListOf<FrameCanvasLine>()

        for (line in lines) {
            if (line.intersectsTrackingPoint(trackingPoints())) {
                newLines.add(line)
            }
        }

        handleStuckLines(newLines, onChange)
    }

    // Possible vibration update event.
    private fun handleStuckLines(newLines: MutableList<FrameCanvasLine>, onChange: (() -> (Unit))?) {
        // Keeps the old stuck lines that are still hit, in their old order, and then appends the
        // new ones. For example, stuck [A, B] with hits [B, C] becomes [B, C]. That differs from
        // before, so the device vibrates for 100 ms and onChange runs. If the hits are empty, the
        // list becomes empty: onChange still runs but there is no vibration.
        val updatedList = mutableListOf<FrameCanvasLine>()
        updatedList.addAll(stuckLines)

        val removeLines = mutableListOf<FrameCanvasLine>()
        updatedList.forEach { if (!newLines.contains(it)) removeLines.add(it) }
        updatedList.removeAll(removeLines)

        newLines.forEach { if (!updatedList.contains(it)) updatedList.add(it) }

        // List equality depends on order and element equals, so the same lines in a different
        // order also count as a change.
        val didChange = stuckLines != updatedList
        stuckLines = updatedList
        if (didChange) {
            if (updatedList.isNotEmpty()) {
                vibrateCompat(vibrator, 100L) // Haptic feedback
            }
            onChange?.invoke()
        }
    }

    /**
     * Replaces any earlier export listener (passing null clears it) and deselects, so no handles
     * are drawn while exporting.
     */
    open fun onExport(isStarted: Boolean, exportListener: ExportListener? = null) {
        this.exportListener = exportListener
        didDeselect()
    }

    open fun saveEdits() {}
    open fun cancelEdits() {}

    open fun onPreview(isStarted: Boolean) {
        didDeselect()
    }

    open fun viewToMapBounds(): View = this
    open fun updateWidget() {}

    override fun container(): View {
        return this
    }

    /**
     * Builds the axis-aligned box from the extreme tracking points: the leftmost point's x, the
     * topmost point's y, the rightmost point's x and the bottommost point's y.
     */
    override fun bounds(): RectF {
        val tPoints = trackingPoints()

        return RectF(
                tPoints.getLeft().x,
                tPoints.getTop().y,
                tPoints.getRight().x,
                tPoints.getBottom().y
        )
    }


    /**
     * The angle is the view rotation wrapped once into roughly -180..180. At exactly 0 the handle
     * sits at the corner formed by the rightmost x and the topmost y. The listed closed ranges use
     * the rightmost tracking point itself, and every other angle uses the topmost point. For
     * example, a rotation of 200 becomes -160 and uses the rightmost point, while 60 falls to the
     * else branch and uses the topmost point.
     */
    private fun removeButtonLocation(): PointF {
        val tPoints = trackingPoints()

        val angle = container().rotation.normalizeAngle()
        return when {
            angle == 0.0f -> PointF(tPoints.getRight().x, tPoints.getTop().y)
            angle in -180f..(-135f) -> PointF(tPoints.getRight().x, tPoints.getRight().y)
            angle in -90f..(-45f) -> PointF(tPoints.getRight().x, tPoints.getRight().y)
            angle in 0f..45f -> PointF(tPoints.getRight().x, tPoints.getRight().y)
            angle in 90f..135f -> PointF(tPoints.getRight().x, tPoints.getRight().y)
            else -> PointF(tPoints.getTop().x, tPoints.getTop().y)
        }
    }

    /**
     * At exactly 0 the handle sits at the rightmost x and bottommost y. The same ranges as the
     * remove handle use the bottommost point, and all other angles use the rightmost point.
     */
    private fun scaleButtonLocation(): PointF {
        val tPoints = trackingPoints()

        val angle = container().rotation.normalizeAngle()
        return when {
            angle == 0.0f -> PointF(tPoints.getRight().x, tPoints.getBottom().y)
            angle in -180f..(-135f) -> PointF(tPoints.getBottom().x, tPoints.getBottom().y)
            angle in -90f..(-45f) -> PointF(tPoints.getBottom().x, tPoints.getBottom().y)
            angle in 0f..45f -> PointF(tPoints.getBottom().x, tPoints.getBottom().y)
            angle in 90f..135f -> PointF(tPoints.getBottom().x, tPoints.getBottom().y)
            else -> PointF(tPoints.getRight().x, tPoints.getRight().y)
        }
    }

    /**
     * The base class does nothing, so a press on the remove handle is consumed by handleTouch but
     * has no effect unless a subclass overrides this.
     */
    override fun didPressDeleteWidget() { }

    /**
     * Gates handle drawing and isTouched; subclasses can return false to make the widget inert.
     */
    override fun canInteractWith(): Boolean = true
}

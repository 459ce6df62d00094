/*
 * Turns raw touch events on a widget view into drag, pinch-scale, rotate and tap actions, and
 * reports each one to the WidgetActionInterface it was built with. onTouch sends every event to
 * the tap detector first. If the widget is selected, the event then goes to the pinch detector,
 * and finally this class runs its own drag tracking on the active pointer. Drag deltas are mapped
 * through the view's matrix and filtered by the interface's stuck lines before translation is
 * applied. Pinch updates pass through ScaleGestureListener into scale, which moves the pivot and
 * rotates either viewToRotate or the touched view.
 */
package com.talsalio.storiesedit.widgetmodels.listeners

import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.talsalio.storiesedit.widgetmodels.contracts.WidgetActionInterface
import com.talsalio.storiesedit.widgetmodels.normalizeAngle
import com.talsalio.storiesedit.widgets.Orientation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Tap callbacks launch on the main dispatcher through this delegated scope, so their work runs
 * after the current touch callback returns rather than inside it.
 */
class MultiTouchListener(val actionInterface: WidgetActionInterface) : View.OnTouchListener,
    CoroutineScope by CoroutineScope(Dispatchers.Main) {

    companion object {
        /**
         * Distance that a locked axis's drag step must exceed before that axis is allowed to move.
         */
        private const val MOVEMENT_DELTA = 75f
        /**
         * Velocity above which a widget held by more than one stuck line moves anyway; it is
         * compared against tracker values computed in units per second.
         */
        private const val VELOCITY_UNLEASH = 60f
        private const val INVALID_POINTER_ID = -1
    }

    var isRotateEnabled = false
    var isTranslateEnabled = true
    var isScaleEnabled = true
    /**
     * When true, onTouch stops after the tap detector, so no pinch or drag is handled.
     */
    internal var isOnlyTap = false
    /**
     * Pinch and rotate only receive events while this is true; dragging does not depend on it.
     */
    internal var isSelected = false
    internal var isDoubleTapEnabled = true
    internal var checkSingleTapConfirmed = true
    /**
     * When set, pinch rotation is read from and written to this view instead of the touched one.
     */
    var viewToRotate: View? = null
    /**
     * Elapsed-realtime stamp of the last double tap or accepted single tap, used to drop single
     * taps that come within 300 ms of it.
     */
    var start: Long = 0
    var minimumScale = 0.5f
    var maximumScale = 5.0f
    private var mActivePointerId = INVALID_POINTER_ID
    private var mPrevX = 0f
    private var mPrevY = 0f
    private var trackingX = 0f
    private var trackingY = 0f

    var scaleX = 1.0f
    var scaleY = 1.0f
    var pivotX = 0.toFloat()
    var pivotY = 0.toFloat()
    var rotation = 0f
    var translationX = 0f
    var translationY = 0f
    private var velocityTracker: VelocityTracker? = null

    private val mScaleGestureDetector: ScaleGestureDetector
    private val mGestureDetector = GestureDetectorCompat(
        null,
        object : GestureDetector.SimpleOnGestureListener() {

            override fun onDoubleTap(e: MotionEvent): Boolean {
                launch {
                    if (isDoubleTapEnabled)
                        actionInterface.didDoubleTap()
                    start = SystemClock.elapsedRealtime()
                }
                return true
            }

            // Example: a double tap stamps start at 1000 ms. A confirmed single tap evaluated at
            // 1200 ms gives a difference of 200 and is dropped, while one at 1350 ms is passed on
            // and restamps start.
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                launch {
                    val difference = SystemClock.elapsedRealtime() - start
                    if (checkSingleTapConfirmed) {
                        if (difference >= 300) {
                            start = SystemClock.elapsedRealtime()
                            onSingleTap()
                        }
                    }
                }

                return true
            }

            private fun onSingleTap() {
                actionInterface.didSingleTap()
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return true
            }

        })

    init {
        mScaleGestureDetector = ScaleGestureDetector(ScaleGestureListener())
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The tap detector sees every event, even when taps are the only thing handled.
        mGestureDetector.onTouchEvent(event)

        if (isOnlyTap) {
            return true
        }

        if (isSelected) mScaleGestureDetector.onTouchEvent(view, event)

        // With translation off, pinch has already run above, but drag tracking and the release
        // callback are skipped.
        if (!isTranslateEnabled) return true

        val action = event.action

        when (action and event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // mPrevX/Y hold the grab point. Event coordinates are relative to the view, and
                // the view is moved under the finger, so each later delta measures how far the
                // finger has drifted from that point.
                mPrevX = event.x
                mPrevY = event.y

                // One tracker is reused across gestures; a new one is obtained only on first use
                // or after UP/CANCEL recycled it.
                velocityTracker?.clear()
                if(velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                }
                velocityTracker?.addMovement(event)

                // Save the ID of this pointer.
                mActivePointerId = event.getPointerId(0)
                // Keeps parent containers such as scrolling lists from taking over the gesture;
                // every branch repeats this.
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // findPointerIndex returns -1 when the active pointer is not in this event, and
                // the move is then ignored.
                val pointerIndex = event.findPointerIndex(mActivePointerId)

                if (pointerIndex != -1) {
                    val currentX = event.getX(pointerIndex)
                    val currentY = event.getY(pointerIndex)

                    val tracker = velocityTracker
                    val pointerId: Int = event.getPointerId(event.actionIndex)
                    tracker?.addMovement(event)
                    // A unit of 1000 gives velocities in pixels per second.
                    tracker?.computeCurrentVelocity(1000)
                    val velocityX = tracker?.cumulativeVelocity(pointerId)

                    // Only move if the ScaleGestureDetector isn't processing a gesture.
                    if (!mScaleGestureDetector.isInProgress) {
                        val dx = currentX - mPrevX
                        val dy = currentY - mPrevY

                        // map the delta through the view's current transform
                        adjustTranslation(view, dx, dy) {
                            // perform the move
                            updateViewPosition(view, it[0], it[1], velocityX ?: 0f)
                        }
                    }
                    trackingX = currentX
                    trackingY = currentY
                }
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                // Clearing the pointer ID and recycling the tracker lets the next ACTION_DOWN
                // start fresh; CANCEL does the same, so an interrupted drag still reports a
                // release.
                mActivePointerId = INVALID_POINTER_ID
                velocityTracker?.recycle()
                velocityTracker = null

                actionInterface.didRelease()
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_CANCEL -> {
                mActivePointerId = INVALID_POINTER_ID
                velocityTracker?.recycle()
                velocityTracker = null

                actionInterface.didRelease()
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_POINTER_UP -> {

                // Extract the index of the pointer that left the touch sensor.
                val pointerIndex = (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    mPrevX = event.getX(newPointerIndex)
                    mPrevY = event.getY(newPointerIndex)
                    mActivePointerId = event.getPointerId(newPointerIndex)
                }
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            else -> {
                view.parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        return true
    }

    /**
     * Applies a drag step subject to the stuck lines from actionInterface. With none, the view
     * moves freely. With more than one, it moves only when velocity exceeds VELOCITY_UNLEASH and
     * otherwise does not move. With exactly one, the axis crossing that line is held at zero
     * unless its delta exceeds MOVEMENT_DELTA. Example with one Vertical line: x = 30, y = 12
     * moves by (0, 12), while x = 80 moves by (80, 12).
     */
    private fun updateViewPosition(view: View, x: Float, y: Float, velocity: Float) {
        // if there are no constraints
        if (actionInterface.getStuckLines().isEmpty()) {
            doMove(view, x, y, velocity)
        } else if (actionInterface.getStuckLines().size > 1) {
            if (velocity > VELOCITY_UNLEASH) {
                doMove(view, x, y, velocity)
            } else {
                if (abs(x) < MOVEMENT_DELTA || abs(y) < MOVEMENT_DELTA) return
            }
        } else {
            when (actionInterface.getStuckLines().first().id.orientation) {
                Orientation.Vertical -> {
                    // if there's a vertical constraint
                    if (abs(x) > MOVEMENT_DELTA) {
                        doMove(view, x, y, velocity)
                    } else {
                        doMove(view, 0f, y, velocity)
                    }
                }
                Orientation.Horizontal -> {
                    // if there's a horizontal constraint
                    if (abs(y) > MOVEMENT_DELTA) {
                        doMove(view, x, y, velocity)
                    } else {
                        doMove(view, x, 0f, velocity)
                    }
                }
            }
        }
    }

    /**
     * Adds the step to the view's translation, copies the result into the public fields, then
     * passes the step and velocity to the interface.
     */
    private fun doMove(view: View, x: Float, y: Float, velocity: Float) {
        view.translationX += x
        translationX = view.translationX

        view.translationY += y
        translationY = view.translationY

        actionInterface.didMove(x, y, velocity)
    }

    /**
     * mapVectors ignores the matrix's translation part, so only scale and rotation change the
     * delta. Example: at scale 2 with no rotation, a delta of (10, 5) becomes (20, 10).
     */
    private fun adjustTranslation(view: View, dx: Float, dy: Float, onTranslated: (FloatArray) -> Unit) {
        val deltaPoints = floatArrayOf(dx, dy)
        view.matrix.mapVectors(deltaPoints)
        onTranslated(deltaPoints)
    }

    /**
     * deltaScale is the cumulative clamped factor from ScaleGestureListener, so it is set as the
     * absolute scale rather than multiplied in. Rotation, by contrast, adds deltaAngle to the
     * value captured at pinch start.
     */
    private fun scale(
        view: View,
        detector: TransformInfo
    ) {
        var scaleToUse = detector.deltaScale

        // Update the pivot used for rotation
        val offset = computeRenderOffset(view, detector.pivotX, detector.pivotY)
        // The pivot compensation goes through updateViewPosition with zero velocity, so stuck
        // lines can hold back part of it.
        if (offset != null) {
            updateViewPosition(view, offset[0], offset[1], 0f)
        }

        view.scaleX = scaleToUse
        view.scaleY = scaleToUse

        scaleX = scaleToUse
        scaleY = scaleToUse

        rotation = (rotation + detector.deltaAngle).normalizeAngle()

        val updateRotationIn = viewToRotate ?: view

        updateRotationIn.rotation = rotation

        actionInterface.didRotate()
        actionInterface.didScale(scaleToUse, scaleToUse)
    }

    /**
     * Moves the view's pivot and returns the offset that keeps the view visually in place,
     * or null if the pivot is unchanged.
     */
    private fun computeRenderOffset(view: View, pivotX: Float, pivotY: Float): FloatArray? {
        // This is an exact float comparison, so any change in the focus point triggers a
        // recomputation.
        if (view.pivotX == pivotX && view.pivotY == pivotY) return null

        // Maps the view's local origin before and after the pivot change; the difference is how
        // far the pivot move alone would shift the drawn view. Example: if the origin maps to
        // (100, 50) before and (110, 46) after, the returned offset is (-10, 4).
        val prevPoint = floatArrayOf(0.0f, 0.0f)
        view.matrix.mapPoints(prevPoint)

        view.pivotX = pivotX
        view.pivotY = pivotY

        this.pivotX = pivotX
        this.pivotY = pivotY

        val currPoint = floatArrayOf(0.0f, 0.0f)
        view.matrix.mapPoints(currPoint)

        val offsetX = -(currPoint[0] - prevPoint[0])
        val offsetY = -(currPoint[1] - prevPoint[1])

        return floatArrayOf(offsetX, offsetY)
    }

    private inner class ScaleGestureListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private val mPrevSpanVector = Vector2D()
        private var mPivotX: Float = 0.toFloat()
        private var mPivotY: Float = 0.toFloat()
        private var mScaleFactor: Float = 1.0f

        /**
         * Captures the focus point as the pivot for the whole pinch and the starting span vector
         * for rotation. The rotation field is reloaded from the rotated view so that pinch deltas
         * build on its current angle.
         */
        override fun onScaleBegin(view: View, detector: ScaleGestureDetector): Boolean {
            mPivotX = detector.focusX
            mPivotY = detector.focusY
            mPrevSpanVector.set(detector.currentSpanVector)

            actionInterface.didStartPinch()
            val rotationInterior = this@MultiTouchListener.viewToRotate ?: view
            rotation = rotationInterior.rotation

            return true
        }

        /**
         * Builds a fresh TransformInfo for each update. mScaleFactor persists across pinches in
         * this listener, so a new pinch continues from the previous scale.
         */
        override fun onScale(view: View, detector: ScaleGestureDetector): Boolean {
            val transformInfo = TransformInfo()
            transformInfo.deltaAngle = if (isRotateEnabled) Vector2D.getAngle(mPrevSpanVector, detector.currentSpanVector) else 0.0f
            transformInfo.deltaX = if (this@MultiTouchListener.isTranslateEnabled) detector.focusX - mPivotX else 0.0f
            transformInfo.deltaY = if (this@MultiTouchListener.isTranslateEnabled) detector.focusY - mPivotY else 0.0f
            transformInfo.pivotX = mPivotX
            transformInfo.pivotY = mPivotY
            transformInfo.minimumScale = minimumScale
            transformInfo.maximumScale = maximumScale

            // Example with limits 0.5 and 5.0: a factor of 0.6 followed by 0.7 gives 0.42, which
            // is clamped to 0.5.
            mScaleFactor *= detector.scaleFactor
            // Don't let the object get too small or too large.
            mScaleFactor = max(
                transformInfo.minimumScale,
                min(transformInfo.maximumScale, mScaleFactor)
            )

            // With scaling disabled, 1.0 is passed, so scale writes 1 to the view on every update.
            transformInfo.deltaScale = if (isScaleEnabled) mScaleFactor else 1.0f
            scale(view, transformInfo)

            return false
        }

        override fun onScaleEnd(view: View, detector: ScaleGestureDetector) {
            super.onScaleEnd(view, detector)
            actionInterface.didFinishPinch()
        }
    }

    /**
     * Carries one pinch update from onScale to scale.
     */
    private class TransformInfo {
        var deltaAngle: Float = 0.toFloat()
        var pivotX: Float = 0.toFloat()
        var pivotY: Float = 0.toFloat()
        var deltaX: Float = 0.toFloat()
        var deltaY: Float = 0.toFloat()
        var deltaScale: Float = 0.toFloat()
        var minimumScale: Float = 0.toFloat()
        var maximumScale: Float = 0.toFloat()
    }
}

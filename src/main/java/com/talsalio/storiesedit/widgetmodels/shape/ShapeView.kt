/*
 * Draws one shape model as a view filling its parent, choosing a filled or an outlined paint from
 * the shape's type and rebuilding trackingPoints in each draw method. Color editing has two
 * stages: updateColor changes the paint and a temporary color, saveEdit writes the paint's color
 * into the model and commits it, and cancelEdits restores the model's color. shapeColor reads the
 * stroke or fill string from the model according to isStrokeShape, and falls back to defaultColor.
 * changeShapeType re-reads the type from the model and schedules a redraw.
 */
package com.talsalio.storiesedit.widgetmodels.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import android.widget.LinearLayout
import com.talsalio.storiesedit.model.Shape
import com.talsalio.storiesedit.widgetmodels.hitRectF
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.corners
import com.talsalio.storiesedit.widgets.getBottom
import com.talsalio.storiesedit.widgets.getLeft
import com.talsalio.storiesedit.widgets.getRight
import com.talsalio.storiesedit.widgets.getTop
import com.talsalio.storiesedit.widgets.midpoints
import com.talsalio.storiesedit.widgets.utils.ColorUtils

class ShapeView(context: Context, var shape: Shape, val frame: FrameView) : ScalableShapeView(context) {
  private val shapeFillPaint: Paint = Paint()
  private val shapeStrokePaint: Paint = Paint()
  /**
   * Every non-triangle shape is drawn in a rect inset by this amount on each side, so a 100x100
   * view draws into (2, 2, 98, 98) and a stroke centred on the rect edge stays inside the view.
   */
  private val strokeWidth: Float = 2f
  private var rectF: RectF = RectF()

  /**
   * Holds this value only until init reads the model's type; the !! throws if fromInt(0) returns
   * null.
   */
  var shapeType: ShapeType = ShapeType.fromInt(0)!!
    private set

  private val pathLine: Path = Path()
  private val aLineP: Point = Point(0, 0)
  private val bLineP: Point = Point(0, 0)
  private val cLineP: Point = Point(0, 0)

  /**
   * Rebuilt on each onDraw in view coordinates, so it is empty until the first draw; ShapeWidget
   * maps these points through its container.
   */
  var trackingPoints: MutableList<PointF> = ArrayList()
    private set

  init {
    shape.apply {
      // The type and isStrokeShape must be set before initPaint, because shapeColor picks the
      // stroke or fill field by isStrokeShape.
      shapeType = ShapeType.getShapeType(this)
      isStrokeShape = shapeType.isStroke
    }
    setParams()
    initPaint()
  }

  private fun setParams() {
    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
  }

  fun updateParamMatchParent() {
    setParams()
  }

  private fun initPaint() {
    initFillPaint()
    initStrokePaint()
  }

  private fun initFillPaint() {
    // On this first call tempColor is not yet initialised, so a missing or invalid model color
    // resolves to black through defaultColor.
    tempColor = shapeColor
    shapeFillPaint.apply {
      // Both paints start with the same color, and onDraw uses only one of them.
      color = Color.parseColor(shapeColor)
      isDither = true
      flags = Paint.ANTI_ALIAS_FLAG
      style = Paint.Style.FILL_AND_STROKE
    }
  }

  private fun initStrokePaint() {
    tempColor = shapeColor
    // committedColor is the baseline that cancelEdits returns to.
    committedColor = tempColor
    shapeStrokePaint.apply {
      color = Color.parseColor(shapeColor)
      isDither = true
      // The label is needed because, inside apply, a bare strokeWidth would refer to the Paint's
      // own property.
      strokeWidth =
        this@ShapeView.strokeWidth
      flags = Paint.ANTI_ALIAS_FLAG
      style = Paint.Style.STROKE
    }
  }

  private lateinit var tempColor: String
  private lateinit var committedColor: String
  /**
   * For example, a stroke shape with a valid stroke "#FF0000" yields "#FF0000", while an empty or
   * invalid stroke yields defaultColor, meaning tempColor if it is valid and black otherwise.
   */
  val shapeColor: String
    get() = if (shape.isStrokeShape) if (!TextUtils.isEmpty(shape.stroke) && ColorUtils.isValidColor(
        shape.stroke
      )
    ) shape.stroke!! else defaultColor else if (!TextUtils.isEmpty(shape.fill) && ColorUtils.isValidColor(shape.fill)) shape.fill!! else defaultColor

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    shapeType?.apply {
      // The paint is chosen by shapeType.isStroke; init and changeShapeType copy that flag into
      // shape.isStrokeShape, which updateColor uses to pick which paint to recolor.
      val paint = if (isStroke)
        shapeStrokePaint
      else
        shapeFillPaint

      // Solid and line variants share one draw method and differ only in the paint passed in.
      when (this) {
        ShapeType.CIRCLE_SOLID, ShapeType.CIRCLE_LINE ->
          drawCircleShape(canvas, paint)
        ShapeType.SQUARE_SOLID_ROUNDED, ShapeType.SQUARE_LINE_ROUNDED ->
          drawRoundedSquareShape(canvas, paint)
        ShapeType.SQUARE_SOLID, ShapeType.SQUARE_LINE ->
          drawSquareShape(canvas, paint)
        ShapeType.RECT_SOLID, ShapeType.RECT_LINE ->
          drawRectangleShape(canvas, paint)
        ShapeType.RECT_SOLID_ROUNDED, ShapeType.RECT_LINE_ROUNDED ->
          drawRoundedRectangleShape(canvas, paint)
        ShapeType.TRIANGLE_SOLID, ShapeType.TRIANGLE_LINE ->
          drawTriangleShape(canvas, paint)
      }
    }
  }

  /**
   * Draws an oval inscribed in the inset rect; unlike the rectangular shapes, its tracking points
   * come from the hit rect's midpoints rather than its corners.
   */
  private fun drawCircleShape(canvas: Canvas, paint: Paint) {
    rectF.apply {
      set(
        strokeWidth,
        strokeWidth,
        width - strokeWidth,
        height - strokeWidth
      )
    }

    trackingPoints.apply {
      clear()
      addAll(hitRectF().midpoints())
    }

    canvas.drawOval(rectF, paint)
  }

  /**
   * Square and rectangle drawing run the same code, so squareness depends only on the view's own
   * width and height.
   */
  private fun drawSquareShape(canvas: Canvas, paint: Paint) {
    rectF.apply {
      set(
        strokeWidth,
        strokeWidth,
        width - strokeWidth,
        height - strokeWidth
      )
    }

    trackingPoints.apply {
      clear()
      addAll(hitRectF().corners().points())
    }

    canvas.drawRect(rectF, paint)
  }

  private fun drawRoundedSquareShape(canvas: Canvas, paint: Paint) {
    rectF.apply {
      set(
        strokeWidth,
        strokeWidth,
        width - strokeWidth,
        height - strokeWidth
      )
    }

    trackingPoints.apply {
      clear()
      addAll(hitRectF().corners().points())
    }

    // SHAPE_RADIUS gives a corner radius of 15 px on both axes.
    canvas.drawRoundRect(rectF, SHAPE_RADIUS.toFloat(), SHAPE_RADIUS.toFloat(), paint)
  }

  /**
   * The apex is at the top centre and the base runs along the bottom edge, using the full view
   * size without the stroke inset. For a 100x80 view: A(50,0), B(0,80), C(100,80), and integer
   * division makes a width of 101 give an apex x of 50.
   */
  private fun drawTriangleShape(canvas: Canvas, paint: Paint) {
    pathLine.reset()
    aLineP.set(width / 2, 0)
    bLineP.set(0, height)
    cLineP.set(width, height)

    val aPoint = PointF(aLineP.x.toFloat(), aLineP.y.toFloat())
    val bPoint = PointF(bLineP.x.toFloat(), bLineP.y.toFloat())
    val cPoint = PointF(cLineP.x.toFloat(), cLineP.y.toFloat())

    pathLine.apply {
      fillType = Path.FillType.EVEN_ODD
      moveTo(aLineP.x.toFloat(), aLineP.y.toFloat())
      lineTo(bLineP.x.toFloat(), bLineP.y.toFloat())
      lineTo(cLineP.x.toFloat(), cLineP.y.toFloat())
      lineTo(aLineP.x.toFloat(), aLineP.y.toFloat())
      close()
      // This leaves rectF holding the triangle's bounds, (0,0,100,80) in the example.
      computeBounds(rectF, true)
    }

    trackingPoints.apply {
      clear()
      // Tracking points are the corners of the triangle's bounding box
      val trianglePoints = listOf(aPoint, bPoint, cPoint)
      // These bounds come from the triangle's own vertices, not from hitRectF as in the other
      // shapes.
      val bounds = RectF(
        trianglePoints.getLeft().x,
        trianglePoints.getTop().y,
        trianglePoints.getRight().x,
        trianglePoints.getBottom().y
      )
      addAll(bounds.corners().points())
    }

    canvas.drawPath(pathLine, paint)
  }

  private fun drawRectangleShape(canvas: Canvas, paint: Paint) {
    rectF.apply {
      set(
        strokeWidth,
        strokeWidth,
        width - strokeWidth,
        height - strokeWidth
      )
    }

    trackingPoints.apply {
      clear()
      addAll(hitRectF().corners().points())
    }

    canvas.drawRect(rectF, paint)
  }

  private fun drawRoundedRectangleShape(canvas: Canvas, paint: Paint) {
    rectF.apply {
      set(
        strokeWidth,
        strokeWidth,
        width - strokeWidth,
        height - strokeWidth
      )
    }

    trackingPoints.apply {
      clear()
      addAll(hitRectF().corners().points())
    }

    canvas.drawRoundRect(rectF, SHAPE_RADIUS.toFloat(), SHAPE_RADIUS.toFloat(), paint)
  }

  /**
   * An invalid color is ignored and the paint keeps its previous color.
   */
  private fun setStrokeColor(color: String) {
    if (ColorUtils.isValidColor(color)) {
      shapeStrokePaint.color = Color.parseColor(color)
    }
  }

  private fun setFillColor(color: String) {
    if (ColorUtils.isValidColor(color)) {
      shapeFillPaint.color = Color.parseColor(color)
    }
  }

  /**
   * Only a preview, since the model is unchanged until saveEdit. An invalid color still becomes
   * tempColor but leaves the paint as it was, and defaultColor then ignores it.
   */
  fun updateColor(color: String) {
    tempColor = color
    if (shape.isStrokeShape)
      setStrokeColor(color)
    else
      setFillColor(color)
    invalidate()
  }

  // Falls back to black when no valid temporary color is set
  val defaultColor: String
    get() = if (::tempColor.isInitialized && ColorUtils.isValidColor(tempColor)) tempColor
    else ColorUtils.convertColorToString(Color.BLACK)

  /**
   * Writes the paint's color converted to a string, so only colors that updateColor actually
   * applied reach the model.
   */
  private fun saveToShape() {
    if (shape.isStrokeShape)
      ColorUtils.convertColorToString(shapeStrokePaint.color).also {
        tempColor = it
        shape.stroke = it
      }
    else
      ColorUtils.convertColorToString(shapeFillPaint.color).also {
        tempColor = it
        shape.fill = it
      }
  }

  fun saveEdit() {
    saveToShape()
    // After this, cancelEdits returns to the color just written to the model.
    committedColor = tempColor
  }

  fun cancelEdits() {
    // Restores the paint from the color stored in shape (or, without one, the last committed
    // color), then writes that color back to shape.
    tempColor = committedColor
    updateColor(shapeColor)
    saveEdit()
  }

  /**
   * The paints are not recolored here, so the paint for the new kind keeps the color it last
   * received; postInvalidate, unlike invalidate, may be called off the UI thread.
   */
  fun changeShapeType() {
    shape.apply {
      shapeType = ShapeType.getShapeType(this)
      isStrokeShape = shapeType.isStroke
    }
    postInvalidate()
  }

  companion object {
    const val SHAPE_RADIUS = 15
    const val SIZE_IN_PIXELS = 100
  }
}

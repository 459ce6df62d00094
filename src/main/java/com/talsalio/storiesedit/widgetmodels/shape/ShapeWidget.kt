/*
 * Hosts one ShapeView inside the base widget's shape container and forwards color changes, saving
 * and cancelling to it. Its tracking points join the view's own points, mapped through the
 * container, with the container hit rect's centre. A double tap asks the editor's view model to
 * edit the shape. Delete removes this widget from the frame. Saving also reports the color to
 * editor analytics.
 */
package com.talsalio.storiesedit.widgetmodels.shape

import android.content.Context
import android.graphics.PointF
import android.view.View
import androidx.core.view.get
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.view.WidgetEditRequested
import com.talsalio.storiesedit.model.Shape
import com.talsalio.storiesedit.widgetmodels.center
import com.talsalio.storiesedit.widgetmodels.hitRectF
import com.talsalio.storiesedit.widgetmodels.map
import com.talsalio.storiesedit.widgets.FrameView

class ShapeWidget(context: Context, shape: Shape, frame: FrameView, width: Int, height: Int) : BaseShapeWidget(context, shape, frame, width, height) {
  private var frameWidth = width
  private var frameHeight = height
  /**
   * Set during init through createShapeWidget; color, setColor and cancelEdits read it without
   * checking whether it is initialised.
   */
  private lateinit var currentView: ShapeView
  /**
   * Looked up again on every access rather than cached.
   */
  private val editor: EditorComponent
   get() = "editor".component()

  init {
    initUi()
  }

  private fun initUi() {
    updateChildrenView(shape, width, height)
  }

  private fun updateChildrenView(shape: Shape, width: Int, height: Int) {
    frameWidth = width
    frameHeight = height
    addShapeWidget(createShapeWidget(shape))
  }

  private fun createShapeWidget(shape: Shape): ShapeView {
    currentView = ShapeView(context, shape, frame)
    return currentView
  }

  val color: String
    get() = currentView.shapeColor

  fun setColor(color: String) {
    currentView.updateColor(color)
  }

  override fun saveEdits() {
    super.saveEdits()
    if (::currentView.isInitialized) {
      currentView.saveEdit()
      sendColorUpdateAnalytics()
    }
  }

  private fun sendColorUpdateAnalytics() {
    // Right after saveEdit this is the committed color if it is valid, and black otherwise.
    editor.analytics.widgetColorUpdate(
      currentView.defaultColor
    )
  }

  override fun cancelEdits() {
    currentView.cancelEdits()
  }

  override fun didDoubleTap() {
    super.didDoubleTap()
    editor.viewModel.process(WidgetEditRequested(shape))
  }

  override fun didPressDeleteWidget() {
    super.didPressDeleteWidget()
    frame.removeShapeWidgetFromTemplate(this)
  }

  override fun viewToMapBounds(): View {
    // Assumes the container's first child is the ShapeView; the cast throws ClassCastException if
    // it is not.
    return shapeContainer[0] as ShapeView
  }

  override fun container(): View {
    return shapeContainer
  }

  override fun trackingPoints(): List<PointF> {
    return mutableListOf<PointF>().apply {
      addAll(shapeContainer.map((shapeContainer[0] as ShapeView).trackingPoints))
      add(shapeContainer.hitRectF().center())
    }.toList()
  }

  /**
   * Turns selection off and then on again.
   */
  fun touchScaleView() {
    didDeselect()
    didSelect()
  }
}

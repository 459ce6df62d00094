/*
 * Declares an open subclass of BaseWidgetViewModelOld that adds only a lazily computed class-name
 * tag.
 */
package com.talsalio.storiesedit.widgetmodels.shape

import com.talsalio.storiesedit.widgetmodels.BaseWidgetViewModelOld

open class ShapeViewModelOld : BaseWidgetViewModelOld() {
  private val TAG: String by lazy {
    ShapeViewModelOld::class.java.simpleName
  }
}

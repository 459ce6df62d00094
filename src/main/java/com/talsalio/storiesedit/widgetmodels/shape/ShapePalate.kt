/*
 * Pairs a shape id with a resource id.
 */
package com.talsalio.storiesedit.widgetmodels.shape

class ShapePalate (var shapeID:Int,  var shapeResource:Int)

/*
 * Exposes the widget's future property as a property reference bound to that widget.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

internal val VideoMediaWidget.VideoMediaWidgetFutureRef
    get() = this::future

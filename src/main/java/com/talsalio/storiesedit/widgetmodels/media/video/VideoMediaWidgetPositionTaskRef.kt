/*
 * Exposes the widget's mSeekBarPositionUpdateTask property as a property reference bound to that
 * widget.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

internal val VideoMediaWidget.VideoMediaWidgetPositionTaskRef
    get() = this::mSeekBarPositionUpdateTask

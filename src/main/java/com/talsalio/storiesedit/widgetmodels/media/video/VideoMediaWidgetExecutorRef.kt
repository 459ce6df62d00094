/*
 * Exposes the widget's mExecutor property as a property reference bound to that widget.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

internal val VideoMediaWidget.VideoMediaWidgetExecutorRef
    get() = this::mExecutor

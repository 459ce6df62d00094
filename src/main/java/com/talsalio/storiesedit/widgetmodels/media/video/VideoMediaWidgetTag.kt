/*
 * When invoked, supplies the simple class name of VideoMediaWidget as a string.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

internal object VideoMediaWidgetTag : () -> String {
    override fun invoke(): String = VideoMediaWidget::class.java.simpleName
}

/*
 * Adjusts a widget's feature flags for video by returning a copy that cannot move within its
 * parent and hides the parent border.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

import com.talsalio.storiesedit.widgetmodels.WidgetFeatures

internal object VideoMediaWidgetInitUi : (WidgetFeatures) -> WidgetFeatures {
    override fun invoke(widgetFeatures: WidgetFeatures) = widgetFeatures.run {
        copy(
                canMoveWithinParent = false,
                showParentBorder = false
        )
    }
}

/**
 * The object's function type matches a receiver function type, so it is returned directly.
 */
internal fun initUiCallback(): WidgetFeatures.() -> WidgetFeatures = VideoMediaWidgetInitUi

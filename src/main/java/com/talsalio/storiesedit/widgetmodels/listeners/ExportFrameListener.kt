/*
 * Callback contract that hands the implementer the FrameView to be exported.
 */
package com.talsalio.storiesedit.widgetmodels.listeners

import com.talsalio.storiesedit.widgets.FrameView

interface ExportFrameListener {
    fun onExport(frameView: FrameView)
}

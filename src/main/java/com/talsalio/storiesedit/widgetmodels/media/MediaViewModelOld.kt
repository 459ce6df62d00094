package com.talsalio.storiesedit.widgetmodels.media

import com.talsalio.storiesedit.widgetmodels.BaseWidgetViewModelOld

/**
 * View model backing a media widget.
 */
open class MediaViewModelOld : BaseWidgetViewModelOld() {

    /**
     * Simple class name, computed only on first access.
     */
    private val TAG by lazy { MediaViewModelOld::class.java.simpleName }
}

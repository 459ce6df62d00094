package com.talsalio.storiesedit.widgetmodels.media.add

import com.talsalio.storiesedit.widgetmodels.media.MediaViewModelOld

/**
 * View model for the add media widget.
 */
class AddMediaViewModelOld : MediaViewModelOld() {

}

/*
 * Hosts the settings navigation graph in a modal bottom sheet and calls updateOptionsMenu(true)
 * when the sheet initializes.
 */
package com.talsalio.storiesedit.features.settings

import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.view.ModalBottomSheet

class SettingsSheet : ModalBottomSheet(R.navigation.settings_navigation) {
    override fun initSheet() {
        updateOptionsMenu(true)
    }
}

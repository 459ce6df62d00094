/*
 * Sets up a cancellable bottom sheet that wraps its content and hosts the toolbox navigation
 * graph.
 */
package com.talsalio.storiesedit.editor.toolbox

import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.view.ModalBottomSheet

class Toolbox: ModalBottomSheet(R.navigation.toolbox_navigation) {

    override fun initSheet() {
        connectToolbar = false
        wrapContent = true
        cancellable = true
    }

    override fun contentViewId(): Int? = R.id.root

}

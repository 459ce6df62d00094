package com.talsalio.storiesedit.drafts.navigation

import android.net.Uri
import androidx.navigation.NavController
import com.talsalio.storiesedit.drafts.Draft

object DraftsNavigationActions {

    fun openEditor(navController: NavController, draft: Draft) {
        // Opens the editor through a deep link that passes the draft's id as draftId.
        navController.navigate(Uri.parse("storiesedit.com://editor/drafts?draftId=${draft.id}"))
    }
}

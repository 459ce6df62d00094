/*
 * Dependency container contract for the drafts feature. It exposes the draft preferences, the
 * repository and both draft list view models, so screens obtain them from one object instead of
 * building them.
 */
package com.talsalio.storiesedit.drafts.di

import com.talsalio.storiesedit.di.Component
import com.talsalio.storiesedit.drafts.preferences.DraftPreferences
import com.talsalio.storiesedit.drafts.repository.DraftsRepository
import com.talsalio.storiesedit.drafts.view.list.DraftsCollectionViewModel
import com.talsalio.storiesedit.drafts.view.list.DraftsSelectionViewModel

interface DraftsComponent : Component {
    val prefs: DraftPreferences
    val repository: DraftsRepository
    val selectionViewModel: DraftsSelectionViewModel
    val collectionViewModel: DraftsCollectionViewModel
}

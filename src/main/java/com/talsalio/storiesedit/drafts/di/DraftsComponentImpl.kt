/*
 * Wires the drafts feature by picking a DraftDao backend, wrapping it in one DraftsRepository, and
 * building use cases over that repository for the selection and collection view models. Every
 * object is created eagerly when the component is constructed, in declaration order, so each
 * property may only read properties declared above it.
 */
package com.talsalio.storiesedit.drafts.di

import com.talsalio.storiesedit.analytics.di.AnalyticsComponent
import com.talsalio.storiesedit.di.CoreComponent
import com.talsalio.storiesedit.drafts.analytics.DraftAnalyticsImpl
import com.talsalio.storiesedit.drafts.db.DraftDatabase
import com.talsalio.storiesedit.drafts.persistence.DraftDao
import com.talsalio.storiesedit.drafts.persistence.memory.InMemoryDraftDao
import com.talsalio.storiesedit.drafts.persistence.preferences.PrefsDraftDao
import com.talsalio.storiesedit.drafts.persistence.room.RoomDraftDao
import com.talsalio.storiesedit.drafts.preferences.DraftPreferences
import com.talsalio.storiesedit.drafts.repository.DraftsRepository
import com.talsalio.storiesedit.drafts.usecases.DeleteDraftUseCase
import com.talsalio.storiesedit.drafts.usecases.GetDraftListUseCase
import com.talsalio.storiesedit.drafts.usecases.InsertDraftUseCase
import com.talsalio.storiesedit.drafts.usecases.InsertTemplatesInDraftUseCase
import com.talsalio.storiesedit.drafts.usecases.UpdateDraftUseCase
import com.talsalio.storiesedit.drafts.view.list.DraftsCollectionViewModel
import com.talsalio.storiesedit.drafts.view.list.DraftsSelectionViewModel

class DraftsComponentImpl(
        coreComponent: CoreComponent,
        analyticsComponent: AnalyticsComponent
) : DraftsComponent {

    /**
     * Storage backends the component can build; only the one named by dbType is instantiated.
     */
    private enum class DatabaseType {
        IN_MEMORY, PREFS, ROOM
    }

    override val prefs = DraftPreferences(coreComponent.app)
    /**
     * Fixed to ROOM, so the when below always creates RoomDraftDao and its database; prefs is
     * still created because the component exposes it.
     */
    private val dbType = DatabaseType.ROOM
    private val draftAnalytics = DraftAnalyticsImpl(analyticsComponent.analyticsManager)
    /**
     * Must stay declared after prefs, which the PREFS branch reads; a property read before its
     * initializer runs would still be null.
     */
    private val draftsDao: DraftDao = when (dbType) {
        DatabaseType.IN_MEMORY -> InMemoryDraftDao()
        DatabaseType.PREFS -> PrefsDraftDao(prefs)
        DatabaseType.ROOM -> RoomDraftDao(db = DraftDatabase.create(coreComponent.app))
    }

    /**
     * One repository shared by every use case below, so both view models work on the same storage.
     */
    override val repository = DraftsRepository(draftsDao)

    /**
     * Receives draftAnalytics, the only analytics consumer in this component.
     */
    override val selectionViewModel = DraftsSelectionViewModel.Factory.create(
            analytics = draftAnalytics,
            insertDraftUseCase = InsertDraftUseCase(repository),
            saveTemplatesToDraftUseCase = InsertTemplatesInDraftUseCase(repository),
            getDraftListUseCase = GetDraftListUseCase(repository))

    /**
     * Gets its own GetDraftListUseCase instance, though it reads the same repository as the
     * selection view model.
     */
    override val collectionViewModel = DraftsCollectionViewModel.Factory.create(
            deleteDraftUseCase = DeleteDraftUseCase(repository),
            updateDraftUseCase = UpdateDraftUseCase(repository),
            getDraftListUseCase = GetDraftListUseCase(repository))

}

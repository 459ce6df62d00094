/*
 * Turns editor events into view state changes and one-shot effects for the story editor. Templates
 * load either from the API by template id or from a stored draft. Loading state is set first, and
 * the use case callbacks then replace it with the templates or an error. rawTemplate holds a JSON
 * snapshot of the API template so discardChanges can tell whether it was edited. Exit paths emit
 * ClearTemplates and then, 200 ms later, Dismiss with an Activity result code.
 */
package com.talsalio.storiesedit.editor.view

import android.app.Activity
import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.usecases.GetDraftListUseCase
import com.talsalio.storiesedit.drafts.usecases.GetDraftModifiedUseCase
import com.talsalio.storiesedit.drafts.usecases.GetDraftUseCase
import com.talsalio.storiesedit.drafts.usecases.UpdateTemplatesInDraftUseCase
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.resize.usecases.GetCanvasSizesUseCase
import com.talsalio.storiesedit.editor.usecases.LoadTemplateFromApiUsecase
import com.talsalio.storiesedit.extensions.toJson
import com.talsalio.storiesedit.extensions.toTemplate
import com.talsalio.storiesedit.model.Background
import com.talsalio.storiesedit.model.CanvasSize
import com.talsalio.storiesedit.model.Shape
import com.talsalio.storiesedit.model.Sticker
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.model.Text
import com.talsalio.storiesedit.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Its constructor is private, so instances come only from the companion create factory.
 */
class EditorViewModel private constructor(
    private val loadTemplateFromApiUseCase: LoadTemplateFromApiUsecase,
    private val getCanvasSizes: GetCanvasSizesUseCase,
    private val getDraftUseCase: GetDraftUseCase,
    private val getDraftListUseCase: GetDraftListUseCase,
    private val getDraftModifiedUseCase: GetDraftModifiedUseCase,
    private val updateDraftUseCase: UpdateTemplatesInDraftUseCase,
    private val subscriptionStatus: GetSubscriptionStatusUsecase
) : BaseStatefulViewModel<EditorViewState, EditorEvent, EditorEffect>(EditorViewState()) {

    /**
     * JSON of the last API template that loaded and passed the premium check. It stays null after
     * draft loads, and discardChanges then treats a single template as changed.
     */
    private var rawTemplate: String? = null

    /**
     * Looked up through component with the key "editor" on every access. Here it is used only for
     * analytics.
     */
    private val editor get() = component<EditorComponent>("editor")

    /**
     * Most UI events map straight to one effect without touching state. Only the load and draft
     * paths call use cases.
     */
    override fun process(event: EditorEvent) {
        // RefreshDraft reuses loadTemplates with a null templateId, so the draft branch runs with
        // refreshed set to true and the passed templates merged in.
        when (event) {
            is LoadTemplates -> loadTemplates(event.templateId, event.draftId, event.refreshed)
            is DeletePage -> emitEffect(ToggleController(false))
            is Discard -> discardChanges(event.templateId, event.draftId, event.templates, event.templatesAddedToDraft)
            is UpdateDraft -> updateDraft(event.templates, event.draftId, event.exit)
            is SaveToDraft -> onSaveChangesToDraft(event.draftId, event.templates, event.isResize)
            is RefreshDraft -> loadTemplates(null, event.draftId, true, event.templates, event.isResize)
            is StickerSelected -> emitEffect(AddSticker(event.sticker))
            // These five events open the matching toolbox.
            AddText -> emitEffect(OpenToolbox(ToolboxEffect.Text))
            OpenShapeToolbox -> emitEffect(OpenToolbox(ToolboxEffect.Shape))
            OpenStickerToolbox -> emitEffect(OpenToolbox(ToolboxEffect.Sticker))
            OpenColorToolbox -> emitEffect(OpenToolbox(ToolboxEffect.Color))
            OpenResizeToolbox -> emitEffect(OpenToolbox(ToolboxEffect.Resize))
            is CanvasResizeRequested -> emitEffect(ResizeCanvas(event.sizes))
            is WidgetEditRequested<*> -> {
                // The effect is chosen by the model's runtime type. A model of any other type
                // emits nothing.
                when (val model = event.model) {
                    is Text -> emitEffect(EditTextWidget(model))
                    is Shape -> emitEffect(EditShapeWidget(model))
                    is Sticker -> emitEffect(EditStickerWidget(model))
                    is Background -> emitEffect(EditBackgroundWidget(model))
                }
            }
            is ResizePreviewsRequested -> emitEffect(RenderCanvasPreviews(getCanvasSizes.invoke()))
        }
    }

    /**
     * The template id is checked before the draft id, so when both are given the API load wins and
     * the draft id is ignored.
     */
    private fun loadTemplates(
        templateId: String? = null,
        draftId: String? = null,
        refreshed: Boolean = false,
        providedTemplates: List<Template>? = null,
        isResize: Boolean = false
    ) {
        // For a resize, one analytics event is logged per provided template whose ratio differs
        // from NineSixteen. The label is lowercased, and map is used only for this side effect.
        if (isResize && !providedTemplates.isNullOrEmpty()) {
            providedTemplates.map {
                if (it.ratio != CanvasSize.NineSixteen.ratio)
                editor.analytics.resizeTemplate(CanvasSize.fromRatioString(it.ratio).label.toLowerCase())
            }
        }

        // A fresh load clears the old templates first. A refresh keeps the current data until the
        // draft callback replaces it.
        if (!refreshed) setState { copy(data = TemplateLoadResult()) }

        // Set before either branch starts, and cleared by each success or error setState.
        informOfLoading("Loading Template...")
        when {
            templateId != null -> loadTemplateFromApiUseCase.execute(templateId) { res ->
                if (res is NetworkResult.Success) {
                    val template = res.body.result()
                    if (template == null) informOfError(message = "Failed to load template")
                    else {
                        // A premium template needs an active subscription. Without one, the user
                        // gets a toast and the upgrade modal, the template list is emptied, and
                        // rawTemplate is left as it was.
                        if (template.premium && !subscriptionStatus.execute()) {
                            emitEffect(Toast("Template requires premium subscription"))
                            emitEffect(ShowUpgradeModal("template"))
                            setState {
                                copy(
                                    loading = SELoading(),
                                    error = SEError(),
                                    data = data.copy(templates = emptyList(), refreshed = false)
                                )
                            }
                        } else {
                            // Stores a serialized copy as the baseline for the discard comparison.
                            rawTemplate = template.copy().toJson()
                            setState {
                                copy(
                                    loading = SELoading(),
                                    error = SEError(),
                                    data = data.copy(templates = listOf(template), refreshed = false)
                                )
                            }
                        }
                    }
                } else if (res is NetworkResult.Failure) {
                    // A present errorResponse is appended after " - ". For example, "timeout"
                    // gives "Failed to load template - timeout".
                    informOfError(res.exception, message = "Failed to load template${res.errorResponse?.let { " - $it" } ?: ""}")
                }
            }
            draftId != null -> getDraftUseCase.execute(draftId) { loadResult ->
                if (loadResult.error != null) informOfError(loadResult.error, message = "Failed to load template")
                else setState {
                    // The draft use case result is cast directly; a non-Draft result would throw.
                    val draft = loadResult.result as Draft
                    copy(
                        loading = SELoading(),
                        error = SEError(),
                        data = data.copy(
                            draftName = draft.name,
                            templates = draft.templates.toMutableList().apply {
                                // Draft templates come first and the provided ones after them.
                                // distinctBy keeps the first item for each uniqueId, so draft [A,
                                // B] plus provided [B', C] gives [A, B, C].
                                addAll(providedTemplates ?: listOf())
                            }.distinctBy { p -> p.uniqueId },
                            refreshed = refreshed
                        )
                    )
                }
            }
        }
    }

    /**
     * Draft sessions are checked before template sessions. If both ids are null, nothing is
     * emitted.
     */
    private fun discardChanges(
        templateId: String? = null,
        draftId: String? = null,
        templates: List<Template>,
        templatesAddedToDraft: Boolean = false
    ) {
        when {
            draftId != null -> {
                // If templates were already added to the draft, the modified check is skipped and
                // the editor exits with RESULT_CANCELED.
                if (templatesAddedToDraft) updateDraftAndDismiss(Activity.RESULT_CANCELED)
                else getDraftModifiedUseCase.execute(draftId, templates) {
                    if (it.error != null) informOfError(it.error, message = "Failed to load draft")
                    else {
                        // A true result means the draft differs from what is stored.
                        // TrapDraftChanges lets the UI ask before anything is lost.
                        if (it.result as Boolean) emitEffect(TrapDraftChanges)
                        else updateDraftAndDismiss(Activity.RESULT_CANCELED)
                    }
                }
            }
            templateId != null -> {
                if (templates.isNotEmpty()) {
                    // Several pages always prompt, because only a single template can be compared
                    // with the snapshot.
                    if (templates.size > 1) emitEffect(ShowPromptForTemplateStorage)
                    else {
                        val compareTemplate = templates.first()
                        // The snapshot gets the edited template's uniqueId so that id alone never
                        // makes the two differ.
                        val origTemplate = rawTemplate?.toTemplate()?.copyWithId(compareTemplate.uniqueId)
                        // Create clean-media for comparison
                        val cleanCompareTemplate = compareTemplate.copyWithId(compareTemplate.uniqueId).apply { media?.forEach { it.tag = "" } }
                        // Both sides are lowercased, so differences only in letter case count as
                        // unchanged.
                        val compareTemplateJson = cleanCompareTemplate.toJson().toLowerCase()
                        val origTemplateJson = origTemplate?.toJson()?.toLowerCase()

                        // With no snapshot, origTemplateJson is null and never equals the edited
                        // JSON, so the prompt is shown.
                        if (compareTemplateJson != origTemplateJson) emitEffect(ShowPromptForTemplateStorage)
                        else {
                            emitEffect(ClearTemplates)
                            // Dismiss is emitted 200 ms after ClearTemplates. This delay is
                            // repeated in every exit path.
                            viewModelScope.launch(Dispatchers.IO) {
                                delay(200)
                                emitEffect(Dismiss(Activity.RESULT_CANCELED))
                            }
                        }
                    }
                } else {
                    // With no templates there is nothing to save, so the editor clears and closes
                    // with RESULT_CANCELED.
                    emitEffect(ClearTemplates)
                    viewModelScope.launch(Dispatchers.IO) {
                        delay(200)
                        emitEffect(Dismiss(Activity.RESULT_CANCELED))
                    }
                }
            }
        }
    }

    /**
     * Asks for a draft thumbnail and clears the templates, then dismisses with the given result
     * after 200 ms.
     */
    private fun updateDraftAndDismiss(result: Int) {
        emitEffect(GenerateDraftThumb)
        emitEffect(ClearTemplates)
        viewModelScope.launch(Dispatchers.IO) {
            delay(200)
            emitEffect(Dismiss(result))
        }
    }

    /**
     * exit decides whether a successful save closes the editor or keeps the user editing.
     */
    private fun updateDraft(templates: List<Template>, draftId: String? = null, exit: Boolean = true) {
        // A null draftId is passed to the use case as an empty string.
        updateDraftUseCase.execute(templates, draftId ?: "") {
            if (it.error != null) informOfError(it.error, message = "Failed to save draft changes")
            else {
                if (exit) updateDraftAndDismiss(Activity.RESULT_OK)
                else {
                    // When staying in the editor, the UI is told the draft id and shown a
                    // confirmation toast.
                    emitEffect(UpdateDraftId(draftId))
                    emitEffect(Toast("Changes saved"))
                }
            }
        }
    }

    /**
     * Needed for the unchecked cast of the draft list result below.
     */
    @Suppress("UNCHECKED_CAST")
    private fun onSaveChangesToDraft(draftId: String?, templates: List<Template>, isResize: Boolean = false) {
        // With a known draft, changes are saved in place without exiting. Otherwise the draft list
        // is fetched so the UI can ask where to store the templates, and isResize is passed
        // through.
        if (draftId != null) updateDraft(templates, draftId, false)
        else getDraftListUseCase.execute {
            if (it.error != null) informOfError(it.error, message = "Unable to retrieve drafts")
            else emitEffect(ShowPromptForDraftStorage(it.result as List<Draft>, templates, isResize))
        }
    }

    override fun emitEffect(effect: EditorEffect) {
        // Each effect is emitted in its own viewModelScope coroutine, so a suspending emit never
        // blocks the caller.
        viewModelScope.launch { effectsEmitter.emit(effect) }
    }

    /**
     * Turns the loading flag on with a message. The error overrides and the load callbacks reset
     * it.
     */
    override fun informOfLoading(message: String) = setState { copy(loading = SELoading(true, message)) }

    /**
     * Error paths stop the loading indicator and set an error built from text arguments.
     */
    override fun informOfError(exception: Throwable?, title: String?, message: String?) = setState {
        copy(loading = SELoading(false), error = generateError(exception, title, message))
    }

    /**
     * Same as the text variant, but the error is built from string resource ids.
     */
    override fun informOfError(exception: Throwable?, @StringRes titleResId: Int?, @StringRes messageResId: Int?) = setState {
        copy(loading = SELoading(false), error = generateError(exception, titleResId, messageResId))
    }

    companion object {
        /**
         * The arguments are passed to the private constructor in the same order.
         */
        internal fun create(
            loadTemplateFromApiUseCase: LoadTemplateFromApiUsecase,
            getCanvasSizesUseCase: GetCanvasSizesUseCase,
            getDraftUseCase: GetDraftUseCase,
            getDraftListUseCase: GetDraftListUseCase,
            getDraftModifiedUseCase: GetDraftModifiedUseCase,
            updateDraftUseCase: UpdateTemplatesInDraftUseCase,
            subscriptionStatusUseCase: GetSubscriptionStatusUsecase
        ) = EditorViewModel(
            loadTemplateFromApiUseCase,
            getCanvasSizesUseCase,
            getDraftUseCase,
            getDraftListUseCase,
            getDraftModifiedUseCase,
            updateDraftUseCase,
            subscriptionStatusUseCase
        )
    }
}

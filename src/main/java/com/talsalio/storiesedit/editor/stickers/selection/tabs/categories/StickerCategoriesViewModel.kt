/*
 * Drives the sticker picker's categories tab: view events choose between loading the category
 * list, all stickers, or one category's stickers, and each result is folded into one
 * StickerCategoriesViewState through setState. Categories come from the cached list held by the
 * get-categories use case, or from a paged source when that list is empty or has an entry without
 * an id. In the paged case, the source's first page starts the initial sticker load. Each sticker
 * load builds a fresh paging factory and two observed sources, network state and paged list,
 * tagged with a generation number so only the latest load writes state.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.stickers.domain.AllStickersDataFactory
import com.talsalio.storiesedit.editor.stickers.domain.StickerCategoryDataFactory
import com.talsalio.storiesedit.editor.stickers.domain.StickersForCategoryDataFactory
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.StickerCategoriesViewEvent.AllSelected
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.StickerCategoriesViewEvent.CategorySelected
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.StickerCategoriesViewEvent.InitialLoad
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.All
import com.talsalio.storiesedit.editor.stickers.usecases.GetStickerCategoriesUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.LoadSingleStickerCategoryUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickerCategoriesUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickersUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.SelectStickerCategoryUsecase
import com.talsalio.storiesedit.network.NetworkState
import kotlinx.coroutines.launch

/**
 * The constructor is private; instances come from create in the companion. The initial state is a
 * default StickerCategoriesViewState, replaced copy by copy from the sources and event handlers.
 */
internal class StickerCategoriesViewModel private constructor(
    private val loadAllStickersUseCase: LoadStickersUsecase,
    private val loadStickerCategoriesUseCase: LoadStickerCategoriesUsecase,
    private val getStickerCategoriesUseCase: GetStickerCategoriesUsecase,
    private val selectStickerCategoryUseCase: SelectStickerCategoryUsecase,
    private val loadStickersForCategoryUseCase: LoadSingleStickerCategoryUsecase
) : BaseStatefulViewModel<StickerCategoriesViewState, StickerCategoriesViewEvent, StickerCategoriesViewEffect>(
    StickerCategoriesViewState()
) {

    // Counts sticker loads; observers of an older load ignore their updates.
    private var stickersGeneration = 0

    /**
     * Paging factory for the category list, reused by every paged category load. init observes its
     * data sources, so it must be declared before init, which runs after it in declaration order.
     */
    private val stickerCategoryFactory: StickerCategoryDataFactory =
        StickerCategoryDataFactory().apply {
            provideUseCase(loadStickerCategoriesUseCase)
            // Runs when the category source delivers its initial page; the cached list is expected
            // to hold at least one entry by then, since first() throws on an empty list. Unlike
            // loadCategories it ignores the selected flag and takes the first category, loading
            // all stickers for All and that category's id otherwise.
            provideInitialPageTrigger {
                viewModelScope.launch {
                    (getStickerCategoriesUseCase.execute().value.orEmpty())
                        .first()
                        .let {
                            if (it is All) {
                                loadAllStickers()
                            } else {
                                loadStickers(it.id)
                            }
                        }
                }
            }
        }

    init {
        // switchMap follows whichever data source the factory currently exposes, so state keeps
        // tracking initial-load status when the factory creates a new source.
        val networkState = Transformations.switchMap(stickerCategoryFactory.mutableLiveData) {
            it.initialLoading
        }

        addSource(networkState) {
            // Loading is true only for the LOADING value. A FAILED status becomes an error, and
            // every other status clears the error to an empty SEError.
            setState { _ ->
                copy(
                    loading = SELoading(it == NetworkState.LOADING),
                    error =
                    if (NetworkState.Status.FAILED == it.status) {
                        when {
                            // Example: a failure whose msg reads "java.io.IOException: timeout"
                            // matches here and shows the no-internet string resource instead of
                            // the raw message; any other failure message is shown as is.
                            it.msg.contains("IOException") -> {
                                generateError(it.error, null, R.string.no_internet_snack_msg)
                            }
                            else -> {
                                generateError(it.error, null, it.msg)
                            }
                        }
                    } else {
                        SEError()
                    },
                    categories = this.categories.copy(networkState = it)
                )
            }
        }

        // Each emission of the cached category list clears loading and error and replaces the
        // categories in state, whichever path caused it.
        addSource(getStickerCategoriesUseCase.execute()) { categories ->
            setState {
                copy(
                    loading = SELoading(),
                    error = SEError(),
                    categories = this.categories.copy(categories = categories)
                )
            }
        }
    }

    /**
     * Maps each view event to one load path; CategorySelected carries the category name, not its
     * id, which changeCategory resolves.
     */
    override fun process(event: StickerCategoriesViewEvent) {
        when (event) {
            InitialLoad -> {
                loadCategories()
            }
            is CategorySelected -> {
                changeCategory(event.categoryName)
            }
            AllSelected -> {
                loadAllStickers()
            }
        }
    }

    /**
     * Emission runs inside viewModelScope, so it does not run on the caller's stack and is
     * cancelled when the ViewModel is cleared.
     */
    override fun emitEffect(effect: StickerCategoriesViewEffect) {
        viewModelScope.launch {
            effectsEmitter.emit(effect)
        }
    }

    /**
     * Sets only the loading flag and message; any error already in state is kept.
     */
    override fun informOfLoading(message: String) {
        setState {
            copy(
                loading = SELoading(true, message)
            )
        }
    }

    /**
     * Text-based error report; it also ends any loading indicator.
     */
    override fun informOfError(
        exception: Throwable?,
        title: String?,
        message: String?
    ) {
        setState {
            copy(
                loading = SELoading(false),
                error = generateError(exception, title, message)
            )
        }
    }

    /**
     * Same as the text overload but takes string resource ids for title and message.
     */
    override fun informOfError(
        exception: Throwable?,
        titleResId: Int?,
        messageResId: Int?
    ) {
        setState {
            copy(
                loading = SELoading(false),
                error = generateError(exception, titleResId, messageResId)
            )
        }
    }

    /**
     * Uses the cached list only when every entry has an id. Example: [A, B(selected)] loads B's
     * stickers, and [A, B] with none selected loads A. An empty list passes the all check, because
     * all is true for no elements, then finds no category and falls to the paged load, as does any
     * list containing a null id.
     */
    private fun loadCategories() {
        val categories = getStickerCategoriesUseCase.execute().value.orEmpty()

        if (categories.all { it.id != null }) {
            // Prefer the selected grouping, otherwise fall back to the first one
            val stickerCategoryToLoad = categories.firstOrNull { it.selected } ?: categories.firstOrNull()

            if (stickerCategoryToLoad != null) {
                when (stickerCategoryToLoad) {
                    is All -> {
                        loadAllStickers()
                    }
                    else -> {
                        loadStickers(stickerCategoryToLoad.id)
                    }
                }

                // Publishes the cached list and resets loading and error; the sticker load started
                // above reports its own progress through its own sources.
                setState {
                    copy(
                        loading = SELoading(),
                        error = SEError(),
                        categories = this.categories.copy(categories = categories)
                    )
                }
            } else {
                // The paged list built from this config drives the category factory, whose
                // initial-page trigger then starts the sticker load.
                val servicePagedListConfig = PagedList.Config.Builder()
                    .setPageSize(18)
                    .setPrefetchDistance(0)
                    .build()

                // The observer body is empty: adding the source keeps the paged LiveData active so
                // its pages load, while state is written only by the sources added in init.
                addSource(stickerCategoryFactory.toLiveData(servicePagedListConfig)) {
                }
            }
        } else {
            // Same paged load, for a cached list where some category has no id.
            val servicePagedListConfig = PagedList.Config.Builder()
                .setPageSize(18)
                .setPrefetchDistance(0)
                .build()

            addSource(stickerCategoryFactory.toLiveData(servicePagedListConfig)) {
            }
        }
    }

    /**
     * Records the selection by name, then rereads the cached list so state shows it. The sticker
     * load uses the id of the first category whose name matches; if none matches, a null id is
     * passed to loadStickers.
     */
    private fun changeCategory(categoryName: String?) {
        selectStickerCategoryUseCase.execute(categoryName)
        val catgories = getStickerCategoriesUseCase.execute().value.orEmpty()
        setState {
            copy(
                loading = SELoading(),
                error = SEError(),
                categories = this.categories.copy(categories = catgories)
            )
        }
        catgories
            .firstOrNull { it.name == categoryName }
            .let {
                loadStickers(it?.id)
            }
    }

    private fun loadAllStickers() {
        // Marks All as selected before loading; loadStickers does not touch the selection, so a
        // caller choosing a concrete category selects it itself, as changeCategory does.
        selectStickerCategoryUseCase.execute("ALL")
        // Example: a first load of all stickers takes generation 1, and selecting a category then
        // takes 2. Any late emission from the generation-1 sources returns early in the checks
        // below; those sources stay added but no longer write state.
        val generation = ++stickersGeneration

        // A new factory per load, so the paged list and its network state belong to this load
        // only.
        val allStickersFactory = AllStickersDataFactory().apply {
            provideUseCase(loadAllStickersUseCase)
        }

        val allStickersNetworkState = Transformations
            .switchMap(allStickersFactory.mutableLiveData) { it.initialLoading }

        // Same loading and error mapping as the category network state in init, written to the
        // stickers part of state.
        addSource(allStickersNetworkState) {
            if (generation != stickersGeneration) return@addSource
            setState { _ ->
                copy(
                    loading = SELoading(it == NetworkState.LOADING),
                    error =
                    if (NetworkState.Status.FAILED == it.status) {
                        when {
                            it.msg.contains("IOException") -> {
                                generateError(it.error, null, R.string.no_internet_snack_msg)
                            }
                            else -> {
                                generateError(it.error, null, it.msg)
                            }
                        }
                    } else {
                        SEError()
                    },
                    stickers = this.stickers.copy(networkState = it)
                )
            }
        }

        // Pages of 18 stickers; each delivered list replaces the stickers in state and clears
        // loading and error.
        addSource(allStickersFactory.toLiveData(18)) {
            if (generation != stickersGeneration) return@addSource
            setState { _ ->
                copy(
                    loading = SELoading(),
                    error = SEError(),
                    stickers = this.stickers.copy(stickers = it)
                )
            }
        }
    }

    /**
     * Mirrors loadAllStickers for one category: a new generation, a fresh factory, and
     * network-state and paged-list sources that are both ignored once a newer load starts.
     */
    private fun loadStickers(categoryId: String?) {
        val generation = ++stickersGeneration
        val stickersByCategoryFactory: StickersForCategoryDataFactory =
            StickersForCategoryDataFactory().apply {
                provideUseCase(loadStickersForCategoryUseCase)
            }

        // The id is set on the factory before any of its LiveData below is observed.
        stickersByCategoryFactory.provideStickerCategoryId(categoryId)

        val stickersByCategoryNetworkState = Transformations
            .switchMap(stickersByCategoryFactory.mutableLiveData) { it.initialLoading }

        addSource(stickersByCategoryNetworkState) {
            if (generation != stickersGeneration) return@addSource
            setState { _ ->
                copy(
                    loading = SELoading(it == NetworkState.LOADING),
                    error =
                    if (NetworkState.Status.FAILED == it.status) {
                        when {
                            it.msg.contains("IOException") -> {
                                generateError(it.error, null, R.string.no_internet_snack_msg)
                            }
                            else -> {
                                generateError(it.error, null, it.msg)
                            }
                        }
                    } else {
                        SEError()
                    },
                    stickers = this.stickers.copy(networkState = it)
                )
            }
        }

        // Pages of 18 stickers for the category; stale generations are skipped as in the
        // network-state observer above.
        addSource(stickersByCategoryFactory.toLiveData(18)) {
            if (generation != stickersGeneration) return@addSource
            setState { _ ->
                copy(
                    loading = SELoading(),
                    error = SEError(),
                    stickers = this.stickers.copy(stickers = it)
                )
            }
        }
    }

    companion object {
        /**
         * The only way to build the ViewModel; the arguments go to the private constructor in the
         * same order.
         */
        fun create(
            loadAllStickersUseCase: LoadStickersUsecase,
            loadStickerCategoriesUseCase: LoadStickerCategoriesUsecase,
            getStickerCategoriesUseCase: GetStickerCategoriesUsecase,
            selectStickerCategoryUseCase: SelectStickerCategoryUsecase,
            loadStickersForCategoryUseCase: LoadSingleStickerCategoryUsecase
        ) = StickerCategoriesViewModel(
            loadAllStickersUseCase,
            loadStickerCategoriesUseCase,
            getStickerCategoriesUseCase,
            selectStickerCategoryUseCase,
            loadStickersForCategoryUseCase
        )
    }
}

/*
 * Turns the server's sticker categories into the grouping list the sticker picker observes, and
 * tracks which category is selected. loadStickerCategories fetches categories, keeps those named
 * in getAvailableCategories in that order behind a synthetic ALL entry, and rebuilds the
 * groupings. selectStickerCategory changes the selection and rebuilds from the same stored
 * options. The by-id and all-stickers loads pass straight through to the network repository
 * without touching this state.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.All
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.Category
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.StickerGrouping
import com.talsalio.storiesedit.model.CategoryStickerCollectionResponse
import com.talsalio.storiesedit.model.StickerCategory
import com.talsalio.storiesedit.model.StickerCategoryCollectionResponse
import com.talsalio.storiesedit.model.StickerCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.repository.stickers.StickersNetworkRepository
import java.util.Locale

class StickerCategoryRepositoryImpl(val network: StickersNetworkRepository) :
    StickerCategoryRepository {

    var categories = MutableLiveData<List<StickerGrouping>>()
    override fun observeCategories(): LiveData<List<StickerGrouping>> {
        return categories
    }

    /**
     * Holds the last list given to setCategoryOptions; selection by name searches only this list,
     * so it is empty until a category load succeeds.
     */
    private var categoryOptions: List<StickerCategory> = mutableListOf()
    private var selectedCategory: StickerCategory? = null

    private fun setCategoryOptions(value: List<StickerCategory>) {
        categoryOptions = value
        // An existing selection survives a reload; otherwise the first option, the synthetic ALL
        // entry after a load, is chosen, and an empty list leaves it null.
        selectedCategory = selectedCategory ?: value.firstOrNull()

        val groupings = mutableListOf<StickerGrouping>()

        // Only categories with a known icon are shown; regular categories also need at least one sticker
        value.forEach { category ->
            val icon = icon(category)
            val grouping: StickerGrouping? = when {
                icon == null -> null
                // ALL is shown even though it carries no stickers of its own.
                category.name == "ALL" -> All(selected = (selectedCategory == category))
                // A regular category whose sticker data is null or empty is dropped; for example,
                // a Food category returned with no stickers never appears.
                !category.stickers?.data.isNullOrEmpty() -> Category(
                    category.featured,
                    category.id,
                    icon,
                    (selectedCategory == category),
                    category.name
                )
                else -> null
            }
            grouping?.let { groupings.add(it) }
        }
        // postValue lets this run from a network callback thread; if several posts arrive before
        // the main thread dispatches, observers see only the last list.
        this.categories.postValue(groupings)
    }

    override fun loadStickerCategories(
        next: String,
        cb: (NetworkResult<StickerCategoryCollectionResponse>) -> Unit
    ) {
        network.loadStickerCategories(next) { result ->
            if (result is NetworkResult.Success) {
                val newCategoriesOptions = mutableListOf<StickerCategory>()
                newCategoriesOptions.add("ALL".toStickerCategory())
                // The order follows getAvailableCategories rather than the response, and names
                // absent from the response are dropped.
                newCategoriesOptions.addAll(getAvailableCategories().mapNotNull { category -> (result.body as StickerCategoryCollectionResponse).result()?.data?.find { it.name == category.name } })
                setCategoryOptions(newCategoriesOptions)
            }
            // The caller gets every result, success or failure, after any grouping update.
            cb.invoke(result)
        }
    }

    override fun loadStickerCategoryById(
        categoryId: String,
        next: String?,
        cb: (NetworkResult<CategoryStickerCollectionResponse>) -> Unit
    ) {

        network.loadStickerCategoryById(
            categoryId = categoryId,
            next = next.orEmpty(),
            cb = cb
        )
    }

    override fun loadAllStickers(next: String, cb: (NetworkResult<StickerCollectionResponse>) -> Unit) {
        network.loadStickers(next, cb)
    }

    override fun selectStickerCategory(categoryName: String?) {
        // A null or unknown name clears the selection, and setCategoryOptions then falls back to
        // the first option.
        selectedCategory = categoryOptions.find { it.name == categoryName }
        setCategoryOptions(categoryOptions)
    }

    private fun icon(category: StickerCategory): Int? {
        // Names are lowercased with Locale.US so the match ignores case regardless of the device
        // locale; a null or unlisted name yields no icon, which hides the category.
        return when (category.name?.lowercase(Locale.US)) {
            "all" -> R.drawable.ic_stickers_category_all
            "animals" -> R.drawable.ic_stickers_category_animals
            "arrows" -> R.drawable.ic_stickers_category_arrows
            "beauty" -> R.drawable.ic_stickers_category_beauty
            "brush" -> R.drawable.ic_stickers_category_brush
            "cta" -> R.drawable.ic_stickers_category_cta
            "fashion" -> R.drawable.ic_stickers_category_fashion
            "food" -> R.drawable.ic_stickers_category_food
            "misc" -> R.drawable.ic_stickers_category_misc
            "tech" -> R.drawable.ic_stickers_category_tech
            "plants" -> R.drawable.ic_stickers_category_plants
            "travel" -> R.drawable.ic_stickers_category_travel
            "wellness" -> R.drawable.ic_stickers_category_wellness
            "words" -> R.drawable.ic_stickers_category_words
            else -> null
        }
    }

}

/*
 * Lists template categories, and each row holds its own CategoryViewModel and a horizontal list of
 * that category's templates. The whole list arrives through updateList, which redraws every row;
 * until it is first called, the adapter reports zero items. Template click and long-press handlers
 * are passed to each row's template adapter when the row is bound, and a "view all" tap reports
 * the category through OnCategorySelectedListener.
 */
package com.talsalio.storiesedit.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.databinding.ItemCategoryBinding
import com.talsalio.storiesedit.features.home.view.categories.CategoryViewModel
import com.talsalio.storiesedit.model.TemplateCategory
import com.talsalio.storiesedit.model.TemplateListResponse

class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {
    private lateinit var categoryList: List<TemplateCategory>
    var categorySelectedListener: OnCategorySelectedListener? = null
    var itemClickListener: ((TemplateListResponse.Data) -> Unit)? = null
    var itemLongClickListener: ((TemplateListResponse.Data) -> Boolean)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = DataBindingUtil.inflate<ItemCategoryBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_category,
            parent,
            false
        )
        return Holder(binding)
    }


    override fun getItemCount(): Int {
        // The isInitialized check lets the RecyclerView query the adapter before updateList runs,
        // without an UninitializedPropertyAccessException.
        return if(::categoryList.isInitialized) categoryList.size else 0
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(categoryList[position])
    }

    fun updateList(list: List<TemplateCategory>) {
        categoryList = list
        // Nothing is diffed here, so every row is rebound after each update.
        notifyDataSetChanged()
    }

    inner class Holder(private val binding: ItemCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * One view model per holder, reused and rebound each time the holder is recycled for
         * another category.
         */
        private val viewModel = CategoryViewModel()
        fun bind(category: TemplateCategory) {
            viewModel.bind(category)
            binding.viewModel = viewModel
            // A new horizontal layout manager is attached on every bind.
            binding.recyclerTemplates.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            binding.textViewAll.setOnClickListener {
                categorySelectedListener?.onCategorySelected(category)
            }
            // These run on every bind, so listeners changed on the adapter reach rows as they are
            // rebound.
            viewModel.templateAdapter.onTemplateClick = itemClickListener
            viewModel.templateAdapter.onTemplateLongPress = itemLongClickListener
        }
    }

    interface OnCategorySelectedListener {
        fun onCategorySelected(templateCategory: TemplateCategory)
    }
}

/*
 * Binds template list entries through data binding and updates the rows from each new
 * TemplateListResponse. setTemplateList stores the whole response. On the first non-null list it
 * announces a range insert, and on later lists it diffs the old entries against the new ones with
 * DiffUtil. onBindViewHolder hands the binding the response, the entry and its position, so
 * setTemplateList must run before any row is bound.
 */
package com.talsalio.storiesedit.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.databinding.ItemTemplateListBinding
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.view.callback.OnTemplateItemClick

class TemplateListAdapter() : RecyclerView.Adapter<TemplateListAdapter.ItemViewHolder>() {

    private var articleList: List<TemplateListResponse.Data>? = null

    private lateinit var response : TemplateListResponse

    fun setTemplateList(response: TemplateListResponse) {

        this.response = response

        // The first branch runs while no list is held. For example, 5 entries give
        // notifyItemRangeInserted(0, 5). A null data keeps articleList null, so the next call also
        // takes this branch.
        if (articleList == null) {
            articleList = response.data
            if (response.data == null) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(0, articleList!!.size)
            }
        } else {
            // Compare the current list against the incoming one
            val newList = response.data
            // calculateDiff runs while articleList still holds the old entries, so the callbacks
            // compare the old list with the new one.
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return articleList!!.size
                }

                override fun getNewListSize(): Int {
                    // A null new list counts as empty, so the diff removes every old row and the
                    // index callbacks below are never called with it.
                    return newList?.size ?: 0
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return articleList!![oldItemPosition].uuid == newList!![newItemPosition].uuid
                }

                override fun areContentsTheSame(oldItemPosition: Int,
                                                newItemPosition: Int): Boolean {
                    val item = newList!![newItemPosition]
                    val old = articleList!![oldItemPosition]
                    // Rows are rebound only when the uuid or the thumbnail URL changes, so changes
                    // to other fields stay on screen until the row is rebound for another reason.
                    return item.uuid == old.uuid && item.thumbnail?.url == old.thumbnail?.url
                }
            })
            // The list is swapped before dispatching because the dispatched notifications can make
            // RecyclerView read getItemCount and bind rows, which must see the new entries.
            articleList = response.data
            result.dispatchUpdatesTo(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding: ItemTemplateListBinding = DataBindingUtil
            .inflate(LayoutInflater.from(parent.context), R.layout.item_template_list,
                parent, false)
        // Each holder gets its own click callback object when it is created, not on every bind.
        binding.callback = OnTemplateItemClick()
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val templateListBinding = holder.binding
        templateListBinding.list = response
        templateListBinding.data = articleList!![position]
        // The adapter position is passed as sortOrder, so an entry's sortOrder follows where it
        // sits in the current list.
        templateListBinding.sortOrder = position
        // The bindings are applied at once, so a recycled row does not show the previous entry's
        // data until the next frame.
        templateListBinding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return if (articleList == null) 0 else articleList!!.size
    }

    class ItemViewHolder(val binding: ItemTemplateListBinding) :
        RecyclerView.ViewHolder(binding.root)
}

/*
 * Pager adapter that shows one FragmentEditorPage per Template, ordered by indexInEditor and
 * identified by uniqueId. Each mutator edits the templates list, renumbers it through
 * sortTemplatesForEditor and calls notifyDataSetChanged so the ViewPager rebuilds. getItemPosition
 * then matches existing fragments back to templates by uniqueId. setPrimaryItem records the
 * visible page for currentFragment.
 */
package com.talsalio.storiesedit.features.editor.pages

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.model.Template
import java.util.Locale

class EditorFragmentStatePagerAdapter(var fm: FragmentManager,
                                      var templates: ArrayList<Template>,
                                      var isInPreview: Boolean) : UpdatableFragmentPagerAdapter(fm) {
    private val TAG: String by lazy { EditorFragmentStatePagerAdapter::class.java.simpleName }

    private var mCurrentFragment: FragmentEditorPage? = null

    val currentFragment: FragmentEditorPage?
        get() = mCurrentFragment


    override fun getItem(position: Int): FragmentEditorPage {
        return FragmentEditorPage.getInstance(templates[position], isInPreview)
    }

    override fun getCount(): Int {
        return templates.size
    }

    override fun getItemId(position: Int): Long {
        return templates[position].uniqueId
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE for a template no longer in the list makes the pager destroy
        // that page.
        val templateUniqueId = (`object` as FragmentEditorPage).templateUniqueId
        for (i in 0 until templates.size) {
            if (templates[i].uniqueId == templateUniqueId) {
                return i
            }
        }
        return PagerAdapter.POSITION_NONE
    }

    fun addTemplate(template: Template) {
        templates.add(template)
        sortTemplatesForEditor()
        notifyDataSetChanged()
    }
    fun addTemplates(items: MutableList<Template>) {
        // Incoming items are numbered from 0, so the stable sort interleaves them with existing
        // pages: existing A0,B1 plus C,D gives A,C,B,D, renumbered 0..3; only the first 10 items
        // are added.
        items.mapIndexed { index, template -> template.indexInEditor = index }
        templates.addAll(items.take(10))
        sortTemplatesForEditor()
        notifyDataSetChanged()
    }
    fun addTemplate(addAt: Int, template: Template) {
        Logger.e(TAG," index at -> $addAt UUID-> ${template.uniqueId}")

        templates.add(addAt, template)
        templates.get(addAt).indexInEditor = addAt
        // Renumbers from one before the insertion point so every later template's index matches
        // its new position; at 0 only the new item is set, and the stable sort keeps it first.
        if (addAt > 0) {
            for (i in addAt - 1 until templates.size) {
                templates.get(i).indexInEditor = i
            }
        }
        sortTemplatesForEditor()

        notifyDataSetChanged()
    }

    /**
     * sortBy is stable, so ties keep list order; the renumbering then makes indices contiguous
     * from 0.
     */
    fun sortTemplatesForEditor() {
        templates.sortBy { it.indexInEditor }
        templates.mapIndexed { index, template -> template.indexInEditor = index }
    }

    fun deleteTemplate(position: Int) {
        templates.removeAt(position)
        sortTemplatesForEditor()
        notifyDataSetChanged()
    }

    fun deleteTemplateAndGetPosition(position: Int): Int {
        deleteTemplate(position)
        // Keeps the same index unless the last page was removed, e.g. deleting position 2 of 3
        // returns 1; deleting the only page returns POSITION_NONE.
        return if (position >= templates.size) lastPageIndex else position
    }


    val lastPageIndex: Int
        get() = if (templates.size < 1) PagerAdapter.POSITION_NONE else templates.size - 1

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        if (currentFragment != `object`) {
            mCurrentFragment = `object` as FragmentEditorPage
        }
        super.setPrimaryItem(container, position, `object`)
    }

    fun addAllPage(templates: List<Template>) {
        this.templates.addAll(templates)
        sortTemplatesForEditor()
        notifyDataSetChanged()
    }

    fun getAllFragments(): List<FragmentEditorPage> {
        return fm.fragments.mapNotNull { it as? FragmentEditorPage }
    }

    fun getAllFragmentsSorted(): List<FragmentEditorPage> {
        val pages = getAllFragments().toMutableList()
        pages.sortWith(Comparator { page, page1 ->
            page.template?.indexInEditor!!.compareTo(page1.template?.indexInEditor!!)
        })
        return pages
    }


    fun removeAllFragments() {
        templates.clear()
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles are 1-based; the fixed locale keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "PAGE %d", position + 1)
    }


}

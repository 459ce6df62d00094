package com.talsalio.storiesedit.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.NavigationRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Lets a fragment shown inside a sheet close that sheet.
 */
interface ModalBottomSheetCallback {
    fun dismissSheet()
}

/**
 * Walks up the parent fragments and returns the first that is a ModalBottomSheetCallback, or
 * null when the fragment is not hosted in one.
 */
fun Fragment.grabBottomSheetCallback(): ModalBottomSheetCallback? {
    var parent = parentFragment
    while (parent != null) {
        if (parent is ModalBottomSheetCallback) return parent
        parent = parent.parentFragment
    }
    return null
}

/**
 * A bottom sheet that hosts the navigation graph navGraph under a toolbar. Subclasses set the
 * sheet up in initSheet(), which runs once the graph is in place.
 */
abstract class ModalBottomSheet(@NavigationRes private val navGraph: Int) : BottomSheetDialogFragment(),
    ModalBottomSheetCallback {

    /**
     * When true the toolbar shows the destination titles and the up arrow below the top level
     * destinations; when false the toolbar is hidden.
     */
    var connectToolbar = true

    /**
     * When true the sheet is as tall as its content; otherwise it fills the screen.
     */
    var wrapContent = false

    var cancellable = false

    private lateinit var toolbar: Toolbar
    private var containerId = View.NO_ID
    private var closeItem: MenuItem? = null

    abstract fun initSheet()

    /**
     * The destinations that show the close item instead of the up arrow.
     */
    open fun topLevelDestinations(): Set<Int> = setOf(getNavController().graph.startDestination)

    /**
     * The id of the view, inside the hosted fragment, whose height the collapsed sheet shows.
     */
    open fun contentViewId(): Int? = null

    private fun navHost() = childFragmentManager.findFragmentById(containerId) as NavHostFragment

    fun getNavController(): NavController = navHost().navController

    fun updateNavGraph(@NavigationRes graph: Int) {
        // A recreated host sets up the graph its arguments name, so they must name the one shown now.
        navHost().arguments?.putAll(NavHostFragment.create(graph).arguments)
        getNavController().setGraph(graph)
    }

    fun updateOptionsMenu(show: Boolean) {
        closeItem?.isVisible = show
    }

    override fun dismissSheet() {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID) ?: View.generateViewId()
        val context = inflater.context
        toolbar = Toolbar(context)
        closeItem = toolbar.menu.add(Menu.NONE, Menu.NONE, Menu.NONE, android.R.string.cancel).apply {
            setIcon(android.R.drawable.ic_menu_close_clear_cancel)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            isVisible = false
            setOnMenuItemClickListener {
                dismissSheet()
                true
            }
        }
        val content = FrameLayout(context).apply { id = containerId }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(containerId) == null) {
            val host = NavHostFragment.create(navGraph)
            childFragmentManager.beginTransaction()
                .replace(containerId, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }
        initSheet()
        isCancelable = cancellable
        if (connectToolbar) {
            NavigationUI.setupWithNavController(toolbar, getNavController(), AppBarConfiguration.Builder(topLevelDestinations()).build())
        } else {
            toolbar.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(sheet)
        if (!wrapContent) {
            sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
            view?.findViewById<View>(containerId)?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val content = contentViewId()?.let { view?.findViewById<View>(it) }
        if (content != null) {
            content.post { behavior.peekHeight = content.height + toolbar.height }
        } else {
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    companion object {
        private const val KEY_CONTAINER_ID = "modal_bottom_sheet_container_id"
    }
}

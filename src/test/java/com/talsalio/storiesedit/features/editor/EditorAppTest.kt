package com.talsalio.storiesedit.features.editor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.toolbox.ToolboxFragment
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.widgetmodels.SEWidget
import com.talsalio.storiesedit.widgets.FrameView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** What the editor tests share: opening the editor as the app does, and touching its pages. */
abstract class EditorAppTest : AppTest() {

    fun openHome(intent: Intent? = null): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()

    /** Follows a deep link from Home as the app's navigation actions do, and opens the editor it starts. */
    fun openFromHome(link: String): ActivityController<StoriesEditorActivity> {
        val home = openHome()
        home.navController!!.navigate(Uri.parse(link))
        return Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup()
    }

    fun openTemplate(id: String) = openFromHome("storiesedit.com://editor?templateId=$id").get()

    /** Lets the main looper's clock run for [ms], as the editor's delayed posts need. */
    fun pause(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun pages(editor: StoriesEditorActivity) = editor.getAllPages()

    fun kinds(frame: ViewGroup) = (0 until frame.childCount).map { frame.getChildAt(it).javaClass.simpleName }

    inline fun <reified T> widgets(frame: ViewGroup) = (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<T>()

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun drawnPage(editor: StoriesEditorActivity, index: Int = 0): FrameView {
        settle("page ${index + 1}") { pages(editor).size > index && kinds(pages(editor)[index].frameView).size > 2 }
        pause(1000)
        return pages(editor)[index].frameView
    }

    fun firstText(page: FragmentEditorPage) = page.template!!.text!!.first().text

    fun loadTemplate(id: String): Template {
        var template: Template? = null
        component<EditorComponent>("editor").network.templates.loadTemplate(id) {
            template = (it as NetworkResult.Success).body.result()
        }
        waitFor("template $id") { template != null }
        return template!!
    }

    fun controller(editor: StoriesEditorActivity): View = editor.findViewById(R.id.controller)

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Opens the toolbox from its button and taps one of its tools. */
    fun useTool(editor: StoriesEditorActivity, tool: Int) {
        editor.findViewById<View>(R.id.open_toolbox).performClick()
        settle("the toolbox") { fragments(editor.supportFragmentManager).any { it is ToolboxFragment && it.view != null } }
        fragments(editor.supportFragmentManager).first { it is ToolboxFragment }.requireView().findViewById<View>(tool).performClick()
        pause()
    }

    /** Taps the item at [position] of a list, as a finger would after scrolling to it. */
    fun tapItem(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        pause(200)
    }

    private var now = SystemClock.uptimeMillis()

    /** Sends one gesture of single-pointer steps (action, x, y) to [view], 20 ms apart. */
    fun gesture(view: View, vararg steps: Triple<Int, Float, Float>) {
        val down = ++now
        steps.forEach { (action, x, y) ->
            now += 20
            val event = MotionEvent.obtain(down, now, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    fun tap(view: View, x: Float, y: Float) = gesture(view, Triple(MotionEvent.ACTION_DOWN, x, y), Triple(MotionEvent.ACTION_UP, x, y))

    fun doubleTap(view: View, x: Float, y: Float) {
        tap(view, x, y)
        now += 60
        tap(view, x, y)
        pause()
    }

    /** A one-finger tap on the middle of a widget: it selects the widget. */
    fun select(widget: SEWidget) {
        val box = widget.bounds()
        tap(widget.frame, box.centerX(), box.centerY())
        pause()
    }
}

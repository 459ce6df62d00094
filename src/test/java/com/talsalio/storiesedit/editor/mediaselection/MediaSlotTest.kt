package com.talsalio.storiesedit.editor.mediaselection

import android.Manifest
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.widgetmodels.media.MediaWidget
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaSlotTest : AppTest() {

    private fun settle(what: String, done: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    private fun openEditor(): StoriesEditorActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.navController!!.navigate(Uri.parse("storiesedit.com://editor?templateId=tpl-sale"))
        val editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settle("the page") { slots(editor).size == 2 }
        return editor
    }

    private fun slots(editor: StoriesEditorActivity): List<MediaWidget> {
        val frame = editor.getAllPages().firstOrNull()?.frameView ?: return emptyList()
        return (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<MediaWidget>()
    }

    @Test
    fun explore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val editor = openEditor()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        println("SLOTS " + slots(editor).map { it.currentChildView?.javaClass?.simpleName + " " + it.media.imageData + " " + it.media.mediaType + " tag=" + it.tag })
        println("TOASTS " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast())
        val image = slots(editor)[0]
        image.findViewById<View>(R.id.remove_media_img)?.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("SLOTS2 " + slots(editor).map { it.currentChildView?.javaClass?.simpleName + " " + it.media.imageData + " " + it.media.mediaType })
        val add = slots(editor)[0].currentChildView!!
        val now = SystemClock.uptimeMillis()
        val frame = editor.getAllPages()[0].frameView
        val loc = IntArray(2); add.getLocationInWindow(loc); val floc = IntArray(2); frame.getLocationInWindow(floc)
        val x = loc[0] - floc[0] + add.width / 2f; val y = loc[1] - floc[1] + add.height / 2f
        println("ADD at $x,$y size ${add.width}x${add.height}")
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = shadowOf(editor).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        println("NEXT " + next + " " + next?.extras?.keySet()?.map { it + "=" + next.extras!!.get(it) })
    }
}

package com.talsalio.storiesedit.features.editor.share

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.utility.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ExportTest : AppTest() {

    private fun settle(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", done())
    }

    private fun openEditor(templateId: String): StoriesEditorActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.navController!!.navigate(Uri.parse("storiesedit.com://editor?templateId=$templateId"))
        val editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settle("the page") { editor.getAllPages().isNotEmpty() && editor.getAllPages()[0].frameView.childCount > 8 }
        return editor
    }

    @Test
    fun explore() {
        ShadowLog.stream = System.out
        val editor = openEditor("tpl-sale")
        val frame = editor.getAllPages()[0].frameView
        println("frame ${frame.width}x${frame.height} hasVideo=${frame.checkMediaHasVideo()}")
        shadowOf(editor).clickMenuItem(R.id.action_export)
        val request = shadowOf(editor).lastRequestedPermission
        println("requested ${request?.requestedPermissions?.toList()} ${request?.requestCode}")
        shadowOf(editor.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        settle("the dialog") { editor.supportFragmentManager.findFragmentByTag("export") != null }
        val dialog = editor.supportFragmentManager.findFragmentByTag("export") as ExportDialog
        val options = dialog.requireView().findViewById<RecyclerView>(R.id.options)
        settle("options") { options.childCount == 5 }
        options.getChildAt(0).performClick()
        settle("the toast", 120) { ShadowToast.getTextOfLatestToast() != null }
        println("toast " + ShadowToast.getTextOfLatestToast())
        File(FileUtils.EXTERNAL_DIRECTORY_NAME).walk().forEach { println("file $it ${it.length()}") }
    }
}

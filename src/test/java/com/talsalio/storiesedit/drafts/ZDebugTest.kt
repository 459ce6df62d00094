package com.talsalio.storiesedit.drafts

import android.net.Uri
import android.os.Looper
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.home.view.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ZDebugTest : AppTest() {
    @Test
    fun dump() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.navController!!.navigate(Uri.parse("storiesedit.com://editor?templateId=tpl-sale"))
        val editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val pages = { editor.supportFragmentManager.fragments.filterIsInstance<FragmentEditorPage>() }
        waitFor("page") { pages().firstOrNull()?.template != null }
        val g = com.google.gson.GsonBuilder().serializeSpecialFloatingPointValues().create()
        println("DBG BEFORE " + g.toJson(pages().first().frameView.template))
        waitFor("ready") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); pages().first().isFrameReady }
        println("DBG READY " + g.toJson(pages().first().frameView.template))
        pages().first().updateTemplate()
        println("DBG UPDATED " + g.toJson(pages().first().template))
        println("DBG FRAME " + pages().first().frameView.width + "x" + pages().first().frameView.height)
    }
}

/*
 * Boots the app through its launcher activity with Robolectric and checks that it hands over to
 * Home. It then checks Home's three tab titles and waits for loaded content and for the stored
 * server settings. AppTest has already started the test server and pointed the app at it. The test
 * ends by printing the visible texts and rendering the window's decor view into a PNG, which
 * relies on native graphics mode.
 */
package com.talsalio.storiesedit

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.settings.di.SettingsComponent
import com.talsalio.storiesedit.view.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a user would: the launcher opens Home, whose Featured tab loads from the server.
 * Also the README's start command: it prints the visible texts and saves target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {

    @Test
    fun launcherOpensHomeWithItsTabsAndFeaturedContent() {
        // setup drives create, start and resume. The activity the splash starts is only read back
        // from its shadow, not run.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)

        // Home is built from the very intent the splash started, so any extras it carried arrive
        // too.
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Featured", "Drafts", "Favorites"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val root = home.window.decorView
        // Any shown, non-blank text other than the three tab titles counts as loaded content.
        waitFor("featured content") { texts(root).any { it.isNotBlank() && it !in listOf("Featured", "Drafts", "Favorites") } }
        waitFor("the server settings to be stored") {
            component<SettingsComponent>("settings").prefs.serverSettings.version == "2.6.4"
        }

        println("Visible texts: " + texts(root).filter { it.isNotBlank() })
        // Draws the whole window into an ARGB bitmap of its current size and writes it as a PNG
        // under target, creating the folder first.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(picture))
        File("target").mkdirs()
        File("target/home.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Collects texts depth first in child order. A view that is not shown contributes nothing, and
     * neither does its whole subtree. Views that are neither text views nor groups add nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Sets up the app process at start: it forces light mode, registers feature components by name in
 * ComponentRouter, fetches server settings in the background and initialises the TikTok SDK.
 * Components are built in dependency order inside the router block, and each one pulls the
 * components it needs through component(name). The application is itself a coroutine scope on the
 * main dispatcher, used to launch the settings load.
 */
package com.talsalio.storiesedit

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory
import com.bytedance.sdk.open.aweme.TikTokOpenConfig
import com.talsalio.storiesedit.analytics.di.AnalyticsComponentImpl
import com.talsalio.storiesedit.billing.di.BillingComponentImpl
import com.talsalio.storiesedit.di.ComponentRouter
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.di.SessionComponentImpl
import com.talsalio.storiesedit.drafts.di.DraftsComponentImpl
import com.talsalio.storiesedit.editor.di.EditorComponentImpl
import com.talsalio.storiesedit.favorites.di.FavoritesComponentImpl
import com.talsalio.storiesedit.features.home.di.HomeComponentImpl
import com.talsalio.storiesedit.milestone.di.MilestoneComponentImpl
import com.talsalio.storiesedit.model.SettingsResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.settings.di.SettingsComponent
import com.talsalio.storiesedit.settings.di.SettingsComponentImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoriesEditApplication : MultiDexApplication(),
  CoroutineScope by CoroutineScope(Dispatchers.Main) {

  override fun onCreate() {
    super.onCreate()

    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    // Must run before setupServerSettings, which looks up the "settings" component from the
    // router.
    createComponentRouter()
    setupServerSettings()
    initTikTok()
  }

  private fun initTikTok() {
    val clientKey = getString(R.string.tiktok_client_key)
    val config = TikTokOpenConfig(clientKey)
    TikTokOpenApiFactory.init(config)
  }

  private fun setupServerSettings() {
    val settingsComponent = component<SettingsComponent>("settings")

    // The request runs on the IO dispatcher. On success, a non-null result is saved to prefs; a
    // failure or a null result writes nothing, so the stored settings stay unchanged.
    launch(context = Dispatchers.IO) {
      settingsComponent.network.settings.let {
        it.loadSettingsAsync().run {
          if (this is NetworkResult.Success) {
            (this.body as SettingsResponse).result()?.apply {
              settingsComponent.prefs.serverSettings = this
            }
          } else if (this is NetworkResult.Failure) {
          }
        }
      }
    }
  }

  private fun createComponentRouter() {
    // Order matters here: each component(name) lookup needs that name to be injected already. The
    // exception is "core", which this block never injects.
    ComponentRouter.init(this) {
      inject(
        "session",
        SessionComponentImpl(component("core"))
      )

      inject(
        "settings",
        SettingsComponentImpl(component("core"))
      )

      inject(
        "analytics",
        AnalyticsComponentImpl(
          getString(R.string.gcm_defaultSenderId),
          component("core")
        )
      )

      // Billing is registered after analytics because it takes analytics as a dependency.
      inject(
        "billing",
        BillingComponentImpl(
          component("core"),
          component("analytics")
        )
      )

      inject(
        "home",
        HomeComponentImpl(
          component("core"),
          component("billing"),
          component("analytics")
        )
      )

      inject(
        "app-review",
        MilestoneComponentImpl(
          component("core")
        )
      )

      inject(
        "drafts",
        DraftsComponentImpl(
          component("core"),
          component("analytics")
        )
      )

      inject(
        "favorites",
        FavoritesComponentImpl(
          component("core"),
          component("billing"),
          component("analytics")
        )
      )

      // Editor comes last because it depends on drafts, analytics and billing, all injected above.
      inject(
        "editor",
        EditorComponentImpl(
          component("core"),
          component("drafts"),
          component("analytics"),
          component("billing")
        )
      )
    }
  }
}

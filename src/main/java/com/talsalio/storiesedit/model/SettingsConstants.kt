package com.talsalio.storiesedit.model

/**
 * Compile-time flags, fixed at build time; the key string names a setting rather than holding its
 * value.
 */
object SettingsConstants {

    // region MEDIA

    const val IS_VIDEO_IMPORT_ENABLED = true
    // endregion MEDIA

    //region APPS
    const val KEY_APPS_WORKSPACE_CACHING_DISABLED = "workspace_caching_disabled"
    //endregion APPS

    //region WIDGET
    const val IS_BACKGROUND_WIDGET_ENABLED = true

    const val IS_IMAGE_WIDGET_ENABLED = true
    //endregion WIDGET

    //region DESIGN
    const val IS_MVVM_STRUCTURE = true
    //endregion DESIGN
}

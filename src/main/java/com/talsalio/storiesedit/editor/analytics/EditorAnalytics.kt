/*
 * Declares the editor's analytics events as one method per user action, extending the shared
 * Analytics type. The export methods share a signature: template name, template count, and a video
 * flag that defaults to false, meaning image.
 */
package com.talsalio.storiesedit.editor.analytics

import com.talsalio.storiesedit.analytics.Analytics

interface EditorAnalytics : Analytics {

    fun fontUpdate(fontName: String)

    fun widgetColorUpdate(hex: String)

    fun backgroundColorUpdate(hex: String)

    fun templateOpen(name: String)

    /**
     * The default for templateMediaTypeVideo exists only on the interface, so callers may omit it
     * even though the implementation's overrides declare no default.
     */
    fun galleryExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean = false)

    fun talsalioExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean = false)

    fun instagramExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean = false)

    fun snapchatExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean = false)

    fun tiktokExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean = false)

    fun stickerAdd(stickerName: String)

    fun createStickerFavorite(stickerName: String)

    fun resizeTemplate(resizeType: String)
}

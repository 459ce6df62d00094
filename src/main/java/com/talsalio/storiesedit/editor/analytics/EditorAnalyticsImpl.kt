/*
 * Turns each editor action into an AnalyticsEvent with a Bundle of string parameters and hands it
 * to AnalyticsManager.logEvent. Single-value events build their bundle inline. All five export
 * variants go through recordExport and differ only in the event name, so their parameters keep one
 * shape.
 */
package com.talsalio.storiesedit.editor.analytics

import androidx.core.os.bundleOf

import com.talsalio.storiesedit.analytics.AnalyticsEvent
import com.talsalio.storiesedit.analytics.AnalyticsManager

class EditorAnalyticsImpl(
    private val analytics: AnalyticsManager,
) : EditorAnalytics {

    override fun fontUpdate(fontName: String) {
        // The event name and its only parameter key are the same string here, unlike the other
        // events.
        analytics.logEvent(AnalyticsEvent("update_font_type", bundleOf(
            "update_font_type" to fontName
        )))
    }

    /**
     * Widget and background colour events both use the key "color_hex", so only the event name
     * tells them apart.
     */
    override fun widgetColorUpdate(hex: String) {
        analytics.logEvent(AnalyticsEvent("update_hex", bundleOf(
            "color_hex" to hex
        )))
    }

    override fun backgroundColorUpdate(hex: String) {
        analytics.logEvent(AnalyticsEvent("update_background_color", bundleOf(
            "color_hex" to hex
        )))
    }

    override fun templateOpen(name: String) {
        analytics.logEvent(AnalyticsEvent("open_template", bundleOf(
            "template_name" to name
        )))
    }

    /**
     * Each export method only picks the event name: save_phone, share_talsalio, share_instagram,
     * share_snapchat or share_tiktok.
     */
    override fun galleryExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean) {
        recordExport("save_phone", templateName, templateCount, templateMediaTypeVideo)
    }

    override fun talsalioExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean) {
        recordExport("share_talsalio", templateName, templateCount, templateMediaTypeVideo)
    }

    override fun instagramExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean) {
        recordExport("share_instagram", templateName, templateCount, templateMediaTypeVideo)
    }

    override fun snapchatExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean) {
        recordExport("share_snapchat", templateName, templateCount, templateMediaTypeVideo)
    }

    override fun tiktokExport(templateName: String, templateCount: Int, templateMediaTypeVideo: Boolean) {
        recordExport("share_tiktok", templateName, templateCount, templateMediaTypeVideo)
    }

    private fun recordExport(
        exportTypeKey: String,
        templateName: String,
        templateCount: Int,
        templateMediaTypeVideo: Boolean
    ) {
        // The count is sent as text and the flag as a word. For example, ("share_tiktok", "Retro",
        // 3, true) logs share_tiktok with template_name=Retro, template_count="3" and
        // template_type="video". A false flag gives "image".
        analytics.logEvent(AnalyticsEvent(exportTypeKey, bundleOf(
            "template_name" to templateName,
            "template_count" to templateCount.toString(),
            "template_type" to if (templateMediaTypeVideo) {"video"} else {"image"}
        )))
    }

    override fun stickerAdd(stickerName: String) {
        analytics.logEvent(AnalyticsEvent("add_sticker", bundleOf("sticker_name" to stickerName)))
    }

    override fun createStickerFavorite(stickerName: String) {
        analytics.logEvent(AnalyticsEvent("add_to_sticker_favorites", bundleOf("sticker_name" to stickerName)))
    }

    override fun resizeTemplate(resizeType: String) {
        analytics.logEvent(AnalyticsEvent("resize_canvas", bundleOf("resize_option" to resizeType)))
    }
}

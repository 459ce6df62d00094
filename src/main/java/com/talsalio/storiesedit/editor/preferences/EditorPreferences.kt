/*
 * Exposes editor state as typed properties built on the getString, saveString, getBoolean,
 * saveBoolean and deleteObject calls inherited from SEPreferences. That state covers a cached
 * template list response, the ids of an unsaved template and draft, a list of unfinished
 * templates, three sharing reminder flags and sticker favorites. Object values go through the
 * shared Gson instance as JSON on every write and are parsed again on every read. Each get
 * therefore returns a new object, and a change to it persists only when the whole value is
 * assigned back.
 */
package com.talsalio.storiesedit.editor.preferences

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.editor.db.models.toFavorites
import com.talsalio.storiesedit.editor.db.models.toJson
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.preferences.SEPreferences
import com.talsalio.storiesedit.utils.GsonUtils

class EditorPreferences(appContext: Context) : SEPreferences(appContext) {

    var templates: TemplateListResponse?
        get() {
            // Returns null when nothing is stored yet, because Gson's fromJson gives null for a
            // null string.
            return GsonUtils.getGson().fromJson(
                getString(PREF_TEMPLATES_RESPONSE),
                object : TypeToken<TemplateListResponse>() {}.type
            )
        }
        set(value) {
            val json = GsonUtils.getGson().toJson(
                value,
                object : TypeToken<TemplateListResponse>() {}.type
            )
            saveString(PREF_TEMPLATES_RESPONSE, json)
        }

    var unsavedTemplateId: String?
        get() {
            return getString(PREF_TEMPLATE_ID)
        }
        set(value) {
            // Assigning null removes the key rather than saving a null string, so the getter then
            // reports no id; unsavedDraftId below follows the same rule.
            if (value == null) deleteObject(PREF_TEMPLATE_ID) else saveString(PREF_TEMPLATE_ID, value)
        }

    var unsavedDraftId: String?
        get() {
            return getString(PREF_DRAFT_ID)
        }
        set(value) {
            if (value == null) deleteObject(PREF_DRAFT_ID) else saveString(PREF_DRAFT_ID, value)
        }

    var unfinishedTemplates: List<Template>
        get() {
            val unfinished = GsonUtils.getGson().fromJson<List<Template>>(
                getString(PREF_SAVED_UNFINISHED_TEMPLATES),
                object : TypeToken<List<Template>>() {}.type
            )
            // A missing entry parses to null, which is replaced with an empty list so callers
            // never receive null.
            return unfinished ?: emptyList()
        }
        set(value) {
            val json = GsonUtils.getGson().toJson(
                value,
                object : TypeToken<List<Template>>() {}.type
            )
            saveString(PREF_SAVED_UNFINISHED_TEMPLATES, json)
        }

    var dontRemindForInstagramSharing: Boolean
        get() {
            return getBoolean(PREF_IS_DONOT_REMIND_INSTAGRAM_SHARING)
        }
        set(value) {
            saveBoolean(PREF_IS_DONOT_REMIND_INSTAGRAM_SHARING, value)
        }

    var dontRemindForSnapchatSharing: Boolean
        get() {
            return getBoolean(PREF_IS_DONOT_REMIND_SNAPCHAT_SHARING)
        }
        set(value) {
            saveBoolean(PREF_IS_DONOT_REMIND_SNAPCHAT_SHARING, value)
        }

    var dontRemindForTiktokSharing: Boolean
        get() {
            return getBoolean(PREF_IS_DONOT_REMIND_TIKTOK_SHARING)
        }
        set(value) {
            saveBoolean(PREF_IS_DONOT_REMIND_TIKTOK_SHARING, value)
        }

    //<editor-fold desc="Stickers Favorite">

    var stickerFavorites: List<StickerFavorite>
        get() {
            // A missing entry yields an empty list, and parsing and serializing are done by the
            // toFavorites and toJson extensions from the db models package.
            return getString(PREF_STICKER_FAVORITES_LIST)?.toFavorites() ?: emptyList()
        }
        set(value) {
            saveString(PREF_STICKER_FAVORITES_LIST, value.toJson())
        }

    companion object {
        /**
         * These strings are the stored keys, so renaming one leaves data saved under the old key
         * unreachable through these properties.
         */
        private const val PREF_TEMPLATES_RESPONSE = "pref_templates_response"
        private const val PREF_TEMPLATE_ID = "pref_template_id"
        private const val PREF_DRAFT_ID = "pref_draft_id"
        private const val PREF_SAVED_UNFINISHED_TEMPLATES = "pref_saved_unfinished_templates"
        private const val PREF_IS_DONOT_REMIND_INSTAGRAM_SHARING = "pref_is_donot_remind_instagram_sharing"
        private const val PREF_IS_DONOT_REMIND_SNAPCHAT_SHARING = "pref_is_donot_remind_snapchat_sharing"
        private const val PREF_IS_DONOT_REMIND_TIKTOK_SHARING = "pref_is_donot_remind_tiktok_sharing"
        private const val PREF_STICKER_FAVORITES_LIST = "pref_sticker_favorites"
    }

}

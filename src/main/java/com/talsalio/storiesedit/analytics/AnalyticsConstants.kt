/*
 * Holds string constants grouped by prefix: KEY_EVENT_ event names, KEY_PARAM_ parameter keys and
 * VALUE_ parameter values. Because they are const vals, each one is inlined into its callers at
 * compile time, so editing a string needs those callers rebuilt and changes the exact text they
 * send.
 */
package com.talsalio.storiesedit.analytics

object AnalyticsConstants {

  /**
   * Same string as KEY_EVENT_RESIZE_CANVAS; changing only one of them makes the value and the
   * event name differ.
   */
  const val VALUE_RESIZE_CANVAS = "resize_canvas"

  /**
   * The EMPTY_ shape values differ from the filled ones only by an "empty_" prefix, e.g.
   * "empty_circle" versus "circle".
   */
  const val VALUE_PARAM_SHAPE_TYPE_EMPTY_RECTANGLE = "empty_rectangle"
  const val VALUE_PARAM_SHAPE_TYPE_EMPTY_SQUARE = "empty_square"
  const val VALUE_PARAM_SHAPE_TYPE_EMPTY_ROUNDED_SQUARE = "empty_rounded_square"
  const val VALUE_PARAM_SHAPE_TYPE_EMPTY_ROUNDED_RECTANGLE = "empty_rounded_rectangle"
  const val VALUE_PARAM_SHAPE_TYPE_EMPTY_CIRCLE = "empty_circle"
  const val VALUE_PARAM_SHAPE_TYPE_EMPTY_TRIANGLE = "empty_triangle"
  const val VALUE_PARAM_SHAPE_TYPE_RECTANGLE = "rectangle"
  const val VALUE_PARAM_SHAPE_TYPE_SQUARE = "square"
  const val VALUE_PARAM_SHAPE_TYPE_ROUNDED_SQUARE = "rounded_square"
  const val VALUE_PARAM_SHAPE_TYPE_ROUNDED_RECTANGLE = "rounded_rectangle"
  const val VALUE_PARAM_SHAPE_TYPE_CIRCLE = "circle"
  const val VALUE_PARAM_SHAPE_TYPE_TRIANGLE = "triangle"
  const val VALUE_PARAM_SETTINGS = "settings"
  const val VALUE_PARAM_DASHBOARD = "dashboard"
  const val VALUE_PARAM_COLLECTION = "collection"
  const val VALUE_PARAM_TEMPLATE_VIDEO = "video"
  const val VALUE_PARAM_TEMPLATE_IMAGE = "image"
  const val VALUE_PARAM_TEMPLATE = "template"
  const val VALUE_PARAM_STICKER = "sticker"

  /**
   * Share event strings carry a "share_" prefix even where the constant name lacks it, as with
   * KEY_EVENT_SNAPCHAT.
   */
  const val KEY_EVENT_UPGRADE_TO_PRO = "upgrade_to_pro"
  const val KEY_EVENT_UPDATE_FONT_TYPE = "update_font_type"
  const val KEY_EVENT_SNAPCHAT = "share_snapchat"
  const val KEY_EVENT_ADD_STICKER = "add_sticker"
  const val KEY_EVENT_TIKTOK = "share_tiktok"
  const val KEY_EVENT_TALSALIO = "share_talsalio"
  const val KEY_EVENT_ADD_SHAPE = "add_shape"
  const val KEY_EVENT_UPDATE_BACKGROUND_COLOR = "update_background_color"
  const val KEY_EVENT_UPDATE_HEX = "update_hex"

  const val KEY_EVENT_ADD_TO_STICKER_FAVORITES = "add_to_sticker_favorites"

  const val KEY_EVENT_ADD_TO_FAVORITES = "add_to_favorites"

  const val KEY_EVENT_RESIZE_CANVAS = "resize_canvas"

  const val KEY_PARAM_RESIZE_OPTION = "resize_option"

  const val KEY_EVENT_COLLECTION_PROFILE_WEBSITE = "collection_profile_website"

  const val KEY_EVENT_INSTAGRAM_PROFILE = "instagram_profile"

  const val KEY_PARAM_WEBSITE = "website"

  /**
   * The string sent is "save_phone" and does not mention a gallery, so match reported data by this
   * string, not by the constant name.
   */
  const val KEY_EVENT_GALLERY = "save_phone"

  const val KEY_EVENT_INSTAGRAM = "share_instagram"

  const val KEY_PARAM_STICKER_NAME = "sticker_name"

  const val KEY_PARAM_TEMPLATE_TYPE = "template_type"

  const val KEY_PARAM_TEMPLATE_ID = "template_id"

  const val KEY_PARAM_TEMPLATE_NAME = "template_name"

  const val KEY_PARAM_COLOR_HEX = "color_hex"

  const val KEY_EVENT_SAVE_TO_DRAFT = "save_to_draft"

  const val KEY_EVENT_OPEN_TEMPLATE = "open_template"

  const val KEY_PARAM_TEMPLATE_COUNT = "template_count"

  /**
   * The bare key "type" is distinct from "template_type" above, so a bundle can carry both.
   */
  const val KEY_PARAM_TYPE = "type"

}

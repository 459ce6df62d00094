/*
 * Field-free singleton EditorEvent, so equality is plain identity.
 */
package com.talsalio.storiesedit.editor.view

object ResizePreviewsRequested : EditorEvent()

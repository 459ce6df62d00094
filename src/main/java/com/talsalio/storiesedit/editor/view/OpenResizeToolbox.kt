/*
 * Field-free singleton EditorEvent, so every reference is one instance.
 */
package com.talsalio.storiesedit.editor.view

object OpenResizeToolbox : EditorEvent()

/*
 * Field-free singleton EditorEffect, so every reference is the same instance.
 */
package com.talsalio.storiesedit.editor.view

object GenerateDraftThumb : EditorEffect()

/*
 * Scales the page's frame view up for export and stores the returned flag in the caller's shared
 * boolean ref.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage

import kotlin.jvm.internal.Ref

internal inline fun generateSinglePage(isScaled: Ref.BooleanRef, frag: FragmentEditorPage) {
  isScaled.element = frag.frameView.scaleUpForExport()
}

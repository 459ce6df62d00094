/*
 * Sealed root of the editor's effects, so when-expressions over it can be exhaustive.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.architecture.ViewStateEffect

sealed class EditorEffect: ViewStateEffect()

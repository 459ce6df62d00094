/*
 * Sealed root of the editor's events, so when-expressions over it can be exhaustive.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.architecture.ViewStateEvent

sealed class EditorEvent: ViewStateEvent()

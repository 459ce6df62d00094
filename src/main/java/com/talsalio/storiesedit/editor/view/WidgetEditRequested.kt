/*
 * Generic editor event wrapping a model of any type T, including a nullable one.
 */
package com.talsalio.storiesedit.editor.view

data class WidgetEditRequested<T>(val model: T) : EditorEvent()

/*
 * Zero-argument function object that returns StoriesEditorActivity's simple class name each time
 * it is invoked.
 */
package com.talsalio.storiesedit.features.editor

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object TagNameLambda: Lambda<String>(0), Function0<String> {
  override fun invoke(): String = StoriesEditorActivity::class.java.simpleName
}

/*
 * Bound property reference to the activity's progressDialog, in the form Kotlin reflection
 * expects. Reads and writes go straight to the receiver. The name, owner and JVM getter signature
 * identify the property for reflection and for equality between references, and no state is kept
 * beyond the receiver.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.widget.ProgressDialog

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ProgressDialogReference(receiver: StoriesEditorActivity): MutablePropertyReference0(receiver) {
  override fun get(): Any? {
    return (receiver as StoriesEditorActivity).progressDialog
  }

  /**
   * Null or any other type throws, since the property is a non-null lateinit.
   */
  override fun set(value: Any?) {
    (receiver as StoriesEditorActivity).progressDialog = value as ProgressDialog
  }

  override val name: String get() {
    return "progressDialog"
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(StoriesEditorActivity::class.java)
  }

  /**
   * Must match the real getter's JVM name and return type.
   */
  override fun getSignature(): String {
    return "getProgressDialog()Lcom/talsalio/storiesedit/widget/ProgressDialog;"
  }
}

package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.widget.ProgressDialog

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference to the activity's progressDialog. Reads and writes go straight to the
 * receiver.
 */
internal class ProgressDialogReference(receiver: StoriesEditorActivity): MutablePropertyReference0(receiver) {
  override fun get(): Any? {
    return (receiver as StoriesEditorActivity).progressDialog
  }

  /**
   * Null is accepted. Any other type throws ClassCastException.
   */
  override fun set(value: Any?) {
    (receiver as StoriesEditorActivity).progressDialog = value as ProgressDialog?
  }

  override fun getName(): String {
    return "progressDialog"
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(StoriesEditorActivity::class.java)
  }

  override fun getSignature(): String {
    return "getProgressDialog()Lcom/talsalio/storiesedit/widget/ProgressDialog;"
  }
}

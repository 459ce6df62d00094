/*
 * Bound property reference to the activity's pagerAdapter, in the form Kotlin reflection expects.
 * get and set go straight to the receiver's property. The name, owner and JVM getter signature
 * describe that property, and the reference holds no state beyond the receiver.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.features.editor.pages.EditorFragmentStatePagerAdapter

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class AllPagesReference(receiver: StoriesEditorActivity) : MutablePropertyReference0(receiver) {
  override fun get(): Any? {
    return (receiver as StoriesEditorActivity).pagerAdapter
  }

  /**
   * Null or any other non-adapter value throws, since the property is a non-null lateinit.
   */
  override fun set(value: Any?) {
    (receiver as StoriesEditorActivity).pagerAdapter = value as EditorFragmentStatePagerAdapter
  }

  /**
   * The name, owner and signature identify the property, and reference equality compares them, so
   * they must stay in step with the real getter.
   */
  override val name: String get() {
    return "pagerAdapter"
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(StoriesEditorActivity::class.java)
  }

  override fun getSignature(): String {
    return "getPagerAdapter()Lcom/talsalio/storiesedit/features/editor/pages/EditorFragmentStatePagerAdapter;"
  }
}

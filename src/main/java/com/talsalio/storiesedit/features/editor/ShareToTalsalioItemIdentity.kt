package com.talsalio.storiesedit.features.editor

/**
 * Identity mapping for strings.
 */
object ShareToTalsalioItemIdentity : (String) -> String {
    override fun invoke(it: String): String {
        // Returns the string unchanged, for places that need a (String) -> String.
        return it
    }
}

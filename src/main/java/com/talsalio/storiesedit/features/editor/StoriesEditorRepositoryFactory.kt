/*
 * Function object that builds a new ShareRepositoryImpl on every invocation.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.features.editor.share.repository.ShareRepositoryImpl

internal object StoriesEditorRepositoryFactory : () -> ShareRepositoryImpl {
    override fun invoke() = ShareRepositoryImpl()
}

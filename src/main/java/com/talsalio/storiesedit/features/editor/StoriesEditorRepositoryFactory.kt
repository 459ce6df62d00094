package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.features.editor.share.repository.ShareRepositoryImpl

/**
 * Every invocation builds a new ShareRepositoryImpl; nothing is cached.
 */
private object StoriesEditorRepositoryFactory : () -> ShareRepositoryImpl {
    override fun invoke() = ShareRepositoryImpl()
}

/*
 * Exposes the repository's Talsalio share lookup as a two-argument use case for ShareViewModel.
 */
package com.talsalio.storiesedit.features.editor.share.usecases

import com.talsalio.storiesedit.architecture.Parameter2UsecaseWithReturn
import com.talsalio.storiesedit.features.editor.share.model.ShareInfo
import com.talsalio.storiesedit.features.editor.share.repository.ShareRepository

class GetTalsalioShareInfoUseCase(
    private val repository: ShareRepository
) : Parameter2UsecaseWithReturn<List<String>, List<String>, ShareInfo>() {

    /**
     * Forwards p0 as the exported images and p1 as the exported videos, in that order.
     */
    override fun execute(p0: List<String>, p1: List<String>): ShareInfo =
        repository.getTalsalioShareInfo(p0, p1)

}

/*
 * Loads a single sticker by id from the stickers network repository and returns a NetworkResult
 * through the callback.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.model.SingleStickerResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.repository.stickers.StickersNetworkRepository

class LoadStickerUsecase(private val repository: StickersNetworkRepository) :
    ParameterUsecaseWithCallback<String?, NetworkResult<SingleStickerResponse>>() {

    override fun execute(p0: String?, cb: (NetworkResult<SingleStickerResponse>) -> Unit) {
        // A null id still triggers a request, using an empty string instead.
        repository.loadSticker(p0 ?: "", cb)
    }
}

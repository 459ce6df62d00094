/*
 * Turns a share request into published share data. share picks one of five injected use cases from
 * a string key and runs it synchronously. It then stores the resulting ShareInfo in LiveData that
 * the UI observes. The use cases arrive through the constructor or through create.
 */
package com.talsalio.storiesedit.features.editor.share.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talsalio.storiesedit.features.editor.share.model.ShareInfo
import com.talsalio.storiesedit.features.editor.share.usecases.GetInstagramShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetPhoneShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetTalsalioShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetSnapchatShareInfoUseCase
import com.talsalio.storiesedit.features.editor.share.usecases.GetTiktokShareInfoUseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The class is also a CoroutineScope on Dispatchers.IO, but share launches no coroutine, so its
 * work runs on the caller's thread.
 */
class ShareViewModel(
    private val instagramShareInfoUseCase: GetInstagramShareInfoUseCase,
    private val phoneShareInfoUseCase: GetPhoneShareInfoUseCase,
    private val talsalioShareInfoUseCase: GetTalsalioShareInfoUseCase,
    private val snapchatShareInfoUseCase: GetSnapchatShareInfoUseCase,
    private val tiktokShareInfoUseCase: GetTiktokShareInfoUseCase
) : ViewModel(), CoroutineScope by CoroutineScope(Dispatchers.IO) {

    private val _shareInfo = MutableLiveData<ShareInfo>()
    /**
     * Observers read this read-only view of _shareInfo. It holds no value until share is first
     * called.
     */
    var shareInfoLiveData: LiveData<ShareInfo> = _shareInfo

    fun share(
        shareType: String,
        exportedImages: List<String>,
        exportedVideos: List<String>
    ) {
        // Matching is exact and case-sensitive. "TikTok" reaches the TikTok use case, but
        // "tiktok", "Device" or any unknown key falls through to the phone use case.
        val shareInfo = when (shareType) {
            "TikTok" -> tiktokShareInfoUseCase.execute(exportedImages, exportedVideos)
            "Snapchat" -> snapchatShareInfoUseCase.execute(exportedImages, exportedVideos)
            "Talsalio" -> talsalioShareInfoUseCase.execute(exportedImages, exportedVideos)
            "Instagram" -> instagramShareInfoUseCase.execute(exportedImages, exportedVideos)
            else -> phoneShareInfoUseCase.execute(exportedImages, exportedVideos)
        }
        // LiveData requires setting value on the main thread, so share must be called from the
        // main thread, not from a coroutine in this IO scope.
        _shareInfo.value = shareInfo
    }

    companion object {
        /**
         * Builds the view model with the same argument order as the constructor, and is callable
         * from Java as a static method.
         */
        @JvmStatic
        fun create(
            getInstagramShareInfoUseCase: GetInstagramShareInfoUseCase,
            getPhoneShareInfoUseCase: GetPhoneShareInfoUseCase,
            getTalsalioShareInfoUseCase: GetTalsalioShareInfoUseCase,
            getSnapchatShareInfoUseCase: GetSnapchatShareInfoUseCase,
            getTiktokShareInfoUseCase: GetTiktokShareInfoUseCase
        ): ShareViewModel {
            return ShareViewModel(
                getInstagramShareInfoUseCase, getPhoneShareInfoUseCase,
                getTalsalioShareInfoUseCase, getSnapchatShareInfoUseCase, getTiktokShareInfoUseCase
            )
        }
    }

}

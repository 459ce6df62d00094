// Stand-in for com.linkedin.android.litr.TransformationListener of LiTr (LiTr needs a device's
// media codecs, which Robolectric lacks).
package com.linkedin.android.litr

import com.linkedin.android.litr.analytics.TrackTransformationInfo

interface TransformationListener {
    fun onStarted(id: String)
    fun onProgress(id: String, progress: Float)
    fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo>?)
    fun onCancelled(id: String, trackTransformationInfos: List<TrackTransformationInfo>?)
    fun onError(id: String, cause: Throwable?, trackTransformationInfos: List<TrackTransformationInfo>?)
}

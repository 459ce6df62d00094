// Stand-in for com.linkedin.android.litr.analytics.TrackTransformationInfo of LiTr (LiTr needs a
// device's media codecs, which Robolectric lacks). The stand-in reports no per-track statistics.
package com.linkedin.android.litr.analytics

class TrackTransformationInfo

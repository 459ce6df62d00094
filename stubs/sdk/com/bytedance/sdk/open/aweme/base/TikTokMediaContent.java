// Stand-in for com.bytedance.sdk.open.aweme.base.TikTokMediaContent of the TikTok OpenSDK (not served here).
package com.bytedance.sdk.open.aweme.base;

public class TikTokMediaContent {
    /** A TikTokImageObject or a TikTokVideoObject. */
    public Object mMediaObject;
}

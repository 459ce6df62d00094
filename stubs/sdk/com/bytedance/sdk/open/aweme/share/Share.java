// Stand-in for com.bytedance.sdk.open.aweme.share.Share of the TikTok OpenSDK (not served here).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;

public class Share {
    public static class Request {
        public TikTokMediaContent mMediaContent;
    }
}

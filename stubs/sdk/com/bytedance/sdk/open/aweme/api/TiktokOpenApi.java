// Stand-in for com.bytedance.sdk.open.aweme.api.TiktokOpenApi of the TikTok OpenSDK (not served here).
package com.bytedance.sdk.open.aweme.api;

import com.bytedance.sdk.open.aweme.share.Share;

public interface TiktokOpenApi {
    /** Hands the share to the TikTok app; false when it cannot (no TikTok app, no media). */
    boolean share(Share.Request request);
}

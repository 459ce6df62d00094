// Stand-in for com.bytedance.sdk.open.aweme.TikTokOpenConfig of the TikTok OpenSDK (not served here).
package com.bytedance.sdk.open.aweme;

public class TikTokOpenConfig {
    public final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}

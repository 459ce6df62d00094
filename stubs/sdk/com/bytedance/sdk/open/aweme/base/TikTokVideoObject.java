// Stand-in for com.bytedance.sdk.open.aweme.base.TikTokVideoObject of the TikTok OpenSDK (not served here).
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject {
    public ArrayList<String> mVideoPaths;
}

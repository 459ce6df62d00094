// Stand-in for com.bytedance.sdk.open.aweme.base.TikTokImageObject of the TikTok OpenSDK (not served here).
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokImageObject {
    public ArrayList<String> mImagePaths;
}

// Stand-in for com.bytedance.sdk.open.aweme.TikTokOpenApiFactory of the TikTok OpenSDK (not served
// here). The api it creates hands a share to the installed TikTok app with an intent.
package com.bytedance.sdk.open.aweme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.TikTokImageObject;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The api that create returns in this stub shares through a plain ACTION_SEND_MULTIPLE intent. It
 * turns each image or video path into a file URI and sends them, with the media type and the
 * client key, to the first installed of the two TikTok packages. It returns false when there is no
 * config, no media, no installed package or no activity to open.
 */
public class TikTokOpenApiFactory {
    /** The TikTok app's packages, in the order they are tried. */
    private static final String[] TIKTOK_PACKAGES = {"com.zhiliaoapp.musically", "com.zhiliaoapp.musically.go"};
    public static final String EXTRA_CLIENT_KEY = "client_key";

    private static TikTokOpenConfig config;

    public static boolean init(TikTokOpenConfig tikTokOpenConfig) {
        config = tikTokOpenConfig;
        return config != null;
    }

    public static TiktokOpenApi create(final Activity activity) {
        if (config == null) {
            return null;
        }
        final String clientKey = config.clientKey;
        return new TiktokOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                if (request == null || request.mMediaContent == null) {
                    return false;
                }
                Object media = request.mMediaContent.mMediaObject;
                List<String> paths;
                String type;
                if (media instanceof TikTokImageObject) {
                    paths = ((TikTokImageObject) media).mImagePaths;
                    type = "image/*";
                } else if (media instanceof TikTokVideoObject) {
                    paths = ((TikTokVideoObject) media).mVideoPaths;
                    type = "video/*";
                } else {
                    return false;
                }
                if (paths == null || paths.isEmpty()) {
                    return false;
                }
                String tiktokPackage = installedTikTokPackage(activity.getPackageManager());
                if (tiktokPackage == null) {
                    return false;
                }
                ArrayList<Uri> streams = new ArrayList<>();
                for (String path : paths) {
                    streams.add(Uri.fromFile(new File(path)));
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setPackage(tiktokPackage);
                intent.setType(type);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
                intent.putExtra(EXTRA_CLIENT_KEY, clientKey);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }

    private static String installedTikTokPackage(PackageManager packageManager) {
        for (String name : TIKTOK_PACKAGES) {
            try {
                packageManager.getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed: try the next one
            }
        }
        return null;
    }
}

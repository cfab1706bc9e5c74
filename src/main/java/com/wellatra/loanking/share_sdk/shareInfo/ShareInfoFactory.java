/*
 * Builds per-platform share content keyed by ShareSDK platform name from either of two inputs. A
 * map keyed by web/RN key gives each listed platform the WebViewShare stored under its key, found
 * through ShareMappingConstants. A Bitmap is written once to a PNG in the cache directory, and
 * that one path is given to every platform. Platforms with nothing to share are left out, and an
 * empty result becomes null.
 */
package com.wellatra.loanking.share_sdk.shareInfo;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

import com.wellatra.loanking.share_sdk.ShareMappingConstants;
import com.wellatra.loanking.webview.Model.WebViewShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把分享数据转换为各平台的分享内容
 */
public class ShareInfoFactory {

    /**
     * @param shareFields web格式的 HashMap&lt;key, WebViewShare&gt;, 或一张图片(Bitmap)
     * @return 以平台名为key的分享内容; 没有可分享的平台时返回null
     */
    public static HashMap<String, BaseShareFields> create(Context context, List<Platform> platforms, Object shareFields) {
        if (platforms == null || shareFields == null) {
            return null;
        }
        HashMap<String, BaseShareFields> result = new HashMap<>();
        if (shareFields instanceof Map) {
            Map<?, ?> webMap = (Map<?, ?>) shareFields;
            for (Platform platform : platforms) {
                // Null entries in the list are skipped in both branches.
                if (platform == null) {
                    continue;
                }
                // A platform missing from the mapping table yields a null key; entries that are
                // absent or not a WebViewShare are skipped.
                Object value = webMap.get(ShareMappingConstants.getKeyByPlatform(platform));
                if (value instanceof WebViewShare) {
                    WebViewShare share = (WebViewShare) value;
                    // Web fields map as desc to text, link to url and imgUrl to imageUrl; empty
                    // ones are dropped later by getShareParamsMap.
                    result.put(platform.getName(), new BaseShareFields(share.getTitle(), share.getDesc(),
                            share.getLink(), share.getImgUrl(), share.getImagePath()));
                }
            }
        } else if (shareFields instanceof Bitmap) {
            // The caller recycles the bitmap after sharing, so the platforms get a file copy.
            String imagePath = saveBitmap(context, (Bitmap) shareFields);
            // If the image cannot be written, no platform gets content.
            if (imagePath == null) {
                return null;
            }
            for (Platform platform : platforms) {
                if (platform != null) {
                    // Every platform gets the same file path.
                    result.put(platform.getName(), new BaseShareFields(null, null, null, null, imagePath));
                }
            }
        }
        // Also null for input that is neither a Map nor a Bitmap, since nothing is added to
        // result.
        return result.isEmpty() ? null : result;
    }

    private static String saveBitmap(Context context, Bitmap bitmap) {
        // A recycled bitmap cannot be compressed, so no file is made.
        if (bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Saved under <cache>/share as share_<millis>.png.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed whether the write succeeded or failed; an error on close is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

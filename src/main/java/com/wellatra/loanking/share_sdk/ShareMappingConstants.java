/*
 * Keeps one table linking each share target's web/RN key, its share-panel label and its ShareSDK
 * platform name, and answers lookups in either direction by scanning the rows in order. Loading
 * the class also registers the app-defined platforms with ShareSDK, so their names resolve as soon
 * as any lookup touches this table. Lookups by key match column 0 and lookups by platform match
 * column 2 against Platform.getName(). An unmatched value gives null, or for labels the platform's
 * own name.
 */
package com.wellatra.loanking.share_sdk;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.wellatra.loanking.share_sdk.multiImage.MultiPicture;
import com.wellatra.loanking.share_sdk.qrcode.GreenQRCode;
import com.wellatra.loanking.share_sdk.qrcode.QRCode;

/**
 * 分享平台映射: web/RN端的key, 面板上的名称, ShareSDK平台名.
 * 行的顺序即默认的平台顺序; web端的index须在 0..ShareNameArray.length-1 之内.
 */
public class ShareMappingConstants {

    /**
     * Each row is {key, label, platform name}; scans stop at the first match, so a duplicated key
     * or platform name would hide every later row with it.
     */
    public static final String[][] ShareNameArray = {
            {"wechat", "微信好友", "Wechat"},
            {"wechatMoments", "朋友圈", "WechatMoments"},
            {"qq", "QQ", "QQ"},
            {"qzone", "QQ空间", "QZone"},
            {"weibo", "新浪微博", "SinaWeibo"},
            {"qrcode", "二维码", QRCode.NAME},
            {"greenQrcode", "邀请二维码", GreenQRCode.NAME},
            {"multiPicture", "多图分享", MultiPicture.NAME},
    };

    static {
        // App-owned targets become ShareSDK platforms once the table is in use.
        ShareSDK.registerPlatform(QRCode.class);
        ShareSDK.registerPlatform(GreenQRCode.class);
        ShareSDK.registerPlatform(MultiPicture.class);
    }

    /**
     * @param key web/RN端的平台key
     * @return ShareSDK平台名, 未知的key返回null
     */
    public static String getPlatformByKey(String key) {
        // A null key matches no row, since equals(null) is false, and so returns null; "qzone",
        // for example, returns "QZone".
        for (String[] row : ShareNameArray) {
            if (row[0].equals(key)) {
                return row[2];
            }
        }
        return null;
    }

    /**
     * @return 平台对应的web/RN端key, 未知的平台返回null
     */
    public static String getKeyByPlatform(Platform platform) {
        return platform == null ? null : getRow(platform.getName(), 0);
    }

    /**
     * @return 平台在分享面板上的名称
     */
    public static String getLabelByPlatform(Platform platform) {
        // platform must be non-null here; a platform missing from the table, say one named "Foo",
        // is labelled "Foo".
        String label = getRow(platform.getName(), 1);
        return label == null ? platform.getName() : label;
    }

    /**
     * column must be 0, 1 or 2, the width of every row.
     */
    private static String getRow(String platformName, int column) {
        for (String[] row : ShareNameArray) {
            if (row[2].equals(platformName)) {
                return row[column];
            }
        }
        return null;
    }
}

/*
 * Holds one platform's title, text, link, image URL and local image path, and turns them into a
 * ShareSDK parameter map.
 */
package com.wellatra.loanking.share_sdk.shareInfo;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 一个平台的分享内容, 以ShareSDK的参数名给出.
 */
public class BaseShareFields {

    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;

    public BaseShareFields(String title, String text, String url, String imageUrl, String imagePath) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
    }

    /**
     * 只含有值的字段
     */
    public HashMap<String, Object> getShareParamsMap() {
        // A new map on each call; with only title and url set it holds just those two entries.
        HashMap<String, Object> map = new HashMap<>();
        put(map, "title", title);
        put(map, "text", text);
        put(map, "url", url);
        put(map, "imageUrl", imageUrl);
        put(map, "imagePath", imagePath);
        return map;
    }

    private static void put(HashMap<String, Object> map, String key, String value) {
        // Null and empty strings are left out, so no key ever maps to an empty value.
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}

package com.wellatra.library.groups.wjson;

import com.google.gson.Gson;

/**
 * JSON conversion over Gson. Parsing null or empty text gives null.
 */
public class WJSON {
    private static final Gson GSON = new Gson();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseObject(String text, WTypeReference<T> type) {
        if (text == null || text.length() == 0) {
            return null;
        }
        return GSON.fromJson(text, type.getType());
    }
}

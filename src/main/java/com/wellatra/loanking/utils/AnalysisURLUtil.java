/*
 * Splits a link's query string into a map of decoded keys and values. getUrlParam takes the text
 * after the first '?', drops any '#' fragment and passes each key and value through decode.
 */
package com.wellatra.loanking.utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AnalysisURLUtil {

    /**
     * The query parameters of a link, decoded: "dkwapp://home?smsLabel=a%20b&x=1" gives
     * {smsLabel=a b, x=1}. Never null; a link without a query gives an empty map.
     */
    public static Map<String, String> getUrlParam(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (Util.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        // Only the first '?' starts the query, so a later '?' stays inside a value.
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            // A pair without '=' becomes a key with an empty value: "x" gives {x=}. A repeated key
            // keeps its last value: "a=1&a=2" gives {a=2}.
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            // URLDecoder also turns '+' into a space. A broken escape such as "%zz" throws, and
            // then the raw text is kept.
            return URLDecoder.decode(text, "utf-8");
        } catch (Exception e) {
            return text;
        }
    }
}

/*
 * Replaces React Native's Arguments factory so that createMap and createArray return plain Java
 * JavaOnlyMap and JavaOnlyArray objects, and fromBundle turns a Bundle into such a map.
 */
package com.wellatra.loanking.testhost;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Arguments builds JNI-backed maps and arrays; here they are Java ones.
 */
@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    @Implementation
    protected static WritableMap fromBundle(Bundle bundle) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // A null value is kept as an explicit null entry rather than being skipped, so the key
            // still appears in the map.
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof Bundle) {
                // Nested Bundles recurse into nested maps to any depth.
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Every Number becomes a double, so an int 3 in the Bundle reads back as 3.0.
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                // Any other type, such as a String or an array, is stored as its toString text.
                map.putString(key, value.toString());
            }
        }
        return map;
    }
}

/*
 * Holds a map in a Java HashMap so that modules can read it as the bridge's native map type
 * without a native peer. wrap turns incoming values into the stored form; JavaNativeArray uses it
 * too. It turns numbers into Double and nested maps and lists into JavaNativeMap and
 * JavaNativeArray. typeOf reports a stored value's bridge type, and unwrap turns it back into
 * plain HashMap and ArrayList.
 */
package com.wellatra.loanking.testhost;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A ReadableNativeMap, as JS hands it to a module, held in Java: numbers become doubles, nested
 * maps and lists become JavaNativeMap and JavaNativeArray.
 */
public class JavaNativeMap extends ReadableNativeMap {

    /**
     * A HashMap, so keySetIterator, getEntryIterator and toHashMap give keys in no set order.
     */
    private final HashMap<String, Object> values = new HashMap<>();

    public JavaNativeMap(Map<String, ?> map) {
        super(null);
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            values.put(entry.getKey(), wrap(entry.getValue()));
        }
    }

    /** Keys and values alternate: of("a", 1, "b", list). */
    public static JavaNativeMap of(Object... keysAndValues) {
        // Takes pairs in order. An odd argument count throws ArrayIndexOutOfBoundsException, a
        // non-String key throws ClassCastException, and a repeated key keeps its last value.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JavaNativeMap(map);
    }

    @SuppressWarnings("unchecked")
    static Object wrap(Object value) {
        // Recursive through the nested constructors. Any Number becomes a double, so 3L gives 3.0,
        // and longs above 2^53 lose precision.
        if (value instanceof Map) {
            return new JavaNativeMap((Map<String, ?>) value);
        } else if (value instanceof List) {
            return new JavaNativeArray((List<?>) value);
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    static Object unwrap(Object value) {
        // Inverse of wrap for nested containers only; numbers stay doubles.
        if (value instanceof JavaNativeMap) {
            return ((JavaNativeMap) value).toHashMap();
        } else if (value instanceof JavaNativeArray) {
            return ((JavaNativeArray) value).toArrayList();
        }
        return value;
    }

    static ReadableType typeOf(Object value) {
        // Null, Boolean, Double and the two container types map to their own types. Every other
        // value, whether a String or any other object, is reported as String.
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Double) {
            return ReadableType.Number;
        } else if (value instanceof JavaNativeMap) {
            return ReadableType.Map;
        } else if (value instanceof JavaNativeArray) {
            return ReadableType.Array;
        }
        return ReadableType.String;
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        // Also true for a key that is absent.
        return values.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) values.get(name);
    }

    @Override
    public double getDouble(String name) {
        return (Double) values.get(name);
    }

    @Override
    public int getInt(String name) {
        // Truncates, so 2.9 gives 2. An absent or null key throws NullPointerException on
        // unboxing.
        return ((Double) values.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) values.get(name);
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        return (ReadableNativeMap) values.get(name);
    }

    @Override
    public ReadableType getType(String name) {
        return typeOf(values.get(name));
    }

    @Override
    public Dynamic getDynamic(String name) {
        return DynamicFromMap.create(this, name);
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        // Iterates the live entries with values still wrapped, nested containers as JavaNativeMap
        // and JavaNativeArray.
        return values.entrySet().iterator();
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        // Walks the live key set; changing values while iterating fails as any HashMap iterator
        // does.
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        // New HashMap with nested containers unwrapped recursively.
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), unwrap(entry.getValue()));
        }
        return map;
    }

    @Override
    public boolean equals(Object other) {
        // Compares wrapped values, so numbers of any boxed type are equal when their doubles are.
        return other instanceof JavaNativeMap && values.equals(((JavaNativeMap) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

/*
 * Holds an array in a Java list so that modules can read it as the bridge's native array type
 * without a native peer. The constructor wraps each element through JavaNativeMap.wrap: numbers
 * become Double, and maps and lists become nested JavaNativeMap and JavaNativeArray. Getters cast
 * the stored value, and toArrayList unwraps it back to plain collections.
 */
package com.wellatra.loanking.testhost;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromArray;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ReadableNativeArray, as JS hands it to a module, held in Java (see JavaNativeMap).
 */
public class JavaNativeArray extends ReadableNativeArray {

    private final ArrayList<Object> values = new ArrayList<>();

    public JavaNativeArray(List<?> list) {
        // No native data behind it; every accessor below reads values instead.
        super(null);
        for (Object value : list) {
            values.add(JavaNativeMap.wrap(value));
        }
    }

    /**
     * For example, of(1, "a", null) stores [1.0, "a", null].
     */
    public static JavaNativeArray of(Object... values) {
        return new JavaNativeArray(Arrays.asList(values));
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) values.get(index);
    }

    @Override
    public double getDouble(int index) {
        // Casts the stored value. A non-number throws ClassCastException, and a null throws
        // NullPointerException on unboxing.
        return (Double) values.get(index);
    }

    @Override
    public int getInt(int index) {
        // Truncates the stored double, so 2.7 gives 2.
        return ((Double) values.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public ReadableNativeArray getArray(int index) {
        return (ReadableNativeArray) values.get(index);
    }

    @Override
    public ReadableNativeMap getMap(int index) {
        return (ReadableNativeMap) values.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return JavaNativeMap.typeOf(values.get(index));
    }

    @Override
    public Dynamic getDynamic(int index) {
        // Reads the element lazily through this array and index.
        return DynamicFromArray.create(this, index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        // Builds a new list, converting nested maps and arrays recursively; numbers stay doubles,
        // so of(1) gives [1.0].
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(JavaNativeMap.unwrap(value));
        }
        return list;
    }

    @Override
    public boolean equals(Object other) {
        // Compares wrapped elements, so of(1) equals of(1.0) and of(1L).
        return other instanceof JavaNativeArray && values.equals(((JavaNativeArray) other).values);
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

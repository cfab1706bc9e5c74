package com.wellatra.loanking.utils;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class InvokeUtil {

    /**
     * Sets the named field, declared on the object's class or a superclass, whatever its
     * visibility. A String value is converted to a numeric or boolean field's type. False when
     * there is no such field or the value does not fit.
     */
    public static boolean setFieldValue(Object target, String fieldName, Object value) {
        if (target == null || Util.isEmpty(fieldName)) {
            return false;
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            Field field;
            try {
                field = cls.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, convert(field.getType(), value));
                return true;
            } catch (Exception e) {
                L.e("InvokeUtil", "cannot set " + fieldName + ": " + e);
                return false;
            }
        }
        return false;
    }

    private static Object convert(Class<?> type, Object value) {
        if (!(value instanceof String) || type == String.class || type == Object.class) {
            return value;
        }
        String text = ((String) value).trim();
        if (type == int.class || type == Integer.class) {
            return (int) Double.parseDouble(text);
        } else if (type == long.class || type == Long.class) {
            return (long) Double.parseDouble(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return value;
    }
}

package com.wellatra.library.groups.wjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures the generic type named by an anonymous subclass, e.g. new WTypeReference<List<X>>(){}.
 */
public abstract class WTypeReference<T> {
    private final Type type;

    protected WTypeReference() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}

/*
 * Stubs SoLoader so that initialising it and loading native libraries never touch native code on
 * the JVM.
 */
package com.wellatra.loanking.testhost;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * React Native's native libraries cannot load on the JVM; loading them does nothing here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    /**
     * Both init overloads return at once, whatever context or flags they are given.
     */
    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    /**
     * Both loadLibrary overloads report success, so callers carry on as if the library had loaded.
     */
    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return true;
    }
}

package com.netease.yunxin.base.utils.jni;

import java.lang.reflect.Method;

/**
 * Loads the engine's native libraries.
 */
public final class LibraryUtils {

    private LibraryUtils() {
    }

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }

    /**
     * The path of the named library as the app's class loader finds it, or null.
     */
    public static String findLibrary(String name) {
        ClassLoader loader = LibraryUtils.class.getClassLoader();
        try {
            Method find = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            find.setAccessible(true);
            return (String) find.invoke(loader, name);
        } catch (Exception e) {
            return null;
        }
    }
}

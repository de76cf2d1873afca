/*
 * Declares two native static methods over audio file paths, backed by the ne_audio library, which
 * is loaded once when the class initializes.
 */
package com.netease.media.internal.util;

import com.netease.nimlib.util.LibraryLoader;

public class AacUtil {

    public static native int ToWav(String aacFilePath, String wavFilePath);
    public static native int GetSampleRate(String aacFilePath);

    static {
        LibraryLoader.loadLibrary("ne_audio");
    }
}

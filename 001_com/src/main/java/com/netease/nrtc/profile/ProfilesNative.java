/*
 * Declares the static JNI entry points into the native profiler, each implemented in a native
 * library. @Keep preserves the class and method names so those bindings still resolve after code
 * shrinking. ProfileManager's controllers call these, and nativeInit receives the
 * ProfilesPlatformNative reader whose methods native code calls.
 */
package com.netease.nrtc.profile;

import com.netease.yunxin.base.annotation.Keep;

@Keep
class ProfilesNative {
    @Keep
    static native String nativeBegin(String sessionId, String category, String param, int eventId);

    @Keep
    static native void nativeBeginWithId(String sessionId, String category, String param, String id, int eventId);

    @Keep
    static native String nativeBeginMultiThread(String sessionId, String category, String param, int eventId);

    @Keep
    static native void nativeEnd(String sessionId);

    @Keep
    static native void nativeEndWithId(String sessionId, String category, String param, String id);

    @Keep
    static native void nativeCost(String sessionId, String category, String param, int eventId, int stamp);

    @Keep
    static native void nativeDuration(String sessionId, String category, String param, int eventId);

    @Keep
    static native void nativeJitter(String sessionId, String category, String param, int eventId, int stamp);

    @Keep
    static native void nativeInit(boolean mute, ProfilesPlatformNative reader);

    @Keep
    static native void nativeStart();

    @Keep
    static native void nativeStop();
}

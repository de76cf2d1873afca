/*
 * Holds the result that CrossPlatformHelper resolves: type code, version, platform category and
 * the validation reason. The reason may be something other than NONE even when a Flutter or native
 * fallback was chosen. Fields are final and the constructor is package-private, so instances are
 * created only inside this package.
 */
package com.netease.nimlib.crossplatform;

public final class CrossPlatformInfo {
    private final int type;
    private final String version;
    private final Platform platform;
    private final InvalidReason reason;

    CrossPlatformInfo(int type, String version, Platform platform, InvalidReason reason) {
        this.type = type;
        this.version = version;
        this.platform = platform;
        this.reason = reason;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public enum Platform {
        CROSS_PLATFORM,
        FLUTTER,
        NATIVE
    }

    public enum InvalidReason {
        NONE,
        NOT_CONFIGURED,
        UNKNOWN_TYPE,
        TYPE_NOT_CROSS_PLATFORM,
        EMPTY_VERSION
    }
}

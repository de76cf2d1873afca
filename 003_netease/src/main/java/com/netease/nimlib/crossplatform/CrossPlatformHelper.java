/*
 * Works out which platform identity to report from the configured cross-platform type,
 * cross-platform version and Flutter version. checkConfig validates the type/version pair, and
 * resolveConfig uses its verdict to pick a result in a fixed order: a valid cross-platform pair
 * first, then a non-empty Flutter version, then fixed native values. The reason from the check is
 * kept in every result, so a Flutter or native fallback still records why the cross-platform pair
 * was rejected.
 */
package com.netease.nimlib.crossplatform;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.crossplatform.CrossPlatformInfo.InvalidReason;

public final class CrossPlatformHelper {
    /**
     * 获取当前跨平台信息
     */
    public static CrossPlatformInfo getCrossPlatformInfo() {
        int type = NimConfig.getCrossPlatformType();
        String version = NimConfig.getCrossPlatformVersion();
        String flutterVersion = NimConfig.getFlutterVersion();

        return resolveConfig(type, version, flutterVersion);
    }

    /**
     * A valid pair wins even when a Flutter version is also set. For example, type 0 with an empty
     * version gives NOT_CONFIGURED, so a non-empty flutterVersion yields type 4 with FLUTTER; if
     * flutterVersion is also null or empty, the native literals are used.
     */
    public static CrossPlatformInfo resolveConfig(int type, String version, String flutterVersion) {
        InvalidReason reason = checkConfig(type, version);
        if (reason == InvalidReason.NONE) {
            return new CrossPlatformInfo(type, version, CrossPlatformInfo.Platform.CROSS_PLATFORM, reason);
        } else if (!isBlank(flutterVersion)) {
            return new CrossPlatformInfo(4, flutterVersion, CrossPlatformInfo.Platform.FLUTTER, reason);
        } else {
            return new CrossPlatformInfo(1, "10.11.0", CrossPlatformInfo.Platform.NATIVE, reason);
        }
    }

    public static boolean isConfigValid(int type, String version) {
        // An untouched pair (type 0 and null or empty version) is reported as not valid.
        return hasConfiguredValue(type, version) && checkConfig(type, version) == InvalidReason.NONE;
    }

    public static InvalidReason checkConfig(int type, String version) {
        // Type 0 with no version means nothing was set. Any type of 1 or below that does not match
        // that case, such as type 1 or type 0 with a version, counts as not cross-platform.
        if (type <= 1) {
            if (type == 0 && isBlank(version)) {
                return InvalidReason.NOT_CONFIGURED;
            }
            return InvalidReason.TYPE_NOT_CROSS_PLATFORM;
        }
        // The type is checked before the version, so an unsupported type with an empty version
        // reports UNKNOWN_TYPE rather than EMPTY_VERSION.
        if (!isSupportedType(type)) {
            return InvalidReason.UNKNOWN_TYPE;
        }
        if (isBlank(version)) {
            return InvalidReason.EMPTY_VERSION;
        }
        return InvalidReason.NONE;
    }

    public static String buildInvalidMessage(int type, String version, InvalidReason reason) {
        return "Invalid cross platform config, type=" + type + ", version=" + version + ", reason=" + reason;
    }

    // type codes accepted as cross-platform configurations
    private static boolean isSupportedType(int type) {
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 112:
                return true;
            default:
                return false;
        }
    }

    private static boolean hasConfiguredValue(int type, String version) {
        return type != 0 || !isBlank(version);
    }

    private static boolean isBlank(String text) {
        // Only null or zero length counts as blank, so a whitespace-only version still passes as
        // set.
        return text == null || text.length() == 0;
    }
}

/*
 * Maps numeric service region codes to server region strings. Each constant pairs an int code with
 * an optional region string. fromValue resolves a code to a constant, and toServerRegion and
 * hasServerRegion read the string back.
 */
package com.netease.nimlib.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 应用服务区域
 */
public enum NIMAppServiceRegion {
    /**
     * 不指定
     */
    NIMAppServiceRegionUnspecified(0, null),

    /**
     * 中国内地
     */
    NIMAppServiceRegionCN(1, ServerRegion.CN),

    /**
     * 新加坡
     */
    NIMAppServiceRegionSG(2, ServerRegion.SG);

    /**
     * fromValue falls back to this constant for any unknown code. It is the only constant with no
     * region string, so hasServerRegion returns false for it.
     */
    @NonNull
    public static final NIMAppServiceRegion DEFAULT = NIMAppServiceRegionUnspecified;

    private final int value;
    @Nullable
    private final String serverRegion;

    NIMAppServiceRegion(int value, @Nullable String serverRegion) {
        this.value = value;
        this.serverRegion = serverRegion;
    }

    public int getValue() {
        return value;
    }

    /**
     * 获取对应服务器的 SERVER_REGION
     */
    @Nullable
    public String toServerRegion() {
        return serverRegion;
    }

    public boolean hasServerRegion() {
        return serverRegion != null;
    }

    @NonNull
    public static NIMAppServiceRegion fromValue(int value) {
        NIMAppServiceRegion[] values = NIMAppServiceRegion.values();
        for (NIMAppServiceRegion val : values) {
            if (val.value == value) {
                return val;
            }
        }
        return NIMAppServiceRegion.DEFAULT;
    }

    private static final class ServerRegion {
        private static final String CN = "CN";
        private static final String SG = "SG";
    }

    /**
     * These expose the same strings the constants hold, so toServerRegion() results can be
     * compared against them.
     */
    public static final String SERVER_REGION_CN = ServerRegion.CN;
    public static final String SERVER_REGION_SG = ServerRegion.SG;
}

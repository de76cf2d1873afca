/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

import android.content.Context;

import com.netease.yunxin.kit.roomkit.api.service.NEAuthService;

import java.util.UUID;

import kotlin.Unit;

/**
 * The room kit's entry: it starts with its options, then offers its login and its rooms. This
 * stand-in starts at once and has no engine: rooms hold their members and properties, media calls
 * succeed and do nothing.
 */
public class NERoomKit {

    private static final NERoomKit INSTANCE = new NERoomKit();

    private final String deviceId = UUID.randomUUID().toString();

    private final NEAuthService authService = new NEAuthService();

    private final NERoomService roomService = new NERoomService(authService);

    private volatile NERoomKitOptions options;

    public static NERoomKit getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, NERoomKitOptions options, NECallback<Unit> callback) {
        this.options = options;
        if (callback != null) {
            callback.onResult(0, "success", Unit.INSTANCE);
        }
    }

    public boolean isInitialized() {
        return options != null;
    }

    public NERoomKitOptions getOptions() {
        return options;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public NEAuthService getAuthService() {
        return authService;
    }

    public NERoomService getRoomService() {
        return roomService;
    }
}

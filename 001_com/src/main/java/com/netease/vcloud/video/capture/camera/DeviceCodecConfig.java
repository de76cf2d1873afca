/*
 * Looks up a per-device codec table by a key joining the device manufacturer and board with '#'.
 * The three codec maps are declared, and so initialized, before DeviceModelMap, which stores
 * references to them. This order means deviceConfigs never holds null entries. isFormatSupported
 * answers only while the enabled flag is set, while getPreviewFormat reads the device's table
 * without checking that flag.
 */
package com.netease.vcloud.video.capture.camera;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceCodecConfig {
    private static AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * For manufacturer X and board Y the key is "X#Y".
     */
    private static final String deviceKey = Build.MANUFACTURER + '#' + Build.BOARD;

    static final HashMap commonConfig = new AllwinnerCodecMap();
    static final HashMap hisiConfig = new HisiCodecMap();
    static final HashMap msConfig = new MsCodecMap();

    private static HashMap deviceConfigs = new DeviceModelMap();

    public static boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Any exception during the lookup yields false.
     */
    public static boolean isFormatSupported(long format) {
        try {
            if (!isEnabled() || !deviceConfigs.containsKey(deviceKey))
                return false;

            Map deviceConfig = (Map) deviceConfigs.get(deviceKey);
            return deviceConfig == null ? false : deviceConfig.containsKey(format);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getPreviewFormat() {
        Map deviceConfig = (Map) deviceConfigs.get(deviceKey);
        // key 0 holds the video preview format
        if (deviceConfig != null && deviceConfig.containsKey(0L))
            return (Integer) deviceConfig.get(0L);
        // Thrown for a device with no table, or whose table lacks key 0, which only one of the
        // three tables holds.
        throw new RuntimeException("monster can not find video preview format!");
    }
}

/*
 * Reads device facts: the CPU core count from sysfs, a number from a one-line file, and the
 * Android ID.
 */
package com.netease.nrtc.device;

import android.content.Context;
import android.provider.Settings;

import com.netease.yunxin.base.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getCpuCoreCount() {
        // Only entries named cpu plus digits count, so entries such as cpufreq are skipped. If the
        // folder can't be listed or matches nothing, the count comes from the runtime's processor
        // count.
        File[] cpus = new File("/sys/devices/system/cpu").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        return cpus != null && cpus.length > 0 ? cpus.length : Runtime.getRuntime().availableProcessors();
    }

    /**
     * The first line of a file read as a number; 0 when it can't be read.
     */
    public static long readLongFromFile(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // A missing file, an empty file and a non-numeric line all give 0, the same as a file
            // holding 0.
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID is turned into an empty string, so callers never get null.
        return id == null ? "" : id;
    }
}

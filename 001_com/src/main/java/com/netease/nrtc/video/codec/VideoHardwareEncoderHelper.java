/*
 * Keeps a process-wide switch for hardware encoding and a list, built on first use, of the
 * device's hardware H.264 encoder names; isSupported is true when that list is not empty. The
 * switch does not look at the list: disable keeps the names, and enable does not check that an
 * encoder exists.
 */
package com.netease.nrtc.video.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's hardware H.264 encoders (MediaCodec), and whether the engine may use them.
 */
public final class VideoHardwareEncoderHelper {

    /**
     * Volatile so a change made on one thread is seen by others without locking; true until
     * disable is called.
     */
    private static volatile boolean enabled = true;
    private static List<String> codecNames;

    private VideoHardwareEncoderHelper() {
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isSupported() {
        return !getCodecNames().isEmpty();
    }

    /**
     * Names of the hardware H.264 encoders, found once.
     */
    public static synchronized List<String> getCodecNames() {
        // The scan of MediaCodecList runs once and its result stays for the process; the class
        // lock stops two threads from scanning together.
        if (codecNames == null) {
            List<String> names = new ArrayList<>();
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                // Decoders and codecs whose names start with OMX.google. or c2.android. are
                // skipped.
                if (info.isEncoder() != true || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        names.add(info.getName());
                    }
                }
            }
            codecNames = names;
        }
        // A copy is returned, so callers cannot change the cached names.
        return new ArrayList<>(codecNames);
    }
}

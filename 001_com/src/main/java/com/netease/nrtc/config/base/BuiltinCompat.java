/*
 * Builds built-in defaults from the running device's build fields, so the result depends only on
 * the handset and is fixed once constructed. Each apply helper writes one key into a shared map,
 * usually a baseline value first and then an override for matched devices. Audio mode and recorder
 * source go into a nested map stored under the voip-profile key. loadBuiltins then drops every
 * entry that ConfigKeys.resolve rejects and hands the rest to addValues as defaults, which become
 * readable only after reload.
 */
package com.netease.nrtc.config.base;

import android.os.Build;

import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.compat.FilteredArrayValue;
import com.netease.yunxin.base.trace.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 集中管理内置配置的兼容类
 */
public class BuiltinCompat extends BaseCompat {

    /**
     * Manufacturer, board and model joined with '#', matched whole in applyDecoderMimeBlacklist,
     * so all three fields must equal the listed case exactly.
     */
    private static final String deviceFingerprint = Build.MANUFACTURER + "#" + Build.BOARD + "#" + Build.MODEL;

    /**
     * Loading in the constructor makes the defaults map ready as soon as the object exists; reload
     * still has to run before get sees these entries.
     */
    public BuiltinCompat(CompatInfo info) {
        super(info);
        loadBuiltins();
    }

    /**
     * The manufacturer sets the baseline, false for the one listed manufacturer and true for all
     * others, and the model switch can then only set true; a device from that manufacturer whose
     * model is listed therefore ends as true.
     */
    private static void applyHwAecBlacklist(Map<String, Object> map) {
        switch (Build.MANUFACTURER) {
            case "samsung":
                map.put(ConfigKeys.HW_AEC_BLACKLIST.key, false);
                break;
            default:
                map.put(ConfigKeys.HW_AEC_BLACKLIST.key, true);
                break;
        }
        switch (Build.MODEL) {
            case "D6503":
            case "ONE A2005":
            case "MotoG3":
            case "Lenovo S860e":
                map.put(ConfigKeys.HW_AEC_BLACKLIST.key, true);
                break;
            default:
                break;
        }
    }

    /**
     * Same two-step rule as applyHwAecBlacklist: manufacturer baseline first, then the listed
     * models forced to true, so the second switch can never clear the flag.
     */
    private static void applyHwNsBlacklist(Map<String, Object> map) {
        switch (Build.MANUFACTURER) {
            case "samsung":
                map.put(ConfigKeys.HW_NS_BLACKLIST.key, false);
                break;
            default:
                map.put(ConfigKeys.HW_NS_BLACKLIST.key, true);
                break;
        }
        switch (Build.MODEL) {
            case "Nexus 10":
            case "Nexus 9":
            case "ONE A2005":
            case "Lenovo S860e":
                map.put(ConfigKeys.HW_NS_BLACKLIST.key, true);
                break;
            default:
                break;
        }
    }

    /**
     * Fixed false for every device; no build field is checked.
     */
    private static void applyHwAgcBlacklist(Map<String, Object> map) {
        map.put(ConfigKeys.HW_AGC_BLACKLIST.key, false);
    }

    /**
     * Starts false and flips to true for the listed models; those cases fall into default, which
     * only breaks, so nothing else is written.
     */
    private static void applyHwEncoderH264Blacklist(Map<String, Object> map) {
        map.put(ConfigKeys.HW_ENCODER_H264_BLACKLIST.key, false);
        switch (Build.MODEL) {
            case "Nexus 7":
            case "Nexus 4":
            case "MI 2S":
            case "OPPO R9s":
            case "SAMSUNG-SGH-I337":
                map.put(ConfigKeys.HW_ENCODER_H264_BLACKLIST.key, true);
            default:
                break;
        }
    }

    /**
     * The value is an int, not a flag: 4 for most devices, 32 when the manufacturer matches
     * case-insensitively and the hardware name starts with either listed prefix.
     */
    private static void applyEncoderAlignment(Map<String, Object> map) {
        map.put(ConfigKeys.HW_ENCODER_ALIGNMENT_BLACKLIST.key, 4);
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            if (Build.HARDWARE.startsWith("hi") || Build.HARDWARE.startsWith("kirin")) {
                map.put(ConfigKeys.HW_ENCODER_ALIGNMENT_BLACKLIST.key, 32);
            }
        }
    }

    /**
     * Same pattern as the encoder key: false, then true for the two listed models.
     */
    private static void applyHwDecoderH264Blacklist(Map<String, Object> map) {
        map.put(ConfigKeys.HW_DECODER_H264_BLACKLIST.key, false);
        switch (Build.MODEL) {
            case "HTC 802t":
            case "OPPO R9s":
                map.put(ConfigKeys.HW_DECODER_H264_BLACKLIST.key, true);
            default:
                break;
        }
    }

    /**
     * Baseline false; the else-if chain stops at the first match, pairing device and model
     * case-insensitively where both are given. The last branch tests four model prefixes with
     * contains, so variants sharing those prefixes also match, while the other names need exact
     * equality.
     */
    private static void applyNoCamera2Blacklist(Map<String, Object> map) {
        map.put(ConfigKeys.NO_CAMERA2_BLACKLIST.key, false);
        if (Build.DEVICE.equalsIgnoreCase("ocean") && Build.MODEL.equalsIgnoreCase("oe106")) {
            map.put(ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.MODEL.equalsIgnoreCase("PLK-AL10")) {
            map.put(ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
        } else if (Build.DEVICE.equalsIgnoreCase("trident") && Build.MODEL.equalsIgnoreCase("de106")) {
            map.put(ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
        } else if (Build.DEVICE.equalsIgnoreCase("shark") && Build.MODEL.equalsIgnoreCase("skr-a0")) {
            map.put(ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
        } else if (Build.DEVICE.equalsIgnoreCase("on7xelte") && Build.MODEL.equalsIgnoreCase("SM-G610F")) {
            map.put(
                ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
        } else if (Build.DEVICE.equalsIgnoreCase("m2c") && Build.MODEL.equalsIgnoreCase("M578CA")) {
            map.put(
                ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
        } else if (Build.DEVICE.equalsIgnoreCase("hnnem-h")) {
            map.put(
                ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
        } else if (Build.MODEL.equalsIgnoreCase("vivo X20A")) {
            map.put(ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("oneplus")) {
            map.put(ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            if (Build.MODEL != null &&
                (Build.MODEL.contains("SM-G930") ||
                Build.MODEL.contains("SM-G935") ||
                Build.MODEL.contains("SM-G950") ||
                Build.MODEL.contains("SM-G955") ||
                Build.MODEL.equals("SM-G892A") ||
                Build.MODEL.equals("SM-G892U") ||
                Build.MODEL.equals("SC-02H") ||
                Build.MODEL.equals("SC-02J") ||
                Build.MODEL.equals("SC-03J") ||
                Build.MODEL.equals("SCV33") ||
                Build.MODEL.equals("SCV35") ||
                Build.MODEL.equals("SCV36"))) {
                map.put(ConfigKeys.NO_CAMERA2_BLACKLIST.key, true);
            }
        }
    }

    /**
     * Fixed false for every device.
     */
    private static void applyOpenslesBlacklist(Map<String, Object> map) {
        map.put(ConfigKeys.OPENSLES_BLACKLIST.key, false);
    }

    /**
     * Unlike the other helpers no baseline is written, so on unmatched devices this key is absent.
     * A match stores a one-element array built by FilteredArrayValue.create; the first case falls
     * into default, which only breaks.
     */
    private static void applyDecoderMimeBlacklist(Map<String, Object> map) {
        switch (Build.MODEL) {
            case "vivo X5V":
                map.put(ConfigKeys.DECODER_MIME_BLACKLIST.key,
                    FilteredArrayValue.create(new String[]{"audio/x-ms-wma"}, null, String.class));
            default:
                break;
        }

        switch (deviceFingerprint) {
            case "HUAWEI#EVA-AL00#EVA-AL00":
                map.put(ConfigKeys.DECODER_MIME_BLACKLIST.key,
                    FilteredArrayValue.create(new String[]{"audio/flac"}, null, String.class));
                break;
            default:break;
        }
    }

    /**
     * Writes 2 only for the listed devices and nothing otherwise, so the profile may lack this
     * key. Early returns end the method once a vendor-specific model matches; the final chain is
     * else-if, so only its first match writes.
     */
    private static void applyAudioMode(Map<String, Object> map) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (Build.MODEL.equalsIgnoreCase("MI 3C")) {
                map.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            } else if (Build.MODEL.equalsIgnoreCase("MI 5")) {
                map.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            if (Build.MODEL.equalsIgnoreCase("HUAWEI G510-0010")) {
                map.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            } else if (Build.MODEL.equalsIgnoreCase("HUAWEI A199")) {
                map.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("LENOVO")) {
            if (Build.MODEL.equalsIgnoreCase("Lenovo K910e")) {
                map.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            } else if (Build.MODEL.equalsIgnoreCase("Lenovo S860e")) {
                map.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            } else if (Build.MODEL.equalsIgnoreCase("Lenovo A750e")) {
                map.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("YuLong")
            && Build.MODEL.equals("9070")) {
            map.put(ConfigKeys.AUDIO_MODE.key, 2);
        } else if (Build.MODEL.equals("SM701")) {
            map.put(ConfigKeys.AUDIO_MODE.key, 2);
        } else if (Build.MODEL.equalsIgnoreCase("A0001")) {
            map.put(ConfigKeys.AUDIO_MODE.key, 2);
        } else if (Build.MODEL.equalsIgnoreCase("XT1058")
            || Build.MODEL.equalsIgnoreCase("XT1053")
            || Build.MODEL.equalsIgnoreCase("XT1060")) {
            map.put(ConfigKeys.AUDIO_MODE.key, 2);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Sony")
            && Build.MODEL.equalsIgnoreCase("L39h")) {
            map.put(ConfigKeys.AUDIO_MODE.key, 2);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
            if (Build.MODEL.equalsIgnoreCase("MX4 Pro")) {
                map.put(ConfigKeys.AUDIO_MODE.key, 2);
            }
        }
    }

    /**
     * Writes 0 for the two listed devices and leaves the key absent otherwise.
     */
    private static void applyRecorderSource(Map<String, Object> map) {
        if (Build.MODEL.equals("ROB6_QW")) {
            map.put(ConfigKeys.RECORDER_SOURCE.key, 0);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("HTC")
            && Build.MODEL.equalsIgnoreCase("HTC_D820u")) {
            map.put(ConfigKeys.RECORDER_SOURCE.key, 0);
        }
    }


    /**
     * Public, so it can run again; a second call merges over the existing defaults rather than
     * replacing them.
     */
    public void loadBuiltins() {
        Map<String, Object> builtins = new HashMap(16);
        applyHwAecBlacklist(builtins);
        applyHwNsBlacklist(builtins);
        applyHwAgcBlacklist(builtins);
        applyHwEncoderH264Blacklist(builtins);
        applyEncoderAlignment(builtins);
        applyHwDecoderH264Blacklist(builtins);
        applyOpenslesBlacklist(builtins);
        applyDecoderMimeBlacklist(builtins);
        applyNoCamera2Blacklist(builtins);
        // Profile keys live in their own map, which is stored under one key even when empty.
        Map<String, Object> voipProfile = new HashMap<>();
        applyAudioMode(voipProfile);
        applyRecorderSource(voipProfile);
        builtins.put(ConfigKeys.VOIP_PROFILE.key, voipProfile);
        // The explicit iterator lets it.remove drop entries during the loop; any key that resolve
        // returns null for is logged and discarded, the whole nested profile included if it fails.
        Iterator<Map.Entry<String, Object>> it = builtins.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> item = it.next();
            if (ConfigKeys.resolve(item.getKey(), item.getValue()) == null) {
                Trace.w("BuiltinCompatItem", "verify fails, discard by key -> " + item.getKey());
                it.remove();
            }
        }

        // false routes the surviving entries into defaults, so reload includes them whether or not
        // extras are trusted.
        addValues(builtins, false);
    }
}

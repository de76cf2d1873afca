/*
 * Decides, for echo cancellation, noise suppression and automatic gain control, whether the
 * platform's hardware effect or a software path should be used. It combines caller overrides,
 * compat configuration values and the audio effects installed on the device. Caller settings live
 * in static fields guarded by the class lock: setters store them, and the is/get methods read them
 * back, logging when an override departs from the defaults. Each canUseHardware method first
 * requires API 18 or later, an effect of the right type, no forced software flag and no blacklist
 * entry, and only then applies the effect-UUID and compat-bit checks. Each canUseSoftware method
 * calls the matching hardware check and picks a compat test from its answer, while the effect list
 * is queried on first use and kept in a static field.
 */
package com.netease.nrtc.voice.device;

import android.annotation.TargetApi;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AudioEffect.Descriptor;
import android.os.Build;

import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.ArrayUtils;
import com.netease.yunxin.base.utils.Compatibility;

import java.util.UUID;

public class AudioEffectsPolicy {

    /**
     * Specific effect implementation UUIDs. hasAecEffect, hasNsEffect and hasAgcEffect match a
     * descriptor only when both its type and its uuid equal one of these, unlike hasEffectType,
     * which checks the type alone.
     */
    private static final UUID aecEffectUuid =
            UUID.fromString("bb392ec0-8d4d-11e0-a896-0002a5d5c51b");
    private static final UUID nsEffectUuid =
            UUID.fromString("c06c8400-8e06-11e0-9cb6-0002a5d5c51b");
    private static final UUID agcEffectUuid =
            UUID.fromString("aa8130e0-66fc-11e0-bad0-0002a5d5c51b");
    /**
     * Filled lazily by getEffectDescriptors and stays null until the first descriptor lookup.
     */
    private static Descriptor[] effectDescriptors = null;
    /**
     * User switches read by isAecEnabled, isNsEnabled and isAgcEnabled. All three start true, so
     * each effect stays on unless a caller turns it off.
     */
    private static boolean aecEnabled = true;
    private static boolean nsEnabled = true;
    private static boolean agcEnabled = true;
    /**
     * Far-end AGC starts off. farAgcOverridden becomes true on the first setFarAgcEnabled call and
     * nothing here resets it, so callers can tell a default false from an explicit one.
     */
    private static boolean farAgcEnabled = false;
    private static boolean farAgcOverridden = false;
    /**
     * Both modes stay -1 until setAgcMode or setFarAgcMode stores a caller value.
     * getAgcModeByCompat and getFarAgcModeByCompat read compat values separately and fall back to
     * 2.
     */
    private static int agcMode = -1;
    private static int farAgcMode = -1;
    private static boolean overrideFlag = false;

    /**
     * When one of these is set, the matching isSoftware getter returns true and that effect's
     * canUseHardware check fails before the blacklist and effect-UUID lookups run.
     */
    private static boolean softwareAec = false;
    private static boolean softwareNs = false;
    private static boolean softwareAgc = false;

    public static void setAecEnabled(boolean isAecEnabled) {
        synchronized (AudioEffectsPolicy.class) {
            aecEnabled = isAecEnabled;
        }
    }

    /**
     * 给外部设置让底层无论如何都不用AEC的接口
     */
    public static boolean isAecEnabled() {
        synchronized (AudioEffectsPolicy.class) {
            // Logs at debug level on every read while AEC is switched off, not only when the
            // setter runs.
            if(!aecEnabled) {
                Trace.d("AudioEffectsPolicy", "Overriding default behavior; now disable AEC!");
            }
            return aecEnabled;
        }
    }

    public static void setNsEnabled(boolean isNsEnabled) {
        synchronized (AudioEffectsPolicy.class) {
            nsEnabled = isNsEnabled;
        }
    }

    /**
     * 给外部设置让底层无论如何都不用NS的接口
     */
    public static boolean isNsEnabled() {
        synchronized (AudioEffectsPolicy.class) {
            if(!nsEnabled) {
                Trace.d("AudioEffectsPolicy", "Overriding default behavior; now disable NS!");
            }
            return nsEnabled;
        }
    }

    public static void setAgcEnabled(boolean isAgcEnabled) {
        synchronized (AudioEffectsPolicy.class) {
            agcEnabled = isAgcEnabled;
        }
    }

    public static boolean isAgcEnabled() {
        synchronized (AudioEffectsPolicy.class) {
            if(!agcEnabled) {
                Trace.d("AudioEffectsPolicy", "Overriding default behavior; now disable AGC!");
            }
            return agcEnabled;
        }
    }

    public static void setFarAgcEnabled(boolean isFarAgcEnabled) {
        synchronized (AudioEffectsPolicy.class) {
            farAgcOverridden = true;
            farAgcEnabled = isFarAgcEnabled;
            Trace.i("AudioEffectsPolicy", "user override far agc  , enable = " + isFarAgcEnabled);
        }
    }

    static boolean isFarAgcEnabled() {
        synchronized (AudioEffectsPolicy.class) {
            return farAgcEnabled;
        }
    }

    static boolean isFarAgcOverridden() {
        synchronized (AudioEffectsPolicy.class) {
            return farAgcOverridden;
        }
    }

    public static void setSoftwareAec(boolean isSoftwareAEC) {
        synchronized (AudioEffectsPolicy.class) {
            softwareAec = isSoftwareAEC;
        }
    }

    public static boolean isSoftwareAec() {
        synchronized (AudioEffectsPolicy.class) {
            if(softwareAec) {
                Trace.i("AudioEffectsPolicy", "Overriding default behavior; now using Software AEC!");
            }
            return softwareAec;
        }
    }

    public static void setSoftwareNs(boolean isSoftwareNS) {
        synchronized (AudioEffectsPolicy.class) {
            softwareNs = isSoftwareNS;
        }
    }

    public static boolean isSoftwareNs() {
        synchronized (AudioEffectsPolicy.class) {
            if(softwareNs) {
                Trace.i("AudioEffectsPolicy", "Overriding default behavior; now using Software NS!");
            }
            return softwareNs;
        }
    }

    public static void setSoftwareAgc(boolean isSoftwareAGC) {
        synchronized (AudioEffectsPolicy.class) {
            softwareAgc = isSoftwareAGC;
        }
    }

    public static boolean isSoftwareAgc() {
        synchronized (AudioEffectsPolicy.class) {
            if(softwareAgc) {
                Trace.i("AudioEffectsPolicy", "Overriding default behavior; now using Software AGC!");
            }
            return softwareAgc;
        }
    }

    public static boolean isAecSupported() {
        // The runtime API 18 check guards the Descriptor lookups annotated @TargetApi(18). The
        // effect need only be present by type, with any implementation.
        return Compatibility.runningOnJellyBeanMR2OrHigher() && hasAecType();
    }

    public static boolean isNsSupported() {
        return Compatibility.runningOnJellyBeanMR2OrHigher() && hasNsType();
    }

    public static boolean isAgcSupported() {
        return Compatibility.runningOnJellyBeanMR2OrHigher() && hasAgcType();
    }

    /**
     * The compat bit with value 4 in the effect's type word vetoes this check: a value passes when
     * it is 0 or has that bit clear, so 3 passes and 6 fails. The AGC fallback passed to getInt is
     * 0, which passes, while the AEC and NS fallbacks of 4 fail.
     */
    private static boolean isAgcCompatAllowed() {
        int agc = CompatFacade.getInt(ConfigKeys.AGC_TYPE, 0);
        return agc == 0 || (agc & 4) == 0;
    }

    private static boolean isAecCompatAllowed() {
        int aec = CompatFacade.getInt(ConfigKeys.AEC_TYPE, 4);
        return aec == 0 || (aec & 4) == 0;
    }

    private static boolean isNsCompatAllowed() {
        int ns = CompatFacade.getInt(ConfigKeys.NS_TYPE, 4);
        return ns == 0 || (ns & 4) == 0;
    }

    public static boolean isFarGainControlByCompat() {
        // Any nonzero compat value counts as far gain control by compat, not one particular bit.
        int agcFarType = CompatFacade.getInt(ConfigKeys.AGC_FAR_TYPE, 0);
        Trace.i("AudioEffectsPolicy", "Far Gain Control By Compat , Type = " + agcFarType);
        return agcFarType != 0;
    }

    public static int getAgcModeByCompat() {
        int agcMode = CompatFacade.getInt(ConfigKeys.AGC_NEAR_MODE, 2);
        Trace.i("AudioEffectsPolicy", "Automatic Gain Control Mode By Compat , Mode = " + agcMode);
        return agcMode;
    }

    public static int getFarAgcModeByCompat() {
        int agcMode = CompatFacade.getInt(ConfigKeys.AGC_FAR_MODE, 2);
        Trace.i("AudioEffectsPolicy", "Automatic Gain Control  Far Mode By Compat , Mode = " + agcMode);
        return agcMode;
    }

    /**
     * Software checks test the low bits instead. AGC and NS pass when the value is 0 or bit 1 is
     * clear, and AEC passes when bits 1 and 2 (mask 3) are both clear: AEC_TYPE 4 passes and 5
     * fails. The fallbacks of 1 and 3 each fail.
     */
    private static boolean isAgcSoftwareAllowed() {
        int agc = CompatFacade.getInt(ConfigKeys.AGC_TYPE, 1);
        return agc == 0 || (agc & 1) == 0;
    }

    private static boolean isAecSoftwareAllowed() {
        int aec = CompatFacade.getInt(ConfigKeys.AEC_TYPE, 3);
        return aec == 0 || (aec & 3) == 0;
    }

    private static boolean isNsSoftwareAllowed() {
        int ns = CompatFacade.getInt(ConfigKeys.NS_TYPE, 1);
        return ns == 0 || (ns & 1) == 0;
    }

    /**
     * Passes only for an exact 0, so the nonzero fallbacks 5 and 7 passed to getInt make it fail.
     */
    private static boolean isAgcCompatDefault() {
        int agc = CompatFacade.getInt(ConfigKeys.AGC_TYPE, 5);
        return agc == 0;
    }

    private static boolean isAecCompatDefault() {
        int aec = CompatFacade.getInt(ConfigKeys.AEC_TYPE, 7);
        return aec == 0;
    }

    private static boolean isNsCompatDefault() {
        int ns = CompatFacade.getInt(ConfigKeys.NS_TYPE, 5);
        return ns == 0;
    }

    /**
     * Stricter than hasAgcType: besides having the AGC type, the descriptor's uuid must equal
     * agcEffectUuid.
     */
    @TargetApi(18)
    private static boolean hasAgcEffect() {
        for (Descriptor d : getEffectDescriptors()) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_AGC) && d.uuid.equals(agcEffectUuid)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(18)
    private static boolean hasAecEffect() {
        for (Descriptor d : getEffectDescriptors()) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_AEC) && d.uuid.equals(aecEffectUuid)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(18)
    private static boolean hasNsEffect() {
        for (Descriptor d : getEffectDescriptors()) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_NS) && d.uuid.equals(nsEffectUuid)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(18)
    private static boolean hasAecType() {
        return hasEffectType(AudioEffect.EFFECT_TYPE_AEC);
    }

    @TargetApi(18)
    private static boolean hasNsType() {
        return hasEffectType(AudioEffect.EFFECT_TYPE_NS);
    }

    @TargetApi(18)
    private static boolean hasAgcType() {
        return hasEffectType(AudioEffect.EFFECT_TYPE_AGC);
    }

    /**
     * Keeps the queryEffects result after the first call. If that result was null, the next call
     * queries again.
     */
    private static Descriptor[] getEffectDescriptors() {
        if (effectDescriptors != null) {
            return effectDescriptors;
        }
        effectDescriptors = AudioEffect.queryEffects();
        return effectDescriptors;
    }

    /**
     * Once the base checks pass, hardware AEC also requires that no descriptor matches
     * aecEffectUuid and that isAecCompatAllowed fails, which means AEC_TYPE must have bit 4 set.
     * For example, AEC_TYPE 4 with no matching uuid gives true, and AEC_TYPE 0 gives false.
     * Because && short-circuits, the software-flag log and the blacklist lookup are skipped below
     * API 18.
     */
    public static boolean canUseHardwareAec() {
        boolean isSupported = isAecSupported() && !isSoftwareAec() && !isAecBlacklisted();
        if (isSupported) {
            isSupported = !hasAecEffect() && !isAecCompatAllowed();
        }
        Trace.d("AudioEffectsPolicy", "canUseHardwareAcousticEchoCanceler: " + isSupported);
        return isSupported;
    }

    public static boolean canUseHardwareNs() {
        boolean isSupported = isNsSupported() && !isSoftwareNs() && !isNsBlacklisted();
        if (isSupported) {
            isSupported = !hasNsEffect() && !isNsCompatAllowed();
        }
        Trace.d("AudioEffectsPolicy", "canUseHardwareNoiseSuppressor: " + isSupported);
        return isSupported;
    }

    public static boolean canUseHardwareAgc() {
        boolean isSupported = isAgcSupported() && !isSoftwareAgc() && !isAgcBlacklisted();
        if (isSupported) {
            isSupported = !hasAgcEffect() && !isAgcCompatAllowed();
        }
        Trace.d("AudioEffectsPolicy", "canUseHardwareAutomaticGainControl: " + isSupported);
        return isSupported;
    }

    static boolean canUseSoftwareAec() {
        // The chosen compat test answers "keep software off" and is then negated. Without
        // hardware, software is used unless AEC_TYPE is exactly 0; with hardware, software is used
        // when bit 1 or bit 2 is set. For example, AEC_TYPE 4 gives 4 & 3 = 0, so software stays
        // off, while AEC_TYPE 6 gives 2, so software turns on.
        boolean useSoft = !canUseHardwareAec() ? isAecCompatDefault() : isAecSoftwareAllowed();
        useSoft = !useSoft;
        Trace.d("AudioEffectsPolicy", "canUseSoftwareAcousticEchoCanceler: " + useSoft);
        return useSoft;
    }

    static boolean canUseSoftwareNs() {
        boolean useSoft = !canUseHardwareNs() ? isNsCompatDefault() : isNsSoftwareAllowed();
        useSoft = !useSoft;
        Trace.d("AudioEffectsPolicy", "canUseSoftwareNoiseSuppressor: " + useSoft);
        return useSoft;
    }

    static boolean canUseSoftwareAgc() {
        // Same rule as AEC, with the branches written in the opposite order. With hardware usable,
        // bit 1 of AGC_TYPE decides: 5 turns software on and 4 leaves it off.
        boolean useSoft = canUseHardwareAgc() ? isAgcSoftwareAllowed() : isAgcCompatDefault();
        useSoft = !useSoft;
        Trace.d("AudioEffectsPolicy", "canUseSoftwareAutomaticGainControl: " + useSoft);
        return useSoft;
    }

    private static boolean hasEffectType(UUID type) {
        final Descriptor[] descriptors = getEffectDescriptors();
        if (ArrayUtils.isEmpty(descriptors)) {
            return false;
        }
        for (Descriptor d : descriptors) {
            if (d.type.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAecBlacklisted() {
        // The blacklist value is read only when CompatFacade.isEnabled reports the key; otherwise
        // the device counts as not blacklisted. A hit is logged at error level with Build.MODEL.
        final boolean isAecBlacklisted = CompatFacade.isEnabled(ConfigKeys.HW_AEC_BLACKLIST) ?
                CompatFacade.getBoolean(ConfigKeys.HW_AEC_BLACKLIST, false) : false;
        if (isAecBlacklisted) {
            Trace.e("AudioEffectsPolicy", Build.MODEL + " is blacklisted for HW AEC usage!");
        }
        return isAecBlacklisted;
    }

    private static boolean isNsBlacklisted() {
        final boolean isNsBlacklisted = CompatFacade.isEnabled(ConfigKeys.HW_NS_BLACKLIST) ?
                CompatFacade.getBoolean(ConfigKeys.HW_NS_BLACKLIST, false) : false;
        if (isNsBlacklisted) {
            Trace.e("AudioEffectsPolicy", Build.MODEL + " is blacklisted for HW NS usage!");
        }
        return isNsBlacklisted;
    }

    private static boolean isAgcBlacklisted() {
        final boolean isAgcBlacklisted = CompatFacade.isEnabled(ConfigKeys.HW_AGC_BLACKLIST) ?
                CompatFacade.getBoolean(ConfigKeys.HW_AGC_BLACKLIST, false) : false;
        if (isAgcBlacklisted) {
            Trace.e("AudioEffectsPolicy", Build.MODEL + " is blacklisted for HW AGC usage!");
        }
        return isAgcBlacklisted;
    }

    /**
     * Stores the mode as given, with no range check; getFarAgcMode returns it until it is
     * replaced.
     */
    public static void setFarAgcMode(int farAgcMode) {
        synchronized (AudioEffectsPolicy.class) {
            AudioEffectsPolicy.farAgcMode = farAgcMode;
            Trace.i("AudioEffectsPolicy", "user override far agc mode , mode = " + farAgcMode);
        }
    }

    public static int getFarAgcMode() {
        synchronized (AudioEffectsPolicy.class) {
            return farAgcMode;
        }
    }

    public static void setAgcMode(int mAgcMode) {
        synchronized (AudioEffectsPolicy.class) {
            agcMode = mAgcMode;
            Trace.i("AudioEffectsPolicy", "user override agc mode , mode = " + mAgcMode);
        }
    }

    public static int getAgcMode() {
        synchronized (AudioEffectsPolicy.class) {
            return agcMode;
        }
    }

    public static boolean isOverrideFlagSet() {
        synchronized (AudioEffectsPolicy.class) {
            return overrideFlag;
        }
    }
}

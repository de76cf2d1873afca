/*
 * Chooses video codec settings: it turns network conditions into quality levels and codec values,
 * and builds encoder and decoder configurations from the frame size. Both configuration paths
 * check compatibility settings first, then a per-size policy table, which is loaded from
 * configuration with a built-in spec as the default. As a last step they drop hardware H.264 when
 * the hardware helper reports no support. The two policy tables and the two forced-buffer flags
 * are static state that init() fills in; the flags stay null until then. The level helpers share
 * one level-to-codec mapping.
 */
package com.netease.nrtc.video.engine;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.utility.NetworkUtil2;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.video.channel.VideoSenderManager;
import com.netease.nrtc.video.codec.VideoCodecs;
import com.netease.nrtc.video.codec.config.CodecConfig;
import com.netease.nrtc.video.codec.VideoHardwareDecoderHelper;
import com.netease.nrtc.video.codec.VideoHardwareEncoderHelper;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CodecPolicy {

    /**
     * The hardware H.264 mode a policy table resolves to; HW_H264_DISABLE makes createConfig fall
     * back to a different codec type.
     */
    public enum HwH264Type {
        HW_H264_BUF, HW_H264_TEX, HW_H264_DISABLE
    }

    /**
     * Picks a level from network quality through selectLevel and clampLevel; the result is already
     * a mapped codec value, not a raw level.
     */
    public static int chooseLevel(Context context, boolean enableHw) {
        return selectLevel(context, enableHw);
    }

    /**
     * Converts a level 1..7 to its codec value (1→1, 2→4, 3→5, 4→6, 5→10, 6→8, 7→11); any other
     * level, e.g. 9, gives 6. The switch sets the same values that levelToCodec returns, so the
     * result comes from levelToCodec with 6 as its fallback.
     */
    public static int mapLevel(final int level) {
        int codec = 6;

        switch (level) {
            case 1:
                codec = 1;
                break;
            case 2:
                codec = 4;
                break;
            case 3:
                codec = 5;
                break;
            case 4:
                codec = 6;
                break;
            case 5:
                codec = 10;
                break;
            case 6:
                codec = 8;
                break;
            case 7:
                codec = 11;
                break;
        }

        return levelToCodec(level, codec);
    }

    /**
     * Buckets a frame size into a level by pixel count; e.g. 640x360 = 230400 is above 172800 but
     * within 307200, so it returns 4. The returned levels do not rise with size: up to 960x540
     * gives 6, up to 1280x720 gives 5, up to 1920x1080 gives 7, and anything larger gives 5 again.
     */
    public static int pixelsToLevel(int width, int height) {
        Checker.checkArgument(width * height > 0);
        long pixels = width * height;

        if (pixels <= 256 * 144)
            return 1;
        else if (pixels <= 352 * 288)
            return 2;
        else if (pixels <= 480 * 360)
            return 3;
        else if (pixels <= 640 * 480)
            return 4;
        else if (pixels <= 960 * 540)
            return 6;
        else if (pixels <= 1280 * 720)
            return 5;
        else if (pixels <= 1920 * 1080)
            return 7;
        else
            return 5;
    }

    public static boolean isHardwareCodec(int codecType) {
        return codecType == VideoCodecs.HW_H264;
    }

    public static boolean isHwDecoderBufForced() {
        return hwDecoderBufForced.get();
    }

    public static boolean isHwDecoderEnabled() {
        return VideoHardwareDecoderHelper.isEnabled();
    }

    public static boolean isHwEncoderEnabled() {
        return VideoHardwareEncoderHelper.isEnabled();
    }

    public static boolean isHwEncoderSupported() {
        return VideoHardwareEncoderHelper.isSupported();
    }

    public static boolean isHwDecoderSupported() {
        return VideoHardwareDecoderHelper.isSupported();
    }

    /**
     * Compares the two levels by their mapped codec values but returns the unmapped level; e.g.
     * maxLevel(5, 7) compares 10 with 11 and returns 7, and on a tie level2 wins.
     */
    public static int maxLevel(int level1, int level2) {
        return mapLevel(level1) > mapLevel(level2) ? level1 : level2;
    }

    public static CodecConfig createEncoderConfig(final Context context,
                                                  int width, int height, int frameRate,
                                                  VideoSenderManager.VideoProfileType profile, boolean necessary) {
        return encoderPolicy.createConfig(context, width, height, frameRate, profile, necessary);
    }

    public static CodecConfig createDecoderConfig(int width, int height, int frameRate) {
        return decoderPolicy.createConfig(width, height, frameRate);
    }

    /**
     * Strict mode returns codec value 11 outright; otherwise the cap follows the network level.
     */
    public static int getMaxLevel(boolean strict) {
        return strict ? 11 : getDefaultLevel();
    }

    /**
     * Network level 1 caps at mapLevel(2) = 4, level 2 at mapLevel(4) = 6, and any other level at
     * mapLevel(7) = 11.
     */
    private static int getDefaultLevel() {
        switch (NetworkUtil2.getLevel()) {
            case 1:
                return mapLevel(2);
            case 2:
                return mapLevel(4);
            default:
                return mapLevel(7);
        }
    }

    /**
     * Maps network level 1 to tier 0, level 2 to tier 1, and everything else to tier 2.
     */
    public static int getNetworkTier() {
        switch (NetworkUtil2.getLevel()) {
            case 1:
                return 0;
            case 2:
                return 1;
        }
        return 2;
    }

    /**
     * Always 5; the enableHw argument does not affect the result.
     */
    public static int defaultLevel(boolean enableHw) {
        return 5;
    }

    /**
     * Resets both forced-buffer flags to false by replacing the AtomicBoolean instances,
     * re-enables both hardware helpers, and reloads both policy tables. Until this runs the flag
     * fields are null, so the forced-flag getters and setters, and size-based decoder selection,
     * would throw NullPointerException.
     */
    public static void init() {
        hwDecoderBufForced = new AtomicBoolean(false);
        hwEncoderBufForced = new AtomicBoolean(false);

        VideoHardwareDecoderHelper.enable();
        VideoHardwareEncoderHelper.enable();

        // load only adds or overwrites table keys, so a repeated init keeps any keys that the new
        // spec does not mention.
        encoderPolicy.load();
        decoderPolicy.load();
    }

    /**
     * Only level 4 is reported as hardware-disabled; levels 1-3 and every value outside 1-4 return
     * false.
     */
    public static boolean isHwDisabledLevel(int level) {
        switch (level) {
            case 1:
            case 2:
            case 3:
                return false;
            case 4:
                return true;
        }
        return false;
    }

    /**
     * Same level-to-codec table as mapLevel, but the caller supplies the fallback for levels
     * outside 1..7.
     */
    public static int levelToCodec(int level, int defCodec) {
        switch (level) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 10;
            case 6:
                return 8;
            case 7:
                return 11;
        }
        return defCodec;
    }

    /**
     * Forcing makes selectDecType skip the size table, enable the hardware decoder and use buffer
     * mode, still subject to its final support check.
     */
    public static void setHwDecoderBufForced(boolean force) {
        hwDecoderBufForced.set(force);
    }

    public static void setHwDecoderEnabled(boolean enabled) {
        if (enabled) {
            VideoHardwareDecoderHelper.enable();
        } else {
            VideoHardwareDecoderHelper.disable();
        }
    }

    /**
     * The forced flag only takes effect for the High profile in selectEncType, where it enables
     * the hardware encoder and chooses buffer mode.
     */
    public static void setHwEncoderBufForced(boolean force) {
        hwEncoderBufForced.set(force);
    }

    public static boolean isHwEncoderBufForced() {
        return hwEncoderBufForced.get();
    }

    public static void setHwEncoderEnabled(boolean enabled) {
        if (enabled) {
            VideoHardwareEncoderHelper.enable();
        } else {
            VideoHardwareEncoderHelper.disable();
        }
    }

    /**
     * Turns an empty codec name list into null, so callers must check for null rather than for
     * emptiness.
     */
    public static List<String> getHwEncoderCodecs() {
        List<String> codecs = VideoHardwareEncoderHelper.getCodecNames();
        if (codecs.size() == 0) {
            codecs = null;
        }
        return codecs;
    }

    /**
     * Same empty-to-null rule as getHwEncoderCodecs.
     */
    public static List<String> getHwDecoderCodecs() {
        List<String> codecs = VideoHardwareDecoderHelper.getCodecNames();
        if (codecs.size() == 0) {
            codecs = null;
        }
        return codecs;
    }

    /**
     * Answers from the encoder table's texture-capability flag for the size bucket; frameRate
     * plays no part in the decision.
     */
    public static boolean supportsResolution(int width, int height, int frameRate) {
        return encoderPolicy.supportsSize(width, height, frameRate);
    }

    /**
     * Network level 1 starts at 4, level 2 at 5 and any other level at 6, before clampLevel
     * applies its limits; e.g. level 2 gives 5, which neither clamp changes.
     */
    private static int selectLevel(Context context, boolean enableHw) {
        int level;

        switch (NetworkUtil2.getLevel()) {
            case 1:
                level = mapLevel(2);
                break;
            case 2:
                level = mapLevel(3);
                break;
            default:
                level = mapLevel(4);
                break;
        }

        return clampLevel(context, level, enableHw);
    }

    /**
     * Applies two caps in sequence. Values above 6 survive only on network types 10 or 20;
     * otherwise they drop to 5 with hardware or 6 without. Then anything above 10 drops to 6 with
     * hardware or 10 without.
     */
    private static int clampLevel(Context context, int level, boolean enableHw) {
        int networkType = NetworkUtils.getNetworkType(context.getApplicationContext());
        int clamped = level;

        // Levels above 4 are only kept on network types 10 and 20
        if (level > mapLevel(4)) {
            if (networkType != 10 && networkType != 20) {
                clamped = enableHw ? mapLevel(3) : mapLevel(4);
            }
        }

        // This second cap also applies to values that passed the network-type check, so 11 on type
        // 10 still ends as 6 or 10.
        if (clamped > mapLevel(5)) {
            clamped = enableHw ? mapLevel(4) : mapLevel(5);
        }

        return clamped;
    }

    /**
     * Decoder side: resolves a frame size to a codec config through compatibility overrides and
     * the size table.
     */
    private static class DecoderPolicy {

        /**
         * Passed as the default to CompatFacade.getString in load: 1080P=16 (texture), 720P=4
         * (buffer), and 480P and LOW=2 (hardware disabled).
         */
        private static final String policySpec =
                String.format(Locale.CHINESE, "%s=%d,%s=%d,%s=%d,%s=%d", "1080P",
                        DecoderPolicyMode.POLICY_HW_H264_TEX.getPolicy(), "720P",
                        DecoderPolicyMode.POLICY_HW_H264_BUF.getPolicy(), "480P", DecoderPolicyMode.POLICY_SW.getPolicy(),
                        "LOW", DecoderPolicyMode.POLICY_SW.getPolicy());

        private DecoderTable table = new DecoderTable();

        /**
         * The order matters: a decoder named in compatibility config wins outright, then an
         * enabled hardware decoder name forces type 4, and only then does the size table decide.
         * E.g. with the default spec and hardware support, 1280x720 maps to 720P and returns type
         * 4 with HW_H264_BUF. 640x480 maps to 480P, which is disabled, and returns type 2.
         */
        CodecConfig createConfig(int width, int height, int frameRate) {
            if (CompatFacade.isEnabled(ConfigKeys.VIDEO_DECODER)) {
                String name = (String) CompatFacade.getRaw(ConfigKeys.VIDEO_DECODER);
                // An empty configured name falls through to the checks below instead of being
                // turned into a codec type.
                if (StringUtils.isNotEmpty(name)) {
                    return new CodecConfig(VideoCodecs.codecTypeOf(name));
                }
            }

            if (CodecPolicy.isHwDecoderSupported() &&
                    CompatFacade.isEnabled(ConfigKeys.H264_HW_DECODER_NAME)) {
                return new CodecConfig(4);
            }

            HwH264Type type = selectDecType(width, height);
            if (type == HwH264Type.HW_H264_DISABLE) {
                return new CodecConfig(2);
            }

            return new CodecConfig(4, type);
        }

        void load() {
            String spec = CompatFacade.getString(ConfigKeys.DECODER_POLICY, policySpec);
            table.load(spec);
        }

        /**
         * Sizes above 1920x1080 (2073600 pixels) match no bucket and stay disabled; the final
         * support check overrides both the table and the forced mode.
         */
        private HwH264Type selectDecType(int width, int height) {
            HwH264Type decType = HwH264Type.HW_H264_DISABLE;

            if (!hwDecoderBufForced.get()) {
                // The bucket bounds are 480x360, 640x480, 1280x720 and 1920x1080, expressed in
                // pixels.
                long pixels = width * height;

                if (pixels <= 172800)
                    decType = table.lookupDecType("LOW");
                else if (pixels <= 307200)
                    decType = table.lookupDecType("480P");
                else if (pixels <= 921600)
                    decType = table.lookupDecType("720P");
                else if (pixels <= 2073600)
                    decType = table.lookupDecType("1080P");
            } else {
                // Forced mode turns the hardware decoder helper back on even after
                // setHwDecoderEnabled(false).
                VideoHardwareDecoderHelper.enable();
                decType = HwH264Type.HW_H264_BUF;
            }

            if (!VideoHardwareDecoderHelper.isSupported()) {
                decType = HwH264Type.HW_H264_DISABLE;
            }

            return decType;
        }

        /**
         * Each mode is identified by a single-bit value (16, 4, 2) or by 0. Parsing matches the
         * whole integer exactly, so a combined value such as 6 matches no mode and becomes
         * POLICY_NOP.
         */
        private enum DecoderPolicyMode {
            POLICY_HW_H264_TEX(0 | 1 << 4, HwH264Type.HW_H264_TEX),
            POLICY_HW_H264_BUF(0 | 1 << 2, HwH264Type.HW_H264_BUF),
            POLICY_SW(0 | 1 << 1, HwH264Type.HW_H264_DISABLE),
            POLICY_NOP(0, HwH264Type.HW_H264_DISABLE);

            HwH264Type decType;
            int policy;

            DecoderPolicyMode(int policy, HwH264Type decType) {
                this.policy = policy;
                this.decType = decType;
            }

            public HwH264Type getDecType() {
                return decType;
            }

            public int getPolicy() {
                return policy;
            }

            public boolean isHwBuf() {
                return decType == HwH264Type.HW_H264_BUF;
            }

            public boolean isHwTex() {
                return decType == HwH264Type.HW_H264_TEX;
            }
        }

        private static class DecoderTable extends PolicyTable {
            /**
             * A size key missing from the table resolves to POLICY_NOP, which means hardware
             * disabled.
             */
            HwH264Type lookupDecType(String capacity) {
                return ((DecoderPolicyMode) getEntries().get(capacity) == null ?
                        DecoderPolicyMode.POLICY_NOP : (DecoderPolicyMode) getEntries().get(capacity)).getDecType();
            }

            @Override
            Object parseEntry(String entry) {
                return parsePolicy(entry);
            }

            /**
             * Non-numeric text is caught, its stack trace printed and POLICY_NOP returned, so one
             * bad entry does not stop the rest of the spec from loading.
             */
            DecoderPolicyMode parsePolicy(String policy) {
                try {
                    int p = Integer.parseInt(policy);
                    for (DecoderPolicyMode mode : DecoderPolicyMode.values()) {
                        if (mode.getPolicy() == p) {
                            return mode;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return DecoderPolicyMode.POLICY_NOP;
            }
        }
    }

    /**
     * Encoder side: works like DecoderPolicy, but the explicit encoder override applies only to
     * the High profile, and the fallback codec depends on the necessary flag.
     */
    private static class EncoderPolicy {

        /**
         * Built-in default: 1080P and 720P=16 (texture, texture-capable), and 480P and LOW=2
         * (hardware disabled).
         */
        private static final String policySpec =
                String.format(Locale.CHINESE, "%s=%d,%s=%d,%s=%d,%s=%d", "1080P",
                        EncoderPolicyMode.POLICY_CAP_TEX_ENC_HW_H264_TEX.getPolicy(), "720P",
                        EncoderPolicyMode.POLICY_CAP_TEX_ENC_HW_H264_TEX.getPolicy(), "480P",
                        EncoderPolicyMode.POLICY_CAP_BUF_ENC_SW_H264_BUF.getPolicy(), "LOW",
                        EncoderPolicyMode.POLICY_CAP_BUF_ENC_SW_H264_BUF.getPolicy());

        private EncoderTable table = new EncoderTable();

        /**
         * Resolution order: a named encoder for the High profile, then an enabled hardware encoder
         * name (type 4), then the size table. A disabled result gives type 5 when necessary is
         * true and 1 otherwise. Any hardware mode gives plain type 4, without passing the mode on.
         * E.g. 1280x720 under the default spec selects texture mode and returns 4 if hardware is
         * supported.
         */
        CodecConfig createConfig(Context context, int width, int height, int frameType,
                                 VideoSenderManager.VideoProfileType profile, boolean necessary) {
            if (VideoSenderManager.VideoProfileType.High == profile && CompatFacade.isEnabled(ConfigKeys.VIDEO_ENCODER)) {
                String name = (String) CompatFacade.getRaw(ConfigKeys.VIDEO_ENCODER);
                if (StringUtils.isNotEmpty(name)) {
                    return new CodecConfig(VideoCodecs.codecTypeOf(name));
                }
            }

            if (CodecPolicy.isHwEncoderSupported() &&
                    CompatFacade.isEnabled(ConfigKeys.H264_HW_ENCODER_NAME)) {
                return new CodecConfig(4);
            }

            HwH264Type type = selectEncType(context, width, height, profile);
            if (type == HwH264Type.HW_H264_DISABLE) {
                return new CodecConfig(necessary ? 5 : 1);
            }

            return new CodecConfig(4);
        }

        void load() {
            String spec = CompatFacade.getString(ConfigKeys.ENCODER_POLICY, policySpec);
            table.load(spec);
        }

        /**
         * The forced flag matters only for the High profile; other profiles always go through the
         * size buckets, and the support check at the end overrides either path.
         */
        private HwH264Type selectEncType(Context context, int width,
                                          int height, VideoSenderManager.VideoProfileType profile) {
            HwH264Type encType = HwH264Type.HW_H264_DISABLE;

            if (hwEncoderBufForced.get() && profile == VideoSenderManager.VideoProfileType.High) {
                VideoHardwareEncoderHelper.enable();
                encType = HwH264Type.HW_H264_BUF;
            } else {
                // Same pixel bounds as the decoder; sizes over 2073600 keep hardware disabled.
                long pixels = width * height;
                if (pixels <= 172800)
                    encType = table.getEncType2("LOW");
                else if (pixels <= 307200)
                    encType = table.getEncType2("480P");
                else if (pixels <= 921600)
                    encType = table.getEncType2("720P");
                else if (pixels <= 2073600)
                    encType = table.getEncType2("1080P");
            }

            if (!VideoHardwareEncoderHelper.isSupported()) {
                encType = HwH264Type.HW_H264_DISABLE;
            }

            return encType;
        }

        /**
         * Uses the same buckets but reports the capTex flag; e.g. 1920x1080 = 2073600 falls in
         * 1080P and is true under the default spec, while any larger size returns false.
         */
        private boolean supportsSize(int width, int height, int frameRate) {
            long pixels = width * height;
            if (pixels <= 172800)
                return table.isCapTex2("LOW");
            else if (pixels <= 307200)
                return table.isCapTex2("480P");
            else if (pixels <= 921600)
                return table.isCapTex2("720P");
            else if (pixels <= 2073600)
                return table.isCapTex2("1080P");

            return false;
        }

        /**
         * capTex is true only for the texture mode, and it is what supportsResolution reports.
         */
        private enum EncoderPolicyMode {
            POLICY_CAP_TEX_ENC_HW_H264_TEX(0 | 1 << 4, HwH264Type.HW_H264_TEX, true),
            POLICY_CAP_BUF_ENC_HW_H264_BUF(0 | 1 << 2, HwH264Type.HW_H264_BUF, false),
            POLICY_CAP_BUF_ENC_SW_H264_BUF(0 | 1 << 1, HwH264Type.HW_H264_DISABLE, false),
            POLICY_NOP(0, HwH264Type.HW_H264_DISABLE, false);

            boolean capTex;
            HwH264Type encType;
            int policy;

            EncoderPolicyMode(int policy, HwH264Type encType, boolean capTex) {
                this.policy = policy;
                this.encType = encType;
                this.capTex = capTex;
            }

            public HwH264Type getEncType() {
                return encType;
            }

            public int getPolicy() {
                return policy;
            }

            public boolean isCapTex() {
                return capTex;
            }
        }

        private static class EncoderTable extends PolicyTable {
            /**
             * Matches the exact integer against the mode values; unparsable or unmatched text
             * yields POLICY_NOP, after printing any exception.
             */
            protected EncoderPolicyMode lookupPolicy(String policy) {
                try {
                    int p = Integer.parseInt(policy);
                    for (EncoderPolicyMode mode : EncoderPolicyMode.values()) {
                        if (mode.getPolicy() == p) {
                            return mode;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return EncoderPolicyMode.POLICY_NOP;
            }

            /**
             * Missing keys resolve to POLICY_NOP, which gives hardware disabled.
             */
            HwH264Type getEncType2(String capacity) {
                return ((EncoderPolicyMode) getEntries().get(capacity) == null ?
                        EncoderPolicyMode.POLICY_NOP : (EncoderPolicyMode) getEntries().get(capacity)).getEncType();
            }

            @Override
            protected Object parseEntry(String entry) {
                return lookupPolicy(entry);
            }

            /**
             * Missing keys resolve to POLICY_NOP, which gives false.
             */
            boolean isCapTex2(String capacity) {
                return ((EncoderPolicyMode) getEntries().get(capacity) == null ?
                        EncoderPolicyMode.POLICY_NOP : (EncoderPolicyMode) getEntries().get(capacity)).isCapTex();
            }
        }
    }

    /**
     * Holds a map from size key to parsed mode, and subclasses supply parseEntry. The encoder and
     * decoder tables extend it without a type argument, so their lookups cast the raw map values.
     */
    private static abstract class PolicyTable<T> {

        /**
         * Nothing clears this map, so each load only adds or overwrites keys.
         */
        private Map<String, T> entries = new HashMap<>();

        Map<String, T> getEntries() {
            return entries;
        }

        // Parses a spec of the form "key=value,key=value"
        void load(String spec) {
            // A null or empty spec leaves the table unchanged.
            if (TextUtils.isEmpty(spec)) {
                return;
            }

            for (String entry : spec.split(",")) {
                if (TextUtils.isEmpty(entry)) {
                    continue;
                }

                // Entries without exactly one '=' (e.g. "LOW" or "a=b=c") are skipped. Keys are
                // not trimmed, so " 720P" would not match lookups, and a repeated key keeps its
                // last value.
                String[] fields = entry.split("=");
                if (fields.length == 2) {
                    entries.put(fields[0], parseEntry(fields[1]));
                }
            }
        }

        abstract T parseEntry(String entry);
    }

    /**
     * Created at class load with empty tables; until init loads them, every lookup resolves to
     * POLICY_NOP.
     */
    private static EncoderPolicy encoderPolicy = new EncoderPolicy();
    private static DecoderPolicy decoderPolicy = new DecoderPolicy();
    /**
     * Null until init assigns them; init replaces them, which discards any earlier forced setting.
     */
    private static AtomicBoolean hwEncoderBufForced;
    private static AtomicBoolean hwDecoderBufForced;
}

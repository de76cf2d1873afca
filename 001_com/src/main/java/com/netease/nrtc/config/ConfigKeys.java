/*
 * Declares the fixed set of configuration keys as ConfigKey constants, each tagged with a
 * CompatField annotation that describes how its raw value is converted. During class
 * initialization a static block reads the declared fields by reflection and builds a map from each
 * annotated key's string to its annotation. VALUE_PARSER and resolve look a key string up in that
 * map and pass the raw value, together with the annotation, to CompatConverter. A key string with
 * no map entry yields null. ConfigKey is a non-empty string plus a persistence flag, and it is
 * compared and hashed by the string alone.
 */
package com.netease.nrtc.config;

import com.netease.nrtc.compat.CompatConverter;
import com.netease.nrtc.compat.CompatConverter.CompatField;
import com.netease.nrtc.config.parser.CompatParser;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 全局统一的配置键列表
 */
public abstract class ConfigKeys {
    /**
     * 是否屏蔽OpenSLES
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey OPENSLES_BLACKLIST = new ConfigKey("audio.opensles.blacklist");

    /**
     * 是否屏蔽H264硬编
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey HW_ENCODER_H264_BLACKLIST = new ConfigKey("video.hw_encoder.h264.blacklist");

    /**
     * 硬编码字节对齐黑名单
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey HW_ENCODER_ALIGNMENT_BLACKLIST = new ConfigKey("video.hw_encoder.alignment.blacklist");

    /**
     * camera2+texture方案的屏蔽机型
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey CAMERA2_TEXTURE_BLACKLIST = new ConfigKey("video.camera2.texture.blacklist");

    /**
     * 不使用camera2的黑名单机型
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey NO_CAMERA2_BLACKLIST = new ConfigKey("video.no_camera2.blacklist");

    /**
     * 是否屏蔽H.264硬解码
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey HW_DECODER_H264_BLACKLIST = new ConfigKey("video.hw_decoder.h264.blacklist");

    /**
     * audiorecord采集的音频源类型
     */
    @CompatField(from = CompatConverter.ValueType.INT, values = {"0", "1", "3", "2", "4", "5", "6", "7", "8", "9"})
    public static final ConfigKey RECORDER_SOURCE = new ConfigKey("audio.recorder.source");
    /**
     * audiotrack的音频流类型
     */
    @CompatField(from = CompatConverter.ValueType.INT, values = {"0", "1", "2", "3", "4", "5"})
    public static final ConfigKey PLAYOUT_STREAM_TYPE = new ConfigKey("audio.playout.streamtype");

    /**
     * 音频采集播放的模式
     */
    @CompatField(from = CompatConverter.ValueType.INT, values = {"-2", "-1", "0", "1", "2", "3"})
    public static final ConfigKey AUDIO_MODE = new ConfigKey("audio.mode");

    /**
     * 音乐模式的音频配置
     */
    @CompatField(from = CompatConverter.ValueType.COLLECTION)
    public static final ConfigKey MUSIC_PROFILE = new ConfigKey("audio.profile.music", true);

    /**
     * VoIP模式的音频配置
     */
    @CompatField(from = CompatConverter.ValueType.COLLECTION)
    public static final ConfigKey VOIP_PROFILE = new ConfigKey("audio.profile.voip", true);

    /**
     * 设置音频噪音抑制的等级
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey NS_LEVEL = new ConfigKey("audio.ns.level");

    /**
     * 设置音频AEC回音消除类型
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AEC_TYPE = new ConfigKey("audio.aec.type");

    /**
     * 设置音频AEC首次延时检测
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AEC_DELAY = new ConfigKey("audio.aec.delay");

    /**
     * 设置音频自动增益模式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AGC_TYPE = new ConfigKey("audio.agc.type");

    /**
     * 设置音频噪音抑制模式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey NS_TYPE = new ConfigKey("audio.ns.type");

    /**
     * 音频AEC抑制等级
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AEC_SUPPRESSION = new ConfigKey("audio.aec.suppression");

    /**
     * 音频AEC非线性处理参数
     */
    @CompatField(from = CompatConverter.ValueType.FLOAT)
    public static final ConfigKey AEC_NONLINEAR = new ConfigKey("audio.aec.nonlinear");

    /**
     * 音频处理固定增益1
     */
    @CompatField(from = CompatConverter.ValueType.FLOAT)
    public static final ConfigKey APM_FIXGAIN1 = new ConfigKey("audio.apm.fixgain1");

    /**
     * 音频处理固定增益2
     */
    @CompatField(from = CompatConverter.ValueType.FLOAT)
    public static final ConfigKey APM_FIXGAIN2 = new ConfigKey("audio.apm.fixgain2");

    /**
     * 音频抖动缓冲区类型
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey JITTER_TYPE = new ConfigKey("audio.jitter.type");

    /**
     * 是否关闭视频发送
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey VIDEO_TURN_OFF = new ConfigKey("video.turn.off");

    /**
     * 音频最小保留模式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey MIN_KEEP_MODE = new ConfigKey("audio.min.keep.mode");

    /**
     * 设定视频初始码率
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey INIT_BITRATE = new ConfigKey("video.init.bitrate");

    /**
     * 音频的QOS模式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey MUSIC_QOS = new ConfigKey("audio.music.qos");

    /**
     * 直播高清音频是否使用60ms
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey HD_AUDIO_60MS = new ConfigKey("live.hd.audio.60ms");

    /**
     * 使用的音频codec名字<br>
     * g711<br>
     * ilbc<br>
     * opus<br/>
     */
    @CompatField(values = {"g711", "ilbc", "opus"})
    public static final ConfigKey AUDIO_CODEC = new ConfigKey("audio.codec");

    /**
     * 音频aec filter长度自定义
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AEC_FILTER_LEN = new ConfigKey("audio.aec.filterlen");

    /**
     * 音频AEC模式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AEC_MODE = new ConfigKey("audio.aec.mode");

    /**
     * ARQ 模式配置
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey ARQ_MODE = new ConfigKey("arq.mode");

    /**
     * BWE 模式配置
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey BWE_MODE = new ConfigKey("bwe.mode");

    /**
     * 音频20ms卡顿统计阈值
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey STATISTIC_20_STUCK_THD = new ConfigKey("audio.statistic.20stuckthd");

    /**
     * 音频60ms卡顿统计阈值
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey STATISTIC_60_STUCK_THD = new ConfigKey("audio.statistic.60stuckthd");

    /**
     * 视频卡顿统计阈值
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey VIDEO_STATISTIC_STUCK_THD = new ConfigKey("video.statistic.stuckthd");

    /**
     * 音视频同步模式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AVSYNC_MODE = new ConfigKey("video.avsync.mode");

    /**
     * crash 拦截开关
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey CRASH_CATCH_ENABLE = new ConfigKey("crash.catch.enable.v2");

    /**
     * 音频采集声道数
     */
    @CompatField(from = CompatConverter.ValueType.INT, values = {"1", "2"})
    public static final ConfigKey CAPTURE_CHANNEL = new ConfigKey("audio.capture.channel");

    /**
     * 音频处理双声道转单声道模式
     */
    @CompatField(from = CompatConverter.ValueType.INT, values = {"0", "1", "2", "3"})
    public static final ConfigKey APM_CHANNEL2_ONE_MODE = new ConfigKey("audio.apm.channel2onemode");

    /**
     * agc_far 类型
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AGC_FAR_TYPE = new ConfigKey("audio.agc_far.type");

    /**
     * agc_near 模式
     */
    @CompatField(from = CompatConverter.ValueType.INT, values = {"0", "1", "2", "3"})
    public static final ConfigKey AGC_NEAR_MODE = new ConfigKey("audio.agc_near.mode");

    /**
     * agc_near 噪声门限
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AGC_NEAR_NOISE_GATE = new ConfigKey("audio.agc_near.noise_gate");

    /**
     * agc_far 模式
     */
    @CompatField(from = CompatConverter.ValueType.INT, values = {"0", "1", "2", "3"})
    public static final ConfigKey AGC_FAR_MODE = new ConfigKey("audio.agc_far.mode");

    /**
     * agc_far 噪声门限
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey AGC_FAR_NOISE_GATE = new ConfigKey("audio.agc_far.noise_gate");

    /**
     * 使用的视频编码器<br>
     * hw_h264<br>
     * i420<br>
     * openh264<br/>
     */
    @CompatField(values = {"hw_h264", "i420", "openh264"})
    public static final ConfigKey VIDEO_ENCODER = new ConfigKey("video.encoder");

    /**
     * 使用的视频解码器<br>
     * ffmpeg<br>
     * hw_h264<br>
     * i420<br>
     * openh264<br/>
     */
    @CompatField(values = {"ffmpeg", "hw_h264", "i420", "openh264"})
    public static final ConfigKey VIDEO_DECODER = new ConfigKey("video.decoder");

    /**
     * TURN服务器
     */
    @CompatField
    public static final ConfigKey TURN_SERVER = new ConfigKey("net.server.turn");

    /**
     * 代理服务器
     */
    @CompatField
    public static final ConfigKey PROXY_SERVER = new ConfigKey("net.server.proxy");

    /**
     * H264硬编名字
     */
    @CompatField
    public static final ConfigKey H264_HW_ENCODER_NAME = new ConfigKey("video.h264.hw_encoder.name");

    /**
     * H264硬编YUV颜色格式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey H264_HW_ENCODER_YUV_COLOR = new ConfigKey("video.h264.hw_encoder.yuv.color");

    /**
     * H264硬编Surface颜色格式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey H264_HW_ENCODER_SURFACE_COLOR = new ConfigKey("video.h264.hw_encoder.surface.color");

    /**
     * H264硬编参数
     */
    @CompatField(from = CompatConverter.ValueType.JSON)
    public static final ConfigKey H264_HW_ENCODER_PARAMS = new ConfigKey("video.h264.hw_encoder.params");

    /**
     * H265硬编名字
     */
    @CompatField
    public static final ConfigKey H265_HW_ENCODER_NAME = new ConfigKey("video.h265.hw_encoder.name");

    /**
     * H265硬编颜色格式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey H265_HW_ENCODER_COLOR = new ConfigKey("video.h265.hw_encoder.color");

    /**
     * H265硬编参数
     */
    @CompatField(from = CompatConverter.ValueType.JSON)
    public static final ConfigKey H265_HW_ENCODER_PARAMS = new ConfigKey("video.h265.hw_encoder.params");

    /**
     * H264硬解码器名字
     */
    @CompatField
    public static final ConfigKey H264_HW_DECODER_NAME = new ConfigKey("video.h264.hw_decoder.name");

    /**
     * H264硬解码器颜色格式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey H264_HW_DECODER_COLOR = new ConfigKey("video.h264.hw_decoder.color");

    /**
     * H264硬解码器标志
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey H264_HW_DECODER_FLAG = new ConfigKey("video.h264.hw_decoder.flag");

    /**
     * H265硬解码器名字
     */
    @CompatField
    public static final ConfigKey H265_HW_DECODER_NAME = new ConfigKey("video.h265.hw_decoder.name");

    /**
     * H265硬解码器颜色格式
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey H265_HW_DECODER_COLOR = new ConfigKey("video.h265.hw_decoder.color");

    /**
     * 硬解码器是否启用纹理path<br/>
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey HW_DECODER_TEXTURE = new ConfigKey("video.hw_decoder.texture");

    /**
     * 编码器编码策略
     */
    @CompatField(from = CompatConverter.ValueType.STRING)
    public static final ConfigKey ENCODER_POLICY = new ConfigKey("video.encoder.policy");

    /**
     * 解码器解码策略
     */
    @CompatField(from = CompatConverter.ValueType.STRING)
    public static final ConfigKey DECODER_POLICY = new ConfigKey("video.decoder.policy");

    /**
     * 编码器过载策略
     */
    @CompatField(from = CompatConverter.ValueType.INT)
    public static final ConfigKey ENCODER_OVERUSE = new ConfigKey("video.encoder.overuse");

    /**
     * 低延时模式黑名单
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey LOW_LATENCY_BLACKLIST = new ConfigKey("audio.low_latency.blacklist");

    /**
     * 解码器mime黑名单
     */
    @CompatField(from = CompatConverter.ValueType.MA, to = CompatConverter.ValueType.STRING)
    public static final ConfigKey DECODER_MIME_BLACKLIST = new ConfigKey("audio.decoder.mime.blacklist");

    /**
     * 是否屏蔽hw agc
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey HW_AGC_BLACKLIST = new ConfigKey("audio.hw_agc.blacklist");

    /**
     * 是否屏蔽hw aec
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey HW_AEC_BLACKLIST = new ConfigKey("audio.hw_aec.blacklist");

    /**
     * 是否屏蔽hw ns
     */
    @CompatField(from = CompatConverter.ValueType.BOOL)
    public static final ConfigKey HW_NS_BLACKLIST = new ConfigKey("audio.hw_ns.blacklist");

    /**
     * 按注册的注解转换配置值，未注册的键返回null
     */
    public static final CompatParser.Parser VALUE_PARSER = new CompatParser.Parser() {
        // Implements the CompatParser.Parser callback, so other parsers can delegate to this
        // table. It reads KEY_ANNOTATIONS on each call rather than copying it. Java runs static
        // initializers in textual order, so the map is assigned by the static block below, after
        // this field; lookups therefore depend on class initialization having finished.
        @Override
        public Object parse(String key, Object value) {
            // The lookup uses the raw key string, not a ConfigKey, so callers pass key.key or
            // key.toString(). For example, "audio.codec" matches AUDIO_CODEC's entry.
            if (KEY_ANNOTATIONS.containsKey(key)) {
                // The annotation carries the source type, the optional target type and the allowed
                // values. For "audio.codec" the converter receives the value and values {"g711",
                // "ilbc", "opus"}. What comes back, including for a value outside that list, is
                // decided by CompatConverter.
                return CompatConverter.convert(value, KEY_ANNOTATIONS.get(key));
            }
            // An unknown key such as "foo.bar" lands here. A key whose field failed to register in
            // the static block also lands here, so null cannot tell "not registered" apart from a
            // conversion that itself returned null.
            return null;
        }
    };

    /**
     * Static shortcut to VALUE_PARSER.parse with the same arguments and the same null result for
     * unregistered keys.
     */
    public static Object resolve(String key, Object value) {
        return VALUE_PARSER.parse(key, value);
    }

    /**
     * Value object naming one configuration entry. Instances are meant to be used as map keys or
     * compared against one another, which is why equals and hashCode are overridden.
     */
    public static class ConfigKey {
        /**
         * Only MUSIC_PROFILE and VOIP_PROFILE among the constants here pass true. Nothing in this
         * class reads the flag; it is left for callers that store settings.
         */
        public final boolean persistent;
        /**
         * Never null or empty, because the constructor rejects both. It is also the string that
         * KEY_ANNOTATIONS is keyed by.
         */
        public final String key;

        /**
         * Shorthand for a non-persistent key.
         */
        public ConfigKey(String key) {
            this(key, false);
        }

        public ConfigKey(String key, boolean persistent) {
            // Fails fast on a null or zero-length name. A constant built with a bad name would
            // throw inside this class's static initialization and make the whole class unusable.
            if (key == null || key.length() == 0) {
                throw new IllegalArgumentException("Invalid key");
            }
            this.key = key;
            this.persistent = persistent;
        }

        /**
         * Equality depends only on the key string. new ConfigKey("audio.mode", true) therefore
         * equals new ConfigKey("audio.mode", false), and a map holding one will find the other.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            // instanceof also admits subclasses of ConfigKey, and instanceof is false for null, so
            // null falls through to false.
            if (o instanceof ConfigKey) {
                ConfigKey other = (ConfigKey) o;
                // key is non-null by the constructor's check, so calling equals on it cannot
                // throw.
                return key.equals(other.key);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Derived from the same field as equals, so two equal keys always produce the same
            // hash.
            return key.hashCode();
        }

        @Override
        public String toString() {
            // Returns the bare key string, which makes key.toString() usable directly as the
            // argument to resolve.
            return key;
        }
    }

    /**
     * Maps a key string to the annotation on its constant. It is written only in the static block
     * during class initialization and read only by VALUE_PARSER.
     */
    private static final HashMap<String, CompatField> KEY_ANNOTATIONS;

    // 收集所有带注解的配置键及其注解
    static {
        // getDeclaredFields returns every field declared here, including VALUE_PARSER and
        // KEY_ANNOTATIONS itself, in no order the JVM specification guarantees. It does not return
        // fields of the nested ConfigKey class.
        Field[] fields = ConfigKeys.class.getDeclaredFields();
        // Assigned here rather than at the declaration, because the loop below must fill the map
        // before the final field is visible to parse.
        KEY_ANNOTATIONS = new HashMap<>();
        for (Field f : fields) {
            // Exact type match. It skips VALUE_PARSER and KEY_ANNOTATIONS, and it would also skip
            // a field declared as a ConfigKey subclass.
            if (f.getType() != ConfigKey.class) {
                continue;
            }
            // A ConfigKey constant without the annotation gets no map entry, so resolve returns
            // null for it.
            CompatField cf = f.getAnnotation(CompatField.class);
            if (cf != null) {
                try {
                    // Lets f.get succeed whatever the field's access modifier. The constants shown
                    // are public, but a private one would otherwise throw IllegalAccessException.
                    f.setAccessible(true);
                    // Passing null as the receiver is valid because the field is static. The
                    // ConfigKey constants are declared before this block, so they are already
                    // constructed when it runs.
                    ConfigKey ck = (ConfigKey) f.get(null);
                    // If two constants shared the same key string, the later put would overwrite
                    // the earlier annotation. Because the field order is unspecified, which
                    // annotation survives would not be fixed.
                    KEY_ANNOTATIONS.put(ck.key, cf);
                } catch (Exception e) {
                    // A failure only prints the stack trace and moves on to the next field. That
                    // one key stays unregistered while the rest of the map is still built.
                    e.printStackTrace();
                }
            }
        }
    }
}

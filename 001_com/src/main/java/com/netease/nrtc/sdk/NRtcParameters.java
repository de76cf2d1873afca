/*
 * Typed parameter bag for the RTC SDK. Each public static Key constant pairs a parameter name with
 * its value class, and NRtcParameters stores values under those names in a wrapped RtcParameters.
 * The typed accessors such as getInteger or setString all go through the generic get and set,
 * which pass only key.name() and the object on to RtcParameters. Whether a key is writable or
 * runtime-capable is looked up from RtcParameters by name when the Key is built. setRequestKey and
 * setRequestKeys record key names and return this for chaining, while setRawParameters rebuilds
 * the store by copying another RtcParameters.
 */
package com.netease.nrtc.sdk;

import com.netease.nrtc.engine.rawapi.RtcKey;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.sdk.audio.AgcConfig;
import com.netease.nrtc.sdk.video.LiveCompositingLayout;
import com.netease.yunxin.base.annotation.Hide;
import com.netease.yunxin.base.annotation.IntDef;
import com.netease.yunxin.base.annotation.Runtime;
import com.netease.yunxin.base.annotation.StringDef;
import com.netease.yunxin.base.annotation.Writable;
import com.netease.yunxin.base.utils.Checker;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 自定义参数实现类，提供各种自定义参数的设置
 */
public class NRtcParameters {

    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    @Runtime
    @Writable
    public static final Key<String> KEY_VIDEO_DECODER_MODE = new Key<>("key_video_decoder_mode", String.class);

    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    @Runtime
    @Writable
    public static final Key<String> KEY_VIDEO_ENCODER_MODE = new Key<>("key_video_encoder_mode", String.class);

    @Runtime
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_ENCODER = new Key<>("key_video_supported_hw_encoder", Boolean.class);

    @Runtime
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_DECODER = new Key<>("key_video_supported_hw_decoder", Boolean.class);

    @Writable
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD = new Key<>("key_server_audio_record", Boolean.class);
    @Writable
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD = new Key<>("key_server_video_record", Boolean.class);
    @IntDef({0, 1, 2})
    @Writable
    public static final Key<Integer> KEY_SERVER_RECORD_MODE = new Key<>("key_server_record_mode", Integer.class);
    @Writable
    public static final Key<Boolean> KEY_SERVER_RECORD_SPEAKER = new Key<>("key_server_record_speaker", Boolean.class);
    @Writable
    public static final Key<Boolean> KEY_SERVER_LIVE_RECORD = new Key<>("key_server_live_record", Boolean.class);

    @Writable
    public static final Key<Boolean> KEY_AUDIO_CALL_PROXIMITY = new Key<>("key_audio_call_proximity", Boolean.class);

    /**
     * The accepted values are the seven integers 0 through 6; their order in the list does not
     * matter.
     */
    @IntDef({1, 2, 3, 4, 6, 5, 0})
    @Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_QUALITY = new Key<>("key_video_quality", Integer.class);

    @IntDef({1, 2, 3, 4, 6, 5, 0})
    @Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_PREVIEW_QUALITY = new Key<>("key_video_preview_quality", Integer.class);

    /**
     * Frame rates are limited to multiples of 5 from 5 to 30.
     */
    @IntDef({5, 10, 15, 20, 25, 30})
    @Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_FRAME_RATE = new Key<>("key_video_frame_rate", Integer.class);
    /**
     * 渲染工程中是否由SDK来旋转画面
     */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING = new Key<>("key_video_rotate_in_rending", Boolean.class);
    /* 多人模式参数设置 */
    /**
     * 开启多人时，设置当前用户角色。
     */
    @IntDef({1, 0})
    @Runtime
    @Writable
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE
            = new Key<>("key_session_multi_mode_user_role", Integer.class);
    /**
     * 是否开启多人模式
     */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_SESSION_MULTI_MODE = new Key<>("key_session_multi_mode", Boolean.class);

    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_FPS_REPORTED = new Key<>("key_video_fps_reported", Boolean.class);

    /**
     * 设置视频最大码率
     */
    @Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_MAX_BITRATE = new Key<>("key_video_max_bitrate", Integer.class);

    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority", "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR =
            new Key<>("key_audio_effect_noise_suppressor", String.class);

    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority", "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER =
            new Key<>("key_audio_effect_acoustic_echo_canceler", String.class);

    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority", "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL =
            new Key<>("key_audio_effect_automatic_gain_control", String.class);

    /**
     * Unlike the three audio effect keys above, the far-end variant lists no platform builtin
     * priority mode, only disable or SDK builtin priority.
     */
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_FAR_END_AUTOMATIC_GAIN_CONTROL =
            new Key<>("key_audio_effect_far_end_automatic_gain_control", String.class);

    /**
     * The value is an AgcConfig object, so there is no typed shortcut; it is written with set(key,
     * config) and read with get(key).
     */
    @Writable
    public static final Key<AgcConfig> KEY_AUDIO_EFFECT_AGC_CONFIG =
            new Key<>("key_audio_effect_agc_config", AgcConfig.class);

    @Writable
    public static final Key<AgcConfig> KEY_AUDIO_EFFECT_FAR_END_AGC_CONFIG =
            new Key<>("key_audio_effect_far_end_agc_config", AgcConfig.class);

    @Writable
    public static final Key<Boolean> KEY_SESSION_LIVE_MODE
            = new Key<>("key_session_live_mode", Boolean.class);
    @Runtime
    @Writable
    public static final Key<String> KEY_SESSION_LIVE_URL
            = new Key<>("key_session_live_url", String.class);

    /**
     * The value is a LiveCompositingLayout object and is read and written only through the generic
     * get and set.
     */
    @Writable
    public static final Key<LiveCompositingLayout> KEY_SESSION_LIVE_COMPOSITING_LAYOUT
            = new Key<>("key_session_live_compositing_layout", LiveCompositingLayout.class);

    @Writable
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_SERVER = new Key<>("key_compatibility_config_server", String.class);
    @Writable
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_LOCAL = new Key<>("key_compatibility_config_local", String.class);

    /* 视频 数据帧参数 */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER = new Key<>("key_video_frame_filter", Boolean.class);
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER_NEW = new Key<>("key_video_frame_filter_new", Boolean.class);
    /**
     * Only 1 and 13 are listed as accepted format values.
     */
    @IntDef({1, 13})
    @Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_FRAME_FILTER_FORMAT = new Key<>("key_video_frame_filter_format", Integer.class);
    /* 音频 数据帧参数 */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_AUDIO_FRAME_FILTER = new Key<>("key_audio_frame_filter", Boolean.class);
    /* 是否上报说话者 */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<>("key_audio_report_speaker", Boolean.class);

    /* 视频预览和发送 完全由显示顺时针的角度进行定义 */
    @IntDef({0, 2, 3, 1})
    @Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_CAPTURE_ORIENTATION = new Key<>("key_video_capture_orientation", Integer.class);

    /* 设置一个固定的宽高比，SDK对视频采集数据按该宽高比进行裁剪后编码传输 */
    @IntDef({0, 4, 2, 1, 6})
    @Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_FIXED_CROP_RATIO = new Key<>("key_video_fixed_crop_ratio", Integer.class);

    /* 视频本地预览采用前置摄像头时是否进行镜像，该镜像不影响编码的数据，只会影响本地的显示 */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_LOCAL_PREVIEW_MIRROR = new Key<>("key_video_local_preview_mirror", Boolean.class);

    /* 编码传输时采用前置摄像头时是否进行镜像，该镜像不影响本地的显示，只会影响编码出来的数据 */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_TRANSPORT_MIRROR = new Key<>("key_video_transport_mirror", Boolean.class);


    @Writable
    public static final Key<Boolean> KEY_AUDIO_HIGH_QUALITY = new Key<>("key_audio_high_quality", Boolean.class);
    @Runtime
    @Writable
    public static final Key<Integer> KEY_AUDIO_ADJUST_PLAYBACK_SIGNAL_VOLUME = new Key<>("key_audio_adjust_playback_signal_volume", Integer.class);
    @Runtime
    @Writable
    public static final Key<Integer> KEY_AUDIO_ADJUST_CAPTURED_SIGNAL_VOLUME = new Key<>("key_audio_adjust_captured_signal_volume", Integer.class);

    /* 外部音频输入 */
    @Writable
    @Deprecated
    public static final Key<Boolean> KEY_AUDIO_EXTERNAL_CAPTURE = new Key<>("key_audio_external_capture", Boolean.class);

    // 音频采集参数
    @IntDef({2, 5, 4, 3})
    @Writable
    public static final Key<Integer> KEY_AUDIO_SPECIAL_CODEC = new Key<>("key_audio_special_codec", Integer.class);
    /**
     * The capture default sample rate is limited to the four listed rates, from 8000 to 48000.
     */
    @IntDef({8000, 16000, 32000, 48000})
    @Writable
    public static final Key<Integer> KEY_AUDIO_CAPTURE_DEFAULT_SAMPLE_RATE = new Key<>("key_audio_capture_default_sample_rate", Integer.class);
    @IntDef({8000, 16000, 32000, 48000})
    @Writable
    public static final Key<Integer> KEY_AUDIO_PLAYBACK_DEFAULT_SAMPLE_RATE = new Key<>("key_audio_playback_default_sample_rate", Integer.class);


    /**
     * 音频处理dump调试标志
     */
    @Writable
    public static final Key<Integer> KEY_AUDIO_PROCESS_DUMP_FLAG_DEBUG = new Key<>("key_audio_process_dump_flag_debug", Integer.class);


    /**
     * 本地编解码流程
     */
    @Writable
    public static final Key<String> KEY_LOCAL_ENCODE_DECODE_VIDEO = new Key<>("key_local_encode_decode_video", String.class);

    /**
     * 开启或者关闭video和audio的自环网,仅供测试使用
     */
    @Writable
    public static final Key<Boolean> KEY_NETLIB_VIDEO_LOOPBACK = new Key<>("key_netlib_video_loopback", Boolean.class);
    @Writable
    public static final Key<Boolean> KEY_NETLIB_AUDIO_LOOPBACK = new Key<>("key_netlib_audio_loopback", Boolean.class);

    /**
     * 是否开启性能trace统计
     */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_PROFILE_TRACE_FLAG_DEBUG = new Key<>("key_profile_trace_flag_debug", Boolean.class);


    /**
     * 是否在测试服务器上启用profiles
     */
    @Writable
    public static final Key<Boolean> KEY_PROFILES_ENABLE_ON_TEST_SERVER = new Key<>("key_profiles_enable_on_test_server", Boolean.class);

    /**
     * 第三方设置调度相关的forward ip
     */
    @Hide
    @Writable
    public static final Key<String> KEY_DISPATCHER_FORWARDED_IP = new Key<>("key_dispatcher_forwarded_ip", String.class);


    /**
     * 以下是设备相关参数
     */
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_DEFAULT_ROTATION = new Key<>("key_device_default_rotation", Integer.class);

    /**
     * Like the other two device rotation keys, this accepts only 0 through 3.
     */
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_FIXED_ROTATION = new Key<>("key_device_fixed_rotation", Integer.class);

    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_ROTATION_FIXED_OFFSET = new Key<>("key_device_rotation_fixed_offset", Integer.class);


    /**
     * Backing store keyed by name strings; every accessor reads or writes through it, and
     * setRawParameters replaces the whole object.
     */
    private RtcParameters mRawParams;

    public NRtcParameters() {
        // A new instance starts with an empty store.
        mRawParams = new RtcParameters();
    }

    public void clear() {
        mRawParams.clear();
    }

    /**
     * Looks the key up by its name string, so any Key with the same name answers the same way.
     */
    public final boolean containsKey(Key key) {
        Checker.checkNotNull(key);
        return mRawParams.containsKey(key.name());
    }

    public final <T> T get(Key<T> key) {
        Checker.checkNotNull(key);
        // The cast is unchecked and is not compared with key.type(); an object of another class
        // only fails later, at the caller's use or unboxing.
        return (T) mRawParams.getObject(key.name());
    }

    public final boolean getBoolean(Key<Boolean> key) {
        // Auto-unboxes the result of get, so a stored null throws NullPointerException here;
        // getFloat and getInteger behave the same way.
        return get(key);
    }

    public final float getFloat(Key<Float> key) {
        return get(key);
    }

    public final int getInteger(Key<Integer> key) {
        return get(key);
    }

    public RtcParameters getRawParameters() {
        // Returns the live internal object, not a copy, so changes made through it are seen by
        // this wrapper until setRawParameters replaces it.
        return mRawParams;
    }

    public final String getString(Key<String> key) {
        return get(key);
    }

    public final void removeParameters(Key key) {
        // The key is checked for null before key.name() is called.
        Checker.checkNotNull(key);
        mRawParams.removeParameters(key.name());
    }

    public final <T> void set(Key<T> key, T value) {
        Checker.checkNotNull(key);
        // A null value is passed through unchanged, since only the key is checked.
        mRawParams.setObject(key.name(), value);
    }

    /**
     * The primitive is boxed to Boolean before set stores it; setFloat and setInteger box the same
     * way.
     */
    public final void setBoolean(Key<Boolean> key, boolean value) {
        set(key, value);
    }

    public final void setFloat(Key<Float> key, float value) {
        set(key, value);
    }

    public final void setInteger(Key<Integer> key, int value) {
        set(key, value);
    }

    /**
     * 设置原始数据的的NrtcParamenter集合
     */
    public void setRawParameters(RtcParameters rawParams) {
        // The store is rebuilt from scratch, so entries set earlier on this instance are dropped
        // even if rawParams lacks them.
        mRawParams = new RtcParameters();
        // A null rawParams throws NullPointerException here; a null key set leaves the new store
        // empty.
        Set<String> objKeys = rawParams.keys();
        if (null != objKeys) {
            for (String key : objKeys) {
                // Each entry listed by keys() is copied by reference with setObject; nothing else
                // from rawParams is carried over by this method.
                mRawParams.setObject(key, rawParams.getObject(key));
            }
        }
    }

    public final NRtcParameters setRequestKey(Key key) {
        Checker.checkNotNull(key);
        // Returns this so calls can be chained, as in setRequestKey(a).setRequestKey(b).
        mRawParams.setRequestKey(key.name());
        return this;
    }

    public final NRtcParameters setRequestKeys(Set<Key> keys) {
        Checker.checkNotNull(keys);
        // The HashSet is sized to the input; two Keys with the same name collapse into one string,
        // and a null element throws at key.name().
        Set<String> rawKeys = new HashSet<>(keys.size());
        for (Key key : keys) {
            rawKeys.add(key.name());
        }
        // The name set is handed to the store as a whole, after every Key has been converted.
        mRawParams.setRequestKeys(rawKeys);
        return this;
    }

    public final void setString(Key<String> key, String value) {
        set(key, value);
    }

    /**
     * Serializable handle for one parameter: it wraps an RtcKey holding the name and value class
     * and caches two capability flags. Because the constructor is package-private, outside code
     * gets keys only from the constants or from createSpecializedKey.
     */
    public static class Key<T> implements Serializable {


        private static final long serialVersionUID = -6134470425545069806L;
        /**
         * Carries the identity of the key; equals, hashCode, name() and type() all delegate to it.
         */
        private final RtcKey<T> mKey;
        private final boolean mWritable;
        private final boolean mRuntime;

        Key(String name, Class<T> type) {
            mKey = new RtcKey<>(name, type);
            // Both flags are fixed at construction from RtcParameters lookups on the name, so a
            // Key built before those tables change keeps the old answers.
            mWritable = RtcParameters.writeSupported(name);
            mRuntime = RtcParameters.runtimeSupported(name);
        }

        public static Key<?> createSpecializedKey(String name) {
            // The value class comes from RtcParameters.getKeyType, so only names known there can
            // become keys.
            Class<?> type = RtcParameters.getKeyType(name);
            if (type != null) {
                return new SpecializedKey<>(name, type);
            } else {
                // An unknown name, for which getKeyType returns null, throws
                // IllegalArgumentException with the name in the message.
                throw new IllegalArgumentException("Key " + name + " unsupported！");
            }
        }

        @Override
        public final boolean equals(Object obj) {
            // Equality ignores the concrete subclass and the cached flags, so a SpecializedKey
            // equals a constant whenever their RtcKeys are equal.
            return obj instanceof Key && ((Key) obj).mKey.equals(mKey);
        }

        @Override
        public final int hashCode() {
            // Kept consistent with equals by hashing the same RtcKey.
            return mKey.hashCode();
        }

        public String name() {
            return mKey.getName();
        }

        public boolean runtime() {
            return mRuntime;
        }

        @Override
        public String toString() {
            // For KEY_VIDEO_FRAME_RATE, type() prints through Class.toString, which gives
            // Key(Name:key_video_frame_rate, Type:class java.lang.Integer, Writable:…, Runtime:…),
            // with the two flags taken from RtcParameters.
            return String.format("Key(Name:%s, Type:%s, Writable:%s, Runtime:%s)", name(), type(), writable(), runtime());
        }

        public final Class<T> type() {
            return mKey.getType();
        }

        public boolean writable() {
            return mWritable;
        }

        /**
         * Adds no behaviour of its own; its instances come only from createSpecializedKey.
         */
        private static class SpecializedKey<T> extends Key<T> {

            private static final long serialVersionUID = -45256262481811531L;

            SpecializedKey(String name, Class<T> type) {
                super(name, type);
            }
        }
    }
}

/*
 * Wraps one RtcParameters store behind typed keys. Each Key pairs a parameter name and value type
 * in an RtcKey and records, when it is built, whether RtcParameters reports that name as writable
 * and as settable at runtime. The public constants are the predefined keys, and other names
 * RtcParameters knows can become a Key through createSpecializedKey. Every getter and setter
 * rejects a null key, then reads or writes the raw store by key.name(), so all typed accessors end
 * in get or set. The raw store can be read out or replaced wholesale, and values go in and out
 * with no check against the writable or runtime flags.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.base.annotation.IntDef;
import com.netease.nrtc.base.annotation.StringDef;
import com.netease.nrtc.base.annotation.Writable;
import com.netease.nrtc.engine.rawapi.RtcKey;
import com.netease.nrtc.engine.rawapi.RtcParameters;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 音视频会话设置参数
 */
public class AVChatParameters {

    /**
     * 用于音视频会话参数设置
     * 此即为{@link com.netease.nrtc.engine.rawapi.RtcKey}，所有的Key和Value值参考它的解释
     */
    public static class Key<T> implements Serializable {

        /**
         * Holds the name and type; name(), type(), equals and hashCode all delegate to it.
         */
        private final RtcKey<T> mKey;
        /**
         * Captured once in the constructor and final, so writable() and runtime() report what
         * RtcParameters answered when the key was created.
         */
        private final boolean mWritable;
        private final boolean mRuntime;

        /**
         * Package-private, so code outside this package gets keys only from the constants or from
         * createSpecializedKey. Both flags are looked up by the raw name string.
         */
        Key(String key, Class<T> type) {
            mKey = new RtcKey<T>(key, type);
            mWritable = RtcParameters.writeSupported(key);
            mRuntime = RtcParameters.runtimeSupported(key);
        }


        /**
         * 按底层支持的key名称创建Key，底层不支持该key时抛出异常
         */
        public static Key<?> createSpecializedKey(String keyString) {
            // The type comes from RtcParameters, not from the caller, and a null answer counts as
            // an unknown name. A misspelled name therefore throws instead of yielding a key with
            // no type.
            Class<?> clazz = RtcParameters.getKeyType(keyString);
            if (clazz == null) {
                throw new IllegalArgumentException("Key " + keyString + " unsupported！");
            } else {
                // Raw construction: the Key<?> carries whatever class RtcParameters reported, so
                // callers must cast it to use the typed getters and setters.
                return new SpecializedKey(keyString, clazz);
            }
        }

        private static class SpecializedKey<T> extends Key<T> {
            SpecializedKey(String key, Class<T> type) {
                super(key, type);
            }
        }

        public String name() {
            return mKey.getName();
        }

        public boolean runtime() {
            return mRuntime;
        }

        public boolean writable() {
            return mWritable;
        }

        public final Class<T> type() {
            return mKey.getType();
        }

        /**
         * Final together with equals, so a SpecializedKey and a constant whose RtcKeys are equal
         * compare and hash alike and can stand in for each other as HashSet or HashMap keys.
         */
        @Override
        public final int hashCode() {
            return mKey.hashCode();
        }

        @Override
        public final boolean equals(Object o) {
            // instanceof is true for both Key and SpecializedKey and false for null, so
            // equals(null) returns false without dereferencing anything.
            boolean equals = o instanceof Key;
            return equals && ((Key) o).mKey.equals(mKey);

        }

        @Override
        public String toString() {
            // For KEY_VIDEO_QUALITY this gives Key(Name:key_video_quality, Type:class
            // java.lang.Integer, Writable:…, Runtime:…), with the two flags being whatever
            // RtcParameters reported.
            return String.format("Key(Name:%s, Type:%s, Writable:%s, Runtime:%s)", name(), type(), writable(), runtime());
        }
    }

    /**
     * Each constant is built during class initialization, so RtcParameters is asked for its flags
     * when AVChatParameters is first loaded. The IntDef, StringDef, Writable and Runtime
     * annotations list values and uses for readers. The Key's own writable() and runtime() come
     * from RtcParameters, not from these annotations.
     */
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_DEFAULT_ROTATION = new Key<Integer>("key_device_default_rotation", Integer.class);
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_ROTATION_FIXED_OFFSET = new Key<Integer>("key_device_rotation_fixed_offset", Integer.class);

    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<String> KEY_VIDEO_ENCODER_MODE = new Key<String>("key_video_encoder_mode", String.class);
    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<String> KEY_VIDEO_DECODER_MODE = new Key<String>("key_video_decoder_mode", String.class);
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_ENCODER = new Key<Boolean>("key_video_supported_hw_encoder", Boolean.class);
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_DECODER = new Key<Boolean>("key_video_supported_hw_decoder", Boolean.class);

    /**
     * 会话开始前设置，候选值第一项为不开启音效
     */
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority",
            "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR = new Key<String>("key_audio_effect_noise_suppressor", String.class);
    /**
     * 会话开始前设置，候选值第一项为不开启音效
     */
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority",
            "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL = new Key<String>("key_audio_effect_automatic_gain_control", String.class);
    /**
     * 会话开始前设置，候选值第一项为不开启音效
     */
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority",
            "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER = new Key<String>("key_audio_effect_acoustic_echo_canceler", String.class);
    @Writable
    public static final Key<Boolean> KEY_AUDIO_CALL_PROXIMITY = new Key<Boolean>("key_audio_call_proximity", Boolean.class);

    @IntDef({1, 2, 3, 4, 6, 5, 0})
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Integer> KEY_VIDEO_QUALITY = new Key<Integer>("key_video_quality", Integer.class);
    @IntDef({1, 2, 3, 4, 6, 5, 0})
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Integer> KEY_VIDEO_PREVIEW_QUALITY = new Key<Integer>("key_video_preview_quality", Integer.class);
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING = new Key<Boolean>("key_video_rotate_in_rending", Boolean.class);

    /**
     * 设置多人音视频中用户的角色，可以在音视频过程中动态设置。
     */
    @IntDef({1, 0})
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE = new Key<Integer>("key_session_multi_mode_user_role", Integer.class);

    /**
     * 是否上报视频帧率
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_FPS_REPORTED = new Key<Boolean>("key_video_fps_reported", Boolean.class);

    /**
     * 视频最大发送比特率
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_MAX_BITRATE = new Key<Integer>("key_video_max_bitrate", Integer.class);


    /**
     * 视频发送帧率，可选5，10，15，20，25
     */
    @IntDef({5, 10, 15, 20, 25})
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Integer> KEY_VIDEO_FRAME_RATE = new Key<Integer>("key_video_frame_rate", Integer.class);
    /**
     * 是否开启了视频编解码前的回调
     */
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER = new Key<Boolean>("key_video_frame_filter", Boolean.class);

    /**
     * 是否开启了视频编码前的回调
     */
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER_NEW = new Key<Boolean>("key_video_frame_filter_new", Boolean.class);

    /**
     * 视频帧回调格式，可选值为1和13
     */
    @IntDef({13, 1})
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Integer> KEY_VIDEO_FRAME_FILTER_FORMAT = new Key<>("key_video_frame_filter_format", Integer.class);

    /**
     * 是否开启了音频编解码前的回调
     */
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_AUDIO_FRAME_FILTER = new Key<Boolean>("key_audio_frame_filter", Boolean.class);

    /**
     * 转推直播地址
     */
    @Deprecated
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<String> KEY_SESSION_LIVE_URL = new Key<String>("key_session_live_url", String.class);

    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<Boolean>("key_audio_report_speaker", Boolean.class);

    /**
     * 是否开启高音质
     */
    @Writable
    public static final Key<Boolean> KEY_AUDIO_HIGH_QUALITY = new Key<Boolean>("key_audio_high_quality", Boolean.class);

    @IntDef({0, 2, 3, 1})
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Integer> KEY_VIDEO_CAPTURE_ORIENTATION = new Key<Integer>("key_video_capture_orientation", Integer.class);

    /**
     * 裁剪比例
     */
    @IntDef({0, 4, 2, 1})
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Integer> KEY_VIDEO_FIXED_CROP_RATIO = new Key<Integer>("key_video_fixed_crop_ratio", Integer.class);

    /**
     * 本地渲染镜像
     */
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_VIDEO_LOCAL_PREVIEW_MIRROR = new Key<Boolean>("key_video_local_preview_mirror", Boolean.class);

    /**
     * 发送镜像
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_TRANSPORT_MIRROR = new Key<Boolean>("key_video_transport_mirror", Boolean.class);

    /**
     * 开启服务器录制声音
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD = new Key<Boolean>("key_server_audio_record", Boolean.class);

    /**
     * 开启服务器录制画面
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD = new Key<Boolean>("key_server_video_record", Boolean.class);

    /**
     * 设置视频录制模式
     */
    @IntDef({0, 1, 2})
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Integer> KEY_SERVER_RECORD_MODE = new Key<>("key_server_record_mode", Integer.class);

    /**
     * 录制是否录制别人的声音
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_RECORD_SPEAKER = new Key<>("key_server_record_speaker", Boolean.class);

    @Deprecated
    @Writable
    public static final Key<Boolean> KEY_SERVER_LIVE_RECORD = new Key<>("key_server_live_record", Boolean.class);

    /**
     * 设置直播合图布局
     */
    @Deprecated
    @Writable
    public static final Key<AVChatLiveCompositingLayout> KEY_SESSION_LIVE_COMPOSITING_LAYOUT = new Key<>("key_session_live_compositing_layout", AVChatLiveCompositingLayout.class);

    /**
     * 是否为直播模式
     */
    @Writable
    public static final Key<Boolean> KEY_SESSION_LIVE_MODE = new Key<>("key_session_live_mode", Boolean.class);

    /**
     * 设置兼容性服务器配置数据
     */
    @Writable
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_SERVER = new Key<>("key_compatibility_config_server", String.class);

    /**
     * 设置兼容性本地配置数据
     */
    @Writable
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_LOCAL = new Key<>("key_compatibility_config_local", String.class);

    @Deprecated
    @Writable
    public static final Key<Boolean> KEY_AUDIO_EXTERNAL_CAPTURE = new Key<Boolean>("key_audio_external_capture", Boolean.class);

    @Writable
    public static final Key<Integer> KEY_AUDIO_PROCESS_DUMP_FLAG_DEBUG = new Key<Integer>("key_audio_process_dump_flag_debug", Integer.class);

    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_PROFILE_TRACE_FLAG_DEBUG = new Key<Boolean>("key_profile_trace_flag_debug", Boolean.class);

    /**
     * The only state of an instance. getRawParameters hands out this same object, so writes made
     * through it are seen by get here until setRawParameters swaps in a new store.
     */
    private RtcParameters mRawParams;

    /**
     * Starts from a fresh RtcParameters; nothing is read from the engine here.
     */
    public AVChatParameters() {
        mRawParams = new RtcParameters();
    }

    /**
     * 清空本对象内的参数，并不影响底层现在运行的参数
     */
    public void clear() {
        mRawParams.clear();
    }

    /**
     * 如果你需要扩展一些没有对外提供的接口，你可以使用本函数，返回底层的{@link RtcParameters}
     */
    public RtcParameters getRawParameters() {
        return mRawParams;
    }

    /**
     * 复制给定的底层参数，不检查参数是否支持动态设置
     */
    public void setRawParameters(RtcParameters parameters) {
        // The new store is created before the source is read. Earlier contents are therefore
        // dropped even when the source has no keys, and any object returned earlier by
        // getRawParameters is no longer linked to this instance.
        mRawParams = new RtcParameters();
        Set<String> keys = parameters.keys();
        // A null key set leaves this instance with the fresh store rather than failing.
        if (keys == null) {
            return;
        }
        // Copies each entry by name. No type check against the Key constants is made, so a
        // mismatched value only shows up later as a ClassCastException where a typed getter's
        // result is used.
        for (String key : keys) {
            mRawParams.setObject(key, parameters.getObject(key));
        }
    }

    /**
     * Set Request Keys.
     *
     * @param keys the Keys
     * @return Current AVChatParameters
     */
    public final AVChatParameters setRequestKeys(Set<Key> keys) {
        // A null set throws NullPointerException before the store is touched.
        checkNotNull(keys);

        // Keys are reduced to their names, so distinct Key objects with the same name collapse
        // into one entry. A null element throws from key.name() before the store's setRequestKeys
        // is called, so the stored request keys stay as they were.
        Set<String> keysInternal = new HashSet<String>(keys.size());
        for (Key key : keys) {
            keysInternal.add(key.name());
        }
        mRawParams.setRequestKeys(keysInternal);
        // Returns this so calls can be chained, e.g. params.setRequestKey(a).setRequestKey(b).
        return this;
    }

    /**
     * Set need request Key.
     *
     * @param key the Key
     * @return Current AVChatParameters
     */
    public final AVChatParameters setRequestKey(Key key) {
        checkNotNull(key);
        mRawParams.setRequestKey(key.name());
        return this;
    }


    /**
     * Get the Bool value with the Key
     *
     * @param key Key
     * @return Bool
     */
    public final boolean getBoolean(Key<Boolean> key) {
        // Unboxes the stored Boolean, so if get returns null this throws NullPointerException
        // instead of returning false.
        return get(key);
    }


    /**
     * Get the Int value with the Key
     *
     * @param key Key
     * @return Int
     */
    public final int getInteger(Key<Integer> key) {
        // Same unboxing as getBoolean: a null from get throws NullPointerException rather than
        // giving 0.
        return get(key);
    }

    /**
     * Get the String value with the Key
     *
     * @param key Key
     * @return String
     */
    public final String getString(Key<String> key) {
        // No unboxing here, so a null from get is returned as null.
        return get(key);
    }


    /**
     * Set the Int value for this Key.
     *
     * @param key   Key
     * @param value the Int value
     */
    public final void setInteger(Key<Integer> key, int value) {
        set(key, value);
    }

    /**
     * Set the Bool value for this Key.
     *
     * @param key   Key
     * @param value the Bool value
     */
    public final void setBoolean(Key<Boolean> key, boolean value) {
        set(key, value);
    }

    /**
     * Set the String value for this Key.
     *
     * @param key   Key
     * @param value the String value
     */
    public final void setString(Key<String> key, String value) {
        set(key, value);
    }

    /**
     * Checks presence by name only, so a key of another type with the same name also matches.
     */
    public final boolean containsKey(Key key) {
        checkNotNull(key);
        return mRawParams.containsKey(key.name());
    }

    /**
     * Set the value related to the key.
     *
     * @param aKey   the Key
     * @param aValue the Object value
     */
    public final <T> void set(Key<T> aKey, T aValue) {
        checkNotNull(aKey);
        // Writes by name without consulting writable() or runtime(), so a key that reports not
        // writable is stored like any other.
        mRawParams.setObject(aKey.name(), aValue);
    }

    /**
     * Get the Object value with the Key
     *
     * @param key Key
     * @return Object
     */
    @SuppressWarnings("unchecked")
    public final <T> T get(Key<T> key) {
        checkNotNull(key);
        // The cast is unchecked and erased, so a value of another type stored under this name is
        // not caught here. The ClassCastException appears where the caller uses the result, e.g.
        // in the unboxing done by getInteger.
        return (T) mRawParams.getObject(key.name());
    }

    public final void setFloat(Key<Float> key, float value) {
        set(key, value);
    }

    /**
     * Unboxes like getInteger, so a null from get throws NullPointerException.
     */
    public final float getFloat(Key<Float> key) {
        return get(key);
    }

    public final void removeParameters(Key key){
        checkNotNull(key);
        // Removes by name, so it also clears a value set through another key object with the same
        // name.
        mRawParams.removeParameters(key.name());
    }

    /**
     * Shared guard for the public accessors: it throws a NullPointerException with no message
     * before mRawParams is used.
     */
    private static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}

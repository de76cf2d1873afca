/*
 * Typed configuration store for the call engine. The static Key constants pair a setting name with
 * its value class. Each instance keeps values in a wrapped RtcParameters addressed by the key's
 * name string, so two Key objects with the same name reach the same entry. Each Key asks
 * RtcParameters for its writable and runtime flags when it is built, so those flags come from the
 * engine and not from the annotations on the constants. Every accessor rejects a null key first;
 * setRequestKey(s) marks names to query, and setRawParameters rebuilds the store from another
 * RtcParameters.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.view.Surface;

import com.netease.nrtc.engine.rawapi.RtcKey;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.yunxin.base.annotation.IntDef;
import com.netease.yunxin.base.annotation.Runtime;
import com.netease.yunxin.base.annotation.StringDef;
import com.netease.yunxin.base.annotation.Writable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class AVChatParameters {

    /**
     * Pairs a setting name with its value class by wrapping an RtcKey. Equality and hashing both
     * delegate to that RtcKey, so a Key works as a map or set element whenever the wrapped keys
     * compare equal.
     */
    public static class Key<T> implements Serializable {
        private final RtcKey<T> mKey;
        private final boolean mWritable;
        private final boolean mRuntime;

        /**
         * Package-private, so outside code gets keys only from the constants here or from
         * createSpecializedKey. The writable and runtime flags are looked up once by name from
         * RtcParameters and cached in final fields, so later engine changes are not reflected in
         * an existing key.
         */
        Key(String name, Class<T> type) {
            mKey = new RtcKey<>(name, type);
            mWritable = RtcParameters.writeSupported(name);
            mRuntime = RtcParameters.runtimeSupported(name);
        }

        /**
         * Adds no behaviour of its own; createSpecializedKey instantiates it for keys built from a
         * name alone.
         */
        private static class SpecializedKey<T> extends Key<T> {
            SpecializedKey(String name, Class<T> type) {
                super(name, type);
            }
        }

        /**
         * Builds a key for any name RtcParameters knows, taking the value class from
         * RtcParameters.getKeyType. The return type is a wildcard because that class is only known
         * at runtime, so callers must cast the key or the values they read through it.
         */
        public static Key<?> createSpecializedKey(String name) {
            Class<?> type = RtcParameters.getKeyType(name);
            // A null type means RtcParameters does not recognise the name, and the key is refused
            // with IllegalArgumentException instead of being built with an unknown class.
            if (type == null) {
                throw new IllegalArgumentException("Key " + name + " unsupported！");
            }

            return new SpecializedKey<>(name, type);
        }

        /** 键 */
        public String name() {
            return mKey.getName();
        }

        /** 是否支持运行时修改 */
        public boolean runtime() {
            return mRuntime;
        }

        /** 是否可写 */
        public boolean writable() {
            return mWritable;
        }

        /**
         * Final, like hashCode and equals, so subclasses cannot change what type a key reports or
         * how keys compare.
         */
        public final Class<T> type() {
            return mKey.getType();
        }

        /**
         * Hashes through the wrapped RtcKey, so the hash stays consistent with equals below.
         */
        @Override
        public final int hashCode() {
            return mKey.hashCode();
        }

        @Override
        public final boolean equals(Object object) {
            // Any Key, a SpecializedKey included, equals another Key whose RtcKey is equal.
            // instanceof also makes null and non-Key objects return false without a separate null
            // check.
            return object instanceof Key
                    && ((Key<?>) object).mKey.equals(mKey);
        }

        @Override
        public String toString() {
            // Shows the flags taken from RtcParameters, which can differ from the annotations on
            // the constant.
            return String.format("Key(Name:%s, Type:%s, Writable:%s, Runtime:%s)", name(), type(), writable(), runtime());
        }
    }

    /**
     * 默认摄像头旋转角度
     * {@link Surface#ROTATION_0} 顺时针旋转 0度
     * {@link Surface#ROTATION_90} 顺时针旋转 90度
     * {@link Surface#ROTATION_180} 顺时针旋转 180度
     * {@link Surface#ROTATION_270} 顺时针旋转 270度
     */
    @IntDef({Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270})
    @Writable // 可写配置
    public static final Key<Integer> KEY_DEVICE_DEFAULT_ROTATION = new Key<>("key_device_default_rotation", Integer.class);

    /**
     * 摄像头采集画面固定旋转角度偏移，用于修正摄像头采集画面角度方向
     * {@link Surface#ROTATION_0} 顺时针旋转 0度
     * {@link Surface#ROTATION_90} 顺时针旋转 90度
     * {@link Surface#ROTATION_180} 顺时针旋转 180度
     * {@link Surface#ROTATION_270} 顺时针旋转 270度
     */
    @IntDef({Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270})
    @Writable // 可写配置
    public static final Key<Integer> KEY_DEVICE_ROTATION_FIXED_OFFSET = new Key<>("key_device_rotation_fixed_offset", Integer.class);

    /**
     * 视频编码设备（自动、硬件优先、软件优先）
     * 支持设置为AVChatVideoEncodeMode.MODE_AUTO、AVChatVideoEncodeMode.MODE_HARDWARE、AVChatVideoEncodeMode.MODE_SOFTWARE，默认值为AVChatVideoEncodeMode.MODE_AUTO。
     */
    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    @Runtime // 可枚举修改
    @Writable // 可写配置
    public static final Key<String> KEY_VIDEO_ENCODER_MODE = new Key<>("key_video_encoder_mode", String.class);

    /**
     * 视频解码设备（自动、硬件优先、软件优先）
     * 支持设置为AVChatVideoEncodeMode.MODE_AUTO、AVChatVideoEncodeMode.MODE_HARDWARE、AVChatVideoEncodeMode.MODE_SOFTWARE，默认值为AVChatVideoEncodeMode.MODE_AUTO。
     */
    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    @Runtime // 可枚举修改
    @Writable // 可写配置
    public static final Key<String> KEY_VIDEO_DECODER_MODE = new Key<>("key_video_decoder_mode", String.class);

    /**
     * 手机是否支持硬件编码
     */
    @Runtime // 可枚举获取
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_ENCODER = new Key<>("key_video_supported_hw_encoder", Boolean.class);

    /**
     * 手机是否支持硬件解码
     */
    @Runtime // 可枚举获取
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_DECODER = new Key<>("key_video_supported_hw_decoder", Boolean.class);

    /**
     * 噪声抑制模式
     * 支持设置为AUDIO_EFFECT_MODE_DISABLE、AUDIO_EFFECT_MODE_PLATFORM_BUILTIN_PRIOR和AUDIO_EFFECT_MODE_SDK_BUILTIN_PRIOR
     */
    @StringDef({
            "audio_effect_mode_disable",
            "audio_effect_mode_platform_builtin_priority",
            "audio_effect_mode_sdk_builtin_priority"
    })
    @Writable // 可写配置
    public static final Key<String> KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR = new Key<>("key_audio_effect_noise_suppressor", String.class);

    /**
     * 自动增益控制模式
     * 支持设置为AUDIO_EFFECT_MODE_DISABLE、AUDIO_EFFECT_MODE_PLATFORM_BUILTIN_PRIOR和AUDIO_EFFECT_MODE_SDK_BUILTIN_PRIOR
     */
    @StringDef({
            "audio_effect_mode_disable",
            "audio_effect_mode_platform_builtin_priority",
            "audio_effect_mode_sdk_builtin_priority"
    })
    @Writable // 可写配置
    public static final Key<String> KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL = new Key<>("key_audio_effect_automatic_gain_control", String.class);

    /**
     * 回声消除模式
     * 支持设置为AUDIO_EFFECT_MODE_DISABLE、AUDIO_EFFECT_MODE_PLATFORM_BUILTIN_PRIOR和AUDIO_EFFECT_MODE_SDK_BUILTIN_PRIOR
     */
    @StringDef({
            "audio_effect_mode_disable",
            "audio_effect_mode_platform_builtin_priority",
            "audio_effect_mode_sdk_builtin_priority"
    })
    @Writable // 可写配置
    public static final Key<String> KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER = new Key<>("key_audio_effect_acoustic_echo_canceler", String.class);

    /**
     * 是否开启距离（听筒，扬声器）切换辅助模式
     * true：通话过程中，如果有距离遮挡，则听筒通话，
     * false：通话过程中，无论有无距离遮挡，仅用扬声器通话
     */
    @Writable // 可写配置
    public static final Key<Boolean> KEY_AUDIO_CALL_PROXIMITY = new Key<>("key_audio_call_proximity", Boolean.class);

    /**
     * 视频质量
     */
    @IntDef({1, 2, 3, 4, 6, 5, 0})
    @Writable
    @Runtime
    public static final Key<Integer> KEY_VIDEO_QUALITY = new Key<>("key_video_quality", Integer.class);

    /**
     * 视频本地采集质量（预览小窗口视频）
     */
    @IntDef({1, 2, 3, 4, 6, 5, 0})
    @Writable
    @Runtime
    public static final Key<Integer> KEY_VIDEO_PREVIEW_QUALITY = new Key<>("key_video_preview_quality", Integer.class);

    /**
     * 视频旋转
     * <p>
     * true：render内部进行旋转，false：显示的图像有角度偏移，可由外界rotation字段获取角度偏移进行旋转
     */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING = new Key<>("key_video_rotate_in_rending", Boolean.class);

    /**
     * 多人模式下，用户角色，0表示观众，1表示主讲人
     */
    @IntDef({1, 0})
    @Runtime
    @Writable
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE = new Key<>("key_session_multi_mode_user_role", Integer.class);

    /**
     * 视频帧率上报开关
     */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_FPS_REPORTED = new Key<>("key_video_fps_reported", Boolean.class);

    /**
     * 视频最大的码率
     */
    @Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_MAX_BITRATE = new Key<>("key_video_max_bitrate", Integer.class);

    /**
     * 视频帧率：
     * {@link AVChatVideoFrameRate#FRAME_RATE_5}
     * {@link AVChatVideoFrameRate#FRAME_RATE_10}
     * {@link AVChatVideoFrameRate#FRAME_RATE_15}
     * {@link AVChatVideoFrameRate#FRAME_RATE_20}
     * {@link AVChatVideoFrameRate#FRAME_RATE_25}
     */
    @IntDef({5, 10, 15, 20, 25})
    @Writable
    @Runtime
    public static final Key<Integer> KEY_VIDEO_FRAME_RATE = new Key<>("key_video_frame_rate", Integer.class);

    /**
     * 预览视频帧过滤
     * 开启后，需通过 {@link AVChatManager#observeVideoFrame(AVChatVideoFrameObserver, boolean)} 设置帧数据回调
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER = new Key<>("key_video_frame_filter", Boolean.class);

    /**
     * 预览视频帧过滤
     * 开启后，需通过 {@link AVChatManager#observeVideoFrame(AVChatVideoFrameObserver, boolean)} 设置帧数据回调。
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER_NEW = new Key<>("key_video_frame_filter_new", Boolean.class);

    /**
     * 视频帧回调格式
     */
    @IntDef({13, 1})
    @Writable
    @Runtime
    public static final Key<Integer> KEY_VIDEO_FRAME_FILTER_FORMAT = new Key<>("key_video_frame_filter_format", Integer.class);

    /**
     * 音频原始数据过滤
     * 设置为true时，请配合{@link AVChatManager#observeAudioFrame(AVChatAudioFrameObserver, boolean)}方法，开发者才能接收到回调
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_AUDIO_FRAME_FILTER = new Key<>("key_audio_frame_filter", Boolean.class);

    /**
     * 直播推流地址
     */
    @Deprecated
    @Runtime
    @Writable
    public static final Key<String> KEY_SESSION_LIVE_URL = new Key<>("key_session_live_url", String.class);

    /**
     * 说话者音量上报开关，可在通话过程中动态修改
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<>("key_audio_report_speaker", Boolean.class);

    /**
     * 是否使用高音质，不支持运行时修改，只能在加入房间之前修改
     */
    @Writable
    public static final Key<Boolean> KEY_AUDIO_HIGH_QUALITY = new Key<>("key_audio_high_quality", Boolean.class);

    /**
     * 视频采集方向
     * {@link AVChatVideoCaptureOrientation#VIDEO_CAPTURE_ORIENTATION_ADAPTIVE}自适应
     * {@link AVChatVideoCaptureOrientation#VIDEO_CAPTURE_ORIENTATION_PORTRAIT}竖屏
     * {@link AVChatVideoCaptureOrientation#VIDEO_CAPTURE_ORIENTATION_LANDSCAPE_RIGHT}横屏
     * {@link AVChatVideoCaptureOrientation#VIDEO_CAPTURE_ORIENTATION_LANDSCAPE_LEFT}反向横屏
     */
    @IntDef({0, 2, 3, 1})
    @Writable // 可写配置
    @Runtime
    public static final Key<Integer> KEY_VIDEO_CAPTURE_ORIENTATION = new Key<>("key_video_capture_orientation", Integer.class);

    /**
     * 固定输出宽高比
     * {@link AVChatVideoFixedCropRatio#FIXED_CROP_RATIO_NONE}不固定输出宽高比
     * {@link AVChatVideoFixedCropRatio#FIXED_CROP_RATIO_9_16}输出宽高比固定为9:16
     * {@link AVChatVideoFixedCropRatio#FIXED_CROP_RATIO_3_4}输出宽高比固定为3:4
     * {@link AVChatVideoFixedCropRatio#FIXED_CROP_RATIO_1_1}输出宽高比固定为1:1
     */
    @IntDef({0, 4, 2, 1})
    @Writable // 可写配置
    @Runtime
    public static final Key<Integer> KEY_VIDEO_FIXED_CROP_RATIO = new Key<>("key_video_fixed_crop_ratio", Integer.class);

    /**
     * 设置本地预览视频镜像，动态可修改
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_VIDEO_LOCAL_PREVIEW_MIRROR = new Key<>("key_video_local_preview_mirror", Boolean.class);

    /**
     * 设置视频传输是否镜像
     */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_TRANSPORT_MIRROR = new Key<>("key_video_transport_mirror", Boolean.class);

    /**
     * 声音是否进行服务器录制，true：开启录制，false：关闭录制（必须在加入房间之前设置才有效）
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD = new Key<>("key_server_audio_record", Boolean.class);

    /**
     * 视频是否进行服务器录制，true：开启录制，false：关闭录制（必须在加入房间之前设置才有效）
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD = new Key<>("key_server_video_record", Boolean.class);

    /**
     * 服务器录制模式
     * @see AVChatRecordMode#RECORD_MODE_NORMAL
     * @see AVChatRecordMode#RECORD_MODE_PERSONAL
     * @see AVChatRecordMode#RECORD_MODE_COMPOSITE
     */
    @Writable
    @Runtime
    @IntDef({0, 1, 2})
    public static final Key<Integer> KEY_SERVER_RECORD_MODE = new Key<>("key_server_record_mode", Integer.class);

    /**
     * 服务器是否录制主讲人（必须在加入房间之前设置才有效）
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_RECORD_SPEAKER = new Key<>("key_server_record_speaker", Boolean.class);

    /**
     * 设置视频是否服务器直播混流录制（必须在加入房间之前设置才有效）
     */
    @Deprecated
    @Writable
    public static final Key<Boolean> KEY_SERVER_LIVE_RECORD = new Key<>("key_server_live_record", Boolean.class);

    /**
     * 直播混推流（合图转码）布局，不支持运行时修改
     */
    @Writable
    @Deprecated
    public static final Key<AVChatLiveCompositingLayout> KEY_SESSION_LIVE_COMPOSITING_LAYOUT = new Key<>("key_session_live_compositing_layout", AVChatLiveCompositingLayout.class);

    /**
     * 设置直播模式
     */
    @Writable
    public static final Key<Boolean> KEY_SESSION_LIVE_MODE = new Key<>("key_session_live_mode", Boolean.class);

    /**
     * 服务器码率配置json格式
     */
    @Writable
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_SERVER = new Key<>("key_compatibility_config_server", String.class);

    /**
     * 本地码率配置json格式
     */
    @Writable
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_LOCAL = new Key<>("key_compatibility_config_local", String.class);

    /**
     * 音频外部采集。 true 开启外部采集，false关闭外部采集
     */
    @Deprecated
    @Writable
    public static final Key<Boolean> KEY_AUDIO_EXTERNAL_CAPTURE = new Key<>("key_audio_external_capture", Boolean.class);

    /**
     * 音频问题信息收集。
     * 0：关闭；其余取值为按位组合的dump标志位
     */
    @Writable
    public static final Key<Integer> KEY_AUDIO_PROCESS_DUMP_FLAG_DEBUG = new Key<>("key_audio_process_dump_flag_debug", Integer.class);

    /**
     * 性能Trace收集。
     * false关闭，true开启
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_PROFILE_TRACE_FLAG_DEBUG = new Key<>("key_profile_trace_flag_debug", Boolean.class);

    /**
     * 不进行播放时的默认音频sample rate
     */
    @Writable
    @IntDef({
            // These are the allowed default playback sample rates in Hz. Nothing in this class
            // checks stored values against this list, so set stores any other integer as given.
            8000,
            16000,
            32000,
            48000
    })
    public static final Key<Integer> KEY_AUDIO_PLAYBACK_DEFAULT_SAMPLE_RATE = new Key<>("key_audio_playback_default_sample_rate", Integer.class);

    /**
     * Backing store for all values, which every accessor addresses by Key.name(). The field is not
     * final because setRawParameters swaps in a new instance, so a reference obtained earlier from
     * getRawParameters stops reflecting this object after that call.
     */
    private RtcParameters mRawParams = new RtcParameters();

    /**
     * Empties the existing backing object in place, so references already returned by
     * getRawParameters see the clear too.
     */
    public void clear() {
        mRawParams.clear();
    }

    /**
     * Returns the live backing object, not a copy. Changes made through it show up in this
     * instance and the reverse also holds, until setRawParameters replaces it.
     */
    public RtcParameters getRawParameters() {
        return mRawParams;
    }

    /**
     * Discards everything set on this instance, request keys included, by starting from a fresh
     * RtcParameters. It then copies each entry listed by the argument's keys(), so later adding or
     * removing keys in the argument does not affect this instance. A null argument throws
     * NullPointerException.
     */
    public void setRawParameters(RtcParameters parameters) {
        mRawParams = new RtcParameters();
        Set<String> oldKeys = parameters.keys();
        // keys() may return null; in that case the new store is left empty instead of throwing.
        if (oldKeys != null) {
            for (String key : oldKeys) {
                mRawParams.setObject(key, parameters.getObject(key));
            }
        }
    }

    /**
     * Converts each Key to its name and hands the name set to RtcParameters as the settings to
     * query. Duplicate names collapse in the HashSet, so two keys with the same name give one
     * entry. A null set throws NullPointerException through checkNotNull, and a null element
     * throws when name() is called. Returns this for chaining.
     */
    @SuppressWarnings({"rawtypes"})
    public final AVChatParameters setRequestKeys(Set<Key> keys) {
        checkNotNull(keys);
        Set<String> convertKeys = new HashSet<>(keys.size());
        for (Key key : keys) {
            convertKeys.add(key.name());
        }
        mRawParams.setRequestKeys(convertKeys);
        return this;
    }

    /**
     * Single-key form of setRequestKeys: it null-checks the key, passes only its name on, and
     * returns this for chaining.
     */
    @SuppressWarnings({"rawtypes"})
    public final AVChatParameters setRequestKey(Key key) {
        checkNotNull(key);
        mRawParams.setRequestKey(key.name());
        return this;
    }

    /**
     * 待查询的配置项值布尔型。
     *
     * @param key 配置项Key。
     * @return 配置项取值布尔型。
     */
    public final boolean getBoolean(Key<Boolean> key) {
        // get returns a Boolean that is auto-unboxed here. If the store yields null, this throws
        // NullPointerException instead of returning false. If it yields an object of another class
        // under that name, it throws ClassCastException. getInteger and getFloat unbox the same
        // way.
        return get(key);
    }

    /**
     * 待查询的配置项值整型。
     *
     * @param key 配置项Key。
     * @return 配置项取值整型。
     */
    public final int getInteger(Key<Integer> key) {
        return get(key);
    }

    /**
     * 待查询的配置项值浮点型。
     *
     * @param key 配置项Key。
     * @return 配置项取值浮点型。
     */
    public final float getFloat(Key<Float> key) {
        return get(key);
    }

    /**
     * 待查询的配置项值字符串型。
     *
     * @param key 配置项Key。
     * @return 配置项取值字符串型。
     */
    public final String getString(Key<String> key) {
        // No unboxing happens here, so a missing value comes back as null and only a stored value
        // of the wrong class fails, with ClassCastException at this return.
        return get(key);
    }

    /**
     * 其他对象，需要用户自己转换
     *
     * @param key 配置项Key。
     * @return 配置项取值
     */
    public final <T> T get(Key<T> key) {
        checkNotNull(key);
        // Unchecked cast: nothing verifies that the stored object matches T, so a mismatch only
        // surfaces where the caller assigns or uses the result.
        return (T) mRawParams.getObject(key.name());
    }

    /**
     * 设置配置项取值为整型，只支持标记为可写的配置项。
     *
     * @param key   需要设置的配置项Key。
     * @param value 需要设置的配置项取值。
     */
    public final void setInteger(Key<Integer> key, int value) {
        set(key, value);
    }

    /**
     * 设置配置项取值为布尔型，只支持标记为可写的配置项。
     *
     * @param key   需要设置的配置项Key。
     * @param value 需要设置的配置项取值。
     */
    public final void setBoolean(Key<Boolean> key, boolean value) {
        set(key, value);
    }

    /**
     * 设置配置项取值为浮点型，只支持标记为可写的配置项。
     *
     * @param key   需要设置的配置项Key。
     * @param value 需要设置的配置项取值。
     */
    public final void setFloat(Key<Float> key, float value) {
        set(key, value);
    }

    /**
     * 设置配置项取值为字符串型，只支持标记为可写的配置项。
     *
     * @param key   需要设置的配置项Key。
     * @param value 需要设置的配置项取值。
     */
    public final void setString(Key<String> key, String value) {
        set(key, value);
    }

    /**
     * 是否存在指定的配置项
     *
     * @param key 需要查询的配置项Key。
     * @return 配置项是否存在
     */
    public final boolean containsKey(Key<?> key) {
        checkNotNull(key);
        // Looks up the key's name only, so it reports true for any Key, or SpecializedKey, that
        // shares that name.
        return mRawParams.containsKey(key.name());
    }

    /**
     * Stores the value under key.name() without consulting writable() or runtime(); whether
     * read-only settings, or settings that must be set before joining, get rejected is left to
     * RtcParameters. The typed setters reach here with their primitive arguments autoboxed.
     */
    public final <T> void set(Key<T> key, T value) {
        checkNotNull(key);
        mRawParams.setObject(key.name(), value);
    }

    /**
     * 删除指定的配置项
     *
     * @param key 需要删除的配置项Key。
     */
    public final void removeParameters(Key<?> key) {
        checkNotNull(key);
        // Removes by name, so any Key with the same name clears the entry.
        mRawParams.removeParameters(key.name());
    }

    /**
     * Throws a NullPointerException with no message for null. Every public accessor calls it
     * first, so a null key fails before it reaches the backing store.
     */
    private static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

}

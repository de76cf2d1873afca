/*
 * Holds engine parameter values in a map keyed by the string constants declared below, and answers
 * static questions about those keys from a registry built once by reflection. The static block
 * scans this class's static fields that carry @FieldAccess and records, for each, the value type,
 * whether @Writable and @Runtime are present, and its privilege. Instance setters check a value
 * against the registered type before storing it, while writability, runtime changes and privilege
 * are answered by separate static methods that a caller consults. A second set, the request keys,
 * names keys to be read back, and keys() reports both sets together.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.privilege.FieldAccess;
import com.netease.yunxin.base.annotation.AccessPolicy;
import com.netease.yunxin.base.annotation.Privilege;
import com.netease.yunxin.base.annotation.Runtime;
import com.netease.yunxin.base.annotation.Writable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Engine parameters: values under the keys declared here. Each key's declaration says the type of
 * its value, whether the app may write it (@Writable), whether it may change during a call
 * (@Runtime), and the privilege needed to reach it. A parameter set also names the keys a read
 * asks for.
 */
public class RtcParameters {

    @Runtime
    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_DECODER_MODE = "key_video_decoder_mode";

    @Runtime
    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_ENCODER_MODE = "key_video_encoder_mode";

    @Runtime
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ)
    public static final String KEY_VIDEO_SUPPORTED_HW_ENCODER = "key_video_supported_hw_encoder";

    @Runtime
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ)
    public static final String KEY_VIDEO_SUPPORTED_HW_DECODER = "key_video_supported_hw_decoder";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SERVER_AUDIO_RECORD = "key_server_audio_record";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SERVER_VIDEO_RECORD = "key_server_video_record";

    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SERVER_RECORD_MODE = "key_server_record_mode";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SERVER_RECORD_SPEAKER = "key_server_record_speaker";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SERVER_LIVE_RECORD = "key_server_live_record";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_CALL_PROXIMITY = "key_audio_call_proximity";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_QUALITY = "key_video_quality";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_PREVIEW_QUALITY = "key_video_preview_quality";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_FRAME_RATE = "key_video_frame_rate";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_ROTATE_IN_RENDING = "key_video_rotate_in_rending";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SESSION_MULTI_MODE_USER_ROLE = "key_session_multi_mode_user_role";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SESSION_MULTI_MODE = "key_session_multi_mode";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_FPS_REPORTED = "key_video_fps_reported";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_MAX_BITRATE = "key_video_max_bitrate";

    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR = "key_audio_effect_noise_suppressor";

    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER = "key_audio_effect_acoustic_echo_canceler";

    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL = "key_audio_effect_automatic_gain_control";

    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_EFFECT_FAR_END_AUTOMATIC_GAIN_CONTROL = "key_audio_effect_far_end_automatic_gain_control";

    /**
     * The value is a whole RtcAgcConfig object. setObject accepts only an instance of that class
     * (or null), so a String holding the same settings is refused.
     */
    @Writable
    @FieldAccess(targetType = RtcAgcConfig.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_EFFECT_AGC_CONFIG = "key_audio_effect_agc_config";

    @Writable
    @FieldAccess(targetType = RtcAgcConfig.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_EFFECT_FAR_END_AGC_CONFIG = "key_audio_effect_far_end_agc_config";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SESSION_LIVE_MODE = "key_session_live_mode";

    @Runtime
    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SESSION_LIVE_URL = "key_session_live_url";

    /**
     * Takes an RtcLiveCompositingLayout instance. Its mode and extraInfo fields travel together in
     * the one value.
     */
    @Writable
    @FieldAccess(targetType = RtcLiveCompositingLayout.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SESSION_LIVE_COMPOSITING_LAYOUT = "key_session_live_compositing_layout";

    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_COMPATIBILITY_CONFIG_SERVER = "key_compatibility_config_server";

    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_COMPATIBILITY_CONFIG_LOCAL = "key_compatibility_config_local";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_FRAME_FILTER = "key_video_frame_filter";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_FRAME_FILTER_NEW = "key_video_frame_filter_new";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_FRAME_FILTER_FORMAT = "key_video_frame_filter_format";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_FRAME_FILTER = "key_audio_frame_filter";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_REPORT_SPEAKER = "key_audio_report_speaker";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_CAPTURE_ORIENTATION = "key_video_capture_orientation";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_FIXED_CROP_RATIO = "key_video_fixed_crop_ratio";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_LOCAL_PREVIEW_MIRROR = "key_video_local_preview_mirror";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_TRANSPORT_MIRROR = "key_video_transport_mirror";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_HIGH_QUALITY = "key_audio_high_quality";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_ADJUST_PLAYBACK_SIGNAL_VOLUME = "key_audio_adjust_playback_signal_volume";

    @Runtime
    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_ADJUST_CAPTURED_SIGNAL_VOLUME = "key_audio_adjust_captured_signal_volume";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_EXTERNAL_CAPTURE = "key_audio_external_capture";

    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_SPECIAL_CODEC = "key_audio_special_codec";

    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_CAPTURE_DEFAULT_SAMPLE_RATE = "key_audio_capture_default_sample_rate";

    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_PLAYBACK_DEFAULT_SAMPLE_RATE = "key_audio_playback_default_sample_rate";

    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_AUDIO_PROCESS_DUMP_FLAG_DEBUG = "key_audio_process_dump_flag_debug";

    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_LOCAL_ENCODE_DECODE_VIDEO = "key_local_encode_decode_video";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_NETLIB_VIDEO_LOOPBACK = "key_netlib_video_loopback";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_NETLIB_AUDIO_LOOPBACK = "key_netlib_audio_loopback";

    @Runtime
    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_PROFILE_TRACE_FLAG_DEBUG = "key_profile_trace_flag_debug";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_PROFILES_ENABLE_ON_TEST_SERVER = "key_profiles_enable_on_test_server";

    /**
     * The only key in this class declared with Privilege.PROTECTED. checkPrivilege therefore
     * refuses it to a PUBLIC caller, and getReadableKeys(Privilege.PUBLIC) leaves it out.
     */
    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PROTECTED, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_DISPATCHER_FORWARDED_IP = "key_dispatcher_forwarded_ip";

    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_DEVICE_DEFAULT_ROTATION = "key_device_default_rotation";

    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_DEVICE_FIXED_ROTATION = "key_device_fixed_rotation";

    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_DEVICE_ROTATION_FIXED_OFFSET = "key_device_rotation_fixed_offset";

    @Writable
    @FieldAccess(targetType = Boolean.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SDK_ENABLE_GPL = "key_sdk_enable_gpl";

    /**
     * The check is Class.isInstance on the raw Pair class, so any Pair is accepted whatever its
     * element types.
     */
    @Writable
    @FieldAccess(targetType = android.util.Pair.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_SDK_FEATURE_STATISTICS = "key_sdk_feature_statistics";

    @Writable
    @FieldAccess(targetType = String.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_ENCRYPT_KEY = "key_video_encrypt_key";

    @Writable
    @FieldAccess(targetType = Integer.class, required = false, privilege = Privilege.PUBLIC, accessPolicy = AccessPolicy.READ_WRITE)
    public static final String KEY_VIDEO_ENCRYPT_TYPE = "key_video_encrypt_type";

    private static final class KeyInfo {
        final Class<?> type;
        final boolean writable;
        final boolean runtime;
        final Privilege privilege;

        KeyInfo(Class<?> type, boolean writable, boolean runtime, Privilege privilege) {
            this.type = type;
            this.writable = writable;
            this.runtime = runtime;
            this.privilege = privilege;
        }
    }

    /**
     * Maps each key string to its entry. Iteration follows insertion order, which is the order
     * getDeclaredFields returned the fields, and the Java reflection API does not guarantee that
     * order.
     */
    private static final Map<String, KeyInfo> KEYS = new LinkedHashMap<>();

    static {
        for (Field field : RtcParameters.class.getDeclaredFields()) {
            FieldAccess access = field.getAnnotation(FieldAccess.class);
            // Skips fields without @FieldAccess, such as KEYS itself and serialVersionUID-like
            // members, as well as instance fields. field.get(null) below needs a static field.
            if (access == null || !Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // The field's value, not its Java name, becomes the map key. For example,
                // KEY_VIDEO_QUALITY registers as "key_video_quality". If two fields held the same
                // string, the later one would overwrite the earlier entry.
                KEYS.put((String) field.get(null), new KeyInfo(access.targetType(),
                        field.isAnnotationPresent(Writable.class), field.isAnnotationPresent(Runtime.class),
                        access.privilege()));
            } catch (IllegalAccessException e) {
                // The declared key fields are public, so reflective reads of them succeed. Should
                // a read fail, class initialization fails rather than leaving a partial registry.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Stored values by key. A key can be present with a null value, because setObject accepts
     * null. Being a HashMap, it gives keys() and toString no fixed order.
     */
    private final Map<String, Object> values = new HashMap<>();
    /**
     * Keys a caller asks to have read back. Insertion order is kept, and a key added twice appears
     * once.
     */
    private final Set<String> requestKeys = new LinkedHashSet<>();

    /**
     * The type of a key's value, or null for a key that isn't declared.
     */
    public static Class<?> getKeyType(String key) {
        // Every static query below goes through this lookup, so an undeclared string gets null
        // here and false from the boolean checks.
        KeyInfo info = KEYS.get(key);
        return info == null ? null : info.type;
    }

    public static boolean writeSupported(String key) {
        KeyInfo info = KEYS.get(key);
        return info != null && info.writable;
    }

    public static boolean runtimeSupported(String key) {
        KeyInfo info = KEYS.get(key);
        return info != null && info.runtime;
    }

    /**
     * Whether a caller with the privilege may reach the key (PROTECTED reaches every key).
     */
    public static boolean checkPrivilege(String key, Privilege privilege) {
        KeyInfo info = KEYS.get(key);
        // A PROTECTED caller passes for any declared key, while any other privilege passes only
        // for keys declared PUBLIC. For example, KEY_DISPATCHER_FORWARDED_IP with Privilege.PUBLIC
        // gives false, and with Privilege.PROTECTED gives true. An undeclared key is refused
        // whatever the privilege.
        return info != null && (privilege == Privilege.PROTECTED || info.privilege == Privilege.PUBLIC);
    }

    public static Set<String> getReadableKeys(Privilege privilege) {
        // Filters every registered key, so a PROTECTED caller gets the whole registry and a PUBLIC
        // caller gets all keys except the PROTECTED one.
        return getReadableKeys(KEYS.keySet(), privilege);
    }

    /**
     * Keeps the input's iteration order, collapses duplicates, and drops undeclared strings along
     * with keys the privilege cannot reach. An empty input gives an empty set.
     */
    public static Set<String> getReadableKeys(Collection<String> keys, Privilege privilege) {
        Set<String> result = new LinkedHashSet<>();
        for (String key : keys) {
            if (checkPrivilege(key, privilege)) {
                result.add(key);
            }
        }
        return result;
    }

    /**
     * Keys that hold a value, or, in a request, the keys asked for.
     */
    public Set<String> keys() {
        // Builds a fresh set each call, so changing the result leaves this object untouched. A key
        // both stored and requested appears once.
        Set<String> keys = new HashSet<>(values.keySet());
        keys.addAll(requestKeys);
        return keys;
    }

    public boolean containsKey(String key) {
        // Returns true even when the stored value is null. That makes it the way to tell a stored
        // null from an absent key, since getObject returns null for both.
        return values.containsKey(key);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    /**
     * Stores a value of the key's declared type; a value of another type is refused.
     */
    public void setObject(String key, Object value) {
        // Only the value type is enforced here. Writability, runtime support and privilege are not
        // checked, so a caller that needs them must ask the static methods first.
        Class<?> type = getKeyType(key);
        if (type == null) {
            throw new IllegalArgumentException("Key " + key + " unsupported!");
        }
        // A null value passes for any declared key. Otherwise the value must be an instance of the
        // declared type. For example, setBoolean on KEY_VIDEO_QUALITY boxes true to Boolean, and
        // the call throws "Key key_video_quality takes Integer, not Boolean".
        if (value != null && !type.isInstance(value)) {
            throw new IllegalArgumentException("Key " + key + " takes " + type.getSimpleName() + ", not "
                    + value.getClass().getSimpleName());
        }
        values.put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        // Autoboxing turns the value into a Boolean, so the call succeeds only on keys declared as
        // Boolean.
        setObject(key, value);
    }

    public void setInteger(String key, int value) {
        // Autoboxing turns the value into an Integer. setInteger(KEY_VIDEO_FRAME_RATE, 15) stores
        // Integer 15, while the same call on a String key throws.
        setObject(key, value);
    }

    public void setString(String key, String value) {
        setObject(key, value);
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        // Returns false when the key is absent, stored as null, or holds a non-Boolean value, for
        // example when getBoolean is called on an Integer key.
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInteger(String key) {
        Object value = values.get(key);
        // Returns 0 when the key is absent, null or of another type, so a stored 0 and a missing
        // value read the same. Use containsKey to tell them apart.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String getString(String key) {
        Object value = values.get(key);
        // Returns null when the key is absent, stored as null, or holds a non-String value.
        return value instanceof String ? (String) value : null;
    }

    public void removeParameters(String key) {
        // Drops the key from both the stored values and the request set, so keys() no longer
        // reports it.
        values.remove(key);
        requestKeys.remove(key);
    }

    public void setRequestKey(String key) {
        // The key is not checked against the registry, so any string can be requested.
        requestKeys.add(key);
    }

    public void setRequestKeys(Set<String> keys) {
        // Adds to the keys already requested and does not replace them. A null set throws
        // NullPointerException from addAll.
        requestKeys.addAll(keys);
    }

    public void clear() {
        values.clear();
        requestKeys.clear();
    }

    @Override
    public String toString() {
        // Shows stored values only, never the request keys, in HashMap's format. For example, one
        // stored quality of 3 prints as RtcParameters{key_video_quality=3}.
        return "RtcParameters" + values;
    }
}

/*
 * Turns Android audio framework objects and integer codes into readable strings, and writes a
 * snapshot of the device's audio state to the Trace log. logAudioState is the entry point. It
 * takes the AudioManager from EngineConfig2.appContext and then logs, in a fixed order, the mode
 * and microphone/speaker flags, the per-stream volumes, the device list and the microphone list.
 * Each of these steps has its own API-level gate. The describe* and routeName helpers are lookups
 * with a fallback for unmatched codes; the logging steps use them, and they are also public.
 * getAudioCapability separately grades audio support as 0, 1 or 2 from PackageManager features,
 * and every member is static, so no state is shared.
 */
package com.netease.nrtc.voice.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.media.MicrophoneInfo;
import android.os.Build;

import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Compatibility;
import com.netease.yunxin.base.utils.SystemPermissionUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 音频设备信息日志记录类
 * 用于记录和描述音频设备、路由、状态等信息
 */
public class AudioDeviceLogger {

    /**
     * 描述音频路由类型
     * @param route 音频路由类型
     * @return 路由类型的字符串描述
     */
    public static String routeName(int route) {
        // 根据音频路由类型返回相应的字符串描述
        switch (route) {
            // Only the codes -1 through 5 are named here. Any other value, such as 6 or -2, falls
            // to the default branch.
            case -1:
                return "NONE";                // 无音频路由
            case 0:
                return "SPEAKER_PHONE";       // 扬声器
            case 1:
                return "WIRED_HEADSET";       // 有线耳机
            case 2:
                return "EARPIECE";            // 听筒
            case 3:
                return "BLUETOOTH";           // 蓝牙
            case 4:
                return "WIRED_SPEAKER";       // 有线扬声器
            case 5:
                return "BLUETOOTH_SPEAKER";   // 蓝牙扬声器
            default:
                // The fallback carries no number, so every unmatched route code prints as the same
                // "UNKNOWN" text.
                return "UNKNOWN";             // 未知类型
        }
    }

    /**
     * 描述音频设备详细信息
     * @param info 音频设备信息对象
     * @return 设备信息的字符串描述
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String describeDevice(AudioDeviceInfo info) {
        StringBuilder sb = new StringBuilder();
        // A null info returns an empty string, unlike describeMicrophone and describePlayback,
        // which write "null".
        if (info != null) {
            // 添加设备类型
            sb.append("type:" + describeDeviceType(info.getType()) + ", ");
            // 添加设备名称
            sb.append("name:" + info.getProductName() + ", ");
            // 添加设备是否为输出设备
            sb.append("sink:" + info.isSink() + ", ");
            // 添加设备是否为输入设备
            sb.append("source:" + info.isSource() + ", ");
            // 添加采样率信息
            sb.append("sample rate:" + Arrays.toString(info.getSampleRates()) + ", ");
            // 添加通道数信息
            sb.append("channels counts:" + Arrays.toString(info.getChannelCounts()) + ", ");
            // 添加设备ID
            sb.append("id:" + info.getId());
        }
        // The id is appended last and without a separator, so the text has no trailing comma. A
        // sample result is "type:BUILTIN_SPEAKER, name:X, sink:true, source:false, sample
        // rate:[48000], channels counts:[2], id:2"; an empty array prints as "[]".
        return sb.toString();
    }

    /**
     * 格式化音频格式信息
     * @param format 音频格式对象
     * @return 格式化后的字符串描述
     */
    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.M)
    private static String describeFormat(AudioFormat format) {
        // Format is read without a null check, so callers must pass a non-null value. Stereo 48
        // kHz 16-bit PCM comes out as "2ch 48000Hz ENCODING_PCM_16BIT".
        return String.format("%dch %dHz %s",
                             format.getChannelCount(),
                             format.getSampleRate(), describeEncoding(format.getEncoding()));
    }

    /**
     * 描述音频播放配置
     * @param configuration 音频播放配置对象
     * @return 播放配置的字符串描述
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static String describePlayback(AudioPlaybackConfiguration configuration) {
        String s = "";
        if (configuration != null) {
            // Only the audio attributes are printed, through their own toString, after the "APC: "
            // prefix.
            s += "APC: " + configuration.getAudioAttributes();
        } else {
            s += "APC: null";
        }
        return s;
    }

    /**
     * 描述音频录制配置
     * @param configuration 音频录制配置对象
     * @return 录制配置的字符串描述
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static String describeRecording(AudioRecordingConfiguration configuration) {
        String s = "";
        if (configuration != null) {
            // The parts are joined with " -- " into one line, for example "ARC: session:17 --
            // source:MIC -- format client=1ch 16000Hz ENCODING_PCM_16BIT, dev=2ch 48000Hz
            // ENCODING_PCM_16BIT".
            s += "ARC: session:" + configuration.getClientAudioSessionId();
            s += " -- source:" + describeAudioSource(configuration.getClientAudioSource());
            // Both formats go through describeFormat, which dereferences them, so each getter here
            // must return a non-null format.
            AudioFormat clientFormat = configuration.getClientFormat();
            s += " -- format client=" + describeFormat(clientFormat);
            AudioFormat deviceFormat = configuration.getFormat();
            s += ", dev=" + describeFormat(deviceFormat);
        } else {
            s += "ARC: null";
        }
        return s;
    }

    /**
     * 描述麦克风设备信息
     * @param info 麦克风信息对象
     * @return 麦克风信息的字符串描述
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static String describeMicrophone(MicrophoneInfo info) {
        StringBuilder sb = new StringBuilder();
        if (info != null) {
            // The "deviceId" label carries the description text, and "portId" carries getId(); the
            // labels are kept as they stand in the output.
            sb.append("deviceId:" + info.getDescription() + ", ");
            sb.append("portId:" + info.getId() + ", ");
            sb.append("type:" + info.getType() + ", ");
            sb.append("address:" + info.getAddress() + ", ");
            sb.append("deviceLocation:" + info.getLocation() + ", ");
            sb.append("deviceGroup:" + info.getGroup() + ", ");
            sb.append("index:" + info.getIndexInTheGroup() + ", ");
            MicrophoneInfo.Coordinate3F coord3F = info.getPosition();
            // Coordinates are joined with single hyphens, so a negative value gives a double
            // hyphen: x=0.0, y=-1.0, z=0.0 prints "0.0--1.0-0.0".
            sb.append("position:" + coord3F.x + "-" + coord3F.y + "-" + coord3F.z + ", ");
            coord3F = info.getOrientation();
            sb.append("orientation:" + coord3F.x + "-" + coord3F.y + "-" + coord3F.z + ", ");
            // The channel mapping list is printed through its own toString.
            sb.append("channelMapping:" + info.getChannelMapping() + ", ");
            sb.append("sensitivity:" + info.getSensitivity() + ", ");
            sb.append("max spl:" + info.getMaxSpl() + ", ");
            sb.append("min spl:" + info.getMinSpl() + ", ");
            sb.append("directionality:" + info.getDirectionality());
        } else {
            // A null microphone produces the literal "null", so one line is still logged for it.
            sb.append("null");
        }
        return sb.toString();
    }

    /**
     * 描述音频路由数组
     * @param routes 音频路由数组
     * @return 路由数组的字符串描述
     */
    public static String describeRoutes(int[] routes) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (routes == null) {
            // A null array gives "[null]" and returns before the loop.
            sb.append("null]");
            return sb.toString();
        }
        // Each name is followed by a space, so {0, 3} yields "[SPEAKER_PHONE BLUETOOTH ]" and an
        // empty array yields "[]".
        for (int route : routes) {
            sb.append(routeName(route) + " ");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 记录音频状态信息
     * @param tag 日志标签
     */
    public static void logAudioState(String tag) {
        // The context comes from a static field of EngineConfig2, so it must be set before this
        // call; nothing here checks it.
        final Context context = EngineConfig2.appContext;
        final AudioManager audioManager =
                (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // If the system returns no AudioManager, nothing is logged at all.
        if (audioManager == null) {
            return;
        }
        // 记录基本音频状态
        logAudioStatus(tag, context, audioManager);
        // 记录音量信息
        logStreamVolumes(tag, audioManager);
        // 记录音频设备信息
        logAudioDevices(tag, audioManager);
        // 记录麦克风信息
        logMicrophones(tag, audioManager);
    }

    /**
     * 记录基本音频状态信息
     */
    private static void logAudioStatus(String tag, Context context, AudioManager audioManager) {
        // All status flags go into a single log line, so they are read at nearly the same moment.
        StringBuilder info = new StringBuilder();
        // 记录音频模式
        info.append("Audio State: ")
                .append("audio mode: ")
                .append(describeAudioMode(audioManager.getMode()))
                .append(", ");
        // 记录麦克风特性
        info.append("has mic: ")
                .append(SystemPermissionUtils.hasMicrophoneFeature(context))
                .append(", ");
        // 记录麦克风静音状态
        info.append("mic muted: ").append(audioManager.isMicrophoneMute()).append(", ");
        // 记录音乐播放状态
        info.append("music active: ").append(audioManager.isMusicActive()).append(", ");
        // 记录扬声器状态
        info.append("speakerphone: ").append(audioManager.isSpeakerphoneOn()).append(", ");
        // 记录蓝牙SCO状态
        info.append("BT SCO: ").append(audioManager.isBluetoothScoOn());
        // The same tag and numeric argument are used for every log call in this class that takes
        // three arguments.
        Trace.i(tag, -99998L, info.toString());
    }

    /**
     * 记录音量信息
     */
    private static void logStreamVolumes(String tag, AudioManager audioManager) {
        // 定义要检查的音频流类型
        final int[] streams = {AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_MUSIC,
                AudioManager.STREAM_RING, AudioManager.STREAM_ALARM,
                AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_SYSTEM};
        // This header is written before the fixed-volume check, so it appears even when no stream
        // lines follow.
        Trace.i(tag, -99998L, "Audio State: ");
        boolean fixedVolume = false;
        // isVolumeFixed is queried only on Lollipop or later. On older platforms fixedVolume stays
        // false and the streams are always listed.
        if (Compatibility.runningOnLollipopOrHigher()) {
            fixedVolume = audioManager.isVolumeFixed();
            Trace.i(tag, -99998L, "  fixed volume=" + fixedVolume);
        }
        // With fixed volume the per-stream values are skipped, leaving only the header and the
        // "fixed volume=true" line.
        if (fixedVolume) {
            return;
        }
        for (int stream : streams) {
            // One line is built per stream, for example "  STREAM_MUSIC: volume=7, max=15,
            // muted=false".
            StringBuilder info = new StringBuilder();
            // 记录音频流类型
            info.append("  ").append(describeStreamType(stream)).append(": ");
            // 记录当前音量
            info.append("volume=").append(audioManager.getStreamVolume(stream));
            // 记录最大音量
            info.append(", max=").append(audioManager.getStreamMaxVolume(stream));
            // 在Android 6.0及以上版本记录静音状态
            if (Compatibility.runningOnMarshmallowOrHigher()) {
                // isStreamMute is queried only on Marshmallow or later; older platforms log the
                // line without the muted part.
                info.append(", muted=").append(audioManager.isStreamMute(stream));
            }
            Trace.i(tag, -99998L, info.toString());
        }
    }

    /**
     * 检查是否支持Gingerbread或更高版本
     */
    static boolean isGingerbreadOrHigher() {
        // This only delegates to Compatibility; it also serves as the first gate inside
        // hasLowLatencyFeature.
        return Compatibility.runningOnGingerBreadOrHigher();
    }

    /**
     * 检查是否支持低延迟音频特性
     */
    static boolean hasLowLatencyFeature(Context context) {
        // The && short-circuits, so PackageManager is not queried when the platform check fails.
        return isGingerbreadOrHigher()
                && context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }

    /**
     * 描述音频源类型
     * @param source 音频源类型
     * @return 音频源的字符串描述
     */
    public static String describeAudioSource(int source) {
        // Only eight sources are named. Any other value prints as "Unknown:" followed by its
        // number.
        switch (source) {
            case MediaRecorder.AudioSource.CAMCORDER:
                return "CAMCORDER";
            case MediaRecorder.AudioSource.DEFAULT:
                return "DEFAULT";
            case MediaRecorder.AudioSource.MIC:
                return "MIC";
            case MediaRecorder.AudioSource.VOICE_CALL:
                return "VOICE_CALL";
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                return "VOICE_COMMUNICATION";
            case MediaRecorder.AudioSource.VOICE_DOWNLINK:
                return "VOICE_DOWNLINK";
            case MediaRecorder.AudioSource.VOICE_RECOGNITION:
                return "VOICE_RECOGNITION";
            case MediaRecorder.AudioSource.VOICE_UPLINK:
                return "VOICE_UPLINK";
            default:
                return "Unknown:" + source;
        }
    }

    /**
     * 记录音频设备信息
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void logAudioDevices(String tag, AudioManager audioManager) {
        // 仅在Android 6.0及以上版本支持
        if (!Compatibility.runningOnMarshmallowOrHigher()) {
            // The version check comes first because getDevices and AudioDeviceInfo are used only
            // from Marshmallow on.
            return;
        }
        // A null manager also ends this step without output.
        if (audioManager == null) {
            return;
        }
        // 获取所有音频设备（输入与输出）
        AudioDeviceInfo[] ads = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
        // With no devices the method returns before the header, so the log shows no "Audio
        // Devices" section.
        if (ads.length == 0) {
            return;
        }
        // The header uses the three-argument Trace.i, while each device line below uses the
        // two-argument overload.
        Trace.i(tag, -99998L, "Audio Devices: ");
        for (AudioDeviceInfo ad : ads) {
            // Each device is written on its own indented line, with text built by describeDevice.
            Trace.i(tag, "  " + describeDevice(ad));
        }
    }

    /**
     * 获取音频能力等级
     * @param context 上下文
     * @return 音频能力等级
     */
    public static int getAudioCapability(Context context) {
        // The checks run from strongest to weakest. A device reporting both pro and low-latency
        // features gets 2, one with only low latency gets 1, and one with neither keeps 0.
        int level = 0;
        if (hasProAudioFeature(context)) {
            level = 2;  // 支持专业音频

        } else if (isLowLatencySupported(context)) {
            level = 1;  // 支持低延迟音频
        }
        return level;
    }

    /**
     * 检查是否支持低延迟音频
     * @param context 上下文
     * @return 是否支持低延迟音频
     */
    static boolean isLowLatencySupported(Context context) {
        // 仅适用于Android 5.0及以上版本
        return Compatibility.runningOnLollipopOrHigher() && hasLowLatencyFeature(context);
    }

    /**
     * 描述音频流类型
     * @param stream 音频流类型
     * @return 音频流类型的字符串描述
     */
    public static String describeStreamType(int stream) {
        // Seven cases are named and the rest print as "Unknown:" and the number.
        switch (stream) {
            case AudioManager.STREAM_ALARM:
                return "STREAM_ALARM";
            case AudioManager.STREAM_MUSIC:
                return "STREAM_MUSIC";
            case AudioManager.STREAM_RING:
                return "STREAM_RING";
            case AudioManager.STREAM_SYSTEM:
                return "STREAM_SYSTEM";
            case AudioManager.STREAM_VOICE_CALL:
                return "STREAM_VOICE_CALL";
            case AudioManager.STREAM_NOTIFICATION:
                return "STREAM_NOTIFICATION";
            // This case matches the raw value 10 directly rather than through an AudioManager
            // constant, and labels it with the returned name.
            case 10:
                return "STREAM_ACCESSIBILITY";
            default:
                return "Unknown:" + stream;
        }
    }

    /**
     * 记录麦克风信息
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static void logMicrophones(String tag, AudioManager audioManager) {
        // 仅适用于Android 9.0及以上版本
        if (!Compatibility.runningOnPieOrHigher())
            return;

        // A null manager ends the step before getMicrophones is called.
        if (audioManager == null) {
            return;
        }
        List<MicrophoneInfo> microphoneInfos = null;
        try {
            // getMicrophones can throw IOException. In that case the stack trace is printed, this
            // step ends, and logAudioState returns normally because this is its last step.
            microphoneInfos = audioManager.getMicrophones();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // An empty list ends the step before the header, matching the device step.
        if (microphoneInfos.isEmpty())
            return;

        // The header uses the two-argument Trace.i, while each microphone line below uses the
        // three-argument form.
        Trace.i(tag, "Audio Microphone: ");
        for (MicrophoneInfo info : microphoneInfos) {
            // Each microphone is printed through describeMicrophone on its own indented line.
            Trace.i(tag, -99998L, "  " + describeMicrophone(info));
        }
    }

    /**
     * 检查是否支持专业音频特性
     * @param context 上下文
     * @return 是否支持专业音频
     */
    @SuppressLint("InlinedApi")
    static boolean hasProAudioFeature(Context context) {
        // 仅适用于Android 6.0及以上版本
        return Compatibility.runningOnMarshmallowOrHigher()
                && context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_AUDIO_PRO);
    }

    /**
     * 描述音频模式
     * @param mode 音频模式
     * @return 音频模式的字符串描述
     */
    public static String describeAudioMode(int mode) {
        // Six modes are named. Any other value prints as "Unknown:" followed by the number, so a
        // raw mode can still be read from the log.
        switch (mode) {
            case AudioManager.MODE_CURRENT:
                return "MODE_CURRENT";
            case AudioManager.MODE_INVALID:
                return "MODE_INVALID";
            case AudioManager.MODE_IN_CALL:
                return "MODE_IN_CALL";
            case AudioManager.MODE_IN_COMMUNICATION:
                return "MODE_IN_COMMUNICATION";
            case AudioManager.MODE_NORMAL:
                return "MODE_NORMAL";
            case AudioManager.MODE_RINGTONE:
                return "MODE_RINGTONE";
            default:
                return "Unknown:" + mode;
        }
    }

    /**
     * 描述音频焦点类型
     * @param focus 音频焦点类型
     * @return 音频焦点类型的字符串描述
     */
    public static String describeAudioFocus(int focus) {
        // The four gain cases come first and the three loss cases follow. No focus code is
        // repeated across the two groups.
        switch (focus) {
            case AudioManager.AUDIOFOCUS_GAIN:
                return "AUDIOFOCUS_GAIN";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                return "AUDIOFOCUS_GAIN_TRANSIENT";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                return "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                return "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE";

            // Loss codes get their own names as well, so callbacks that report losing focus print
            // readable text.
            case AudioManager.AUDIOFOCUS_LOSS:
                return "AUDIOFOCUS_LOSS";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                return "AUDIOFOCUS_LOSS_TRANSIENT";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                return "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
            // Any unlisted value, zero included, prints "AUDIOFOCUS_INVALID" without the number,
            // unlike the other describe helpers.
            default:
                return "AUDIOFOCUS_INVALID";
        }
    }

    /**
     * 描述音频编码格式
     * @param encoding 编码格式
     * @return 编码格式的字符串描述
     */
    private static String describeEncoding(int encoding) {
        // This is reached only through describeFormat, so it labels the encoding of the client and
        // device formats in a recording line.
        switch (encoding) {
            case AudioFormat.ENCODING_AAC_ELD:
                return "ENCODING_AAC_ELD";
            case AudioFormat.ENCODING_AAC_HE_V1:
                return "ENCODING_AAC_HE_V1";
            case AudioFormat.ENCODING_AAC_HE_V2:
                return "ENCODING_AAC_HE_V2";
            case AudioFormat.ENCODING_AAC_LC:
                return "ENCODING_AAC_LC";
            case AudioFormat.ENCODING_AAC_XHE:
                return "ENCODING_AAC_XHE";
            case AudioFormat.ENCODING_AC3:
                return "ENCODING_AC3";
            case AudioFormat.ENCODING_AC4:
                return "ENCODING_AC4";
            case AudioFormat.ENCODING_INVALID:
                return "ENCODING_INVALID";
            case AudioFormat.ENCODING_DOLBY_TRUEHD:
                return "ENCODING_DOLBY_TRUEHD";
            case AudioFormat.ENCODING_DTS:
                return "ENCODING_DTS";
            case AudioFormat.ENCODING_DTS_HD:
                return "ENCODING_DTS_HD";
            case AudioFormat.ENCODING_E_AC3:
                return "ENCODING_E_AC3";
            case AudioFormat.ENCODING_IEC61937:
                return "ENCODING_IEC61937";
            case AudioFormat.ENCODING_MP3:
                return "ENCODING_MP3";
            case AudioFormat.ENCODING_PCM_16BIT:
                return "ENCODING_PCM_16BIT";
            case AudioFormat.ENCODING_PCM_8BIT:
                return "ENCODING_PCM_8BIT";
            case AudioFormat.ENCODING_PCM_FLOAT:
                return "ENCODING_PCM_FLOAT";
            default:
                // The fallback uses the prefix "invalid encoding " followed by the value, which is
                // not the "Unknown:" style used elsewhere.
                return "invalid encoding " + encoding;
        }
    }

    /**
     * Used by describeDevice. TYPE_UNKNOWN prints plain "UNKNOWN", while an unlisted type prints
     * "UNKNOWN:" with its number, so the two cases can be told apart in the log.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static String describeDeviceType(int deviceType) {
        switch (deviceType) {
            case AudioDeviceInfo.TYPE_AUX_LINE:
                return "AUX_LINE";
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return "BLUETOOTH_A2DP";
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "BLUETOOTH_SCO";
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return "BUILTIN_EARPIECE";
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                return "BUILTIN_MIC";
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return "BUILTIN_SPEAKER";
            case AudioDeviceInfo.TYPE_BUS:
                return "BUS";
            case AudioDeviceInfo.TYPE_DOCK:
                return "DOCK";
            case AudioDeviceInfo.TYPE_FM:
                return "FM";
            case AudioDeviceInfo.TYPE_FM_TUNER:
                return "FM_TUNER";
            case AudioDeviceInfo.TYPE_HDMI:
                return "HDMI";
            case AudioDeviceInfo.TYPE_HDMI_ARC:
                return "HDMI_ARC";
            case AudioDeviceInfo.TYPE_IP:
                return "IP";
            case AudioDeviceInfo.TYPE_LINE_ANALOG:
                return "LINE_ANALOG";
            case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                return "LINE_DIGITAL";
            case AudioDeviceInfo.TYPE_TELEPHONY:
                return "TELEPHONY";
            case AudioDeviceInfo.TYPE_TV_TUNER:
                return "TV_TUNER";
            case AudioDeviceInfo.TYPE_UNKNOWN:
                return "UNKNOWN";
            case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                return "USB_ACCESSORY";
            case AudioDeviceInfo.TYPE_USB_DEVICE:
                return "USB_DEVICE";
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                return "WIRED_HEADPHONES";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return "WIRED_HEADSET";
            // USB_HEADSET is matched like the other types, and an unmatched type reaches the
            // default with its raw value kept.
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "USB_HEADSET";
            default:
                return "UNKNOWN:" + deviceType;
        }
    }
}

/*
 * Gathers the audio device settings the native engine needs and hands them over once, when an
 * instance is constructed. The constructor runs initParameters, which fills the instance fields
 * from class-wide overrides, the compat config and AudioManager properties. It then passes those
 * fields, together with the core pointer, to nativeCacheAudioParameters. The static defaults and
 * override flags are shared by every instance and guarded by the class lock, so a change only
 * reaches instances built after it. The @Keep private methods read effect and tuning settings from
 * the compat config and AudioEffectsPolicy each time they are called, rather than from the cached
 * fields.
 */
package com.netease.nrtc.voice.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.utility.NetworkUtil2;
import com.netease.nrtc.voice.device.mode.AudioModeSettings;
import com.netease.yunxin.base.annotation.Keep;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.ArrayUtils;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.Compatibility;

/**
 * Holds one snapshot of device parameters; the instance fields are set in initParameters and not
 * reassigned anywhere else in this class.
 */
@Keep
public class AudioDeviceParameters {
    private static final String TAG = "AudioDeviceParameters";
    /**
     * Only these rates pass the setters and the computed-rate checks; any other value is rejected
     * or replaced by the default rate.
     */
    private static final int[] supportedSampleRates = {8000, 16000, 32000, 44100, 48000};
    /**
     * Class-wide fallback rates, also returned directly by the compute methods once a setter has
     * marked them overridden.
     */
    private static int defaultInputSampleRate = 16000;
    private static int defaultOutputSampleRate = 16000;
    /**
     * Set only by the setters after a valid rate and never cleared in this class; once true, the
     * compute methods return the default without querying the device, except on an emulator.
     */
    private static boolean defaultInputRateOverridden = false;
    private static boolean defaultOutputRateOverridden = false;
    /**
     * When true these force two channels; input otherwise falls back to the CAPTURE_CHANNEL
     * config, output to mono.
     */
    private static boolean stereoOutputOverride = false;
    private static boolean stereoInputOverride = false;
    /**
     * openSlesBlacklistOverride is used only while openSlesBlacklistCached is true; otherwise the
     * config is read instead.
     */
    private static boolean openSlesBlacklistOverride = false;
    private static boolean openSlesBlacklistCached = false;
    private final Context context;
    private final AudioManager audioManager;
    /**
     * Snapshot values passed to native code; the two buffer sizes are counted in frames, not
     * bytes.
     */
    private int sampleRateOutput;
    private int sampleRateInput;
    private int channelsOutput;
    private int channelsInput;
    private int bufferSizeOutput;
    private int bufferSizeInput;
    private boolean lowLatencyOutput;
    private boolean lowLatencyInput;
    private boolean proAudio;
    private boolean openSlesBlacklisted;
    private int performanceModeFlags;
    private int channelMode;

    /**
     * nrtcCorePtr is only forwarded, as the final argument of nativeCacheAudioParameters.
     */
    @Keep
    public AudioDeviceParameters(long nrtcCorePtr) {
        Trace.i(TAG, "ctor");
        // The context comes from EngineConfig2, so it must be set before construction or
        // getSystemService throws a NullPointerException.
        this.context = EngineConfig2.appContext;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // initParameters has to run before the native call, because that call copies the fields it
        // fills.
        this.initParameters();
        this.nativeCacheAudioParameters(this.sampleRateOutput, this.sampleRateInput,
                this.channelsOutput, this.channelsInput, this.lowLatencyOutput,
                this.lowLatencyInput, this.proAudio, this.bufferSizeOutput,
                this.bufferSizeInput, this.openSlesBlacklisted, this.performanceModeFlags,
                this.channelMode, nrtcCorePtr);
        Trace.i(TAG, this.toString());
    }

    public static int getDefaultInputSampleRate() {
        synchronized (AudioDeviceParameters.class) {
            return AudioDeviceParameters.defaultInputSampleRate;
        }
    }

    /**
     * Rejects rates outside supportedSampleRates with a log and leaves both the default and the
     * override flag unchanged; for example 22050 is rejected, while 44100 is stored and marks the
     * input rate as overridden.
     */
    public static void setDefaultInputSampleRate(int sampleRate) {
        synchronized (AudioDeviceParameters.class) {
            if (ArrayUtils.contains(supportedSampleRates, sampleRate)) {
                AudioDeviceParameters.defaultInputRateOverridden = true;
                AudioDeviceParameters.defaultInputSampleRate = sampleRate;
            } else {
                Log.e("AudioDeviceParameters", "set default input sample rate error:(sample rate unsupported!!)");
            }
        }
    }

    public static int getDefaultOutputSampleRate() {
        synchronized (AudioDeviceParameters.class) {
            return AudioDeviceParameters.defaultOutputSampleRate;
        }
    }

    /**
     * Same validation as the input setter; a valid rate also pins every later
     * computeOutputSampleRate result to it.
     */
    public static void setDefaultOutputSampleRate(int sampleRate) {
        synchronized (AudioDeviceParameters.class) {
            if (ArrayUtils.contains(supportedSampleRates, sampleRate)) {
                AudioDeviceParameters.defaultOutputRateOverridden = true;
                AudioDeviceParameters.defaultOutputSampleRate = sampleRate;
            } else {
                Log.e("AudioDeviceParameters", "set default output sample rate error:(sample rate unsupported!!)");
            }
        }
    }

    private static boolean isDefaultInputRateOverridden() {
        synchronized (AudioDeviceParameters.class) {
            return AudioDeviceParameters.defaultInputRateOverridden;
        }
    }

    private static boolean isDefaultOutputRateOverridden() {
        synchronized (AudioDeviceParameters.class) {
            return AudioDeviceParameters.defaultOutputRateOverridden;
        }
    }

    /**
     * Converts AudioTrack's minimum size in bytes into frames by dividing by 2 bytes per 16-bit
     * sample times the channel count; for example 3840 bytes in stereo gives 3840 / 4 = 960
     * frames. Any channel value other than 1 selects the stereo mask.
     */
    private static int computeMinOutputBufferSize(int sampleRate, int channel) {
        int channelConfig = channel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        return minBufferSize / (2 * channel);
    }

    /**
     * Same byte-to-frame conversion for AudioRecord; for example 640 bytes in mono gives 640 / 2 =
     * 320 frames.
     */
    private static int computeMinInputBufferSize(int sampleRate, int channel) {
        int channelConfig = channel == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        return minBufferSize / (2 * channel);
    }

    private static boolean isBlacklistedByConfig() {
        return CompatFacade.getBoolean(ConfigKeys.OPENSLES_BLACKLIST, false);
    }

    /**
     * Uses the cached override only when openSlesBlacklistCached is set, and otherwise asks the
     * config on each call. A true result is logged as an error along with the device model.
     */
    private boolean isOpenSlesBlacklisted() {
        final boolean blacklisted = openSlesBlacklistCached ?
                openSlesBlacklistOverride :
                isBlacklistedByConfig();
        if (blacklisted) {
            Trace.e(TAG, Build.MODEL + " is blacklisted for OpenSL ES usage!");
        }
        return blacklisted;
    }

    private static boolean isStereoOutputOverridden() {
        synchronized (AudioDeviceParameters.class) {
            return AudioDeviceParameters.stereoOutputOverride;
        }
    }

    /**
     * Stereo capture is chosen either by the override flag or by a CAPTURE_CHANNEL value of
     * exactly 2; any other value, including the fallback 1, means mono. The config read happens
     * while the class lock is held.
     */
    private static boolean isStereoInputConfigured() {
        synchronized (AudioDeviceParameters.class) {
            if (AudioDeviceParameters.stereoInputOverride) {
                return true;
            } else {
                int channel = CompatFacade.getValue(ConfigKeys.CAPTURE_CHANNEL, Integer.valueOf(1)).intValue();
                return channel == 2;
            }
        }
    }

    /**
     * Channels and sample rates are set before the buffer sizes because the non-low-latency buffer
     * sizes are derived from them. The low-latency path instead takes the frames-per-buffer
     * property, so rate and channel count do not enter it there.
     */
    private void initParameters() {
        this.channelsOutput = isStereoOutputOverridden() ? 2 : 1;
        this.channelsInput = isStereoInputConfigured() ? 2 : 1;
        this.sampleRateOutput = this.computeOutputSampleRate();
        this.sampleRateInput = this.computeInputSampleRate();
        this.lowLatencyOutput = this.isLowLatencyOutputSupported();
        this.lowLatencyInput = this.isLowLatencyInputSupported();
        this.proAudio = this.isProAudioSupported();
        // For example, without low latency, 16000 Hz mono output takes AudioTrack's minimum byte
        // size halved into frames; with low latency it is the property value, or 256.
        this.bufferSizeOutput = this.lowLatencyOutput ?
                this.getLowLatencyOutputBufferSize() :
                this.computeOutputBufferSize(this.sampleRateOutput, this.channelsOutput);
        this.bufferSizeInput = this.lowLatencyInput ?
                this.getLowLatencyInputBufferSize() :
                this.computeInputBufferSize(this.sampleRateInput, this.channelsInput);
        this.openSlesBlacklisted = this.isOpenSlesBlacklisted();
        this.performanceModeFlags = this.getPerformanceModeFlags();
        this.channelMode = this.getChannelMode();
    }

    private boolean isLowLatencyOutputSupported() {
        return AudioDeviceLogger.hasLowLatencyFeature(this.context);
    }

    /**
     * Output checks hasLowLatencyFeature while input uses isLowLatencySupported, so the two flags
     * can differ.
     */
    private boolean isLowLatencyInputSupported() {
        return AudioDeviceLogger.isLowLatencySupported(this.context);
    }

    @SuppressLint({"InlinedApi"})
    private boolean isProAudioSupported() {
        return AudioDeviceLogger.hasProAudioFeature(this.context);
    }

    /**
     * Precedence runs from the emulator's fixed 8000, to a default set through the setter, to the
     * device property on API 17 and up, or the default below that. A property value outside
     * supportedSampleRates, such as 22050, is logged and replaced with the default, which is 16000
     * unless a setter changed it.
     */
    private int computeOutputSampleRate() {
        if (Compatibility.runningOnEmulator()) {
            Trace.i(TAG, "Running emulator, overriding output sample rate to 8 kHz.");
            return 8000;
        }
        if (isDefaultOutputRateOverridden()) {
            Trace.d(TAG, "Default output sample rate is overridden to " + getDefaultOutputSampleRate() + " Hz");
            return getDefaultOutputSampleRate();
        }
        int sampleRate = !Compatibility.runningOnJellyBeanMR1OrHigher() ?
                getDefaultOutputSampleRate() :
                this.getPropertyOutputSampleRate();
        if (!ArrayUtils.contains(supportedSampleRates, sampleRate)) {
            Trace.e(TAG, "Output sample rate is " + sampleRate + " Hz, Unsupported!!!");
            sampleRate = getDefaultOutputSampleRate();
        }
        Trace.d(TAG, "Output sample rate is set to " + sampleRate + " Hz");
        return sampleRate;
    }

    /**
     * Same precedence as the output rate, but the fixed and fallback values come from the input
     * default.
     */
    private int computeInputSampleRate() {
        if (Compatibility.runningOnEmulator()) {
            Trace.i(TAG, "Running emulator, overriding input sample rate to 8 kHz.");
            return 8000;
        }
        if (isDefaultInputRateOverridden()) {
            Trace.d(TAG, "Default input sample rate is overridden to " + getDefaultInputSampleRate() + " Hz");
            return getDefaultInputSampleRate();
        }
        // The input rate follows the device's output sample rate property.
        int sampleRate = !Compatibility.runningOnJellyBeanMR1OrHigher() ?
                getDefaultInputSampleRate() :
                this.getPropertyOutputSampleRate();
        // If the property is missing, the value arrives as the output default, not the input
        // default, and is kept whenever it is a supported rate.
        if (!ArrayUtils.contains(supportedSampleRates, sampleRate)) {
            Trace.e(TAG, "Input sample rate is " + sampleRate + " Hz, Unsupported!!!");
            sampleRate = getDefaultInputSampleRate();
        }
        Trace.d(TAG, "Input sample rate is set to " + sampleRate + " Hz");
        return sampleRate;
    }

    private int computeOutputBufferSize(int sampleRate, int channel) {
        return computeMinOutputBufferSize(sampleRate, channel);
    }

    private int computeInputBufferSize(int sampleRate, int channel) {
        return computeMinInputBufferSize(sampleRate, channel);
    }

    /**
     * Falls back to the output default when the property is absent; a non-numeric string makes
     * Integer.parseInt throw NumberFormatException.
     */
    @TargetApi(17)
    private int getPropertyOutputSampleRate() {
        String sampleRateString = this.audioManager.getProperty(
                AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        return sampleRateString == null ?
                getDefaultOutputSampleRate() :
                Integer.parseInt(sampleRateString);
    }

    /**
     * Returns frames per buffer, using 256 below API 17 or when the property is missing. The
     * assertion expects callers to check low-latency output support first, as initParameters does.
     */
    @TargetApi(17)
    private int getLowLatencyOutputBufferSize() {
        Checker.assertTrue(this.isLowLatencyOutputSupported());
        if (!Compatibility.runningOnJellyBeanMR1OrHigher()) {
            return 256;
        } else {
            String buffer = this.audioManager.getProperty(
                    AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            return buffer == null ? 256 : Integer.parseInt(buffer);
        }
    }

    /**
     * Input reuses the output frames-per-buffer value; it asserts input low-latency support here,
     * and the delegate then asserts output support as well, so both checks are evaluated.
     */
    private int getLowLatencyInputBufferSize() {
        Checker.assertTrue(this.isLowLatencyInputSupported());
        return this.getLowLatencyOutputBufferSize();
    }

    @Keep
    private int playoutStreamType() {
        return AudioModeSettings.getPlayoutStreamType();
    }

    /**
     * The tuning getters share one pattern: the config value is used only when its key is enabled,
     * and the same literal serves both as the disabled value and as the fallback. For example,
     * with NS_LEVEL disabled this returns 2.
     */
    @Keep
    private int nsLevel() {
        return CompatFacade.isEnabled(ConfigKeys.NS_LEVEL) ?
                CompatFacade.getInt(ConfigKeys.NS_LEVEL, 2) : 2;
    }

    @Keep
    private int aecSuppressionLevel() {
        return CompatFacade.isEnabled(ConfigKeys.AEC_SUPPRESSION) ?
                CompatFacade.getInt(ConfigKeys.AEC_SUPPRESSION, 2) : 2;
    }

    @Keep
    private float aecNonlinearLevel() {
        return CompatFacade.isEnabled(ConfigKeys.AEC_NONLINEAR) ?
                CompatFacade.getFloat(ConfigKeys.AEC_NONLINEAR, 2.0F) : 2.0F;
    }

    @Keep
    private int aecModeType() {
        return CompatFacade.isEnabled(ConfigKeys.AEC_MODE) ?
                CompatFacade.getInt(ConfigKeys.AEC_MODE, 0) : 0;
    }

    @Keep
    private int aecFilterLen() {
        return CompatFacade.isEnabled(ConfigKeys.AEC_FILTER_LEN) ?
                CompatFacade.getInt(ConfigKeys.AEC_FILTER_LEN, 12) : 12;
    }

    /**
     * A policy value of -1 means no explicit AGC mode, so the compat-derived mode is used instead;
     * the far-end mode below follows the same rule.
     */
    @Keep
    private int automaticGainControlMode() {
        int agcMode = AudioEffectsPolicy.getAgcMode();
        if (agcMode == -1) {
            agcMode = AudioEffectsPolicy.getAgcModeByCompat();
        }
        return agcMode;
    }

    @Keep
    private int automaticGainControlFarMode() {
        int agcFarMode = AudioEffectsPolicy.getFarAgcMode();
        if (agcFarMode == -1) {
            agcFarMode = AudioEffectsPolicy.getFarAgcModeByCompat();
        }
        return agcFarMode;
    }

    @Keep
    private int recordAudioSource(boolean communicationMode) {
        return AudioModeSettings.getRecordAudioSource();
    }

    @Keep
    private float apmFixGain1() {
        return CompatFacade.isEnabled(ConfigKeys.APM_FIXGAIN1) ?
                CompatFacade.getFloat(ConfigKeys.APM_FIXGAIN1, 1.0F) : 1.0F;
    }

    @Keep
    private float apmFixGain2() {
        return CompatFacade.isEnabled(ConfigKeys.APM_FIXGAIN2) ?
                CompatFacade.getFloat(ConfigKeys.APM_FIXGAIN2, 1.0F) : 1.0F;
    }

    /**
     * The default AEC type is 1 for audio profile 256 or a network level below 2, and 2 otherwise;
     * audio scene 1 forces 2. A configured AEC_TYPE replaces this default, and only bit 2 decides
     * the result: profile 256 on a good network gives type 1, and 1 & 2 = 0, so false, while type
     * 3 gives true.
     */
    @Keep
    private boolean isAecSupported() {
        final int defaultAecType = EngineConfig2.audioProfile == 256 ||
                NetworkUtil2.getLevel() < 2 ?
                1 : 2;
        final int finalDefaultAecType = EngineConfig2.audioScene == 1 ?
                2 : defaultAecType;
        final int aecType = CompatFacade.getInt(ConfigKeys.AEC_TYPE, finalDefaultAecType);
        return (aecType & 2) != 0;
    }

    /**
     * Each software or hardware effect check needs both the effect enabled and that implementation
     * allowed by AudioEffectsPolicy.
     */
    @Keep
    private boolean isSoftwareAcousticEchoCancelerSupported() {
        return AudioEffectsPolicy.isAecEnabled() &&
                AudioEffectsPolicy.canUseSoftwareAec();
    }

    @Keep
    private boolean isHardwareAcousticEchoCancelerSupported() {
        return AudioEffectsPolicy.isAecEnabled() &&
                AudioEffectsPolicy.canUseHardwareAec();
    }

    @Keep
    private boolean isSoftwareNoiseSuppressorSupported() {
        return AudioEffectsPolicy.isNsEnabled() &&
                AudioEffectsPolicy.canUseSoftwareNs();
    }

    @Keep
    private boolean isHardwareNoiseSuppressorSupported() {
        return AudioEffectsPolicy.isNsEnabled() &&
                AudioEffectsPolicy.canUseHardwareNs();
    }

    @Keep
    private boolean isSoftwareAutomaticGainControlSupported() {
        return AudioEffectsPolicy.isAgcEnabled() &&
                AudioEffectsPolicy.canUseSoftwareAgc();
    }

    @Keep
    private boolean isHardwareAutomaticGainControlSupported() {
        return AudioEffectsPolicy.isAgcEnabled() &&
                AudioEffectsPolicy.canUseHardwareAgc();
    }

    /**
     * An explicit far-end AGC override wins; otherwise the compat-derived setting decides.
     */
    @Keep
    private boolean isFarAutomaticGainControlSupported() {
        return AudioEffectsPolicy.isFarAgcOverridden() ?
                AudioEffectsPolicy.isFarAgcEnabled() :
                AudioEffectsPolicy.isFarGainControlByCompat();
    }

    @Keep
    private boolean isHowlingSuppressSupported() {
        return AudioEffectsPolicy.isOverrideFlagSet();
    }

    /**
     * Comes from the AEC_DELAY config key, is 0 when that key is disabled, and reaches native code
     * as performanceModeFlags.
     */
    private int getPerformanceModeFlags() {
        return CompatFacade.isEnabled(ConfigKeys.AEC_DELAY) ?
                CompatFacade.getInt(ConfigKeys.AEC_DELAY, 0) : 0;
    }

    /**
     * Stays 2 unless APM_CHANNEL2_ONE_MODE is enabled, in which case the configured value is used,
     * again with 2 as the fallback.
     */
    private int getChannelMode() {
        return CompatFacade.isEnabled(ConfigKeys.APM_CHANNEL2_ONE_MODE) ?
                CompatFacade.getInt(ConfigKeys.APM_CHANNEL2_ONE_MODE, 2) : 2;
    }

    /**
     * Argument order must match the native implementation; the openSlesOn slot receives the
     * blacklisted flag, and the last slot receives the core pointer from the constructor.
     */
    private native void nativeCacheAudioParameters(int sampleRateO, int sampleRateI,
                                                   int channelsO, int channelsI,
                                                   boolean lowLatencyO, boolean lowLatencyI,
                                                   boolean proAudio, int bufferSizeO,
                                                   int bufferSizeI, boolean openSlesOn,
                                                   int performanceModeFlags,
                                                   int channelMode, long java2NativeFn);

    /**
     * The opensles entry shows the blacklist flag, so true means OpenSL ES is blacklisted;
     * performanceModeFlags is not included.
     */
    @Override
    public String toString() {
        return "lowLatencyO:" + this.lowLatencyOutput +
                ", lowLatencyI:" + this.lowLatencyInput +
                ", proAudio:" + this.proAudio +
                ", sampleRateO:" + this.sampleRateOutput +
                ", sampleRateI:" + this.sampleRateInput +
                ", channelsO:" + this.channelsOutput +
                ", channelsI:" + this.channelsInput +
                ", bufferSizeO:" + this.bufferSizeOutput +
                ", bufferSizeI:" + this.bufferSizeInput +
                ", opensles:" + this.openSlesBlacklisted +
                ", channelMode:" + this.channelMode;
    }
}

package com.netease.nrtc.engine.impl;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager.WakeLock;
import android.util.LongSparseArray;
import android.util.Pair;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.debug.LocalEncodeDecodeVideoProvider;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcAgcConfig;
import com.netease.nrtc.engine.rawapi.RtcAgcModeChecker;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.rec.LocalRecorder.RecordListener;
import com.netease.nrtc.rec.LocalRecorder.RecordPolicy;
import com.netease.nrtc.report.event.ParamEvent;
import com.netease.nrtc.report.event.ParamEventType;
import com.netease.nrtc.utility.MediaParams;
import com.netease.nrtc.utility.codec.CodecRegistry.CodecListener;
import com.netease.nrtc.utility.event.observer.Observer2;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.device.AudioDeviceParameters;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.facade.VoiceEngineFacade;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class RtcEngineImpl extends IRtcEngine implements Observer2, VideoEngineListener, VoiceCallback, AudioDeviceManager.AudioDeviceListener, RecordListener, CodecListener, NEMediaEngineSink, IRtcSessionCallback, RecordPolicy {
    private static final String TAG = "RtcEngineImpl";

    private int networkType;
    private final StatisticsMonitor monitor;
    private boolean audioEnhance;
    private RtcLiveCompositingLayout liveLayout;
    private int frameRate;
    private int captureOrientation;
    private AudioDeviceManager audioDeviceManager;
    private boolean videoRotateInRendering;
    private String encryptKey;
    private boolean audioCallProximity;
    boolean liveMode;
    int sessionMode;
    private String channelName;
    volatile boolean stopping;

    AtomicBoolean channelActive;
    int bweMode;
    private int audioCodecSelected;
    boolean audioStarted;
    int arqMode;
    private int localAudioPriority;
    private int audioTimeoutMs;
    private int specialCodec;
    private boolean allowSend;
    private boolean allowReceive;
    private boolean audioHighQuality;
    private int audioCodecType2;
    private boolean audioEnabled;

    boolean multiMode;
    RtcConfig config;
    private MediaParams mediaParams;
    VoiceEngine voiceEngine;
    VideoEngine videoEngine2;
    private ConnectionStats connectionStats = new ConnectionStats();
    private int streamMode;
    private int role;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private int serverRecordMode;
    private boolean serverRecordSpeaker;
    private boolean fpsReported;
    private int videoQuality;
    private boolean fixedRotation;
    private int deviceDefaultRotation;
    private boolean profileEnabled;
    private boolean filterEnabled;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos;

    NEMediaEngine mediaEngine;
    private int fixedCropRatio;
    private int displayRotation;
    private volatile int callState;

    private int encryptType;

    private int highResCount;
    private INrtcDebugLocalEncodeDecodeVideo debugEncodeDecode;
    private AudioEffectLoader audioEffectLoader;
    private WifiLock wifiLock;
    private WakeLock wakeLock;
    /**
     * Starts at 1. applyParameter treats state 3 specially: codec modes, maximum bitrate and role
     * are applied at once only there, the frame rate only changes outside it, and quality 1 is
     * refused there in multi-stream.
     */
    private AtomicInteger engineStatus = new AtomicInteger(1);
    private AtomicBoolean callReady;
    private AtomicInteger connectStatus = new AtomicInteger(0);
    private AtomicBoolean reconnectFlag;

    // Runs a callback against the event handler, skipping it when no handler is set.
    abstract static class EventTask implements Runnable {
        private IRtcEventHandler eventHandler;

        public EventTask(IRtcEventHandler eventHandler) {
            this.eventHandler = eventHandler;
        }

        abstract void onEvent(IRtcEventHandler handler);

        @Override
        public void run() {
            IRtcEventHandler handler = eventHandler;
            if (handler != null) {
                onEvent(handler);
            }
        }
    }

    // Applies a named runtime parameter, routing it to the video, voice and feature monitor settings.
    private void applyParameter(String key, Object val) {
        // This first switch only logs and runs before the null check, so even ignored null values
        // show up in the log.
        switch (key) {
            case "key_session_live_url": {
                String url = (String) val;
                // Only "null" or "url" is printed, so the live URL itself never reaches the log.
                Trace.i(TAG, "set parameter: [" + key.toUpperCase() + ", " + (StringUtils.isEmpty(url) ? "null" : "url") + "]");
            }
            break;
            case "key_video_encrypt_type":
            case "key_video_encrypt_key":
                // encryption settings are not logged
                break;
            default:
                Trace.i(TAG, "set parameter: [" + key.toUpperCase() + ", " + val + "]");
        }
        // A null value changes nothing. This check also protects the casts below, since unboxing a
        // null into boolean or int would throw.
        if (val == null) {
            Trace.i(TAG, "ignore parameter: [" + key.toUpperCase() + "]");
            return;
        }

        // Every case casts val to its expected type. A value of the wrong type throws
        // ClassCastException out of this method, except in the JSON case, whose try also covers
        // its cast. The cases that call videoEngine2 or voiceEngine require those engines to be
        // set already.
        switch (key) {
            // Hardware means preferred and enabled, auto means enabled but not preferred, and
            // software means disabled. Feature values are 2, 0 and 1 in that order. An unknown
            // string leaves CodecPolicy unchanged.
            case "key_video_encoder_mode":
                String mediaCodecStringName = (String) val;
                switch (mediaCodecStringName) {
                    case "media_codec_hardware":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoEncoder, 2);
                        CodecPolicy.setHardwareEncoderPreferred(true);
                        CodecPolicy.setHardwareEncoderEnabled(true);
                        break;
                    case "media_codec_auto":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoEncoder, 0);
                        CodecPolicy.setHardwareEncoderPreferred(false);
                        CodecPolicy.setHardwareEncoderEnabled(true);
                        break;
                    case "media_codec_software":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoEncoder, 1);
                        CodecPolicy.setHardwareEncoderPreferred(false);
                        CodecPolicy.setHardwareEncoderEnabled(false);
                        break;
                    default:
                        break;
                }
                // Reaches a live engine only in state 3, even after an unknown string. true
                // updates the encoder, while the decoder case passes false.
                if (engineStatus.get() == 3) {
                    videoEngine2.updateCodecMode(true);
                }
                break;
            case "key_video_decoder_mode":
                String decodeMediaCodecStringName = (String) val;
                switch (decodeMediaCodecStringName) {
                    case "media_codec_hardware":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoDecoder, 2);
                        CodecPolicy.setHardwareDecoderPreferred(true);
                        CodecPolicy.setHardwareDecoderEnabled(true);
                        break;
                    case "media_codec_auto":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoDecoder, 0);
                        CodecPolicy.setHardwareDecoderPreferred(false);
                        CodecPolicy.setHardwareDecoderEnabled(true);
                        break;
                    case "media_codec_software":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoDecoder, 1);
                        CodecPolicy.setHardwareDecoderPreferred(false);
                        CodecPolicy.setHardwareDecoderEnabled(false);
                        break;
                    default:
                        break;
                }
                if (engineStatus.get() == 3) {
                    videoEngine2.updateCodecMode(false);
                }
                break;
            case "key_server_audio_record":
                serverAudioRecord = (boolean) val;
                if (serverAudioRecord) {
                    FeatureTracker.recordFeatureFlag(FeatureTracker.featureServerRecordAudio);
                }
                break;
            case "key_server_video_record":
                serverVideoRecord = (boolean) val;
                if (serverVideoRecord) {
                    FeatureTracker.recordFeatureFlag(FeatureTracker.featureServerRecordVideo);
                }
                break;
            case "key_server_record_mode":
                serverRecordMode = (int) val;
                FeatureTracker.recordFeatureValue(FeatureTracker.featureRecordModule, serverRecordMode);
                break;
            case "key_server_record_speaker":
                serverRecordSpeaker = (boolean) val;
                break;
            case "key_audio_call_proximity":
                audioCallProximity = (boolean) val;
                break;
            // The feature flag is recorded even when the value repeats.
            case "key_video_preview_quality":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureVideoPreviewQuality);
                int previewQuality = (int) val;
                // An unchanged value returns before the video level and encoder are reconfigured.
                if (localAudioPriority == previewQuality) {
                    return;
                }
                localAudioPriority = previewQuality;
                updateVideoLevel();
                configureVideoEncoder();
                break;
            case "key_video_quality":
                // In state 3 with a nonzero streamMode, quality 1 is refused before it is stored,
                // so videoQuality keeps its old value and no event or feature is reported.
                if (streamMode != 0 && engineStatus.get() == 3 && 1 == (int) val) {
                    Trace.w(TAG, "QUALITY_LOW not allowed at multi stream");
                    return;
                }
                final int lastQuality = videoQuality;
                videoQuality = (int) val;
                // The video level is recomputed and video republished only when the quality
                // actually changes. The event and feature below are sent either way.
                if (lastQuality != videoQuality) {
                    updateVideoLevel();
                    retryPublishVideo();
                }


                if (this.config != null) {
                    // The parameter event is sent only once a config exists. The feature value
                    // below is recorded regardless.
                    EventDispatcher.dispatch(new ParamEvent(ParamEventType.VIDEO_QUALITY, "1", clampCodecIndex(videoQuality) + ""));
                }


                FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoQuality, clampCodecIndex(videoQuality));
                break;
            case "key_video_rotate_in_rending":
                videoRotateInRendering = (boolean) val;
                videoEngine2.setRotateInRendering(videoRotateInRendering);
                if (videoRotateInRendering) {
                    FeatureTracker.recordFeatureFlag(FeatureTracker.featureAutoRotateRemoteVideo);
                }
                break;
            case "key_session_multi_mode_user_role":
                int role = (int) val;
                // Outside state 3 the role is only stored. In state 3 setRole applies it at once.
                if (engineStatus.get() != 3) {
                    this.role = role;
                } else {
                    setRole(role);
                }
                break;
            case "key_session_multi_mode":
                multiMode = (boolean) val;
                break;
            case "key_video_fps_reported":
                fpsReported = (boolean) val;
                break;
            case "key_video_max_bitrate":
                // The maximum bitrate is kept in audioTimeoutMs. The engine is updated only in
                // state 3, but the event and feature are always sent.
                audioTimeoutMs = (int) val;
                if (engineStatus.get() == 3) {
                    updateVideoMaxBitrate();
                }
                EventDispatcher.dispatch(new ParamEvent(ParamEventType.VIDEO_MAX_BITRATE, "1", audioTimeoutMs + ""));
                FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoMaxEncodeBitrate, audioTimeoutMs);
                break;
            case "key_audio_effect_acoustic_echo_canceler":
                final String aecRes = (String) val;
                // Feature values: disable is 0, SDK priority is 1, platform priority is 2.
                // Disabling leaves the priority flag as it was. An unknown string changes nothing.
                // The AGC and noise suppressor cases below follow the same scheme.
                switch (aecRes) {
                    case "audio_effect_mode_disable":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAec, 0);
                        VoiceEngineFacade.setAecEnabled(false);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAec, 2);
                        VoiceEngineFacade.setAecEnabled(true);
                        VoiceEngineFacade.setAecSdkPriority(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAec, 1);
                        VoiceEngineFacade.setAecEnabled(true);
                        VoiceEngineFacade.setAecSdkPriority(true);
                        break;
                    default:
                        break;
                }
                break;
            case "key_audio_effect_automatic_gain_control":
                final String agcRes = (String) val;
                switch (agcRes) {
                    case "audio_effect_mode_disable":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAgc, 0);
                        VoiceEngineFacade.setAgcEnabled(false);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAgc, 2);
                        VoiceEngineFacade.setAgcEnabled(true);
                        VoiceEngineFacade.setAgcSdkPriority(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAgc, 1);
                        VoiceEngineFacade.setAgcEnabled(true);
                        VoiceEngineFacade.setAgcSdkPriority(true);
                        break;
                    default:
                        break;
                }
                break;
            case "key_audio_effect_noise_suppressor":
                final String ansRes = (String) val;
                switch (ansRes) {
                    case "audio_effect_mode_disable":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAns, 0);
                        VoiceEngineFacade.setNsEnabled(false);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAns, 2);
                        VoiceEngineFacade.setNsEnabled(true);
                        VoiceEngineFacade.setNsSdkPriority(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAns, 1);
                        VoiceEngineFacade.setNsEnabled(true);
                        VoiceEngineFacade.setNsSdkPriority(true);
                        break;
                    default:
                        break;
                }
                break;
            case "key_device_default_rotation":
                // Both rotation keys write the same field. Only the fixed variant sets
                // fixedRotation, and nothing here clears it again.
                deviceDefaultRotation = (Integer) val;
                videoEngine2.setDeviceRotation(VideoUtils.surfaceRotationToRealWorldRotation(deviceDefaultRotation));
                break;
            case "key_device_fixed_rotation":
                deviceDefaultRotation = (Integer) val;
                videoEngine2.setDeviceRotation(VideoUtils.surfaceRotationToRealWorldRotation(deviceDefaultRotation));
                fixedRotation = true;
                break;
            case "key_device_rotation_fixed_offset":
                networkType = (int) val;
                break;

            case "key_session_live_mode":
                liveMode = (boolean) val;

                break;

            case "key_session_live_url":
                setLiveUrl((String) val);
                break;

            case "key_video_frame_rate":
                // The rate can change only outside state 3, and the encoder is reconfigured only
                // when it differs.
                if (engineStatus.get() != 3) {
                    int frameRate = (int) val;
                    if (this.frameRate != frameRate) {
                        this.frameRate = frameRate;
                        configureVideoEncoder();
                    }
                } else {
                    Trace.e(TAG, "status is running , cannot change video rate");
                }
                // This uses the field, because the local frameRate is out of scope here. After a
                // refused change, the old rate is reported.
                EventDispatcher.dispatch(new ParamEvent(ParamEventType.VIDEO_FRAME_RATE, "1", frameRate + ""));
                // Integer division buckets the rate, e.g. 0 gives 1, 15 gives 4, 24 gives 5 and 30
                // gives 7.
                FeatureTracker.recordFeatureValue(FeatureTracker.featureFps, frameRate / 5 + 1);
                break;

            case "key_compatibility_config_server":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureAndroidCompatibility);
                CompatFacade.addRemoteCompat(EngineConfig2.appContext, (String) val);
                break;
            case "key_compatibility_config_local":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureAndroidCompatibility);
                CompatFacade.addLocalCompat((String) val);
                break;
            case "key_video_frame_filter":
                boolean frameFilter = (boolean) val;
                videoEngine2.setFrameFilterEnabled(frameFilter);
                break;
            case "key_video_frame_filter_new":
                boolean frameFilterNew = (boolean) val;
                videoEngine2.setNewFrameFilterEnabled(frameFilterNew);
                break;
            case "key_video_frame_filter_format":
                int videoFrameFilterFormat = (int) val;
                videoEngine2.setFrameFilterFormat(videoFrameFilterFormat);
                break;
            case "key_audio_frame_filter":
                voiceEngine.setAudioFrameFilterEnabled((boolean) val);
                break;
            case "key_audio_report_speaker":
                voiceEngine.setReportSpeaker((boolean) val);
                break;

            case "key_session_live_compositing_layout":
                liveLayout = (RtcLiveCompositingLayout) val;
                break;

            case "key_audio_high_quality":
                audioHighQuality = (boolean) val;
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureHdAudio);
                break;
            case "key_server_live_record":
                audioEnabled = (boolean) val;
                break;
            case "key_video_capture_orientation":
                captureOrientation = (int) val;
                videoEngine2.setCaptureOrientation(VideoUtils.surfaceRotationToRealWorldRotation(captureOrientation));
                // 1 and 3 are recorded as 1, and 0 and 2 as 2. Any other value still reaches
                // videoEngine2 but records no feature.
                switch (captureOrientation) {
                    case 1:
                    case 3:
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoCaptureOrientation, 1);
                        break;
                    case 0:
                    case 2:
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoCaptureOrientation, 2);
                        break;
                }
                break;
            case "key_video_fixed_crop_ratio":
                fixedCropRatio = (int) val;
                videoEngine2.setFixedCropRatio(fixedCropRatio);
                EventDispatcher.dispatch(new ParamEvent(ParamEventType.VIDEO_CROP_RATIO, "1", fixedCropRatio + ""));
                FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoCrop, fixedCropRatio);
                break;
            case "key_video_local_preview_mirror":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featurePreViewMirror);
                boolean mirror = (boolean) val;
                videoEngine2.setLocalPreviewMirror(mirror);
                break;
            case "key_video_transport_mirror":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureCodeMirror);
                boolean transportMirror = (boolean) val;
                videoEngine2.setTransportMirror(transportMirror);
                break;
            case "key_audio_adjust_playback_signal_volume":
                voiceEngine.adjustPlaybackSignalVolume((int) val);
                break;
            case "key_audio_adjust_captured_signal_volume":
                voiceEngine.adjustCapturedSignalVolume((int) val);
                break;
            case "key_audio_effect_agc_config": {
                final RtcAgcConfig agcConfig = (RtcAgcConfig) val;

                // Each field is applied only when non-null, so a partial config changes just the
                // fields it sets. The mode must also pass RtcAgcModeChecker. Unlike the far-end
                // case, the mode goes through VoiceEngineFacade and the other fields through
                // voiceEngine.
                if (agcConfig.mode != null && RtcAgcModeChecker.isValid(agcConfig.mode)) {
                    VoiceEngineFacade.setAgcMode(agcConfig.mode);
                }
                if (agcConfig.limiterEnabled != null) {
                    voiceEngine.setAgcLimiterEnabled(agcConfig.limiterEnabled);
                }

                if (agcConfig.compressionGainDb != null) {
                    voiceEngine.setAgcCompressionGainDb(agcConfig.compressionGainDb);
                }
                if (agcConfig.targetLevelDbfs != null) {
                    voiceEngine.setAgcTargetLevelDbfs(agcConfig.targetLevelDbfs);
                }
            }
            break;
            case "key_audio_effect_far_end_automatic_gain_control":
                final String farEndAgcMode = (String) val;
                // Only the SDK priority string enables far-end AGC. Any other string, including
                // platform priority or disable, turns it off.
                VoiceEngineFacade.setFarEndAgcEnabled("audio_effect_mode_sdk_builtin_priority".equals(farEndAgcMode));
                break;
            case "key_audio_effect_far_end_agc_config": {
                final RtcAgcConfig agcConfig = (RtcAgcConfig) val;

                // Same partial update as the near-end config, using the far-end setters.
                if (agcConfig.mode != null && RtcAgcModeChecker.isValid(agcConfig.mode)) {
                    VoiceEngineFacade.setFarEndAgcMode(agcConfig.mode);
                }
                if (agcConfig.limiterEnabled != null) {
                    voiceEngine.setFarEndAgcLimiterEnabled(agcConfig.limiterEnabled);
                }
                if (agcConfig.compressionGainDb != null) {
                    voiceEngine.setFarEndAgcCompressionGainDb(agcConfig.compressionGainDb);
                }
                if (agcConfig.targetLevelDbfs != null) {
                    voiceEngine.setFarEndAgcTargetLevelDbfs(agcConfig.targetLevelDbfs);
                }
            }
            break;
            case "key_audio_external_capture":
                voiceEngine.setExternalAudioCapture((boolean) val);
                break;
            case "key_sdk_feature_statistics":
                handleExternalFeature((Pair) val);
                break;
            case "key_sdk_enable_gpl":
                // The cast to Boolean is unboxed into the static flag, which affects every user of
                // EngineConfig2.
                EngineConfig2.gplEnabled = (Boolean) val;
                break;
            case "key_audio_special_codec":
                specialCodec = (int) val;
                break;
            case "key_audio_capture_default_sample_rate":
                AudioDeviceParameters.setDefaultCaptureSampleRate((int) val);
                break;
            case "key_audio_playback_default_sample_rate":
                AudioDeviceParameters.setDefaultPlaybackSampleRate((int) val);
                break;
            case "key_audio_process_dump_flag_debug":
                voiceEngine.setProcessDumpFlag((int) val);
                break;
            case "key_video_encrypt_type":
                this.encryptType = (int) val;
                break;
            case "key_video_encrypt_key":
                this.encryptKey = (String) val;
                break;
            case "key_netlib_audio_loopback":
                allowReceive = (boolean) val;
                break;
            case "key_netlib_video_loopback":
                allowSend = (boolean) val;
                break;

            case "key_local_encode_decode_video":
                try {
                    // Missing JSON fields fall back to false, 1 and 1. A parse failure is printed
                    // and swallowed, and nothing is changed.
                    JSONObject object = new JSONObject((String) val);
                    EngineConfig2.localEncodeDecodeVideo = object.optBoolean("local_encode_encode_video", false);
                    highResCount = object.optInt("high_res_count", 1);
                    audioCodecType2 = object.optInt("low_res_count", 1);
                    // A new debug provider is created each time this key is set, replacing any
                    // earlier one.
                    debugEncodeDecode = LocalEncodeDecodeVideoProvider.create();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "key_profile_trace_flag_debug":
                filterEnabled = (boolean) val;
                // The filter always goes to native tracing. It reaches the media engine only when
                // one exists, so a media engine created later does not get it from this call.
                int traceFilter = getTraceFilter();
                Trace.nativeSetTraceFilter(traceFilter);
                if (mediaEngine != null) {
                    mediaEngine.setLogLevel(traceFilter);
                }
                break;
            case "key_profiles_enable_on_test_server":
                profileEnabled = (boolean) val;
                break;
            default:
                // An unknown key is logged as an error and nothing is stored.
                Trace.e(TAG, "set parameter [" + key.toUpperCase() + "] unsupported!");
        }
    }

}

/*
 * Collects which SDK features were used into one JSON report and posts it to a statistics
 * endpoint. The static block gives every feature a dense int id and a snake_case key.
 * recordFeatureFlag, recordFeatureValue and recordFeatureExt lazily create the single tracker and
 * store each id at most once, with value 1 plus optional ext text. flush fills every unrecorded
 * feature with value 0, adds time and EngineConfig2 call identifiers, posts the JSON from an
 * AsyncTask on the thread pool and drops the tracker. Public calls lock on the class, and instance
 * methods also lock on the tracker.
 */
package com.netease.nrtc.monitor;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.yunxin.base.http.HttpStack;
import com.netease.yunxin.base.trace.Trace;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureTracker {

    /**
     * Default endpoint for the upload; setStatisticUrl may replace it, and UploadTask reads it
     * only when the background post runs.
     */
    private static String statisticUrl = "https://statistic.rtc-sdk.example/statistic/realtime/sdkFunctioninfo";

    // p2p 通道
    public static final int featureP2p;

    // meeting 聚合会议通道
    public static final int featureMeeting;

    // bypass 直推通道
    public static final int featureBypass;

    // 呼叫控制类型
    public static final int featureCallControlType;

    // 自己静音
    public static final int featureSelfMute;

    // 自己静音麦克风
    public static final int featureSelfMicMute;

    // 通道切换
    public static final int featureSwitchP2pType;

    // 免提
    public static final int featureSetSpeaker;

    // 探测
    public static final int featureNetDetect;

    // 美颜
    public static final int featureBeautify;

    // 水印
    public static final int featureWaterMark;

    // 音频采样率设置
    public static final int featureAudioSamples;

    // 视频分辨率设置
    public static final int featureVideoSamples;

    // 镜像
    public static final int featurePreViewMirror;

    /**
     * Id 14, reported under the key code_mirror.
     */
    public static final int featureCodeMirror;

    // 自定义音频
    public static final int featureCustomAudio;

    // 自定义视频
    public static final int featureCustomVideo;

    // 混音
    public static final int featureAudioMix;

    // 截图
    public static final int featureSnapShot;

    // recoder
    public static final int featureRecord;

    // audio recorder
    public static final int featureAudioRecord;

    // display
    public static final int featureDisplay;

    // 安卓兼容
    public static final int featureAndroidCompatibility;

    // 高清语音
    public static final int featureHdAudio;

    //画质等级
    public static final int featureVideoQuality;

    //fps
    public static final int featureFps;

    // 指定编码器
    public static final int featurePreferedVideoEncoder;

    // 指定解码器
    public static final int featurePreferedVideoDecoder;

    // 最大码率
    public static final int featureVideoMaxEncodeBitrate;

    // 音频场景
    public static final int featureAudioScene;

    // 视频自适应策略
    public final static int featureVideoAdaptiveStrategy;

    // ANS
    public final static int featureAns;

    // AGC
    public final static int featureAgc;
    // DTX
    public final static int featureDtx;
    // AEC
    public final static int featureAec;
    // AWC
    public final static int featureAwc;
    // 纯视频
    public final static int featurePureVideo;
    // 自动旋转
    public final static int featureAutoRotateRemoteVideo;
    // 视频裁剪
    public final static int featureVideoCrop;
    // format
    public final static int featureFormat;
    // start with back camera
    public final static int featureStartWithBackCamera;
    // video capture orientation
    public final static int featureVideoCaptureOrientation;
    // focus mode
    public final static int featureFocusMode;
    // set high preview quality
    public final static int featureHighPreviewQuality;

    // start ear back
    public final static int featureStartEarBack;
    // change ear back volume
    public final static int featureChangeEarBackVolume;
    // start mixing send volume
    public final static int featureMixingSendVolume;
    /**
     * Id 47, reported under the key mixing_publish_volume.
     */
    public final static int featureMixingPublishVolume;
    // seek to time
    public final static int featureSeekToTime;
    // set all user audio mute
    public final static int featureSetAllUserAudioMute;
    // actor
    public final static int featureActor;
    // always keep calling
    public final static int featureAlwaysKeepCalling;
    // record audio on server
    public final static int featureServerRecordAudio;
    // record vedio on server
    public final static int featureServerRecordVideo;
    // record module
    public final static int featureRecordModule;

    // NETENGINE_LOGIN_OUT_COAST_TIME
    public final static int featureNetEngineLoginOutCoastTime;

    // registerRemoteAudio
    public final static int featureRegisterRemoteAudio;

    // registerPlayAudio
    public final static int featureRegisterPlayAudio;

    // videoPreviewQuality
    public final static int featureVideoPreviewQuality;

    // videoDefaultFrontCamera
    public final static int featureVideoDefaultFrontCamera;

    // switchCamera
    public final static int featureSwitchCamera;

    // mute Local Video
    public final static int featureMuteLocalVideo;

    // mute Remote Audio
    public final static int featureMuteRemoteAudio;

    // mute Remote Video
    public final static int featureMuteRemoteVideo;

    // record speaker
    public final static int featureRecordSpeaker;

    // audio effect
    public final static int featureAudioEffect;

    // 视频流扩展
    public final static int featureSimulcast;

    // switch publish mode
    public final static int featureAutoPublishMode;

    // subscribe active audio
    public final static int featureSubscribeActiveAudio;

    // switch live url
    public final static int featureSwitchLiveUrl;

    /**
     * Starts at -1 so the first pre-increment in the static block yields 0; after the block it
     * holds the last id, 69, giving 70 dense ids from 0 to 69 in assignment order.
     */
    private static int featureIdCounter = -1;
    /**
     * Maps each id to its JSON key; packFeature treats any id missing here as unknown and refuses
     * it, so a new feature needs both an id line and a put line below.
     */
    private static final SparseArray<String> featureNames;

    static {

        // Ids follow line order, so inserting a line in the middle renumbers every later constant
        // while the JSON keys stay the same.
        featureP2p = ++featureIdCounter;
        featureMeeting = ++featureIdCounter;
        featureBypass = ++featureIdCounter;
        featureCallControlType = ++featureIdCounter;
        featureSelfMute = ++featureIdCounter;
        featureSelfMicMute = ++featureIdCounter;
        featureSwitchP2pType = ++featureIdCounter;
        featureSetSpeaker = ++featureIdCounter;
        featureNetDetect = ++featureIdCounter;
        featureBeautify = ++featureIdCounter;
        featureWaterMark = ++featureIdCounter;
        featureAudioSamples = ++featureIdCounter;
        featureVideoSamples = ++featureIdCounter;
        featurePreViewMirror = ++featureIdCounter;
        featureCodeMirror = ++featureIdCounter;
        featureCustomAudio = ++featureIdCounter;
        featureCustomVideo = ++featureIdCounter;
        featureAudioMix = ++featureIdCounter;
        featureSnapShot = ++featureIdCounter;
        featureRecord = ++featureIdCounter;
        featureAudioRecord = ++featureIdCounter;
        featureDisplay = ++featureIdCounter;
        featureAndroidCompatibility = ++featureIdCounter;
        featureHdAudio = ++featureIdCounter;
        featureVideoQuality = ++featureIdCounter;
        featureFps = ++featureIdCounter;

        featurePreferedVideoEncoder = ++featureIdCounter;
        featurePreferedVideoDecoder = ++featureIdCounter;
        featureVideoMaxEncodeBitrate = ++featureIdCounter;
        featureAudioScene = ++featureIdCounter;
        featureVideoAdaptiveStrategy = ++featureIdCounter;

        featureAns = ++featureIdCounter;
        featureAgc = ++featureIdCounter;
        featureDtx = ++featureIdCounter;
        featureAec = ++featureIdCounter;
        featureAwc = ++featureIdCounter;

        featurePureVideo = ++featureIdCounter;

        featureAutoRotateRemoteVideo = ++featureIdCounter;

        featureVideoCrop = ++featureIdCounter;

        featureFormat = ++featureIdCounter;

        featureStartWithBackCamera = ++featureIdCounter;

        featureVideoCaptureOrientation = ++featureIdCounter;
        featureFocusMode = ++featureIdCounter;
        featureHighPreviewQuality = ++featureIdCounter;
        featureStartEarBack = ++featureIdCounter;
        featureChangeEarBackVolume = ++featureIdCounter;
        featureMixingSendVolume = ++featureIdCounter;
        featureMixingPublishVolume = ++featureIdCounter;
        featureSeekToTime = ++featureIdCounter;
        featureSetAllUserAudioMute = ++featureIdCounter;
        featureActor = ++featureIdCounter;
        featureAlwaysKeepCalling = ++featureIdCounter;
        featureServerRecordAudio = ++featureIdCounter;
        featureServerRecordVideo = ++featureIdCounter;
        featureRecordModule = ++featureIdCounter;
        featureNetEngineLoginOutCoastTime = ++featureIdCounter;
        featureRegisterRemoteAudio = ++featureIdCounter;
        featureRegisterPlayAudio = ++featureIdCounter;
        featureVideoPreviewQuality = ++featureIdCounter;
        featureVideoDefaultFrontCamera = ++featureIdCounter;
        featureSwitchCamera = ++featureIdCounter;
        featureMuteLocalVideo = ++featureIdCounter;
        featureMuteRemoteAudio = ++featureIdCounter;
        featureMuteRemoteVideo = ++featureIdCounter;
        featureRecordSpeaker = ++featureIdCounter;
        featureAudioEffect = ++featureIdCounter;
        featureSimulcast = ++featureIdCounter;
        featureAutoPublishMode = ++featureIdCounter;

        featureSubscribeActiveAudio = ++featureIdCounter;

        // Last id assigned, 69; a feature added after it would get 70.
        featureSwitchLiveUrl = ++featureIdCounter;

        // The argument is only an initial capacity; SparseArray grows as the 70 puts below arrive.
        featureNames = new SparseArray<>(featureIdCounter);

        // index feature flags to name
        featureNames.put(featureP2p, "p2p");
        featureNames.put(featureMeeting, "meeting");
        featureNames.put(featureBypass, "bypass");
        featureNames.put(featureCallControlType, "call_control_type");
        featureNames.put(featureSelfMute, "self_mute");
        featureNames.put(featureSelfMicMute, "self_mic_mute");
        featureNames.put(featureSwitchP2pType, "switch_p2p_type");
        featureNames.put(featureSetSpeaker, "set_speaker");
        featureNames.put(featureNetDetect, "net_detect");
        featureNames.put(featureBeautify, "beautify");
        featureNames.put(featureWaterMark, "water_mark");
        featureNames.put(featureAudioSamples, "audio_samples");
        featureNames.put(featureVideoSamples, "video_samples");
        featureNames.put(featurePreViewMirror, "pre_view_mirror");
        featureNames.put(featureCodeMirror, "code_mirror");
        featureNames.put(featureCustomAudio, "custom_audio");
        featureNames.put(featureCustomVideo, "custom_video");
        featureNames.put(featureAudioMix, "audio_mix");
        featureNames.put(featureSnapShot, "snap_shot");
        featureNames.put(featureRecord, "record");
        featureNames.put(featureAudioRecord, "audio_record");
        featureNames.put(featureDisplay, "display");
        featureNames.put(featureAndroidCompatibility, "android_compatibility");
        featureNames.put(featureHdAudio, "hd_audio");
        featureNames.put(featureVideoQuality, "video_quality");
        featureNames.put(featureFps, "fps");

        featureNames.put(featurePreferedVideoEncoder, "prefered_video_encoder");
        featureNames.put(featurePreferedVideoDecoder, "prefered_video_decoder");
        featureNames.put(featureVideoMaxEncodeBitrate, "video_max_encode_bitrate");
        featureNames.put(featureAudioScene, "audio_scene");
        featureNames.put(featureVideoAdaptiveStrategy, "video_adaptive_strategy");

        featureNames.put(featureAns, "ans");
        featureNames.put(featureAgc, "agc");
        featureNames.put(featureDtx, "dtx");
        featureNames.put(featureAec, "aec");
        featureNames.put(featureAwc, "awc");

        featureNames.put(featurePureVideo, "pure_video");

        featureNames.put(featureAutoRotateRemoteVideo, "auto_rotate_remote_video");

        featureNames.put(featureVideoCrop, "video_crop");

        featureNames.put(featureFormat, "format");

        featureNames.put(featureStartWithBackCamera, "start_with_back_camera");

        featureNames.put(featureVideoCaptureOrientation, "video_capture_orientation");
        featureNames.put(featureFocusMode, "focus_mode");
        featureNames.put(featureHighPreviewQuality, "high_preview_quality");
        featureNames.put(featureStartEarBack, "start_ear_back");
        featureNames.put(featureChangeEarBackVolume, "change_ear_back_volume");
        featureNames.put(featureMixingSendVolume, "mixing_send_volume");
        featureNames.put(featureMixingPublishVolume, "mixing_publish_volume");
        featureNames.put(featureSeekToTime, "seek_to_time");
        featureNames.put(featureSetAllUserAudioMute, "set_all_user_audio_mute");
        featureNames.put(featureActor, "actor");
        featureNames.put(featureAlwaysKeepCalling, "always_keep_calling");
        featureNames.put(featureServerRecordAudio, "server_record_audio");
        featureNames.put(featureServerRecordVideo, "server_record_video");
        featureNames.put(featureRecordModule, "record_module");
        // Put order differs from id order here, which is harmless: SparseArray keeps keys sorted,
        // so uploadReport walks features by ascending id.
        featureNames.put(featureRegisterRemoteAudio, "register_remote_audio");
        featureNames.put(featureRegisterPlayAudio, "register_play_audio");
        featureNames.put(featureNetEngineLoginOutCoastTime, "net_engine_login_out_coast_time");
        featureNames.put(featureVideoPreviewQuality, "video_preview_quality");
        featureNames.put(featureVideoDefaultFrontCamera, "video_default_front_camera");
        featureNames.put(featureSwitchCamera, "switch_camera");
        featureNames.put(featureMuteLocalVideo, "mute_local_video");
        featureNames.put(featureMuteRemoteAudio, "mute_remote_audio");
        featureNames.put(featureMuteRemoteVideo, "mute_remote_video");
        featureNames.put(featureRecordSpeaker, "record_speaker");
        featureNames.put(featureAudioEffect, "audio_effect");
        featureNames.put(featureSimulcast, "simulcast");
        featureNames.put(featureAutoPublishMode, "auto_publish_mode");
        featureNames.put(featureSubscribeActiveAudio, "subscribe_active_audio");
        featureNames.put(featureSwitchLiveUrl, "switch_live_url");
    }

    // singleton instance
    private static FeatureTracker instance = null;

    // feature report
    private final JSONObject report;

    // reported features
    private final SparseArray<String> reportedFeatures;

    /**
     * Only recordFeatureExt creates an instance, so each report starts with ver, platform and
     * sdk_ver; a JSONException is printed and swallowed, leaving whatever keys were already added.
     */
    private FeatureTracker() {
        report = new JSONObject();
        reportedFeatures = new SparseArray<>();

        try {
            // basic reports
            report.put("ver", 1);  // version
            report.put("platform", "Android-" + Build.VERSION.RELEASE); // platform and version
            report.put("sdk_ver", IRtcEngine.versionName()); // sdk version
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads the current report and drops the instance, so the next record call starts a fresh
     * report with new header keys; if nothing was recorded since the last flush it does nothing.
     */
    public static void flush() {
        synchronized (FeatureTracker.class) {
            if (instance != null) {
                instance.uploadReport();
                // Clearing the singleton also forgets reportedFeatures, so every feature may be
                // recorded once again in the next report.
                instance = null;
            }
        }
    }

    /**
     * Null or empty input and any value not starting with http are ignored, keeping the previous
     * endpoint; a string beginning with ftp, for instance, changes nothing.
     */
    public static void setStatisticUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if(!(url.startsWith("http") || url.startsWith("https")))
                return;
            statisticUrl = url;
        }

    }

    /**
     * Records the feature with value 1 and no ext; returns true only for the first successful
     * record of that id since the last flush.
     */
    public static boolean recordFeatureFlag(int feature) {
        synchronized (FeatureTracker.class) {
            return recordFeatureExt(feature, null);
        }
    }

    /**
     * The int is kept as decimal ext text while the stored value stays 1, e.g.
     * recordFeatureValue(featureFps, 15) stores fps as {"value":1,"ext":"15"}.
     */
    public static boolean recordFeatureValue(int feature, int value) {
        synchronized (FeatureTracker.class) {
            return recordFeatureExt(feature, String.valueOf(value));
        }
    }

    /**
     * Writes {value, ext} under the feature's key name, replacing any entry already under that
     * key; returns false for an id not in featureNames, or when JSON packing throws.
     */
    private boolean packFeature(int feature, int value, String ext) {
        synchronized (this) {
            // indexOfKey is negative for an id never put into featureNames, e.g. -5 or 70.
            if (featureNames.indexOfKey(feature) >= 0) {
                JSONObject inst = new JSONObject();
                try {
                    inst.put("value", value);
                    // An empty ext is dropped like null, so recordFeatureExt(id, "") produces the
                    // same entry as recordFeatureFlag.
                    if (ext != null && ext.length() > 0) {
                        inst.put("ext", ext);
                    }
                    report.put(featureNames.get(feature), inst);
                    // Returning true lets recordFeatureOnce mark the id as reported.
                    return true;
                } catch (JSONException ex) {
                    Trace.e("FeaturesTracker", "Pack feature " + feature + " error: " + ex.getMessage());
                }
            }
            return false;
        }
    }

    /**
     * Single entry point for recording: lazily creates the tracker under the class lock, then
     * defers to recordFeatureOnce, which also takes the instance lock.
     */
    public static boolean recordFeatureExt(int feature, String ext) {
        synchronized (FeatureTracker.class) {
            if (instance == null) {
                instance = new FeatureTracker();
            }
            return instance.recordFeatureOnce(feature, ext);
        }
    }

    /**
     * The first call per id wins: later calls return false and keep the first ext even when a
     * different one is passed.
     */
    private boolean recordFeatureOnce(int feature, String ext) {
        synchronized (this) {
            if (reportedFeatures.indexOfKey(feature) < 0) { // report if the feature never reported
                if (packFeature(feature, 1, ext)) {
                    // The id is marked only after a successful pack, so an id whose pack failed
                    // can be tried again.
                    reportedFeatures.put(feature, featureNames.get(feature));
                    return true;
                } else {
                    return false;
                }
            } else {
                // already reported, do nothing
                return false;
            }
        }
    }

    /**
     * Called under the class lock from flush; completes the report so every known feature has a
     * key, 1 for recorded and 0 for unused, then adds time and call identifiers and posts it.
     */
    private void uploadReport() {
        // This is 70 here, since featureNames is filled once in the static block and not changed
        // afterwards.
        int totalCount = featureNames.size();
        int unusedCount = 0;
        for (int i = 0; i < totalCount; ++i) {
            int feature = featureNames.keyAt(i);
            // For example, if only p2p and fps were recorded, the other 68 ids are packed with
            // value 0 and unusedCount ends at 68.
            if (reportedFeatures.indexOfKey(feature) < 0) { // never used, pack it with value 0
                if (packFeature(feature, 0, null)) {
                    unusedCount++;
                }
            }
        }

        try {
            // system reports
            report.put("time", System.currentTimeMillis()); // current time

            // call information
            report.put("cid", EngineConfig2.channelId); //cid
            // cid, uid and appkey are read from EngineConfig2 at flush time, so they describe
            // whatever call is current when flush runs.
            report.put("uid",EngineConfig2.userId); //uid
            // app information
            report.put("appkey", EngineConfig2.appKey); //appkey
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Trace.i("FeaturesTracker", "try upload , total  :" + totalCount + ", unused : " + unusedCount);
        // The JSON is turned into a string here on the calling thread; the task sees only that
        // string, not the report object.
        new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, report.toString());
    }

    /**
     * Posts one JSON string as UTF-8 with a JSON content type and a 10_000 timeout argument to
     * HttpStack, logs the response or null, and swallows any exception, so a failed upload is not
     * retried.
     */
    private static class UploadTask extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... payload) {
            try {

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json;charset=utf-8");
                // statisticUrl is read when the task runs, so a setStatisticUrl call between flush
                // and execution redirects this upload.
                HttpStack.HttpStackResponse response = HttpStack.doPost(statisticUrl, headers, payload[0].getBytes("UTF-8"), 10_000);
                // Logs the response's toString, or null when doPost returned none.
                Trace.i("FeaturesTracker", "upload ret :" + (response != null ? response.toString() : null));
            } catch (Exception e) {
                // Any failure, including encoding or network errors, is only printed, and
                // doInBackground still returns null.
                e.printStackTrace();
            }

            return null;
        }

    }

}

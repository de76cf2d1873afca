package com.netease.nrtc.engine.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.event.login.LoginEvent;
import com.netease.nrtc.event.network.PublicIpEvent;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.internal.SessionInfo;
import com.netease.nrtc.monitor.ElapsedTimer;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.MediaParams;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.network.observer.Observer2;
import com.netease.nrtc.video.VideoEncoderConfig;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.ResolutionTable;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.SystemPermissionUtils;
import com.netease.yunxin.base.utils.jni.LibraryUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements RtcEngineInternal, NEMediaEngineSink, LocalRecorder.RecordListener,
        LocalRecorder.RecordPolicy, CodecRegistry.CodecListener, Observer2, VideoEngineListener, VoiceCallback, AudioDeviceManager.AudioDeviceListener {

    private static final String TAG = "RtcEngineImpl";

    IRtcEventHandler eventHandler;
    private String channelName;
    private String appKey;
    NEMediaEngine mediaEngine;
    VoiceEngine voiceEngine;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private boolean serverRecordSpeaker;

    private int serverRecordMode;

    boolean multiMode;
    private boolean autoSubscribe;
    boolean liveMode;
    private boolean videoEnabled;
    private int videoQuality;

    private boolean autoPublish;
    private int connectionType;

    private boolean inBackground;

    private int audioCodec;

    private int localAudioPriority;
    int bweMode;

    private ConnectionStats connectionStats = new ConnectionStats();
    Map<Long, PeerSession> remoteStreams;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos;

    VideoEngine videoEngine2;
    private VideoEncoderConfig videoEngine;


    private int networkState;
    private int bitrateLevel;
    AtomicBoolean channelActive;

    private final StatisticsMonitor monitor;
    private final ElapsedTimer connectTimer;


    private EglContextWrapper eglContext;
    private AudioEffectLoader audioEffectLoader;

    private PowerManager.WakeLock wakeLock;

    final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos;

    volatile boolean audioSending;
    volatile boolean videoSending;

    Handler mainHandler;
    RtcConfig config;
    private AtomicInteger engineStatus = new AtomicInteger(1);

    abstract static class EventTask implements Runnable {
        private IRtcEventHandler eventHandler;

        public EventTask(IRtcEventHandler eventHandler) {
            this.eventHandler = eventHandler;
        }

        abstract void dispatch(IRtcEventHandler eventHandler);

        @Override
        public void run() {
            // A task built with a null handler is silently skipped.
            if (eventHandler != null) {
                dispatch(eventHandler);
            }
        }
    }

    private void onPublicIpChange2(String ip, boolean isIPV6) {
        Trace.i(TAG, "onPublicIpChange:" + ip + "@" + isIPV6);
        // Public IP changes are ignored unless engineStatus is 3, the state the log calls running.
        if (engineStatus.get() != 3) {
            Trace.i(TAG, "status not running");
            return;
        }
        // The event is posted only when the IP differs from the one last stored in channelName,
        // which then records it so repeats are not posted again.
        if (config != null && !channelName.equals(ip)) {
            // inform the public ip
            PublicIpEvent updato = new PublicIpEvent(config.channel, ip);
            EventDispatcher.post(updato);
            channelName = ip;
        }
        // An IPv6 change always triggers a relogin; an IPv4 change triggers one only when it
        // differs from appKey.
        if (isIPV6 || !appKey.equals(ip)) {

            tryRelogin();

        }
    }

    /**
     * For each id, uses the recorded encode stats, or an empty pooled instance when none exist,
     * and recycles it after the update, so estat must not be kept.
     */
    private void reportEncodeStats(Set<Integer> lineupchangeSet) {

        for (int id : lineupchangeSet) {
            EncodeStatInfo estat = MediaParams.getEncodeStat(id);
            if (estat == null) {
                estat = EncodeStatInfo.obtain();
            }
            mediaEngine.updateEncodeStat(videoEngine.getStreamId(id), id, estat.getBitrate(), estat.getFrameRate());
            estat.recycle();
        }
    }

    /**
     * A peer is created only when createIfAbsent is set; otherwise unknown uids are ignored.
     * Levels apply only when joined, and caps only when hasAudio.
     */
    private void updatePeerInfo(boolean createIfAbsent, long uid, boolean joined, int[] levels,
                                boolean hasAudio, int caps) {


        PeerSession peer = remoteStreams.get(uid);
        if (peer == null && createIfAbsent) {
            peer = new PeerSession(uid);
            remoteStreams.put(uid, peer);
        }
        if (peer == null) {
            return;
        }

        if (joined) {
            peer.setLevels(levels);
        }

        if (hasAudio) {
            peer.setCaps(caps);
        }
    }

    /**
     * Does nothing while localAudioPriority is 0. Otherwise it raises localAudioPriority to
     * videoQuality when videoQuality maps to a higher codec value at the current level.
     */
    private void updateVideoLevel() {

        if (localAudioPriority == 0) {
            return;

        }

        int audioLevel = CodecPolicy.chooseLevel(EngineConfig2.appContext, multiMode);
        int videoCodec = CodecPolicy.levelToCodec(videoQuality, audioLevel);
        int audioCodec = CodecPolicy.levelToCodec(localAudioPriority, audioLevel);

        if (videoCodec > audioCodec) {
            localAudioPriority = videoQuality;
        }
    }

    private Resolution computeVideoConfig() {
        int audioLevel = CodecPolicy.chooseLevel(EngineConfig2.appContext, multiMode);
        int videoCodec = CodecPolicy.levelToCodec(videoQuality, audioLevel);

        int estimateLevel = connectionStats.estimateLevel(videoCodec);

        // A networkState of 0 means no network level is known, so the estimate is used alone.
        int networkLevel = networkState == 0 ? estimateLevel : networkState;

        // take the smaller of the two levels
        int l = Math.min(networkLevel, estimateLevel);
        return ResolutionTable.getLevel(limitResolutionIndex(l));
    }

    private Resolution getVideoConfig() {
        if (channelActive.get()) {
            if (localAudioPriority == 0) {

                return computeVideoConfig();
            } else {
                int audioLevel = CodecPolicy.chooseLevel(EngineConfig2.appContext, multiMode);
                int audioCodec = CodecPolicy.levelToCodec(localAudioPriority, audioLevel);
                return ResolutionTable.getLevel(limitResolutionIndex(audioCodec));
            }
        } else {
            // Outside an active channel the level is capped at 4 unless high resolution is
            // enabled, and it skips limitResolutionIndex.
            int vq = localAudioPriority != 0 ? localAudioPriority : videoQuality;
            if (!EngineConfig2.highResolutionEnabled) {
                vq = CodecPolicy.maxLevel(vq, 4);
            }
            int audioLevel = CodecPolicy.chooseLevel(EngineConfig2.appContext, multiMode);
            int videoCodec = CodecPolicy.levelToCodec(vq, audioLevel);
            return ResolutionTable.getLevel(videoCodec);
        }
    }

    /**
     * State is cleared only when the native stop returns 0; on failure, audioSending and
     * MediaParams stay as they were.
     */
    private int stopMediaEngine() {
        int ret = mediaEngine.stopEngine();
        if (ret == 0) {
            audioSending = false;
            if (monitor != null) {
                monitor.setStatus(-1);
            }
            MediaParams.reset();
        }
        return ret;
    }

    private int getNetworkStatus() {
        return mediaEngine.getNetworkStatus();
    }

    private int getAudioStatus() {
        return mediaEngine.getAudioStatus();
    }


    /**
     * Checks run in a fixed order and the first match wins. For example, a single-mode session
     * reports -600 even if it is also in the background.
     */
    private int getLoginErrorCode() {
        if (!multiMode) {
            return -600;
        }
        if (isHighQualityAudio()) {
            return -200;
        }
        if (inBackground) {
            return -100;
        }
        if (!videoEnabled) {
            return -300;
        }
        if (autoPublish) {
            return -500;
        }
        return 0;
    }

    /**
     * The first match wins here too: -600 for single mode takes priority over the subscribe and
     * connection-type checks.
     */
    private int getCallErrorCode() {
        if (!multiMode) {
            return -600;
        }
        if (autoSubscribe) {
            return -500;
        }
        if (connectionType == 70) {
            return -1;
        }
        return 0;
    }

    /**
     * The library must be loaded before its version can be read; a mismatch throws an Error, so
     * catch(Exception) will not swallow it.
     */
    private void loadNativeLibrary() throws Error{
        LibraryUtils.loadLibrary("nrtc_sdk");
        checkNativeVersion();
    }

    private void onVideoStats(int captureFps, int sentFps, float bps, int algoQuality) {
        setVideoBitrate(captureFps, sentFps, bps, algoQuality);
    }

    private void onVideoDropFrame2(int time, int longTimeCount, int level) {
        if (engineStatus.get() != 3) {

            Trace.i(TAG, "status not running");

            return;
        }
        MediaParams.recordDropFrame(time, longTimeCount, level);
        Trace.i(TAG, "onVideoDropFrame->(flag=" + time + ", long time drop=" + longTimeCount + "  type = " + level + ")");
    }

    /**
     * The compat layer and the voice engine are updated on the calling thread before listeners are
     * notified on the main handler.
     */
    private void onAudioDeviceChanged(int reason, int device, Set<Integer> deviceSet, boolean firstLayout) {
        CompatFacade.notifyLevel(reason);
        if (voiceEngine != null) {
            voiceEngine.setAudioDevice(reason, device);
        }
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler eventHandler) {
                eventHandler.onAudioDeviceChanged(reason, deviceSet, firstLayout);
            }
        });
    }


    private void onNetStat(long strMedia, int type, NetStatInfo info) {

        onNetQualityChange2(strMedia, type, info);
    }

    private void onPeopleJoin(long uid, PeopleJoinInfo info) {

        onPeopleJoin2(uid, info);
    }

    /**
     * Blocks the caller until the task has run on the handler's thread; it does nothing when
     * handler is null.
     */
    private void runOnHandlerBlocking(Handler handler, EventTask task) {
        if (handler != null) {
            ThreadUtils.runOnThreadBlocking(handler, task);
        }
    }

    private void onConnectInfo(ConnectInfo info) {
        onConnected2(info);
    }

    /**
     * Only a result code of 200 leads to publishing; a null result is logged as "null" and
     * ignored.
     */
    private void onReLoginResult(final LoginResInfo info) {
        Trace.i(TAG, "re login call back , result = " + (info == null ? "null" : info.getCode()));
        if (info != null && info.getCode() == 200L) {
            tryPublishAfterLogin();
        }
    }

    private void notifyPublicIpChange(String ip, boolean ipv6) {
        onPublicIpChange2(ip, ipv6);
    }

    /**
     * Without the wake lock permission, neither the wifi lock nor the wake lock is touched.
     */
    private void setWakeLockEnabled(boolean enable) {
        if (SystemPermissionUtils.checkWakeLockPermission(EngineConfig2.appContext)) {
            setWifiLockHeld(enable);
            updateWakeLock(enable);
        }
    }

    /**
     * Picks one codec id from two codecs whose decimal digits each name a candidate. Each digit of
     * codec1 gets weight 255 minus its position, and codec2's digits add theirs, so digits found
     * in both codecs roughly double and win. Example: 123 and 32 give '1'=255, '2'=254+254=508,
     * '3'=253+255=508; the 508 tie goes to the smaller digit, so the result is 2.
     */
    private static int confirmCodec(int codec1, int codec2) {
        String f1 = String.valueOf(codec1);
        String f2 = String.valueOf(codec2);
        Map<Character, Integer> map = new HashMap<>();

        // weight each digit by its position, summed over both codecs
        for (int i = 0; i < f1.length(); i++) {
            map.put(f1.charAt(i), 255 - i);
        }
        for (int i = 0; i < f2.length(); i++) {
            Character c = f2.charAt(i);
            Integer weight = map.get(c);
            map.put(c, weight == null ? 255 - i : weight + 255 - i);
        }

        // scan the codec for highest priority and smallest value
        int r = -1, p = 0;
        // The result does not depend on HashMap order: a higher weight always replaces r, and a
        // tie keeps the smaller digit.
        for (Character codec : map.keySet()) {
            int weight = map.get(codec);
            if (weight > p) {
                r = Integer.parseInt(Character.toString(codec));
                p = weight;
            } else if (weight == p) {
                int codecValue = Integer.parseInt(Character.toString(codec));
                r = r > codecValue ? codecValue : r;
            }
        }

        String result = String.valueOf(r);
        // The pick is still returned when it is missing from one codec; this only logs a warning.
        if (!f1.contains(result) || !f2.contains(result)) {
            Trace.w(TAG, "codec confirm cannot find all suitable , codec1 : " + f1 + " , codec2 : " + f2 + " , select : " + result);
        }

        return r;
    }

    /**
     * Returns null for a null or empty dir; otherwise it returns the absolute path of
     * dir/audio_dump, creating it when absent.
     */
    private String encryptKey(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File file = new File(dir, "audio_dump");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * The Java and native build version codes must match exactly.
     */
    private void checkNativeVersion()  throws Error {
        if (IRtcEngine.versionCode() == NativeVersion.nativeBuildVersionCode()) {
            Log.d(TAG, "check nrtc_sdk.so ok");
        } else {
            throw new Error("native lib version wrong!!!");
        }
    }

    private void reportVideoDropFrame(int time, int longTimeCount, int level) {
        onVideoDropFrame2(time, longTimeCount, level);
    }

    /**
     * info must be non-null because its code is read unconditionally. Live mode is reported only
     * together with multi mode.
     */
    private void reportLoginInfo(LoginResInfo info) {
        LoginEvent report = new LoginEvent();
        if (config != null) {
            report.setUserId(config.userId + "");
            report.setChannel(config.channel + "");
        }
        report.setMultiMode(multiMode);

        report.setAudioRecord(serverAudioRecord);

        report.setVideoRecord(serverVideoRecord);

        report.setRecordMode(serverRecordMode);

        report.setRecordSpeaker(serverRecordSpeaker);

        report.setStartOffset(connectTimer.getStartOffset());
        report.setDuration(connectTimer.getDuration());

        report.setLiveMode(liveMode && multiMode);

        // Without a media engine, a fresh pooled SessionInfo provides the server IP.
        SessionInfo se = mediaEngine != null ? mediaEngine.getSessionInfo() : SessionInfo.obtain();
        report.setServerIp(se.getTurnIp());
        report.setBweMode(bweMode);
        report.setLoginCode((int) info.getCode());
        report.setHwEncoderCodecs(CodecPolicy.getHwEncoderCodecs());
        report.setHwDecoderCodecs(CodecPolicy.getHwDecoderCodecs());
        EventDispatcher.post(report);
    }

    /**
     * The lock is acquired with no timeout and held until updateWakeLock(false) is called.
     */
    @SuppressLint("WakelockTimeout")
    private void updateWakeLock(boolean on) {
        Trace.i(TAG, (on ? "acquire" : "release") + " partial wake lock");
        if (on) {
            PowerManager power = (PowerManager) EngineConfig2.appContext.getSystemService(Context.POWER_SERVICE);
            if (this.wakeLock == null && power != null) {
                this.wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.netease.nrtc::wakeLock");
                // Not reference counted, so one release frees the lock however many times it was
                // acquired.
                this.wakeLock.setReferenceCounted(false);
            }
            if (this.wakeLock != null && !this.wakeLock.isHeld())
                this.wakeLock.acquire();
        } else {
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
                // Dropping the instance means the next enable creates a new lock.
                this.wakeLock = null;
            }
        }
    }

}

/*
 * Wraps one native real-time media engine handle and exposes its lifecycle (init, login, logout,
 * dispose), video publish and subscribe controls, media sending and per-user and network
 * statistics. Each public call first checks a guard: configuration calls need the engine created
 * by init, and session calls need loggedIn. When the guard fails, the call logs and returns a
 * fallback such as false, -1, 0, a default stats object or a fixed number. The expected order is
 * init, configuration, login, session work, logout and then dispose. Within this class loggedIn is
 * cleared only by setLoggedIn or a failed login, so disposing while logged in hands off to a
 * background checker that retries until the flag drops or a timeout fires. Static volatile fields
 * carry logout timing across instances so that a later login can wait briefly for an earlier
 * logout and record how long it took.
 */
package com.netease.nrtc.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.event.report.NetStatsReport;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.stats.AVSyncStat;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.stats.RTCStats;
import com.netease.nrtc.stats.RemoteClientStats;
import com.netease.nrtc.stats.VideoJitterStats;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;
import com.netease.yunxin.base.annotation.GuardedBy;
import com.netease.yunxin.base.trace.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Java wrapper around one native media engine handle. Every call that touches nativeHandle or the
 * state flags is made under syncLock. The exceptions are sendAudio and sendVideo,
 * which check loggedIn only and do not take the lock.
 */
public class NEMediaEngine {
    /**
     * Static and shared by every instance. After a successful login this is set to false, and
     * login busy-waits for it to become true again before the next native login. Nothing in this
     * class sets it back to true except that wait loop once it has given up.
     */
    public static volatile boolean logoutDone = true;
    /**
     * Elapsed-realtime stamp taken when logout calls nativeLogout. login subtracts it from
     * logoutFinishTime to measure how long the previous logout took.
     */
    public static volatile long logoutStartTime = 0;
    /**
     * Read only by login in this class. A value older than logoutStartTime gives a non-positive
     * difference, and the measurement is then skipped.
     */
    public static volatile long logoutFinishTime = 0;
    //预退出后登陆最大等待时间
    private static long logoutWaitTimeout = 200;
    /**
     * Value returned by nativeCreate and passed to every native call. The value 0 means no engine
     * exists, either before init succeeds or after dispose releases the engine.
     */
    private long nativeHandle;
    @GuardedBy("lock")
    private boolean initialized = false;
    /**
     * Handed to the native engine at creation. It is also called directly with onLogoutFinished
     * when logout finds no active login, or when the dispose timeout fires.
     */
    private NEMediaEngineSink sink;
    /**
     * True only after nativeLogin returned 0, or after setLoggedIn(true). Session calls such as
     * subscribe, publish, send and the per-user stats check this flag. logout does not clear it,
     * so it stays true until setLoggedIn(false) is called.
     */
    private AtomicBoolean loggedIn = new AtomicBoolean(false);
    /**
     * Set true by every login attempt, whether or not it succeeds, and cleared by logout.
     * getSessionInfo and relogin test this flag instead of loggedIn.
     */
    private AtomicBoolean sessionActive = new AtomicBoolean(false);
    /**
     * Set once nativeLogout has been issued and cleared by the next login or init. It makes
     * repeated logout calls do nothing and blocks relogin while a logout is in progress.
     */
    private AtomicBoolean loggingOut = new AtomicBoolean(false);
    /**
     * Non-null only while a dispose checker thread is running. startDisposeChecker uses this to
     * avoid starting a second checker.
     */
    private Handler disposeHandler;
    /**
     * Reentrant monitor that serializes all guarded native calls. dispose can therefore call
     * logout while already holding it.
     */
    private final Object syncLock = new Object();

    public NEMediaEngine(NEMediaEngineSink sink) {
        this.sink = sink;
    }

    public static int getVersion() {
        return nativeVersion();
    }


    /**
     * Stores the new handle and maps it to a status code: 0 when the native side returned a
     * non-zero handle, -1 otherwise. init relies on this code to decide whether it succeeded.
     */
    private int createEngine(NEMediaEngineSink sink) {
        nativeHandle = nativeCreate(sink);
        return nativeHandle != 0 ? 0 : -1;
    }


    public static native int nativeVersion();

    private native long nativeCreate(NEMediaEngineSink sink);

    private native int nativeDispose(long handle);

    private native int nativeSetNetType(long handle, int type);

    private native int nativeSetVideoBitrateThreshold(long handle, int max_kbps, int min_kbps);

    private native int nativeSetAudioBitrateRttThreshold(long handle, int max_kbps, int min_kbps, int rtt_max, int rtt_min);

    private native int nativeSetVideoRealInfo(long handle, long uid, int target_kbps, int real_kbps, int fps);

    private native int nativeSubscribeVideo(long handle, long uid, int user_h);

    private native RemoteClientStats nativeGetUserStats(long handle, long uid);

    private native int nativeUnsubscribeVideo(long handle, long uid);

    private native int nativePublishVideo(long handle, ArrayList<PublishVideoProfile> profiles);

    private native int nativeUnpublishVideo(long handle);

    private native int nativeSubscribeActiveAudio(long handle);

    private native int nativeUnsubscribeActiveAudio(long handle);

    private native int nativeSetQosParams(long handle, int encodeMode, int codec, int net, int profile, boolean downgradeOnBandwidthNotEnough, int bitrateMode, int turnOffVideo, int minKeepAudioMode, int arqMode, int frameRate);

    private native RTCStats nativeGetOnceNetStatInfo(long handle);

    private native void nativeSetNewConfig(long handle, NEMediaEngineConfig config);

    private native RTCStats nativeGetOnceUserStats(long handle);

    private native WrappedNativeAudioFrame nativeGetAudio(long handle, long uid, int sampleRateDefault);

    private native SessionInfo nativeGetSessionInfo(long handle);

    private native long nativeGetSessionTotalSendBytes(long handle);

    private native long nativeGetSessionTotalRecvBytes(long handle);

    private native int nativeLogout(long handle, int freezeWhenLogout, int intervalMilliSec, int allWaitTimeout);

    private native AudioRxInfo nativeGetAudioRxInfo(long handle, long uid);

    private native AVSyncStat nativeGetAVSyncStat(long handle, long uid);

    private native int nativeSetAudioCodecType(long handle, int type);

    private native int nativeLogin(long handle, NEMediaEngineConfig config, LoginExtraConfig extraConfig);

    private native int nativeSendAudio(long handle, WrappedNativeAudioFrame frame);

    private native int nativeSendVideo(long handle, byte[] data, int start, int count, int width, int height, int type);

    private native int nativeSetLogLevel(long handle, int logLevel);

    private native int nativeSetMode(long handle, int mode);

    private native int nativeSetLiveUrl(long handle, String url);

    private native int nativeSetAudience(long handle, boolean audience_mode);

    private native int nativeGetLowStreamPublishResolutionLevel(long handle, int currentLevel);

    private native int nativeGetVideoDefaultBitrate(long handle, PublishVideoProfile publishVideoProfile, int qosMode);

    private native int nativeSetEncodeUsageThresholdPercent(long handle, int highEncodeUsageThresholdPercent, int lowEncodeUsageThresholdPercent);

    private native int nativeRequestKeyFrame(long handle, long uid, int type);

    private native NetStatInfo nativeGetNetStatInfo(long handle);

    private native VideoJitterStats nativeGetVideoJitterBufferStats(long handle, long uid);

    private native int nativeSetAudioQualityMode(long handle, int quality);

    private native int nativeSetVideoJitterState(long handle, long uid, boolean state);

    private native int nativeRelogin(long handle);

    private native int nativeSetAudioBitrate(long handle, int bitrate);

    /**
     * If the engine is not initialized, or the native call returns a non-positive value, this
     * returns 800 instead of an error. Example: a native result of 0 or -5 both yield 800, while
     * 1200 is returned unchanged. The qosMode is converted through AudioProfileHelper.convert
     * before it is passed on.
     */
    public int getVideoDefaultBitrate(PublishVideoProfile publishVideoProfile, int qosMode) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "get video default bitrate error, not initialized!");
                return 800;
            }
            int value = nativeGetVideoDefaultBitrate(this.nativeHandle, publishVideoProfile, AudioProfileHelper.convert(qosMode));
            if (value <= 0) {
                Trace.e("NEMediaEngine", "get video default bitrate internal error!!!!");
                value = 800;
            }
            return value;
        }
    }

    /**
     * Returns -1 without reaching native code when not logged in. Otherwise it passes the native
     * result through unchanged.
     */
    public int publishVideo(ArrayList<PublishVideoProfile> profiles) {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                Trace.e("NEMediaEngine", -300000L, "publish video error, not logined!");
                return -1;
            }
            return nativePublishVideo(this.nativeHandle, profiles);
        }
    }

    /**
     * When not logged in, this returns the RemoteClientStats.obtain() default instead of null, so
     * callers always get an object on this path.
     */
    public RemoteClientStats getUserStats(long uid) {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                return RemoteClientStats.obtain();
            }
            return nativeGetUserStats(this.nativeHandle, uid);
        }
    }

    /**
     * Follows the same pattern as getUserStats. It returns the AudioRxInfo.obtain() default when
     * not logged in, and otherwise the native result for this uid.
     */
    public AudioRxInfo getAudioRxInfo(long uid) {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                return AudioRxInfo.obtain();
            }
            return nativeGetAudioRxInfo(this.nativeHandle, uid);
        }
    }

    /**
     * Returns the AVSyncStat.obtain() default when not logged in, and otherwise the native sync
     * statistics for the uid.
     */
    public AVSyncStat getAVSyncStat(long uid) {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                return AVSyncStat.obtain();
            }
            return nativeGetAVSyncStat(this.nativeHandle, uid);
        }
    }

    /**
     * Runs under syncLock, so the handle cannot be released during the call. It returns null rather
     * than an empty frame when not logged in, so callers must handle null.
     */
    public WrappedNativeAudioFrame getAudioFrame(long uid, int maxSampleRate) {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                Trace.e("NEMediaEngine", "get audio err , not login");
                return null;
            }
            return nativeGetAudio(this.nativeHandle, uid, maxSampleRate);
        }
    }

    /**
     * Returns the NetStatInfo.obtain() default when not logged in, and otherwise the native
     * snapshot.
     */
    public NetStatInfo getNetStatInfo() {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                return NetStatInfo.obtain();
            }
            return nativeGetNetStatInfo(this.nativeHandle);
        }
    }

    /**
     * Starts a native logout but does not clear loggedIn. Completion is reported back through
     * other paths, such as setLoggedIn(false). If the engine is initialized but not logged in, the
     * sink is told onLogoutFinished at once, so callers waiting for that callback are not left
     * hanging.
     */
    public void logout(int freezeWhenLogout, int intervalMilliSec, int allWaitTimeout) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.w("NEMediaEngine", "logout warning, not initialized!");
                return;
            }
            if (!loggedIn.get()) {
                Trace.w("NEMediaEngine", "logout warning, not logined!");
                if (null != sink) {
                    sink.onLogoutFinished();
                }
                return;
            }

            // Makes a second logout call a no-op while the first is still pending. dispose relies
            // on this when it calls logout again after a timeout.
            if (loggingOut.get()) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            builder.append("logout, freeze:").append(freezeWhenLogout).append(", gap:").append(intervalMilliSec)
                    .append(", timeout:").append(allWaitTimeout);
            Trace.i("NEMediaEngine", builder.toString());
            // The timestamp is taken just before the native call so that login can later compute
            // the logout duration.
            logoutStartTime = SystemClock.elapsedRealtime();
            nativeLogout(this.nativeHandle, freezeWhenLogout, intervalMilliSec, allWaitTimeout);
            Trace.i("NEMediaEngine", "logout -> OK");
            // These flags are set only after nativeLogout returns. Its result is ignored, so they
            // change even if the native logout reported an error.
            loggingOut.set(true);
            sessionActive.set(false);
        }
    }

    /**
     * Takes two native snapshots, the send-side net stats and the per-user receive stats, and
     * dispatches them as a single NetStatsReport together with the caller's two timestamps. The
     * dispatch happens while syncLock is still held.
     */
    public void reportNetStats(long timeStampDelta, long timeStampRemote) {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                return;
            }

            RTCStats stats;
            stats = nativeGetOnceNetStatInfo(this.nativeHandle);
            // A null snapshot is replaced with an empty RTCStats, so a report is still dispatched
            // with whichever half is available.
            if (stats == null) {
                Trace.w("NEMediaEngine", "get net tx stat error");
                stats = new RTCStats(Collections.emptyMap());
            }

            RTCStats userStats;
            userStats = nativeGetOnceUserStats(this.nativeHandle);
            if (userStats == null) {
                Trace.w("NEMediaEngine", "get net rx stat error");
                userStats = new RTCStats(Collections.emptyMap());
            }
            NetStatsReport report = new NetStatsReport(timeStampDelta, timeStampRemote, stats);
            report.setRxStats(userStats);
            EventDispatcher.dispatch(report);
        }
    }

    /**
     * When the engine is not initialized, the config is dropped silently with no log and no return
     * value.
     */
    public void setConfig(NEMediaEngineConfig config) {
        synchronized (syncLock) {
            if (initialized) {
                nativeSetNewConfig(nativeHandle, config);
            }
        }
    }

    /**
     * Ignored before init, so it cannot mark a session as logged in before a handle exists.
     * Calling it with false is how loggedIn drops after logout, which lets the dispose checker
     * finish.
     */
    public void setLoggedIn(boolean isAuth) {
        synchronized (syncLock) {
            if (initialized) {
                loggedIn.set(isAuth);
            }
        }
    }

    /**
     * The log line is written before the lock is taken. The network type is converted through
     * AudioProfileHelper.convert before it reaches native code, and success means a native result
     * of exactly 0.
     */
    public boolean setNetType(int type) {
        Trace.i("NEMediaEngine", "set net type:" + type);
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set net type error, not initialized!");
                return false;
            }
            return nativeSetNetType(this.nativeHandle, AudioProfileHelper.convert(type)) == 0;
        }
    }

    /**
     * Logs the requested range outside the lock. It then passes both values to native code
     * unchanged and reports success only when the native call returns 0.
     */
    public boolean setVideoBitrateThreshold(int max_kbps, int min_kbps) {
        StringBuilder builder = new StringBuilder();
        builder.append("set video bitrate threshold, max:")
                .append(max_kbps).append(" kbps, min:").append(min_kbps).append(" kbps");
        Trace.i("NEMediaEngine", builder.toString());
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set video bitrate error, not initialized!");
                return false;
            }
            return nativeSetVideoBitrateThreshold(this.nativeHandle, max_kbps, min_kbps) == 0;
        }
    }

    /**
     * Passes the bitrate range and the rtt range unchanged. The call fails only when the engine is
     * uninitialized or the native result is non-zero.
     */
    public boolean setAudioBitrateRttThreshold(int max_kbps, int min_kbps, int rtt_max, int rtt_min) {
        StringBuilder builder = new StringBuilder();
        builder.append("set audio bitrate threshold and rtt, max:")
                .append(max_kbps).append(" kbps, min:").append(min_kbps).append(" kbps, rtt_max:").append(rtt_max).append(", rtt_min:").append(rtt_min);
        Trace.i("NEMediaEngine", builder.toString());
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set audio bitrate and rtt error, not initialized!");
                return false;
            }
            return nativeSetAudioBitrateRttThreshold(this.nativeHandle, max_kbps, min_kbps, rtt_max, rtt_min) == 0;
        }
    }

    public boolean setQosParams(int videoEncodeMode, int videoEncodeCodec, int netType, int audioQosMode, boolean openHighBandWidthAudio, int videoQualityMode, int videoTurnOffThreshold, int minKeepAudioMode, boolean supportMusicQos, int videoArqMode, int videoFrameRate) {
        StringBuilder builder = new StringBuilder();
        builder.append("set qos, video encode mode：")
                .append(videoEncodeMode).append(", video encode codec:").append(videoEncodeCodec).append(", net:").append(netType).append(", audio profile:").append(audioQosMode).append(", audio fullBand:").append(openHighBandWidthAudio).append(", video bitrate mode:").append(videoQualityMode).append(", turn off video: ").append(videoTurnOffThreshold).append(", min keep audio mode: ").append(minKeepAudioMode).append(", music qos rollback: ").append(supportMusicQos).append(", arq mode: ").append(videoArqMode).append(", frame rate: ").append(videoFrameRate);
        Trace.i("NEMediaEngine", builder.toString());
        // Both derived values are computed outside the lock. netType is converted and sent as the
        // native net argument. When supportMusicQos is true, the audio profile argument is forced
        // to 0 and audioQosMode is ignored. Example: audioQosMode 3 with supportMusicQos true
        // sends 0, and with supportMusicQos false sends 3.
        int videoProfile = AudioProfileHelper.convert(netType);
        int profile = supportMusicQos ? 0 : audioQosMode;
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set video qos params error, not initialized!");
                return false;
            }
            return nativeSetQosParams(this.nativeHandle, videoEncodeMode, videoEncodeCodec, videoProfile, profile, openHighBandWidthAudio, videoQualityMode, videoTurnOffThreshold, minKeepAudioMode, videoArqMode, videoFrameRate) == 0;
        }
    }


    /**
     * Returns true on success. If already logged in it returns true without calling native code,
     * and if not initialized it returns false. A failed native login still sets sessionActive and
     * clears loggingOut, so relogin's guard can pass afterwards.
     */
    public boolean login(NEMediaEngineConfig config, LoginExtraConfig extraConfig) {
        synchronized (syncLock) {
            if (initialized) {
                if (loggedIn.get()) {
                    Trace.w("NEMediaEngine", "login warning, already logined!");
                    return loggedIn.get();
                }
                Trace.d("NEMediaEngine", "login -> " + config.toString());
                // Measures the previous logout when both timestamps are usable. Example: start
                // 10000 and finish 10180 give 180 ms, which is recorded and logged. A finish that
                // is older than the start gives a value of 0 or less, and nothing is recorded.
                int coastTime = (int) (logoutFinishTime - logoutStartTime);
                if (coastTime > 0) {
                    FeatureTracker.recordFeatureValue(FeatureTracker.featureNetEngineLoginOutCoastTime, coastTime);
                    Trace.i("NEMediaEngine", "pre login out coast time :  " + coastTime);
                }
                //等待logout操作完成
                if (!logoutDone) {
                    // Busy-waits with an empty loop body, holding syncLock, for at most
                    // logoutWaitTimeout (200 ms) or until another thread sets logoutDone.
                    // Afterwards logoutDone is forced to true whichever way the wait ended.
                    long begin = SystemClock.elapsedRealtime();
                    while ((SystemClock.elapsedRealtime() - begin) < logoutWaitTimeout && !logoutDone) {

                    }
                    long end = SystemClock.elapsedRealtime();
                    Trace.w("NEMediaEngine", "login warning, logout may finish , wait time :" + (end - begin) + " ms , finish : " + logoutDone);
                    logoutDone = true;
                }
                int result = nativeLogin(this.nativeHandle, config, extraConfig);
                loggingOut.set(false);
                sessionActive.set(true);
                // loggedIn reflects only this attempt's native result of 0. The flag logoutDone is
                // cleared only on success, so only a successful login makes the next login wait.
                loggedIn.set(result == 0);
                if (result == 0) {
                    logoutDone = false;
                }
            } else {
                Trace.e("NEMediaEngine", "login error, not initialized!");
            }
            return loggedIn.get();
        }
    }

    /**
     * Runs without syncLock: only loggedIn is checked before nativeHandle is read. It returns true
     * only when logged in and the native send returns 0.
     */
    public boolean sendAudio(WrappedNativeAudioFrame frame) {
        if (!loggedIn.get() || nativeSendAudio(this.nativeHandle, frame) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Needs init only, not a login. It reports success only when the native result is 0.
     */
    public boolean setLiveUrl(String liveUrl) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set live url error, not initialized!");
                return false;
            }
            return nativeSetLiveUrl(this.nativeHandle, liveUrl) == 0;
        }
    }

    /**
     * Like sendAudio, this checks only loggedIn and does not lock. The last argument is passed to
     * the native type parameter as given.
     */
    public boolean sendVideo(byte[] data, int offset, int length, int width, int height, int rotation) {
        return loggedIn.get() && nativeSendVideo(this.nativeHandle, data, offset, length, width, height, rotation) == 0;
    }

    /**
     * Falls back to level 1 when the engine is not initialized or the native result is
     * non-positive. Example: a native result of 0 yields 1, and a result of 3 is returned as is.
     */
    public int getLowStreamPublishResolutionLevel(int highEncodeResolution) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "get low stream publish error, not initialized!");
                return 1;
            }
            int resolutionLevel = nativeGetLowStreamPublishResolutionLevel(this.nativeHandle, highEncodeResolution);
            if (resolutionLevel <= 0) {
                Trace.e("NEMediaEngine", "get low stream publish internal error!!!!");
                resolutionLevel = 1;
            }
            return resolutionLevel;
        }
    }

    /**
     * 获取视频Jitter Buffer状态信息
     *
     * @param uid 远端用户id
     * @return Jitter Buffer状态信息
     */
    public VideoJitterStats getVideoJitterStats(long uid) {
        // Returns the VideoJitterStats.obtain() default when not logged in.
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                return VideoJitterStats.obtain();
            }
            return nativeGetVideoJitterBufferStats(this.nativeHandle, uid);
        }
    }

    /**
     * Resets all three session flags before creating the engine, so a fresh init never inherits
     * login state. Trace.CreateTrace is paired with Trace.ReturnTrace here on failure and in
     * dispose on release. Calling init again after success only logs and returns true.
     */
    public boolean init() {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.CreateTrace();
                loggedIn.set(false);
                sessionActive.set(false);
                loggingOut.set(false);
                initialized = (createEngine(sink) == 0);
                Trace.i("NEMediaEngine", "net engine init -> " + initialized);
                if (!initialized) {
                    Trace.ReturnTrace();
                }
            } else {
                Trace.i("NEMediaEngine", "net engine is already init!");
            }
            return initialized;
        }
    }

    /**
     * Unlike most setters, success here is any native result of 0 or more, not exactly 0.
     */
    public boolean setEncodeUsageThresholdPercent(int highEncodeUsageThresholdPercent, int lowEncodeUsageThresholdPercent) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set setHighEncodeUsageThresholdPercent error, not initialized!");
                return false;
            }
            int ret = nativeSetEncodeUsageThresholdPercent(this.nativeHandle, highEncodeUsageThresholdPercent, lowEncodeUsageThresholdPercent);
            return ret >= 0;
        }
    }

    /**
     * The int uid is widened to long. The rate and fps values go to native code unchanged, and
     * success means a result of exactly 0.
     */
    public boolean setVideoRealInfo(int uid, int target_bps, int real_bps, int fps) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set video real bitrate error, not initialized!");
                return false;
            }
            int ret = nativeSetVideoRealInfo(this.nativeHandle, uid, target_bps, real_bps, fps);
            return ret == 0;
        }
    }

    /**
     * Requires a login, not just init. The type is passed through unchanged.
     */
    public boolean requestKeyFrame(long uid, int type) {
        Trace.i("NEMediaEngine", "request key frame:" + uid + " , type : " + type);
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                Trace.e("NEMediaEngine", "request key frame error, not logined!");
                return false;
            }
            return nativeRequestKeyFrame(this.nativeHandle, uid, type) == 0;
        }
    }

    /**
     * Maps the flag to a native mode number: true sends 2 and false sends 1.
     */
    public boolean setRtcMode(boolean enable) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.w("NEMediaEngine", "set rtc mode warning");
                return false;
            }

            Trace.i("NEMediaEngine", "set rtc mode " + (enable ? 2 : 1));
            return nativeSetMode(this.nativeHandle, enable ? 2 : 1) == 0;
        }

    }

    /**
     * Returns -1 when not logged in, and otherwise the native result for this uid and type.
     */
    public int subscribeVideo(long uid, int type) {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                Trace.e("NEMediaEngine", -300000L, "subscribe video error, not logined! uid = " + uid);
                return -1;
            }
            return nativeSubscribeVideo(this.nativeHandle, uid, type);
        }
    }

    /**
     * Returns true once no engine is held, including when init never ran. While still logged in it
     * cannot release the handle. Instead it starts the checker and issues logout(0, 0, 0), then
     * returns false, and the checker keeps calling dispose until loggedIn is cleared.
     */
    public boolean dispose() {
        boolean initFlag;
        synchronized (syncLock) {
            if (initialized) {
                if (loggedIn.get()) {
                    startDisposeChecker();
                    logout(0, 0, 0);
                } else {
                    // The handle is zeroed right after release, and initialized is cleared. Later
                    // guarded calls then return their fallbacks instead of using a released
                    // handle.
                    int ret = nativeDispose(this.nativeHandle);
                    this.nativeHandle = 0;
                    Trace.i("NEMediaEngine", "dispose result " + ret);
                    Trace.ReturnTrace();
                    initialized = false;
                }
            } else {
                Trace.w("NEMediaEngine", "dispose warning, not initialized!");
            }
            initFlag = !initialized;
        }
        return initFlag;
    }

    /**
     * Creates a thread named nrtc_check with two callbacks. The first retries dispose every 50 ms
     * and quits the thread when dispose returns true. The second calls handleDisposeTimeout after
     * 2000 ms. Quitting the looper drops any callback still pending, so whichever path ends first
     * cancels the other.
     */
    private void startDisposeChecker() {
        if (this.disposeHandler == null) {
            Trace.i("NEMediaEngine", "net engine dispose checker start");
            final HandlerThread disposeThread = new HandlerThread("nrtc_check");
            disposeThread.start();
            this.disposeHandler = new Handler(disposeThread.getLooper());
            this.disposeHandler.postDelayed(new Runnable() {
                public void run() {
                    // This call re-enters dispose on the checker thread. It succeeds once loggedIn
                    // is false, because the else branch then releases the handle.
                    if (NEMediaEngine.this.dispose()) {
                        NEMediaEngine.this.disposeHandler.getLooper().quit();
                        NEMediaEngine.this.disposeHandler = null;
                        return;
                    }
                    // Re-posts itself, so polling continues in 50 ms steps until dispose succeeds
                    // or the timeout path quits the looper.
                    NEMediaEngine.this.disposeHandler.postDelayed(this, 50);
                }
            }, 50);
            this.disposeHandler.postDelayed(new Runnable() {
                public void run() {
                    NEMediaEngine.this.handleDisposeTimeout();
                }
            }, 2000);
        }
    }

    /**
     * Passes the codec type through unchanged and reports success only on a native result of 0.
     */
    public boolean setAudioCodecType(int codecType) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set audio codec error, not initialized!");
                return false;
            }
            return nativeSetAudioCodecType(this.nativeHandle, codecType) == 0;
        }
    }

    /**
     * Needs only init, so audience mode can be set before login.
     */
    public boolean setAudience(boolean audienceMode) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.w("NEMediaEngine", "set audience warning");
                return false;
            }
            Trace.i("NEMediaEngine", "set audience " + audienceMode);
            return nativeSetAudience(this.nativeHandle, audienceMode) == 0;
        }
    }

    /**
     * Refuses while not initialized, while no session attempt is active, or while a logout is
     * pending. Only then does it ask native code to log in again, with success meaning a result of
     * 0.
     */
    public boolean relogin() {
        synchronized (syncLock) {
            if (!initialized || !sessionActive.get() || loggingOut.get()) {
                return false;
            }
            int ret = nativeRelogin(this.nativeHandle);
            Trace.i("NEMediaEngine", "relogin -> " + ret);
            return ret == 0;
        }
    }

    /**
     * The quality value is converted through AudioProfileHelper.convertQuality before the native
     * call.
     */
    public boolean setAudioQualityMode(int quality) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set audio quality error, not initialized!");
                return false;
            }
            return nativeSetAudioQualityMode(this.nativeHandle, AudioProfileHelper.convertQuality(quality)) == 0;
        }
    }

    /**
     * Returns 0 before init or after dispose. It is gated on init, not login, so totals remain
     * readable after logout until dispose.
     */
    public long getSessionTotalSendBytes() {
        synchronized (syncLock) {
            if (!initialized) {
                return 0;
            }
            return nativeGetSessionTotalSendBytes(this.nativeHandle);
        }
    }

    /**
     * Turns the uid's jitter state off and then on again to reset it, ignoring both results.
     * Unlike start and stop receiving, it needs only init, not login.
     */
    public void resetVideoJitter(long uid) {
        Trace.i("NEMediaEngine", "reset video jitter:" + uid);
        synchronized (syncLock) {
            if (initialized) {
                nativeSetVideoJitterState(this.nativeHandle, uid, false);
                nativeSetVideoJitterState(this.nativeHandle, uid, true);
            }
        }
    }

    /**
     * Passes the bitrate unchanged. It fails when the engine is uninitialized or the native result
     * is non-zero.
     */
    public boolean setAudioBitrate(int bitrate) {
        synchronized (syncLock) {
            if (!initialized) {
                Trace.e("NEMediaEngine", "set audio bitrate error, not initialized!");
                return false;
            }
            return nativeSetAudioBitrate(this.nativeHandle, bitrate) == 0;
        }
    }

    /**
     * Mirrors getSessionTotalSendBytes and returns 0 when no engine is initialized.
     */
    public long getSessionTotalRecvBytes() {
        synchronized (syncLock) {
            if (!initialized) {
                return 0;
            }
            return nativeGetSessionTotalRecvBytes(this.nativeHandle);
        }
    }

    /**
     * When the engine is not initialized, the level is dropped silently.
     */
    public void setLogLevel(int level) {
        synchronized (syncLock) {
            if (initialized) {
                nativeSetLogLevel(this.nativeHandle, level);
            }
        }
    }

    /**
     * Disables the uid's jitter state and reports whether the native result was 0. It requires a
     * login.
     */
    public boolean stopVideoReceiving(long uid) {
        Trace.i("NEMediaEngine", "stop video receiving:" + uid);
        synchronized (syncLock) {
            if (loggedIn.get()) {
                boolean result = nativeSetVideoJitterState(this.nativeHandle, uid, false) == 0;
                Trace.i("NEMediaEngine", "stop video receiving res:" + result);
                return result;
            }

            Trace.e("NEMediaEngine", "stop video receiving error, not logined!");
            return false;
        }
    }

    /**
     * Gated on sessionActive, so it returns the SessionInfo.obtain() default once logout has run,
     * even while loggedIn is still true. The default is built outside the lock.
     */
    public SessionInfo getSessionInfo() {
        synchronized (syncLock) {
            if (sessionActive.get()) {
                return nativeGetSessionInfo(this.nativeHandle);
            }
        }

        return SessionInfo.obtain();
    }

    /**
     * The counterpart of stopVideoReceiving: it enables the uid's jitter state and requires a
     * login.
     */
    public boolean startVideoReceiving(long uid) {
        Trace.i("NEMediaEngine", "start video receiving:" + uid);
        synchronized (syncLock) {
            if (loggedIn.get()) {
                boolean result = nativeSetVideoJitterState(this.nativeHandle, uid, true) == 0;
                Trace.i("NEMediaEngine", "start video receiving res:" + result);
                return result;
            }

            Trace.e("NEMediaEngine", "start video receiving error, not logined!");
            return false;
        }
    }

    /**
     * Returns -1 when not logged in, and otherwise the native unsubscribe result.
     */
    public int unsubscribeVideo(long uid) {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                Trace.e("NEMediaEngine", -300000L, "un subscribe video error, not logined! uid = " + uid);
                return -1;
            }
            return nativeUnsubscribeVideo(this.nativeHandle, uid);
        }

    }

    /**
     * Returns -1 when not logged in, and otherwise the native unpublish result.
     */
    public int unpublishVideo() {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                Trace.e("NEMediaEngine", -300000L, "un publish video error, not logined!");
                return -1;
            }
            return nativeUnpublishVideo(this.nativeHandle);
        }
    }

    /**
     * Returns -1 when not logged in, and otherwise the native result.
     */
    public int subscribeActiveAudio() {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                Trace.e("NEMediaEngine", -300000L, "subscribe active audio error, not logined!");
                return -1;
            }
            return nativeSubscribeActiveAudio(this.nativeHandle);
        }
    }

    /**
     * Returns -1 when not logged in, and otherwise the native result.
     */
    public int unsubscribeActiveAudio() {
        synchronized (syncLock) {
            if (!loggedIn.get()) {
                Trace.e("NEMediaEngine", -300000L, "un subscribe active audio error, not logined!");
                return -1;
            }
            return nativeUnsubscribeActiveAudio(this.nativeHandle);
        }
    }

    /**
     * Runs on the checker thread 2000 ms after dispose handed off. It tells the sink that logout
     * finished, then tries dispose once more. That call releases the handle only if loggedIn has
     * been cleared by then, because otherwise logout returns at the loggingOut check. The thread
     * is then stopped and the handler cleared either way.
     */
    private void handleDisposeTimeout() {
        Trace.w("NEMediaEngine", "net dispose timeout!");
        // The sink is copied into a local, and only the copy is null-checked before the callback.
        NEMediaEngineSink sink = this.sink;
        if (sink != null) {
            sink.onLogoutFinished();
        }
        dispose();
        this.disposeHandler.getLooper().quit();
        this.disposeHandler = null;
    }
}

package com.netease.nrtc.engine.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.internal.MediaFlags;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.report.QualityMonitor;
import com.netease.nrtc.report.api.EventTypes;
import com.netease.nrtc.report.api.SubscribeEvent;
import com.netease.nrtc.report.rate.RateEvent;
import com.netease.nrtc.report.signal.SignalEvent;
import com.netease.nrtc.sdk.audio.IPlayAudioCallBack;
import com.netease.nrtc.sdk.audio.IRemoteAudioCallBack;
import com.netease.nrtc.utility.MediaParams;
import com.netease.nrtc.utility.TypeUtils;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.event.observer.Observer2;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements EngineCallback, NEMediaEngineSink, LocalRecorder.RecordListener, LocalRecorder.RecordPolicy, CodecRegistry.Listener, Observer2, VideoEngineListener,
        VoiceCallback, AudioDeviceManager.AudioDeviceListener {
    private static final String TAG = "RtcEngineImpl";
    /**
     * engineStatus starts at 1, and connectStatus starts at 0.
     */
    private AtomicInteger engineStatus = new AtomicInteger(1);
    private AtomicInteger connectStatus = new AtomicInteger(0);
    volatile boolean stopping;
    AtomicBoolean channelActive;
    /**
     * Holds the last subscribe list the remote side reported. Every access goes through a lock on
     * this list.
     */
    final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos;
    boolean multiMode;
    boolean liveMode;
    Handler mainHandler;
    private final StatisticsMonitor monitor;
    RtcConfig config;
    String anchorId;
    private MediaFlags autoPublisher;
    private volatile int audioCodecType;
    private boolean videoEnabled;
    private boolean autoSubscribe;
    private AudioEffectLoader audioEffectLoader;
    private String channelName2;
    int audioChannels;
    Map<Long, PeerSession> remoteStreams;
    /**
     * 所有房间内用户列表
     */
    Map<Long, PeerInfo> remoteUsers;
    VoiceEngine voiceEngine;
    VideoEngine videoEngine2;
    IRtcEventHandler eventHandler;
    private AudioDeviceManager adm;

    /**
     * Captures the handler when the event is created, so a handler set later does not receive
     * events already queued. run is a no-op when the captured handler is null.
     */
    abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            IRtcEventHandler h = handler;
            if (h != null) {
                dispatch(h);
            }
        }

        abstract void dispatch(IRtcEventHandler handler);
    }

    @Override
    public void onSubscribeVideoResult(long uid, int type, int result) {
        EventDispatcher.post(new SubscribeEvent(EventTypes.TYPE_VIDEO,
                "1",
                type + "",
                uid + ""));

        // Peer info and the quality timestamp change only for a successful result with a valid
        // type. The statistics event above is posted for every result.
        if (0 == result && !TypeUtils.isInvalidType(type)) {
            QualityMonitor.getInstance().record(uid, System.currentTimeMillis());
            updatePeerInfo(true, uid, false, null, true, type);
            MediaParams.notifyVideoSubscribed(uid, type);
        }

        // Internal state above is updated in every mode. The application listener is notified only
        // in multi mode.
        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onSubscribeVideoResult(uid, type, result);
            }
        });
    }

    @Override
    public void onReceivedAudioSignal(long peerId, long audioSampleRate, long audioBitsPerSample, long audioChannels, long audioSend, long audioSendBytes, long audioRecv) {
        // Audio signal statistics are dropped while the channel is inactive. A signal event is
        // posted only when QualityMonitor allows a report for this peer.
        if (!channelActive.get()) {
            return;
        }

        if (null != monitor) {
            monitor.getRxTxStats().recordStats(peerId, audioBitsPerSample);
        }

        if (QualityMonitor.getInstance().allowReport(peerId, 0)) {
            // Reads config once into a local, so a concurrent reassignment cannot turn it null
            // between the check and the use.
            RtcConfig config = this.config;
            if (config != null) {
                EventDispatcher.post(new SignalEvent(String.valueOf(config.channel),
                        String.valueOf(peerId),
                        0));
            }
        }
    }

    @Override
    public void onReloginCallback(int i) {
        // Work from engine callback threads is handed to the UI thread through a task object.
        ThreadUtils.runOnUiThread(new ReloginTask(this, i));
    }

    @Override
    public void onRemotePublishVideo(long uid, ArrayList<Integer> typeList) {
        if (TypeUtils.isInvalidTypeList(typeList)) {
            Trace.i(TAG, -300000L, "remote publish video ， but type list is empty  ");
            return;
        }

        // Two arrays are filled from the list. types goes only to the queued listener task, and
        // typeCopy goes to updatePeerInfo and minNonZeroValue, so nothing done with typeCopy
        // reaches the array the listener sees.
        final int[] types = new int[typeList.size()];
        final int[] typeCopy = new int[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            types[i] = typeList.get(i);
            typeCopy[i] = types[i];
        }

        updatePeerInfo(true, uid, true, typeCopy, false, -1);

        // -1 means no subscription is made. A type is picked only while video is enabled: the
        // smallest non-zero published type with auto subscribe, otherwise whatever the existing
        // session resolves to. With no session the value stays -1.
        int streamType = -1;
        if (this.videoEnabled) {
            if (autoSubscribe) {
                streamType = minNonZeroValue(typeCopy);
            } else {
                PeerSession session = this.remoteStreams.get(uid);
                if (session != null) {
                    streamType = session.resolveType();
                }
            }
        }
        if (streamType != -1) {
            int result = queryCallState(uid, streamType);
            Trace.i(TAG,
                    -300000L,
                    "remote publish video ， so subscribe " + ", result : " + result + " , uid : " + uid + " ," +
                            "auto :" + autoSubscribe + " ,type : " + streamType);
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onRemotePublishVideo(uid, types);
            }
        });
    }

    @Override
    public void onRemoteSubscribeCallback(ArrayList<RemoteSubscribeLocalInfo> subTypeList) {
        // Diffs the incoming list against the stored one using RemoteSubscribeLocalInfo equality.
        // For stored {A, B} and incoming {B, C}, newSubTypeList ends as {C}, unSubTypeList as {A},
        // and the stored list becomes {B, C}. remove drops one occurrence only, so an entry listed
        // twice in the incoming list stays once in newSubTypeList.
        ArrayList<RemoteSubscribeLocalInfo> newSubTypeList = new ArrayList<>(subTypeList);
        ArrayList<RemoteSubscribeLocalInfo> unSubTypeList = new ArrayList<>();
        // The stored list is guarded by its own monitor. The MediaParams and monitor calls below
        // run after the lock is released and use only the local lists.
        synchronized (this.remoteSubscribeInfos) {

            for (RemoteSubscribeLocalInfo exitType : remoteSubscribeInfos) {
                if (subTypeList.contains(exitType)) {
                    newSubTypeList.remove(exitType);
                } else {
                    unSubTypeList.add(exitType);
                }
            }

            remoteSubscribeInfos.clear();
            remoteSubscribeInfos.addAll(subTypeList);
        }

        for (RemoteSubscribeLocalInfo info : newSubTypeList) {
            if (TypeUtils.isInvalidType(info.getType())) {
                Trace.e(TAG,
                        -300000L,
                        "onRemoteSubscribeCallback ，newSubTypeList ,type is invalid , " + info);
                continue;
            }
            MediaParams.setRemoteAudioSubscribe(true, info.getType());
        }

        for (RemoteSubscribeLocalInfo info : unSubTypeList) {
            if (TypeUtils.isInvalidType(info.getType())) {
                Trace.e(TAG,
                        -300000L,
                        "onRemoteSubscribeCallback ，unSubTypeList ,type is invalid , " + info);
                continue;
            }

            MediaParams.setRemoteAudioSubscribe(false, info.getType());

            if (null != monitor) {
                monitor.onNetworkChanged(info.getType());
            }
        }

    }

    @Override
    public void onRemoteUnpublishVideo(long uid) {
        // Peer info is updated before the status code is read and before the listener is told.
        this.updatePeerInfo(false, uid, true, null, false, -1);
        int result = getVideoStatusCode(uid);
        Trace.i(TAG, -300000L, "remote un publish video ， so un subscribe , result = " + result + " , uid = " + uid);

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onRemoteUnpublishVideo(uid);
            }
        });
    }

    @Override
    public void onRemoteUnsubscribeCallback() {
        // Turns off remote audio for every stored entry and empties the list. The monitor is then
        // told -1.
        synchronized (this.remoteSubscribeInfos) {
            for (RemoteSubscribeLocalInfo info : remoteSubscribeInfos) {
                MediaParams.setRemoteAudioSubscribe(false, info.getType());
            }
            remoteSubscribeInfos.clear();
        }

        if (null != monitor) {
            monitor.onNetworkChanged(-1);
        }
    }

    @Override
    public void onRequestChangeVideoBitrate(int streamType, int producerId, float packetLoss, int bandWidth) {
        ThreadUtils.runOnUiThread(new BitrateChangeTask(this, streamType, producerId, packetLoss, bandWidth));
    }

    @Override
    public void onSendAudioSignal(int seq, int audioSendBytes) {
        // Sent byte counts are recorded only while the channel is active.
        if (!channelActive.get()) {
            return;
        }

        if (null != monitor) {
            monitor.getRxTxStats().recordSent(audioSendBytes);
        }

    }

    @Override
    public void onServerDisconnected(int code) {
        ThreadUtils.runOnUiThread(new ServerDisconnectTask(this, code));
    }

    @Override
    public void onSubscribeAudioResult(int code) {
        // A successful audio subscribe sets stopping, and a successful unsubscribe clears it.
        // Failed results leave it as it is.
        if (0 == code) {
            stopping = true;
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onSubscribeAudioResult(code);
            }
        });
    }

    @Override
    public void onUnpublishVideoResult(int code) {
        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUnpublishVideoResult(code);
            }
        });
    }

    @Override
    public void onUnsubscribeAudioResult(int code) {
        if (0 == code) {
            stopping = false;
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUnsubscribeAudioResult(code);
            }
        });
    }

    @Override
    public void onUnsubscribeVideoResult(long uid, int type, int result) {
        EventDispatcher.post(new SubscribeEvent(EventTypes.TYPE_VIDEO,
                "0",
                type + "",
                uid + ""));

        // Peer info is updated with -1 as the type once the unsubscribe succeeds.
        if (0 == result && !TypeUtils.isInvalidType(type)) {
            // 停止接受这路视频时，重置统计数据
            QualityMonitor.getInstance().clearRecord(uid);
            updatePeerInfo(false, uid, false, null, true, -1);
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUnsubscribeVideoResult(uid, type, result);
            }
        });
    }

    @Override
    public void onVideoDropFrame(int trackId, int frames, int reason) {
        ThreadUtils.runOnUiThread(new DropFrameTask(this, trackId, frames, reason));
    }

    @Override
    public int pauseAudioMixing() {
        synchronized (this) {
            if (voiceEngine != null) {
                Trace.i(TAG, "pause audio mixing");
                voiceEngine.pauseMixing();
                return 0;
            } else {
                Trace.e(TAG, "pause audio mixing error, voe is null!");
                return -1;
            }
        }
    }
    @Override
    public int playAudioEffect(int id, int loopback, boolean send, float volume) {
        synchronized (this) {
            if (!isHighQualityAudio()) {
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureAudioEffect);
                // Volume is clamped to [0, 1] before it reaches the engine. In high quality audio
                // mode the effect is refused with -501.
                if (volume < 0) {
                    volume = 0;
                }
                if (volume > 1.0F) {
                    volume = 1.0F;
                }
                Trace.i(TAG,
                        "play audio effect " + " , id = " + id
                                + " , loopback = " + loopback
                                + " , send = " + send
                                + " , volume = " + volume);
                return this.voiceEngine.playEffect(id, loopback, send, volume);
            } else {
                Trace.i(TAG, "audience unsupported playAudioEffect");
                return -501;
            }
        }
    }
    @Override
    public void preloadAudioEffect(int id, String fullPath) {
        // In high quality audio mode the preload is skipped and only logged.
        if (isHighQualityAudio()) {
            Trace.i(TAG, "audience unsupported preloadAudioEffect");
        } else {
            this.audioEffectLoader.preload(id, fullPath);
        }
    }

    @Override
    public int publishVideo() {
        synchronized (this) {

            // Publishing needs engine status 3. A non-zero login error code is returned as is,
            // without starting the publish.
            if (engineStatus.get() != 3) {
                Trace.e(TAG, -300000L, "publish video but not running ， status = " + engineStatus.get());
                return -1;
            }

            int result = getLoginErrorCode();
            if (result == 0) {
                result = startVideoPublish();
            }
            Trace.i(TAG, -300000L, "publish video  ， result = " + result);
            return result;
        }
    }
    @Override
    public int pushExternalAudioData(byte[] audioData, int sampleCount, int channelCount, int sampleRate, int channelConfig, boolean dualMono) throws NullPointerException, IllegalArgumentException {
        // 常规参数检查
        Checker.checkNotNull(audioData, "audio data is null");
        // Requires at least two bytes per sampleCount, so 480 samples need 960 bytes. Null or
        // short data throws before the channel state is looked at.
        Checker.checkArgument(sampleCount * 2 <= audioData.length, "audio data samples illegality");

        if (!channelActive.get()) {
            return -1;
        }

        FeatureTracker.recordFeatureFlag(FeatureTracker.featureCustomAudio);

        // Reads the engine once into a local so the null check and the push use the same instance.
        // Returns -1 with no active channel and -2 with no engine.
        VoiceEngine voiceEngine = this.voiceEngine;
        if (voiceEngine == null) {
            return -2;
        }

        return voiceEngine.pushExternalAudio(audioData, sampleCount, channelCount, sampleRate, channelConfig, dualMono);
    }
    @Override
    public int pushExternalAudioMixingStream(byte[] audioFrame, int sampleCount, int sampleRate, int channelCount) {
        synchronized (this) {
            if (voiceEngine != null) {
                return voiceEngine.pushMixingStream(audioFrame, sampleCount, sampleRate, channelCount);
            } else {
                Trace.e(TAG, "push external audio mixing stream error, voe is null!");
                return -1;
            }
        }
    }
    @Override
    public void rate(int i, String s) {
        synchronized (this) {
            // The rating event is posted only once a config exists, and it is tagged with
            // channelName2 and the config channel.
            if (null != config) {
                EventDispatcher.post(new RateEvent(channelName2, config.channel, i, s));
            }
        }
    }
    @Override
    public boolean registerPlayAudioCallBack(IPlayAudioCallBack callback) {
        synchronized (this) {
            if (this.voiceEngine != null) {
                Trace.i(TAG, "register play audio call back " + ", callback : " + callback);
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureRegisterPlayAudio);
                return this.voiceEngine.registerPlayCallback(callback);
            } else {
                Trace.w(TAG, "register play audio call back " + ", but voe is null " + ",  callback :" + callback);
                // With no engine, only an unregister (a null callback) counts as success.
                return null == callback;
            }

        }
    }
    @Override
    public boolean registerRemoteAudioCallBack(long peerId, IRemoteAudioCallBack callback) {
        synchronized (this) {
            if (this.voiceEngine != null) {
                // A callback for a peer not in the room list is rejected unless it is null.
                if (!remoteUsers.containsKey(peerId)) {
                    Trace.w(TAG, "register remote audio call back " + ", but not find user " + ", uid : " + peerId + ", callback :" + callback);
                    return null == callback;
                }
                Trace.i(TAG, "register remote audio call back " + ", uid : " + peerId + ", callback :" + callback);
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureRegisterRemoteAudio);
                return this.voiceEngine.registerRemoteCallback(peerId, callback);
            } else {
                Trace.w(TAG, "register remote audio call back " + ", but voe is null " + ", uid : " + peerId + ", callback :" + callback);
                return null == callback;
            }
        }
    }
    @Override
    public boolean remoteAudioStreamMuted(long peerId) {
        synchronized (this) {
            // -1 表示检查所有远端用户
            if (peerId == -1) {
                // peerId -1 checks every user in the room except the local one. It returns true
                // only when none of them has remote audio enabled, and an empty room also gives
                // true.
                for (long key : remoteUsers.keySet()) {
                    if (key != config.userId && voiceEngine.isRemoteAudioEnabled(key)) return false;
                }
                return true;
            } else {
                return !voiceEngine.isRemoteAudioEnabled(peerId);
            }
        }
    }
    @Override
    public boolean remoteVideoStreamMuted(long peerId) {
        synchronized (this) {
            return !MediaParams.isVideoReceiving(peerId);
        }
    }
    @Override
    public int resumeAudioMixing() {
        synchronized (this) {
            if (voiceEngine != null) {
                Trace.i(TAG, "resume audio mixing");
                voiceEngine.resumeMixing();
                return 0;
            } else {
                Trace.e(TAG, "resume audio mixing error, voe is null!");
                return -501;
            }
        }
    }
    @Override
    public int seekAudioMixing(long time) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureSeekToTime);
        return voiceEngine.seekMixing(time);
    }
    @Override
    public void selectAudioDevice(int device) {
        synchronized (this) {
            if (adm != null) {
                adm.selectDevice(device);
            }
        }
    }
    @Override
    public void setAsMainArea(long uid, IRtcRoomServerHandler handler) {
        // Result codes go to the handler when one is given: 300 outside live mode, 301 with an
        // empty anchorId, and 400 with the exception message when the request throws.
        if (!liveMode) {
            if (handler != null) {
                handler.onResult(300, "not in live mode");
            }
            Trace.e(TAG, "setAsMainArea not live mode ");
            return;
        }

        if (TextUtils.isEmpty(anchorId)) {
            if (handler != null) {
                handler.onResult(301, "not anchor");
            }
            Trace.e(TAG, "setAsMainArea not anchor");
            return;
        }

        FeatureTracker.recordFeatureFlag(FeatureTracker.featureActor);

        try {
            MainAreaHelper.applyMainArea(uid, this.config.channel, this.config.roomServerToken, this.config.userId, handler);
        } catch (Exception e) {
            if (null != handler) {
                handler.onResult(400, e.getMessage());
            }
            Trace.e(TAG, e.getMessage());
        }
    }
    @Override
    public int setAudioMixingPlaybackVolume(float volume) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureMixingPublishVolume);
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 1.0F) {
            volume = 1.0F;
        }
        // Clamps to [0, 1] and rounds to one decimal. 0.46 becomes round(4.6) / 10 = 0.5, and 0.44
        // becomes 0.4.
        return voiceEngine.setMixingPlaybackVolume(Math.round(volume * 10) / 10.0F);
    }
    @Override
    public int setAudioMixingSendVolume(float volume) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureMixingSendVolume);
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 1.0F) {
            volume = 1.0F;
        }
        // Same clamp and one-decimal rounding as the playback volume: 1.3 becomes 1.0, and 0.25
        // becomes round(2.5) / 10 = 0.3.
        return voiceEngine.setMixingSendVolume(Math.round(volume * 10) / 10.0F);
    }
    @Override
    public int setAutoPublish(boolean needPublishAudio, boolean needPublishVideo) {
        synchronized (this) {
            int engineStatusValue = engineStatus.get();
            // Accepted only while the engine status is still 1, its initial value. Any other
            // status leaves the publisher flags unchanged and returns -1.
            if (engineStatusValue == 1) {
                // Encodes the pair as 1 for audio and video, 2 for video only, 3 for audio only,
                // and 4 for neither.
                int mode = (needPublishAudio && needPublishVideo) ? 1 : (!needPublishAudio && needPublishVideo) ? 2 : (needPublishAudio && !needPublishVideo) ? 3 : 4;
                FeatureTracker.recordFeatureValue(FeatureTracker.featureAutoPublishMode, mode);
                autoPublisher.setAudioEnabled(needPublishAudio);
                autoPublisher.setVideoEnabled(needPublishVideo);
                Trace.i(TAG, -300000L, "setAutoPublish , autoPub = " + needPublishAudio + ", autoSub = " + needPublishVideo);
                return 0;
            }
            Trace.e(TAG, -300000L, "setAutoPublish err , must before joinChannel");
            return -1;
        }
    }
    @Override
    public int setChannelProfile(int profile) {
        Trace.i(TAG, "setChannelProfile " + profile);
        // Only profiles 0 and 1 are valid, and anything else returns -400. The feature value is
        // recorded as profile + 1 before the running check, so a rejected call with -500 is still
        // counted.
        if (profile != 0 && profile != 1) {
            Trace.e(TAG, "setVideoQualityStrategy error: profile is illegality");
            return -400;
        }
        FeatureTracker.recordFeatureValue(FeatureTracker.featureAudioScene, profile + 1);
        if (engineStatus.get() == 3) {
            Trace.i(TAG, "set channel profile error, rtc is running.");
            return -500;
        }
        this.audioCodecType = profile;
        // Keeps EngineConfig2.channelProfile equal to the field just set.
        EngineConfig2.channelProfile = this.audioCodecType;
        return 0;
    }

    @Override
    public int setExternalAudioMixingStream(boolean enabled, boolean asSource, boolean asSink) {
        synchronized (this) {
            if (this.voiceEngine != null) {
                Trace.i(TAG, "set external audio mixing stream" + ", enable:" + enabled + ", as source:" + asSource + ", as sink:" + asSink);
                // enabled gates both directions. When it is false, source and sink are both turned
                // off whatever the other flags say.
                return voiceEngine.setExternalMixingStream(enabled && asSource, enabled && asSink);
            } else {
                Trace.e(TAG, "set external audio mixing steam error, voe is null!");
                return -1;
            }
        }
    }

    @Override
    public int setExternalAudioSource(boolean enabled) {
        // The event is posted before any check, so rejected calls are reported as well. Switching
        // is allowed only while no channel is active: -1 when active, -2 without an engine, and -3
        // when the engine refuses.
        EventDispatcher.post(new SubscribeEvent(EventTypes.TYPE_EXTERNAL_AUDIO, enabled));
        VoiceEngine voiceEngine = this.voiceEngine;
        if (channelActive.get()) {
            return -1;
        } else if (voiceEngine == null) {
            return -2;
        } else {
            return voiceEngine.setExternalAudioSource(enabled) ? 0 : -3;
        }
    }

}

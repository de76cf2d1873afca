/*
 * Collects per-remote-user audio, video and A/V sync receive counters, along with CPU, memory and
 * traffic samples. It turns them into periodic JSON reports posted over HTTP and into SessionStats
 * snapshots handed to the callback. After start(), a dedicated handler thread runs a pass about
 * every 2000 ms. While the callback reports enabled, each pass snapshots the active uids' entries,
 * samples device load, builds a report from the StatsWriter list when SessionStatistics.update()
 * says one is due, and publishes the session state. Raw per-uid counters arrive through
 * runCollectRawStats and onVoiceRawStats, which turn cumulative counts into per-period deltas, and
 * are accepted only after onUserJoined has created that uid's entries.
 */
package com.netease.nrtc.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.engine.rawapi.VideoRxSubscribeModel;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceTxStatistics;
import com.netease.nrtc.monitor.statistics.AppKeyStatsWriter;
import com.netease.nrtc.monitor.statistics.QosStrategyWriter;
import com.netease.nrtc.monitor.statistics.SessionStatistics;
import com.netease.nrtc.monitor.statistics.StatsWriter;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.AVSyncStat;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.utility.HandlerHub;
import com.netease.nrtc.utility.LongListener;
import com.netease.nrtc.video.engine.StreamStats;
import com.netease.yunxin.base.annotation.GuardedBy;
import com.netease.yunxin.base.http.HttpStack;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.LooperUtils;
import com.netease.yunxin.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsMonitor {
    private static final String TAG = "StatisticsMonitor";
    /**
     * Keys removed from the report's tx object by alignStatsArrays, and only while uploadState
     * holds 3; filled once in the static block and shared by every instance.
     */
    private static final ArrayList<String> excludedTxKeys = new ArrayList<>();
    /**
     * Default target for postStatsJson; setUploadUrl replaces it only with a non-empty value
     * starting with "http".
     */
    private String uploadUrl = "https://statistic.example/statistic/realtime/sdkinfo";
    /**
     * Source of raw per-uid counters and active-uid lists, and receiver of session snapshots; the
     * constructor checks it non-null, so later paths use it without checks.
     */
    private final MonitorCallback monitorCallback;
    private CpuMonitor cpuMonitor;
    private MemoryMonitor memoryMonitor;
    /**
     * Fed the total CPU usage, CPU frequency and app memory on every tick.
     */
    private CpuMonitor2 deviceInfoCollector;
    /**
     * Sampled on every tick and reset together with rxTxStats in resetStats.
     */
    private TrafficMonitor sessionReporter;

    /**
     * Serves both as the first StatsWriter in statsContributors and as the accumulator whose
     * update() decides when a report is built; its recorder is re-registered with the callback on
     * every pass.
     */
    private final SessionStatistics rxTxStats;
    /**
     * Joins statsContributors only through addStatsContributor, after its builder has been
     * registered with the callback.
     */
    private final QosStrategyWriter statsCache = new QosStrategyWriter();
    /**
     * Each report is one JSONObject that these writers populate in list order; the constructor
     * adds rxTxStats first, then the app-key writer.
     */
    private final List<StatsWriter> statsContributors = new ArrayList<StatsWriter>();

    /**
     * Bound to the nrtc_monitor thread and assigned only in start(), so flushStatsAsync and
     * onNetworkChanged depend on start having run.
     */
    private Handler handler;

    private final Object statsLock = new Object();

    @GuardedBy("mStatsLock")
    private LongSparseArray<VoiceRxStatistics> voiceRxStats;

    @GuardedBy("mStatsLock")
    private LongSparseArray<VoiceRxStatistics> selectedVoiceRxStats;

    @GuardedBy("mStatsLock")
    private LongSparseArray<VideoRxSubscribeModel> videoSubscribeModels;

    @GuardedBy("mStatsLock")
    private LongSparseArray<VideoRxStatistics> videoRxStats;

    @GuardedBy("mStatsLock")
    private LongSparseArray<VideoRxStatistics> selectedVideoRxStats;

    @GuardedBy("mStatsLock")
    private LongSparseArray<AVSyncStat> avSyncStats;

    @GuardedBy("mStatsLock")
    private LongSparseArray<AVSyncStat> selectedAvSyncStats;

    @GuardedBy("mStatsLock")
    private VoiceTxStatistics voiceTxStats;

    @GuardedBy("mStatsLock")
    private SessionStats aggregateSessionStats;

    @GuardedBy("mStatsLock")
    private VoiceRxStatistics bestVoiceRxStats;

    @GuardedBy("mStatsLock")
    private VoiceRxStatistics worstVoiceRxStats;

    @GuardedBy("mStatsLock")
    private SessionStats sessionStats;

    @GuardedBy("mStatsLock")
    private Runnable monitorRunnable;

    /**
     * Starts at 3. updateVideoSubscriptions sets it to 1 when the callback's report flag is true,
     * and otherwise only moves 1 to 2; advanceReportPoints moves 2 to 3 after a report. For
     * example, flag true gives 1, a later pass with flag false gives 2, and the next report gives
     * 3.
     */
    private AtomicInteger uploadState;

    static {
        // Runs once at class load, before any instance exists.
        excludedTxKeys.add("v_lost");
        excludedTxKeys.add("v_cap_fps");
        excludedTxKeys.add("real_v_res");
        excludedTxKeys.add("set_v_kbps");
        excludedTxKeys.add("vfkm");
    }

    /**
     * Registers the writers in a fixed order, so rxTxStats populates the report before the app-key
     * writer. setUploadUrl runs last and keeps the default URL when given empty or non-http input.
     */
    public StatisticsMonitor(String appKey, String uploadUrl, MonitorCallback callback) {
        Checker.checkNotNull(callback);
        monitorCallback = callback;
        // In state 3 the excluded tx keys are stripped from reports, until a report-enabled pass
        // sets 1.
        uploadState = new AtomicInteger(3);

        rxTxStats = new SessionStatistics();
        statsContributors.add(rxTxStats);
        AppKeyStatsWriter appKeyWriter = new AppKeyStatsWriter(appKey);
        statsContributors.add(appKeyWriter);
        selectedVoiceRxStats = new LongSparseArray<>();
        videoSubscribeModels = new LongSparseArray<>();
        voiceRxStats = new LongSparseArray<>();
        voiceTxStats = new VoiceTxStatistics();
        sessionStats = new SessionStats();
        videoRxStats = new LongSparseArray<>();
        selectedVideoRxStats = new LongSparseArray<>();
        avSyncStats = new LongSparseArray<>();
        selectedAvSyncStats = new LongSparseArray<>();
        cpuMonitor = new CpuMonitor();
        memoryMonitor = new MemoryMonitor();
        deviceInfoCollector = new CpuMonitor2();
        sessionReporter = new TrafficMonitor();
        setUploadUrl(uploadUrl);

    }

    // 静态入口，转发到对应的私有方法
    public static void runStopReporting(StatisticsMonitor monitor) {
        monitor.stopReporting();
    }

    public static void runUpdateNetworkLevel(StatisticsMonitor monitor, int level) {
        monitor.updateNetworkLevel(level);
    }

    public static void runCollectRawStats(StatisticsMonitor monitor, long uid) {
        // Runs all three raw collectors for one uid; each of them stores nothing for a uid that
        // has no entry from onUserJoined.
        monitor.collectRawStatsForUid(uid);
    }

    public static void runPostStatsJson(StatisticsMonitor monitor, String report) {
        // Blocks the calling thread on the HTTP post, which is given a 10 000 ms timeout argument.
        monitor.postStatsJson(report);
    }

    public static void runFlushAndReport(StatisticsMonitor monitor) {
        // Re-registers the recorder, then builds and uploads a report at once, whether or not
        // update() has signalled one.
        monitor.flushAndReport();
    }

    /**
     * 加入会话通知
     *
     * @param userId 用户uid
     */
    public void onUserJoined(long userId) {
        // A re-joining uid first has its audio session folded into the aggregate and best/worst
        // records, and its audio and video entries dropped, so the entries below start from zero
        // counters; the returned RtcStats is discarded.
        synchronized (statsLock) {
            // 先清除该用户之前的统计
            RtcStats stats = buildRtcStats(userId);
            // One timestamp shared by all three entries, so their sessionDuration bases match.
            long now = SystemClock.elapsedRealtime();
            VoiceRxStatistics voiceRxS = voiceRxStats.get(userId);
            if (voiceRxS == null) {
                voiceRxS = new VoiceRxStatistics();
                voiceRxS.uid = userId;
                voiceRxS.joinedTimestamp = now;
                voiceRxStats.put(userId, voiceRxS);
            }
            VideoRxStatistics videoRxS = videoRxStats.get(userId);
            if (videoRxS == null) {
                // 增加统计拿不到，直接加一个默认的
                videoRxS = new VideoRxStatistics();
                videoRxS.uid = userId;
                videoRxS.joinedTimestamp = now;
                videoRxStats.put(userId, videoRxS);
            }
            // Unlike audio and video, an existing sync entry is kept on re-join, with its earlier
            // joinedTimestamp.
            AVSyncStat avSyncStat = avSyncStats.get(userId);
            if (avSyncStat == null) {
                avSyncStat = AVSyncStat.obtain();
                avSyncStat.setUid(userId);
                avSyncStat.setJoinedTimestamp(now);
                avSyncStats.put(userId, avSyncStat);
            }
        }
    }

    /**
     * Sets the base for every sessionDuration that snapshots report; calling it again restarts
     * that clock.
     */
    public void setTxUid(long uid) {
        synchronized (statsLock) {
            voiceTxStats.uid = uid;
            voiceTxStats.joinedTimestamp = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Finishes the uid's audio session into the returned RtcStats and drops its audio and video
     * entries; duration and freeze rate stay at their defaults if no audio entry existed.
     * statsLock is reentrant, so callers that already hold it may call this.
     */
    private RtcStats buildRtcStats(long userId) {
        // uid level statistics
        RtcStats stats = new RtcStats();
        stats.uid = userId;
        synchronized (statsLock) {
            finishVoiceRxSession(userId, stats);
            removeVideoRxStats(userId);
        }
        return stats;
    }

    private void removeVideoRxStats(long userId) {
        videoRxStats.delete(userId);
    }

    /**
     * Caller holds statsLock. The entry is deleted before the null check, so a missing one is a
     * no-op. Example: a leaving user with gap 5, normal 90 and plc 5 adds 5 to audioGapPacket and
     * 100 to audioTotalPacket.
     */
    private void finishVoiceRxSession(long userId, RtcStats stats) {
        VoiceRxStatistics stat = voiceRxStats.get(userId);
        voiceRxStats.delete(userId);
        if (stat != null) {
            stat.sessionDuration = SystemClock.elapsedRealtime() - stat.joinedTimestamp;
            int freezeSessionRate = stat.freezeSessionRate;
            stats.freezeSessionRate = freezeSessionRate;
            stats.duration = stat.sessionDuration;
            if (worstVoiceRxStats == null || worstVoiceRxStats.freezeSessionRate < freezeSessionRate) {
                worstVoiceRxStats = stat;
            }
            if (bestVoiceRxStats == null || bestVoiceRxStats.freezeSessionRate > stat.freezeSessionRate) {
                bestVoiceRxStats = stat;
            }
            if (aggregateSessionStats == null) {
                aggregateSessionStats = new SessionStats();
            }
            int gapPacketCount = stat.gapPacketCount;
            int normalPacketCount = stat.normalPacketCount;
            int plcPacketCount = stat.plcPacketCount;
            aggregateSessionStats.audioGapPacket += gapPacketCount;
            aggregateSessionStats.audioTotalPacket += gapPacketCount + normalPacketCount + plcPacketCount;

        }
    }

    /**
     * Any string starting with http, which includes https, is accepted; anything else silently
     * keeps the previous URL.
     */
    private void setUploadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http") || url.startsWith("https")) {
                uploadUrl = url;
            }
        }
    }

    /**
     * Each call appends statsCache again, so two calls make it populate every report twice.
     */
    public void addStatsContributor() {
        synchronized (statsLock) {
            monitorCallback.addStatsListener(statsCache.builder());
            statsContributors.add(statsCache);
        }
    }

    /**
     * Audio-only form of the per-uid raw collection.
     */
    public void onVoiceRawStats(long userId) {
        collectVoiceRawStats(userId);
    }

    /**
     * Not read-only: it ends the uid's audio session and removes its audio and video entries.
     */
    public RtcStats getRtcStats(long userId) {
        return buildRtcStats(userId);
    }

    public interface MonitorCallback {
        boolean isEnabled();

        boolean isReportEnabled();

        /**
         * Handed a fresh RawStatsListener for this monitor on every pass, with isVideo true.
         */
        void postStatistics(LongListener listener, boolean isVideo);

        HashSet<Long> getActiveUids();

        /**
         * Writes into the caller's 10-element array; the returned count is the loop bound for
         * every snapshot step.
         */
        int fillActiveUids(long[] activeUids);

        void addRecorder(SessionStatistics.Recorder recorder);

        void addStatsListener(QosStrategyWriter.Builder statsConsumer);

        /**
         * A null return skips the uid; the audio result is recycled once its fields are copied.
         */
        AudioRxInfo getAudioRxInfo(long userId);

        StreamStats getVideoRawInfo(long userId);

        /**
         * A null return skips the uid; otherwise the result is merged into the stored entry and
         * then recycled.
         */
        AVSyncStat getAvSyncInfo(long userId);

        /**
         * Receives the result of sessionStats.fork(), not the live object.
         */
        void reportSession(SessionStats stats);
    }

    /**
     * The session's state as the next report gives it, without reporting now.
     */
    public void setStatus(int state) {
        // Uses the instance monitor, as reportSessionState does, not statsLock.
        synchronized (this) {
            sessionStats.sessionState = state;
        }
    }

    /**
     * Publishes a snapshot with state 1 at once; each pass publishes 0 and stop publishes 2.
     */
    public void markSessionConnected() {
        reportSessionState(1);
    }

    /**
     * Creates the thread, handler and loop only while monitorRunnable is null; the first pass runs
     * 2000 ms after start.
     */
    public void start() {
        synchronized (statsLock) {
            if (monitorRunnable == null) {
                HandlerThread handlerThread = new HandlerThread("nrtc_monitor");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
                monitorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // currentThreadTimeMillis measures this thread's CPU time, not wall time,
                        // so only computing time is subtracted from the next delay.
                        long start = SystemClock.currentThreadTimeMillis();
                        // When disabled, nothing is sampled or published, but the pass keeps
                        // rescheduling itself.
                        if (monitorCallback.isEnabled()) {
                            collectAllSnapshots();
                            reportSessionState(0);
                        }
                        long end = SystemClock.currentThreadTimeMillis();
                        // Example: 300 ms of thread time gives a 1700 ms delay; 2500 ms gives
                        // max(-500, 0) = 0, so the next pass is posted at once.
                        handler.postDelayed(this, Math.max(2000 - (end - start), 0));
                    }
                };
                handler.postDelayed(monitorRunnable, 2000);
                Trace.i(TAG, "start session stats");
            }
        }
        Trace.i(TAG, "Statistics monitor started");
    }

    /**
     * Runs on the monitor thread, so it is serialized with the periodic pass.
     */
    public void flushStatsAsync() {
        ThreadUtils.runOnThread(handler, new StatisticsMonitorRunnable(this));
    }

    /**
     * Also queued on the monitor thread, behind any pass already waiting there.
     */
    public void onNetworkChanged(int networkType) {
        ThreadUtils.runOnThread(handler, new MonitorHubIntRunnable(this, networkType));
    }

    public SessionStatistics getRxTxStats() {
        return rxTxStats;
    }

    /**
     * Besides returning the best audio receiver, fills sessionStats with the whole-session audio
     * freeze percentage and packet totals, covering both current and departed users, and logs
     * best, worst and session. With no users present or departed, a new empty VoiceRxStatistics is
     * returned.
     */
    public VoiceRxStatistics getBestVoiceRxStats() {
        VoiceRxStatistics bestRxStats = new VoiceRxStatistics();
        VoiceRxStatistics worstRxStats = new VoiceRxStatistics();
        synchronized (statsLock) {
            // These start values make the first entry win both comparisons; with <= and >=, the
            // last of equally rated live entries wins.
            int minFreezeSessionRate = Integer.MAX_VALUE;
            int maxFreezeSessionRate = 0;
            int gapPacketCount = 0;
            int normalPacketCount = 0;
            int plcPacketCount = 0;
            // 默认一个空的，防止空指针
            // 找到音频badcase最好和最差的参会者的数据
            for (int i = 0; i < voiceRxStats.size(); i++) {
                VoiceRxStatistics stat = voiceRxStats.valueAt(i);
                if (stat.freezeSessionRate <= minFreezeSessionRate) {
                    minFreezeSessionRate = stat.freezeSessionRate;
                    bestRxStats = stat;
                }
                if (stat.freezeSessionRate >= maxFreezeSessionRate) {
                    maxFreezeSessionRate = stat.freezeSessionRate;
                    worstRxStats = stat;
                }
                gapPacketCount += stat.gapPacketCount;
                normalPacketCount += stat.normalPacketCount;
                plcPacketCount += stat.plcPacketCount;
            }

            // Adds the live users' totals to the departed users' aggregate. Example: live gap 4 of
            // 200 plus aggregate gap 6 of 300 gives 10 of 500.
            int totalPacketCount = gapPacketCount + normalPacketCount + plcPacketCount;
            if (aggregateSessionStats != null) {
                gapPacketCount = (gapPacketCount + aggregateSessionStats.audioGapPacket);
                totalPacketCount = (totalPacketCount + aggregateSessionStats.audioTotalPacket);
            }

            // A finished session replaces the live pick when it is at least as good.
            if (bestVoiceRxStats != null) {
                if (bestVoiceRxStats.freezeSessionRate <= minFreezeSessionRate) {
                    bestRxStats = bestVoiceRxStats;
                }
            }

            if (worstVoiceRxStats != null) {
                if (worstVoiceRxStats.freezeSessionRate >= maxFreezeSessionRate) {
                    worstRxStats = worstVoiceRxStats;
                }
            }

            // Integer percentage, truncated toward zero, with 0 when there are no packets;
            // continuing the example, 10 * 100 / 500 = 2.
            sessionStats.audioFreeze = totalPacketCount == 0 ? 0
                    : (gapPacketCount * 100) / totalPacketCount;
            sessionStats.rxBytes = rxTxStats.getRxSampleTime();
            sessionStats.txBytes = rxTxStats.getRxTimestamp();
            sessionStats.audioGapPacket = gapPacketCount;
            sessionStats.audioTotalPacket = totalPacketCount;
            // Measured from the timestamp set by setTxUid.
            sessionStats.sessionDuration = SystemClock.elapsedRealtime() - voiceTxStats.joinedTimestamp;
            Trace.i(TAG, "best " + bestRxStats.toString());
            Trace.i(TAG, "worst " + worstRxStats.toString());
            Trace.i(TAG, sessionStats.toString());
        }
        return bestRxStats;
    }

    // 停止后必须调用一次reportSessionState(2)
    public void stop() {
        // Acts only while running. It removes the pending pass, publishes state 2 synchronously
        // and clears the running flag, then queues the last-packet upload on the same handler, so
        // that upload runs after any task already queued. The handler thread is left running.
        synchronized (statsLock) {
            if (monitorRunnable != null) {
                handler.removeCallbacks(monitorRunnable);
                reportSessionState(2);
                monitorRunnable = null;
                uploadLastPacket();
            }
        }
    }

    /**
     * Caller holds statsLock. uploadState changes even when count is 0. Each listed uid gets a
     * subscribe model, created on first sight, and is told whether it is in the callback's active
     * set; unlisted uids are left untouched.
     */
    private void updateVideoSubscriptions(HashSet<Long> activeUids, long[] uids, int count, boolean isLastFrame) {
        if (isLastFrame) {
            uploadState.set(1);
        } else {
            // compareAndSet changes only 1 to 2; states 2 and 3 are left alone.
            uploadState.compareAndSet(1, 2);
        }
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            long uid = uids[i];
            VideoRxSubscribeModel model = videoSubscribeModels.get(uid);
            if (model == null) {
                model = new VideoRxSubscribeModel(uid);
                videoSubscribeModels.put(uid, model);
            }
            model.updateStatus(activeUids.contains(uid));
        }
    }

    /**
     * 将 rx 下的 video/audio/net 数组及 multi_pub_video 数组补齐到 samples 长度
     *
     * @param reports 上报的数据
     */
    private void alignStatsArrays(JSONObject reports) {
        // When samples is missing or 0, the report is returned unchanged, tx keys included; the
        // same holds when rx is absent.
        int samples = reports.optInt("samples");
        if (samples == 0) {
            return;
        }
        JSONObject rx = (JSONObject) reports.opt("rx");
        if (rx != null) {
            try {
                JSONArray videoRx = (JSONArray) rx.opt("video");
                if (videoRx != null) {
                    int len = videoRx.length();
                    // Shorter arrays are padded at the front with empty objects, so existing
                    // entries line up with the latest samples. Example: samples 5 and length 3
                    // give [{}, {}, a, b, c]. A longer array gets no padding and its entries are
                    // copied into a new array unchanged.
                    if (len != samples) {
                        JSONArray video = new JSONArray();
                        for (int i = 0; i < samples - len; i++) {
                            video.put(new JSONObject());
                        }
                        for (int i = 0; i < len; i++) {
                            video.put(videoRx.get(i));
                        }
                        rx.put("video", video);
                    }
                    Log.d(TAG, "video array  len = " + videoRx.length() + " , samples = " + samples);
                }


                JSONArray voiceRx = (JSONArray) rx.opt("audio");
                if (voiceRx != null) {
                    int len = voiceRx.length();
                    if (len != samples) {
                        JSONArray audio = new JSONArray();
                        for (int i = 0; i < samples - len; i++) {
                            audio.put(new JSONObject());
                        }
                        for (int i = 0; i < len; i++) {
                            audio.put(voiceRx.get(i));
                        }
                        rx.put("audio", audio);
                    }
                    Log.d(TAG, "audio array  len = " + voiceRx.length() + " , samples = " + samples);
                }

                JSONArray netRx = (JSONArray) rx.opt("net");
                if (netRx != null) {
                    int len = netRx.length();
                    if (len != samples) {
                        JSONArray net = new JSONArray();
                        for (int i = 0; i < samples - len; i++) {
                            net.put(new JSONObject());
                        }
                        for (int i = 0; i < len; i++) {
                            net.put(netRx.get(i));
                        }
                        rx.put("net", net);
                    }
                    Log.d(TAG, "net array  len = " + netRx.length() + " , samples = " + samples);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This array sits at the report's top level, yet it is aligned only when an rx object
            // exists.
            JSONArray pubVideoRx = (JSONArray) reports.opt("multi_pub_video");
            if (pubVideoRx != null) {
                try {
                    int len = pubVideoRx.length();
                    if (len != samples) {
                        JSONArray multi_pub_video = new JSONArray();
                        for (int i = 0; i < samples - len; i++) {
                            multi_pub_video.put(new JSONObject());
                        }
                        for (int i = 0; i < len; i++) {
                            multi_pub_video.put(pubVideoRx.get(i));
                        }
                        reports.put("multi_pub_video", multi_pub_video);
                    }
                    Log.d(TAG, "pub video array  len = " + pubVideoRx.length() + " , samples = " + samples);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // In state 3, every key listed in excludedTxKeys is dropped from tx.
            if (uploadState.get() == 3) {
                JSONObject tx = (JSONObject) reports.opt("tx");
                if (tx != null) {
                    for (String key : excludedTxKeys) {
                        tx.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Uses only the per-period deltas computed by collectVoiceRawStats, so audioFreeze here is the
     * latest period's percentage across active users. Example: gap 2 of 50 and gap 3 of 50 give 5
     * * 100 / 100 = 5.
     */
    private void collectVoiceRxSnapshot(long uids[], int count) {
        int totalPacketCount = 0;
        int gapPacketCount = 0;
        // Cleared first so that uids which are no longer active drop out.
        selectedVoiceRxStats.clear();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // 如果是新入会的人，如果没有数据，则直接跳过后不计算
                VoiceRxStatistics stats = voiceRxStats.get(uids[i]);
                if (stats != null) {
                    selectedVoiceRxStats.put(uids[i], stats);
                    gapPacketCount = gapPacketCount + stats.gapPacketCountPeriod;
                    totalPacketCount = totalPacketCount + (stats.gapPacketCountPeriod +
                            stats.normalPacketCountPeriod + stats.plcPacketCountPeriod);
                }
            }
        }
        sessionStats.rxBytes = rxTxStats.getRxSampleTime();
        sessionStats.txBytes = rxTxStats.getRxTimestamp();
        sessionStats.audioFreeze = totalPacketCount == 0 ? 0 :
                (gapPacketCount * 100) / totalPacketCount;
        rxTxStats.updateVoiceRxStats(selectedVoiceRxStats);
    }

    /**
     * Active uids without an entry are skipped; the full subscribe-model map is passed along with
     * the selection.
     */
    private void collectVideoRxSnapshot(long uids[], int count) {
        selectedVideoRxStats.clear();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                VideoRxStatistics stats = videoRxStats.get(uids[i]);
                if (stats != null) {
                    selectedVideoRxStats.put(uids[i], stats);
                }
            }
        }
        rxTxStats.updateVideoRxStats(selectedVideoRxStats, videoSubscribeModels);
    }

    /**
     * Same selection as audio and video, over the A/V sync entries.
     */
    private void collectAvSyncSnapshot(long uids[], int count) {
        selectedAvSyncStats.clear();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                AVSyncStat stats = avSyncStats.get(uids[i]);
                if (stats != null) {
                    selectedAvSyncStats.put(uids[i], stats);
                }
            }
        }
        rxTxStats.updateAvSyncStats(selectedAvSyncStats);
    }

    /**
     * Runs from collectAllSnapshots under statsLock. CPU and memory are sampled before the device
     * collector reads them. Only when rxTxStats.update() returns true is a report built and
     * uploaded, after which uploadState and the subscribe models advance.
     */
    void tick() {
        SampleCounter.sampleTick += 1;
        updateCpuStats();
        memoryMonitor.sample();
        deviceInfoCollector.reportCpuUsage(cpuMonitor.getTotalCpuUsage(),
                cpuMonitor.getCpuFreq(),
                memoryMonitor.getAppMemory());
        sessionReporter.sample();
        if (rxTxStats.update()) {
            reportStats();
            advanceReportPoints();
        }
    }

    /**
     * Called only after reportStats, so state 2 becomes 3 once a report has been built; the
     * models' report points move in step with it.
     */
    private void advanceReportPoints() {
        uploadState.compareAndSet(2, 3);
        for (int i = 0; i < videoSubscribeModels.size(); i++) {
            VideoRxSubscribeModel model = videoSubscribeModels.valueAt(i);
            model.nextReportPoint();
        }
    }

    /**
     * Any exception resets the accumulators and drops the interval's data; an empty string skips
     * the upload without a reset.
     */
    private void reportStats() {
        try {
            JSONObject reports = new JSONObject();
            for (StatsWriter constributor : statsContributors) {
                constributor.populate(reports);
            }

            alignStatsArrays(reports);
            String report = reports.toString();

            if (!StringUtils.isNotEmpty(report)) {
                return;
            }

            uploadStats(report);
        } catch (Exception e) {
            e.printStackTrace();
            resetStats();
        }
    }

    /**
     * Does not advance uploadState or the subscribe models, unlike the report path in tick.
     */
    private void flushAndReport() {
        monitorCallback.addRecorder(rxTxStats.getRecorder());
        reportStats();
    }

    /**
     * The order matters: the final report is built before resetStats clears the data it reads, and
     * LooperUtils.quitSafely is handed the handler last.
     */
    private void stopReporting() {
        reportStats();
        resetStats();
        LooperUtils.quitSafely(handler);
        Trace.i(TAG, "Statistic monitor stopped");
    }

    private void resetStats() {
        rxTxStats.reset();
        sessionReporter.reset();
    }

    /**
     * Moves the blocking post to the shared work handler, so the monitor thread's pass is not
     * delayed by the network.
     */
    private void uploadStats(String report) {
        ThreadUtils.runOnThread(HandlerHub.getInstance().getWorkHandler(), new StatisticsMonitorStringRunnable(this, report));
    }

    /**
     * Sends the report as UTF-8 bytes with the listed headers; exceptions are logged and
     * swallowed, and a null response is logged as "null".
     */
    private void postStatsJson(String report) {
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json;charset=utf-8");
            headers.put("Content-Encoding", "gzip");
            HttpStack.HttpStackResponse response = HttpStack.doPost(uploadUrl,
                    headers, report.getBytes("UTF-8"), 10 * 1000);
            Trace.i(TAG, "upload res:" + (response == null ? "null" : response.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The instance monitor makes the state write, the duration and the fork one consistent step
     * against setStatus.
     */
    private void reportSessionState(int state) {
        synchronized (this) {
            long joinedTimestamp = voiceTxStats.joinedTimestamp;
            sessionStats.sessionState = state;
            // Example: joined at 10 000 ms elapsed and now 70 000 gives 60 000 ms; before setTxUid
            // it stays 0.
            sessionStats.sessionDuration = joinedTimestamp == 0 ? 0 : SystemClock.elapsedRealtime() - joinedTimestamp;
            SessionStats snapshot = sessionStats.fork();
            monitorCallback.reportSession(snapshot);
        }
    }

    /**
     * Passes the level to the recorder unchanged.
     */
    private void updateNetworkLevel(int level) {
        rxTxStats.getRecorder().removeSimulcastVideo(level);
    }

    /**
     * Posted to the monitor handler, so it runs after the tasks already queued there.
     */
    private void uploadLastPacket() {
        Trace.i("StatisticsMonitor", "upload  last packet");
        handler.post(new UploadLastPacketRunnable(this));
    }

    /**
     * Runs on every tick before tick and fillSessionStats read the CPU figures.
     */
    private void updateCpuStats() {
        cpuMonitor.start();
        rxTxStats.getRecorder().setCpuRatios((float) cpuMonitor.getTotalCpuUsage(),
                (float) cpuMonitor.getAppCpuUsage());
    }

    /**
     * Converts the callback's cumulative counters into deltas since the previous call, each
     * floored at 0, so a counter that goes backwards yields an empty period. Example: stored gap
     * 10, normal 190, plc 0 and new gap 14, normal 286, plc 0 give a period of 4 of 100, so
     * freezeSessionRatePeriod is 4.
     */
    private void collectVoiceRawStats(long userId) {
        AudioRxInfo audioRxInfo = monitorCallback.getAudioRxInfo(userId);
        if (audioRxInfo != null) {
            int gapPacketCount = (int) audioRxInfo.getGapPacketCount();
            int outOfDatePacketCount = (int) audioRxInfo.getOutOfDatePacketCount();
            int normalPacketCount = (int) audioRxInfo.getNormalPacketCount();
            int plcPacketCount = (int) audioRxInfo.getPlcPacketCount();
            int freezeSessionRate = (int) audioRxInfo.getFreezeSessionRate();
            int stuckInterval = (int) audioRxInfo.getStuckTimeInterval();
            // The callback is queried outside the lock; only the map update holds it.
            synchronized (statsLock) {
                VoiceRxStatistics stat = voiceRxStats.get(userId);
                // No entry means onUserJoined has not run or buildRtcStats removed it; the
                // counters for that uid are dropped.
                if (stat == null) {
                    voiceRxStats.remove(userId);
                    Trace.w(TAG, "collect voice raw stats error, stat is null");
                    return;
                }
                int gapPacketCountPeriod = gapPacketCount - stat.gapPacketCount;
                int normalPacketCountPeriod = normalPacketCount - stat.normalPacketCount;
                int plcPacketCountPeriod = plcPacketCount - stat.plcPacketCount;
                gapPacketCountPeriod = Math.max(gapPacketCountPeriod, 0);
                normalPacketCountPeriod = Math.max(normalPacketCountPeriod, 0);
                plcPacketCountPeriod = Math.max(plcPacketCountPeriod, 0);
                int totalPacketCount =
                        gapPacketCountPeriod + normalPacketCountPeriod + plcPacketCountPeriod;
                int outOfDatePacketCountPeriod = Math.max(outOfDatePacketCount - stat.outOfDatePacketCount, 0);
                int freezeRatePeriod =
                        totalPacketCount > 0 ? (gapPacketCountPeriod * 100) / totalPacketCount :
                                0;

                stat.gapPacketCount = gapPacketCount;
                stat.normalPacketCount = normalPacketCount;
                stat.plcPacketCount = plcPacketCount;
                stat.outOfDatePacketCount = outOfDatePacketCount;
                // Copied from the callback rather than computed here; it drives the best/worst
                // selection.
                stat.freezeSessionRate = freezeSessionRate;

                stat.gapPacketCountPeriod = gapPacketCountPeriod;
                stat.normalPacketCountPeriod = normalPacketCountPeriod;
                stat.plcPacketCountPeriod = plcPacketCountPeriod;
                stat.outOfDatePacketCountPeriod = outOfDatePacketCountPeriod;
                stat.freezeSessionRatePeriod = freezeRatePeriod;

                stat.stuckTimeInterval = stuckInterval;
                stat.sessionDuration = SystemClock.elapsedRealtime() - stat.joinedTimestamp;

                stat.jbFramelistSize = (int) audioRxInfo.getJbFramelistSize();
                stat.jbFramelistEffSize = (int) audioRxInfo.getJbFramelistEffSize();
                stat.jbFramelistEffSize95 = (int) audioRxInfo.getJbFramelistEffSize95();
                stat.jbLoss400 = (int) audioRxInfo.getJbLoss400();
                stat.jbEffLevel = (int) audioRxInfo.getJbEffLevel();
                stat.jbNormal = (int) audioRxInfo.getJbNormal();
                stat.jbPlc = (int) audioRxInfo.getJbPlc();
                stat.jbBlank = (int) audioRxInfo.getJbBlank();
                stat.jbCng = (int) audioRxInfo.getJbCng();
                stat.jbFec = (int) audioRxInfo.getJbFec();
                stat.jbMiss = (int) audioRxInfo.getJbMiss();
                stat.jbDelay = (int) audioRxInfo.getJbDelay();
                stat.jbPutInPktNum = audioRxInfo.getJbPutInPktNum();

                voiceRxStats.put(userId, stat);
            }
            // Recycled only after every field has been copied out.
            audioRxInfo.recycle();
        }
    }

    /**
     * Same delta scheme as audio, applied to the received and decoded counts read from startTime
     * and lastTime; deltas are computed in long and stored as int.
     */
    private void collectVideoRawStats(long userId) {
        StreamStats streamStats = monitorCallback.getVideoRawInfo(userId);
        if (streamStats != null) {
            long receiveCount = streamStats.startTime;
            long decodeCount = streamStats.lastTime;
            synchronized (statsLock) {
                VideoRxStatistics stat = videoRxStats.get(userId);
                if (stat == null) {
                    videoRxStats.remove(userId);
                    Trace.w(TAG, "collect video raw stats error, stat is null");
                    return;
                }
                long receivePeriod = receiveCount - stat.receivePacketCount;
                long decodePeriod = decodeCount - stat.decodedPacketCount;
                receivePeriod = Math.max(receivePeriod, 0);
                decodePeriod = Math.max(decodePeriod, 0);
                stat.receivePacketCount = (int) receiveCount;
                stat.decodedPacketCount = (int) decodeCount;
                stat.receivePacketCountPeriod = (int) receivePeriod;
                stat.decodedPacketCountPeriod = (int) decodePeriod;
                videoRxStats.put(userId, stat);
            }
        }
    }

    private void collectAvSyncRawStats(long uid) {
        AVSyncStat avSyncStat = monitorCallback.getAvSyncInfo(uid);
        if (avSyncStat != null) {
            synchronized (statsLock) {
                AVSyncStat stat = avSyncStats.get(uid);
                if (stat == null) {
                    avSyncStats.remove(uid);
                    Trace.w(TAG, "collect video raw stats error, avStat is null");
                    return;
                }
                stat.update(avSyncStat);
                avSyncStats.put(uid, stat);
            }
            avSyncStat.recycle();
        }
    }

    /**
     * One loop pass, entirely under statsLock. It registers the recorder, asks the callback to
     * post raw stats, takes up to 10 active uids, updates subscriptions, rebuilds the three
     * selected maps, runs tick, then copies the rates into sessionStats.
     */
    private void collectAllSnapshots() {
        synchronized (statsLock) {
            monitorCallback.addRecorder(rxTxStats.getRecorder());
            monitorCallback.postStatistics(new RawStatsListener(this), true);
            // Fixed capacity of 10; the count returned by the callback bounds every later loop.
            long[] uids = new long[10];
            int userCount = monitorCallback.fillActiveUids(uids);
            HashSet<Long> active = monitorCallback.getActiveUids();
            updateVideoSubscriptions(active, uids, userCount, monitorCallback.isReportEnabled());
            collectVoiceRxSnapshot(uids, userCount);
            collectVideoRxSnapshot(uids, userCount);
            collectAvSyncSnapshot(uids, userCount);
            tick();
            fillSessionStats();
        }
    }

    /**
     * Each collector takes statsLock on its own, so a snapshot pass can run between the audio,
     * video and sync updates.
     */
    private void collectRawStatsForUid(long uid) {
        collectVoiceRawStats(uid);
        collectVideoRawStats(uid);
        collectAvSyncRawStats(uid);
    }

    /**
     * Runs after tick, so the rates and the CPU and memory figures are the ones just sampled.
     */
    private void fillSessionStats() {
        sessionStats.rxAudioPacketsPerSecond = rxTxStats.getRxAudioRate().getPacketRate();
        sessionStats.txAudioPacketsPerSecond = rxTxStats.getTxAudioRate().getPacketRate();
        sessionStats.txAudioEncodedBitrate = rxTxStats.getTxAudioRate().getBitrate();
        sessionStats.txAudioSentBitrate = rxTxStats.getTxSampleTime();

        sessionStats.rxVideoPacketsPerSecond = rxTxStats.getRxVideoRate().getPacketRate();

        sessionStats.simulcastVideos = rxTxStats.getSimulcastVideos();
        sessionStats.sysCpuRate = cpuMonitor.getTotalCpuUsage();
        sessionStats.appCpuRate = cpuMonitor.getAppCpuUsage();
        sessionStats.appCpuFreq = cpuMonitor.getCpuFreq();
        sessionStats.sysMemoryAvailable = memoryMonitor.getAvailableMemory();
        sessionStats.appMemoryUse = memoryMonitor.getAppMemory();
    }

}

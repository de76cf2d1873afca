/*
 * Links RtcEngineImpl to the statistics monitor by reading the engine's package-visible fields
 * directly. Per-user queries leave out the local user by comparing each ID with config.userId.
 * When the media or video engine is absent, they return null or skip that user. Session reports
 * are posted to the engine's main handler before they reach the event handler.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.monitor.statistics.QosStrategyWriter;
import com.netease.nrtc.monitor.statistics.SessionStatistics;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.AVSyncStat;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.stats.RemoteClientStats;
import com.netease.nrtc.utility.LongListener;
import com.netease.nrtc.video.engine.StreamStats;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.yunxin.base.thread.ThreadUtils;

import java.util.HashSet;

/**
 * What the statistics monitor reads from the engine: the remote users in the channel, their
 * streams' raw statistics from the media and video engines, and where its session reports go
 * (each tick's as onSessionStats, the one at logout as onLeaveChannel).
 */
final class MonitorCallbackAdapter implements StatisticsMonitor.MonitorCallback {
    private final RtcEngineImpl engine;

    MonitorCallbackAdapter(RtcEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public boolean isEnabled() {
        // Monitoring follows the channel-active flag, so it stops as soon as the engine clears
        // that flag.
        return engine.channelActive.get();
    }

    @Override
    public boolean isReportEnabled() {
        return engine.multiMode;
    }

    @Override
    public void postStatistics(LongListener listener, boolean isVideo) {
        // The isVideo flag is not read, so audio and video queries get the same set of remote
        // users.
        for (Long uid : engine.remoteUsers.keySet()) {
            if (!isSelf(uid)) {
                listener.accept(uid);
            }
        }
    }

    @Override
    public HashSet<Long> getActiveUids() {
        HashSet<Long> active = new HashSet<>();
        // A session is active only while a video type is subscribed (its subscribe type is not
        // -1). So this set holds users with a subscribed stream, which can be fewer than the users
        // in remoteUsers.
        for (PeerSession session : engine.remoteStreams.values()) {
            if (session.isActive()) {
                active.add(session.getUserId());
            }
        }
        return active;
    }

    @Override
    public int fillActiveUids(long[] activeUids) {
        int count = 0;
        for (Long uid : engine.remoteUsers.keySet()) {
            // The method stops when the array is full, taking users in map order. For example,
            // three remote users and a two-slot array give a count of 2, and one user is left out.
            // The local user is skipped without using a slot.
            if (count == activeUids.length) {
                break;
            }
            if (!isSelf(uid)) {
                activeUids[count++] = uid;
            }
        }
        return count;
    }

    @Override
    public void addRecorder(SessionStatistics.Recorder recorder) {
        NEMediaEngine mediaEngine = engine.mediaEngine;
        // Channel and uid are stamped before the media-engine check, so a report keeps them even
        // when no loss rates can be read.
        if (engine.config != null) {
            recorder.getSessionStats().setChannel(engine.config.channel).setUid(engine.config.userId);
        }
        if (mediaEngine == null) {
            return;
        }
        for (Long uid : engine.remoteUsers.keySet()) {
            if (isSelf(uid)) {
                continue;
            }
            RemoteClientStats stats = mediaEngine.getUserStats(uid);
            if (stats != null) {
                recorder.setLostRates(uid, stats.getVideoLostRate(), stats.getAudioLostRate());
                // Each stats object is recycled right after its rates are read, so no reference to
                // it may be kept.
                stats.recycle();
            }
        }
    }

    @Override
    public void addStatsListener(QosStrategyWriter.Builder statsConsumer) {
        statsConsumer.setQosStrategy(engine.videoQualityStrategy);
    }

    @Override
    public AudioRxInfo getAudioRxInfo(long userId) {
        NEMediaEngine mediaEngine = engine.mediaEngine;
        return mediaEngine != null ? mediaEngine.getAudioRxInfo(userId) : null;
    }

    @Override
    public StreamStats getVideoRawInfo(long userId) {
        VideoEngine videoEngine = engine.videoEngine2;
        return videoEngine != null ? videoEngine.getRemoteChannelState(userId) : null;
    }

    @Override
    public AVSyncStat getAvSyncInfo(long userId) {
        NEMediaEngine mediaEngine = engine.mediaEngine;
        return mediaEngine != null ? mediaEngine.getAVSyncStat(userId) : null;
    }

    @Override
    public void reportSession(final SessionStats stats) {
        final IRtcEventHandler handler = engine.eventHandler;
        // Reports with sessionState 2 are dropped. Nothing is delivered unless both the event
        // handler and the main handler exist.
        if (handler == null || engine.mainHandler == null || stats.sessionState == 2) {
            return;
        }
        ThreadUtils.runOnThread(engine.mainHandler, new Runnable() {
            @Override
            public void run() {
                // State 1 is the final report and goes to onLeaveChannel. Every other state that
                // gets this far goes to onSessionStats. The handler was read before posting, so a
                // later change to eventHandler doesn't redirect this report.
                if (stats.sessionState == 1) {
                    handler.onLeaveChannel(stats);
                } else {
                    handler.onSessionStats(stats);
                }
            }
        });
    }

    private boolean isSelf(long uid) {
        // Without a config no uid matches, so every user in remoteUsers counts as remote.
        return engine.config != null && engine.config.userId == uid;
    }
}

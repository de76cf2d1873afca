/*
 * Collects per-session media statistics and turns them into periodic JSON reports. Callers feed
 * byte counts into BitrateMeter instances and set values through Recorder, which writes into the
 * SampleBuffer's current sample. Each update() advances the meters, fills in decoder bitrates and
 * encodes a snapshot into a queue. Every 30th update returns true, and the caller then calls
 * populate(), which decodes all queued snapshots into the output JSON and zeroes the per-period
 * values. reset() discards the meters, the queued snapshots and the per-uid receive entries.
 */
package com.netease.nrtc.monitor.statistics;

import android.os.SystemClock;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.engine.rawapi.VideoRxSubscribeModel;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.monitor.statistics.model.CallStatsBuilder;
import com.netease.nrtc.monitor.statistics.model.RxStreamStats;
import com.netease.nrtc.monitor.statistics.model.StreamStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.AVSyncStat;
import com.netease.nrtc.video.codec.VideoCodecs;
import com.netease.yunxin.base.utils.Checker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionStatistics implements StatsWriter {
    /**
     * These three times are set through Recorder and read back only by the getters; no report in
     * this class uses them.
     */
    private long  txSampleTime;
    private long  rxSampleTime;
    private long  rxTimestamp;
    /**
     * Keyed by stream level. Each SimulcastVideo here also appears once in simulcastVideoList,
     * which getSimulcastVideos hands out directly. getSimulcastVideo and removeSimulcastVideo
     * update both together.
     */
    private SparseArray<SessionStats.SimulcastVideo> simulcastVideos = new SparseArray<>(3);
    private ArrayList<SessionStats.SimulcastVideo> simulcastVideoList = new ArrayList<>();
    /**
     * Report interval for a full batch of 30 samples; populate scales it down for shorter batches.
     */
    private final int intervalSeconds = 60;
    private SampleBuffer sampleBuffer = new SampleBuffer();  //监控数据缓冲

    /**
     * Encoded outgoing video bytes per stream level, read back in setTxVideoStats.
     */
    private final PerStreamRateCounter videoRateTracker = new PerStreamRateCounter();
    private final BitrateMeter txAudioRate = new BitrateMeter();
    private final BitrateMeter rxVideoRate = new BitrateMeter();
    private final BitrateMeter rxAudioRate = new BitrateMeter();
    /**
     * Per-uid receive meters, created on a uid's first bytes in updateRxVideoRate or
     * updateRxAudioRate and read into the sample by updateDecoderBitrates.
     */
    private final LongSparseArray<BitrateMeter> videoDecodeRates = new LongSparseArray<>();
    private final LongSparseArray<BitrateMeter> audioDecodeRates = new LongSparseArray<>();

    /**
     * A single Recorder per instance, sharing this object's sample buffer and fields.
     */
    private final Recorder recorder = new Recorder();

    public SessionStatistics() {
    }

    /**
     * Lazily creates the summary for a level and adds it to both the map and the list, so the list
     * holds at most one entry per level.
     */
    private SessionStats.SimulcastVideo getSimulcastVideo(int level) {
        SessionStats.SimulcastVideo video = simulcastVideos.get(level);
        if (video == null) {
            video = new SessionStats.SimulcastVideo(level);
            simulcastVideos.put(level, video);
            simulcastVideoList.add(video);
        }
        return video;
    }

    /**
     * Runs for every uid that has receive stats in the current sample, not for every meter, so a
     * uid with a meter but no RxStreamStats entry is not advanced here. A uid without a meter
     * reports 0 for that media.
     */
    private void updateDecoderBitrates() {
        final LongSparseArray<RxStreamStats> sparseArray = sampleBuffer.getRxStatsMap();
        final int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            long uid = sparseArray.keyAt(i);
            com.netease.nrtc.monitor.statistics.define.AudioReceiveStats audio = sparseArray.valueAt(i).getAudioStats();
            com.netease.nrtc.monitor.statistics.define.VideoStatistics video = sparseArray.valueAt(i).getVideoStats();
            BitrateMeter rateMeter = audioDecodeRates.get(uid);
            if (rateMeter != null) {
                rateMeter.update();
                audio.audioDecoderBitrate(rateMeter.getBitrate());
            } else {
                audio.audioDecoderBitrate(0);
            }

            rateMeter = videoDecodeRates.get(uid);
            if (rateMeter != null) {
                rateMeter.update();
                video.videoDecoderBitrate(rateMeter.getBitrate());
            } else {
                video.videoDecoderBitrate(0);
            }
        }
    }

    //清除
    public void reset() {
        // The decoder meter maps are cleared outright, so the next bytes for a uid start a new
        // meter. Simulcast summaries and the recorded sample times are kept.
        videoRateTracker.reset();
        txAudioRate.reset();
        rxVideoRate.reset();
        rxAudioRate.reset();
        videoDecodeRates.clear();
        audioDecodeRates.clear();
        // Also zeroes the sample count and drops the queued snapshots and every per-uid receive
        // entry, so the next report starts a fresh batch of 30.
        sampleBuffer.reset();
    }

    /**
     * The level selects the per-stream meter in videoRateTracker, which is created on first use.
     */
    public void updateTxVideoRate(int level, long bytes) {
        videoRateTracker.add(level, bytes);
    }

    public void updateTxAudioRate(long bytes) {
        txAudioRate.add(bytes);
    }

    /**
     * Bytes count toward both the session-wide receive audio meter and the uid's own decoder
     * meter.
     */
    public void updateRxAudioRate(long uid, long bytes) {
        rxAudioRate.add(bytes);
        BitrateMeter meter = audioDecodeRates.get(uid);
        if (meter == null) {
            meter = new BitrateMeter();
            audioDecodeRates.put(uid, meter);
        }
        meter.add(bytes);
    }

    //采集音频数据参数
    public void updateVoiceRxStats(LongSparseArray<VoiceRxStatistics> sparseArray) {
        if (sparseArray == null || sparseArray.size() == 0) {
            return;
        }
        for (int index = 0; index < sparseArray.size(); index++) {
            long uid = sparseArray.keyAt(index);
            VoiceRxStatistics items = sparseArray.valueAt(index);
            // Marks audio as present for this uid; getRxStreamStats creates the uid's entry if it
            // is new.
            sampleBuffer.getRxStreamStats(uid).enableAudio();
            com.netease.nrtc.monitor.statistics.define.AudioReceiveStats audioReceiveStats = sampleBuffer.getRxStreamStats(uid).getAudioStats();
            audioReceiveStats.setUid(uid);
            audioReceiveStats.voiceGap(items.gapPacketCountPeriod);
            // The total is the sum of the three period counters: gap 2, normal 45 and plc 3 give
            // 50, of which voiceGap reports 2.
            audioReceiveStats.voiceCount(items.gapPacketCountPeriod + items.normalPacketCountPeriod + items.plcPacketCountPeriod);
            audioReceiveStats.audiojbDelay(items.jbDelay);
            audioReceiveStats.audioStuck(items.stuckTimeInterval);
            audioReceiveStats.jbPutInPktNum(items.jbPutInPktNum);
            audioReceiveStats.jbFrameListSize(items.jbFramelistSize);
            audioReceiveStats.jbFrameListEffSize(items.jbFramelistEffSize);
            audioReceiveStats.jbFrameListEffSize95(items.jbFramelistEffSize95);
            audioReceiveStats.jbLoss400(items.jbLoss400);
        }
    }

    //采集视频数据参数
    public void updateVideoRxStats(LongSparseArray<VideoRxStatistics> sparseArray, LongSparseArray<VideoRxSubscribeModel> subscribeModelLongSparseArray) {
        if (sparseArray == null || sparseArray.size() == 0) {
            return;
        }
        for (int index = 0; index < sparseArray.size(); index++) {
            long uid = sparseArray.keyAt(index);
            // The subscribe map is read for each uid, so it must be non-null whenever the stats
            // map is non-empty. A uid with no model gets the report flag false.
            VideoRxSubscribeModel subscribeModel = subscribeModelLongSparseArray.get(uid);
            sampleBuffer.getRxStreamStats(uid).setVideoReport(subscribeModel != null && subscribeModel.needReport());
            com.netease.nrtc.monitor.statistics.define.VideoStatistics videoStatistics = sampleBuffer.getRxStreamStats(uid).getVideoStats();
            videoStatistics.setUid(uid);
        }
    }

    @Override
    public void populate(JSONObject output) throws JSONException {
        Checker.checkNotNull(output);
        final int sampleSize = sampleBuffer.getSampleSize();
        output.put("samples", sampleSize);
        // A full batch reports 60. A partial batch scales it with integer division, so 15 samples
        // give 15*60/30 = 30 and 1 sample gives 2.
        if (sampleSize == 30) {
            output.put("interval", intervalSeconds);
        } else {
            output.put("interval", sampleSize * intervalSeconds / 30);
        }
        // Drains every queued snapshot into output, then zeroes the per-period values. The sample
        // count itself is not reset, so getSampleSize keeps tracking the batch position modulo 30.
        sampleBuffer.buildJson(output);
        sampleBuffer.resetStats();
    }

    /**
     * Mirrors updateRxAudioRate for video: bytes go to the session-wide meter and to the uid's
     * lazily created decoder meter.
     */
    public void updateRxVideoRate(long uid, long bytes) {
        rxVideoRate.add(bytes);
        BitrateMeter meter = videoDecodeRates.get(uid);
        if (meter == null) {
            meter = new BitrateMeter();
            videoDecodeRates.put(uid, meter);
        }
        meter.add(bytes);
    }

    public void updateAvSyncStats(LongSparseArray<AVSyncStat> sparseArray) {
        if (sparseArray == null || (sparseArray != null && sparseArray.size() == 0)) {
            return;
        }
        for (int index = 0; index < sparseArray.size(); index++) {
            long uid = sparseArray.keyAt(index);
            AVSyncStat rawAVSyncStats = sparseArray.valueAt(index);
            // Both stat objects come from getRxStreamStats, which creates the uid's entry if
            // needed. The long values from AVSyncStat are narrowed to int.
            com.netease.nrtc.monitor.statistics.define.VideoStatistics videoStatistics = sampleBuffer.getRxStreamStats(uid).getVideoStats();
            if (videoStatistics != null) {
                videoStatistics.vsyncMaxVideoAudioTimestampDiff((int) rawAVSyncStats.getMaxVideoAudioTimestampDiff());
                videoStatistics.vsyncDecodeOnlyFrame((int) rawAVSyncStats.getDecodeOnlyFrame());
            }
            com.netease.nrtc.monitor.statistics.define.AudioReceiveStats audioReceiveStats = sampleBuffer.getRxStreamStats(uid).getAudioStats();
            if (audioReceiveStats != null) {
                audioReceiveStats.asyncMaxAudioVideoTimestampDiff((int) rawAVSyncStats.getMaxAudioVideoTimestampDiff());
                audioReceiveStats.asyncAudioJitterbufferExtraDelay((int) rawAVSyncStats.getAudioJitterBufferExtraDelay());
            }
        }
    }

    /**
     * Meters are advanced before their rates are read, and decoder bitrates are filled in before
     * the sample is encoded. Otherwise the sample would carry the previous period's rates. Returns
     * true when the caller should call populate.
     */
    public boolean update() {
        videoRateTracker.update();
        txAudioRate.update();
        rxVideoRate.update();
        rxAudioRate.update();
        sampleBuffer.getAudioStatistics().setTxAudioPacketsPerSecond(txAudioRate.getPacketRate());
        updateDecoderBitrates();
        // Encodes this sample into the queue and bumps the count. It returns true on every 30th
        // sample after a reset, for example the 30th and 60th calls.
        return sampleBuffer.addSample();
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public long getTxSampleTime() {
        return txSampleTime;
    }

    /**
     * Returns the live list, not a copy, so later getSimulcastVideo or removeSimulcastVideo calls
     * change what the caller holds.
     */
    public ArrayList<SessionStats.SimulcastVideo> getSimulcastVideos() {
        return simulcastVideoList;
    }

    public long getRxSampleTime() {
        return rxSampleTime;
    }

    public long getRxTimestamp() {
        return rxTimestamp;
    }

    public BitrateMeter getRxVideoRate() {
        return rxVideoRate;
    }

    public BitrateMeter getRxAudioRate() {
        return rxAudioRate;
    }

    public BitrateMeter getTxAudioRate() {
        return txAudioRate;
    }

    /**
     * Non-static inner class, so each setter writes straight into the enclosing instance's current
     * sample or fields; most setters return this for chaining. A value stays in place until
     * populate resets it, so every snapshot taken by update() in between carries the last value
     * set.
     */
    public class Recorder {
        /**
         * Elapsed-realtime of the previous setAudioIntervals call; 0 means there has been no call
         * yet.
         */
        private long lastSampleTime;

        Recorder() {
        }

        public com.netease.nrtc.monitor.statistics.define.CallStats getSessionStats() {
            return sampleBuffer.getCallStats();
        }

        public Recorder setCpuRatios(float systemCpuRatio, float appCpuRatio) {
            sampleBuffer.getDeviceStats().setSystemCPURatio(systemCpuRatio);
            sampleBuffer.getDeviceStats().setAppCPURatio(appCpuRatio);
            return this;
        }

        public Recorder setAudioIntervals(int audioCollectInterval, int audioPlaybackInterval) {
            // Uses elapsedRealtime, which is monotonic and counts deep sleep. The first call
            // reports 0; later calls report milliseconds since the previous call, so calls at
            // 10000 and 12000 give 2000.
            final long now = SystemClock.elapsedRealtime();
            final long last = this.lastSampleTime;
            int sampleInterval;
            if (last == 0L) {
                sampleInterval = 0;
            } else {
                sampleInterval = (int) (now - last);
            }
            this.lastSampleTime = now;
            sampleBuffer.getDeviceStats().setAudioCollectInterval(audioCollectInterval).setAudioPlaybackInterval(audioPlaybackInterval).setSampleInterval(sampleInterval);
            return this;
        }

        public Recorder setAudioVolumes(int volume, int red, int capture) {
            sampleBuffer.getAudioStatistics().audioVolume(volume);
            sampleBuffer.getAudioStatistics().audioRedRate(red);
            sampleBuffer.getAudioStatistics().audioCaptureVolume(capture);
            return this;
        }

        public Recorder setTxVideoSentBitrate(int txVideoType, long bitrate) {
            // Goes only to the simulcast summary, not to the encoded sample.
            getSimulcastVideo(txVideoType).txVideoSentBitrate = bitrate;
            return this;
        }

        public Recorder setTxVideoStats(int txVideoType, long txVideoNetworkRate, int txVideoRedundancyRate, int txVideoDropFrameNum, int txVideoIFrameNum, long txVideoPFrameK, long txVideoPFrameN, int txVideoQosSetFps, long txVideoQosSetRate, int txVideoLongJumpFrameFlag, int txVideoEncQpAvg, int txVideoFrameKMin, int txVideoResolutionWidth, int txVideoResolutionHeight, int txVideoBWLimit, int txVideoEncodeUsage, int txVideoJumpFrameRate, int txVideoOverUseRate) {
            // Creates the level's send-stats entry on first use, so the level appears in each
            // later simulcast snapshot until removeSimulcastVideo drops it.
            com.netease.nrtc.monitor.statistics.define.VideoSendStats videoSendStats = sampleBuffer.getVideoSendStats(txVideoType);
            videoSendStats.setStreamLevel(txVideoType);
            videoSendStats.videoNetworkRate(txVideoNetworkRate);
            videoSendStats.videoRedundancyRate(txVideoRedundancyRate);
            videoSendStats.videoDropFrameNum(txVideoDropFrameNum);
            videoSendStats.videoIframeNum(txVideoIFrameNum);
            videoSendStats.videoPFrameK(txVideoPFrameK);
            videoSendStats.videoPFrameN(txVideoPFrameN);
            videoSendStats.videoQosSetFps(txVideoQosSetFps);
            // Packet rate and bitrate come from videoRateTracker as of its last update(), not from
            // the arguments. A level never fed through updateTxVideoRate gets a new meter here.
            videoSendStats.setTxVideoPacketsPerSecond(videoRateTracker.getPacketRate(txVideoType));
            videoSendStats.videoEncoderRate(videoRateTracker.getBitrate(txVideoType));
            videoSendStats.videoQosSetRate(txVideoQosSetRate);
            videoSendStats.longJumpFrameFlag(txVideoLongJumpFrameFlag);
            videoSendStats.setAvgQP(txVideoEncQpAvg);
            videoSendStats.videoFrameKMin(txVideoFrameKMin);
            // Formatted as width x height text, so 1280 and 720 give "1280x720".
            videoSendStats.videoSenderResolution(txVideoResolutionWidth + "x" + txVideoResolutionHeight);
            videoSendStats.videoRemoteBandwidthLimit(txVideoBWLimit);
            videoSendStats.avgEncodeUsage(txVideoEncodeUsage);
            videoSendStats.avgJumpFrameRate(txVideoJumpFrameRate);
            videoSendStats.avgOverFrameRate(txVideoOverUseRate);
            // The same tracker values are copied into the level's simulcast summary.
            getSimulcastVideo(txVideoType).txVideoPacketsPerSecond = videoRateTracker.getPacketRate(txVideoType);
            getSimulcastVideo(txVideoType).txVideoEncodedBitrate = videoRateTracker.getBitrate(txVideoType);
            return this;
        }

        public Recorder setTxSampleTime(long sampleTime) {
            txSampleTime = sampleTime;
            return this;
        }

        public Recorder setVideoFrameInterval(long uid, int interval) {
            // Like the other per-uid setters, this creates the uid's receive entry if it is
            // absent.
            sampleBuffer.getRxStreamStats(uid).getVideoStats().videoFrameInterval(interval);
            return this;
        }

        public Recorder setDisorderStats(long uid, int disOrderScale, int disOrderCount) {
            // enableDisorder marks the disorder part as present for this uid before its fields are
            // set.
            sampleBuffer.getRxStreamStats(uid).enableDisorder();
            sampleBuffer.getRxStreamStats(uid).getDisorderStats().setUid(uid);
            sampleBuffer.getRxStreamStats(uid).getDisorderStats().setDisOrderScale(disOrderScale);
            sampleBuffer.getRxStreamStats(uid).getDisorderStats().setDisOrderCount(disOrderCount);
            return this;
        }

        public Recorder setVideoResolution(long uid, int width, int height, int fps) {
            com.netease.nrtc.monitor.statistics.define.VideoStatistics videoStatistics = sampleBuffer.getRxStreamStats(uid).getVideoStats();
            videoStatistics.videoResolution(width + "x" + height);
            sampleBuffer.getRxStreamStats(uid).getVideoStats().videoFps(fps);
            return this;
        }

        public Recorder updateBitrates(long uid, long audioBytes, long videoBytes) {
            // Derives bitrates from cumulative byte totals. The first call for a uid only stores
            // the baseline; later calls divide the growth by the elapsed time, so 1000 more audio
            // bytes over 100 ms give 8000 / 100 = 80.
            final RxStreamStats e = sampleBuffer.getRxStreamStats(uid);
            final long now = SystemClock.elapsedRealtime();
            if (e.lastUpdateTime != 0) {
                final long delta = now - e.lastUpdateTime;
                // bytes * 8 per elapsed millisecond
                e.getAudioStats().audioBitrate(((audioBytes - e.lastAudioBytes) << 3) / delta);
                e.getVideoStats().videoBitrate(((videoBytes - e.lastVideoBytes) << 3) / delta);
            }
            // The baseline moves on every call, so the next rate covers only the interval since
            // this one.
            e.lastAudioBytes = audioBytes;
            e.lastVideoBytes = videoBytes;
            e.lastUpdateTime = now;
            return this;
        }

        /**
         * -1 removes every level from both collections; any other value removes only that level
         * from the map and its entry from the list.
         */
        public void removeSimulcastVideo(int videoType) {
            if (videoType == -1) {
                simulcastVideoList.clear();
                simulcastVideos.clear();
            } else {
                simulcastVideos.remove(videoType);
                // The list is searched by videoType because it has no index by level.
                Iterator<SessionStats.SimulcastVideo> iterator = simulcastVideoList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().videoType == videoType) {
                        iterator.remove();
                    }
                }
            }
            // The same level, or every level for -1, is dropped from the encoded simulcast stats
            // too.
            sampleBuffer.removeSimulcast(videoType);
        }

        public void setTxVideoEncodeParams(int txVideoType, int txVideoEncodedFrameRate, int txVideoSkipFrameRate, int txVideoEncodeUsageMs, int txVideoEncodedForceIFrame, int txVideoEncodeGop, int txVideoCodec, int txVideoHwFallback) {
            // The raw codec value and the other encoder parameters go into the simulcast summary.
            // The send stats get the usage time and a codec value converted by
            // VideoCodecs.toReportValue.
            getSimulcastVideo(txVideoType).txVideoEncodedFrameRate = txVideoEncodedFrameRate;
            getSimulcastVideo(txVideoType).txVideoSkipFrameRate = txVideoSkipFrameRate;
            getSimulcastVideo(txVideoType).txVideoEncodedForceIFrame = txVideoEncodedForceIFrame;
            getSimulcastVideo(txVideoType).txVideoEncodedGop = txVideoEncodeGop;
            getSimulcastVideo(txVideoType).txVideoHwFallback = txVideoHwFallback;
            getSimulcastVideo(txVideoType).txVideoCodec = txVideoCodec;
            com.netease.nrtc.monitor.statistics.define.VideoSendStats videoSendStats = sampleBuffer.getVideoSendStats(txVideoType);
            videoSendStats.videoEncodeUsageMs(txVideoEncodeUsageMs);
            videoSendStats.videoCodec(VideoCodecs.toReportValue(txVideoCodec));
            videoSendStats.videoEncForceIFrame(txVideoEncodedForceIFrame);
            videoSendStats.videoEncGop(txVideoEncodeGop);
        }

        public Recorder setAudioPlaybackVolume2(int playbackVolume) {
            sampleBuffer.getDeviceStats().setAudioPlaybackVolume(playbackVolume);
            return this;
        }

        public Recorder setQueueTimes(int videoQueueTime, int audioQueueTime) {
            // These values go into the AudioStatistics held by txstats, not into any per-uid
            // entry.
            sampleBuffer.getAudioStatistics().setVideoQueueTime(videoQueueTime);
            sampleBuffer.getAudioStatistics().setAudioQueueTime(audioQueueTime);
            return this;
        }

        public Recorder setBwParams(int bwMaxKbps, int sendBufferTime, int newRtt) {
            sampleBuffer.getAudioStatistics().setBwMaxKbps(bwMaxKbps);
            sampleBuffer.getAudioStatistics().setSendBufferTime(sendBufferTime);
            sampleBuffer.getAudioStatistics().setNewQosMintRtt(newRtt);
            return this;
        }

        public Recorder setRxSampleTime(long inSampleTime) {
            rxSampleTime = inSampleTime;
            return this;
        }

        public Recorder setVideoDecodeStuckTime(long uid, int stuckDiff) {
            sampleBuffer.getRxStreamStats(uid).getVideoStats().videoDecodeStuckTime(stuckDiff);
            return this;
        }

        public Recorder setVideoFrameRecover(long uid, int frameRecoveryControlSize, int redundancyRate) {
            final RxStreamStats stats = sampleBuffer.getRxStreamStats(uid);
            // Each call sets both jitter buffer delay bounds to -1; frameRecoveryControlSize is
            // reported as the recover ratio.
            stats.getVideoStats().videoJBBufferDelayMax(-1);
            stats.getVideoStats().videoJBBufferDelayMin(-1);
            stats.getVideoStats().videoFrameRecoverRatio(frameRecoveryControlSize);
            stats.getVideoStats().videoRedundancyRate(redundancyRate);
            return this;
        }

        public Recorder setVideoDecodeUsage(long uid, int videoDecUsageMs, int ignored, int videoDecodeCodec) {
            com.netease.nrtc.monitor.statistics.define.VideoStatistics videoStatistics = sampleBuffer.getRxStreamStats(uid).getVideoStats();
            videoStatistics.videoDecodeUsageMs(videoDecUsageMs);
            // Converted through VideoCodecs.toReportValue, the same mapping the send side uses.
            videoStatistics.videoCodec(VideoCodecs.toReportValue(videoDecodeCodec));
            return this;
        }

        public Recorder setRenderDiffRatios(long uid, long v1, long v2) {
            // Both long arguments are narrowed to int before they are stored.
            sampleBuffer.getRxStreamStats(uid).getVideoStats().videoRenderDiftimeOverHighlevelRatio((int) v1);
            sampleBuffer.getRxStreamStats(uid).getVideoStats().videoRenderDiftimeOverLowlevelRatio((int) v2);
            return this;
        }

        public Recorder setVideoCaptureFps(int videoCaptureFps) {
            sampleBuffer.getAudioStatistics().videoCaptureFps(videoCaptureFps);
            return this;
        }

        public Recorder setRxTimestamp(long inRxTimestamp) {
            rxTimestamp = inRxTimestamp;
            return this;
        }

        public Recorder setVideoStuck(long uid, int videoStuck) {
            sampleBuffer.getRxStreamStats(uid).getVideoStats().video_stuck(videoStuck);
            return this;
        }

        public Recorder setLostRates(long uid, int videoLostRate, int audioLostRate) {
            sampleBuffer.getRxStreamStats(uid).getVideoStats().videoLostRate(videoLostRate);
            sampleBuffer.getRxStreamStats(uid).getAudioStats().audioLostRate(audioLostRate);
            return this;
        }

        public Recorder setOtherNetLibVersion(int otherNetLibVersion) {
            // Written to both the audio statistics and the device statistics of the sample.
            sampleBuffer.getAudioStatistics().otherNetLibVersion(otherNetLibVersion);
            sampleBuffer.getDeviceStats().otherNetLibVersion(otherNetLibVersion);
            return this;
        }

        public Recorder setAudioNetworkRate(long audioNetworkRate, int paddingSendBitrate) {
            sampleBuffer.getAudioStatistics().audioNetworkRate(audioNetworkRate);
            // The encoder rate comes from txAudioRate as of its last update(), not from an
            // argument.
            sampleBuffer.getAudioStatistics().audioEncoderRate(txAudioRate.getBitrate());
            sampleBuffer.getAudioStatistics().paddingSendBitrate(paddingSendBitrate);
            return this;
        }

        public Recorder setRemainLostRates(long uid, int videoRemainLostRate, int audioRemainLostRate) {
            com.netease.nrtc.monitor.statistics.define.VideoStatistics videoStatistics = sampleBuffer.getRxStreamStats(uid).getVideoStats();
            videoStatistics.videoRemainLostRate(videoRemainLostRate);
            com.netease.nrtc.monitor.statistics.define.AudioReceiveStats audioReceiveStats = sampleBuffer.getRxStreamStats(uid).getAudioStats();
            audioReceiveStats.audioRemainLostRate(audioRemainLostRate);
            return this;
        }

        public Recorder setHighResVideoStop2(int highResVideoStop) {
            sampleBuffer.getAudioStatistics().setHighResVideoStop(highResVideoStop);
            return this;
        }

        public void setJitterBufferWait(long uid, int wait, int buildTime) {
            com.netease.nrtc.monitor.statistics.define.VideoStatistics videoStatistics = sampleBuffer.getRxStreamStats(uid).getVideoStats();
            videoStatistics.videoJitterBufferWaitTime(wait);
            videoStatistics.videoBuildFreamTime(buildTime);
        }

        public Recorder setEngineAvAsyncTime(int engineAvAsyncTime) {
            sampleBuffer.getAudioStatistics().setEngineAVAsyncTime(engineAvAsyncTime);
            return this;
        }

        public Recorder setNetworkAvAsyncTime(int networkAsyncTime) {
            sampleBuffer.getAudioStatistics().setNetworkAVAsyncTime(networkAsyncTime);
            return this;
        }

        public Recorder setTxRtt2(int txRtt) {
            sampleBuffer.getAudioStatistics().setTxRtt(txRtt);
            return this;
        }

        public Recorder setTxJitter2(int txJitter) {
            sampleBuffer.getAudioStatistics().setTxJitter(txJitter);
            return this;
        }

        public Recorder setTxAudioLostRate2(int txAudioLostRate) {
            sampleBuffer.getAudioStatistics().setTxAudioLostRate(txAudioLostRate);
            return this;
        }

        public Recorder setTxVideoLostRate2(int txVideoLostRate) {
            sampleBuffer.getAudioStatistics().setTxVideoLostRate(txVideoLostRate);
            return this;
        }
    }

    /**
     * Holds the current sample and a queue of encoded snapshots. pushSample appends four buffers
     * per sample in a fixed order, and buildJson takes them back four at a time in the same order,
     * so the two must stay in step. sampleSize counts the samples pushed since the last reset().
     */
    private static class SampleBuffer {
        /**
         * Backs getAudioStatistics; audios backs getDeviceStats.
         */
        private com.netease.nrtc.monitor.statistics.model.TxStats txstats = new com.netease.nrtc.monitor.statistics.model.TxStats();
        private com.netease.nrtc.monitor.statistics.model.AudioStats audios = new com.netease.nrtc.monitor.statistics.model.AudioStats();
        /**
         * Used in this class only as an argument to RxStreamStats.decode.
         */
        private StreamStats sessmetrics = new StreamStats();
        private LongSparseArray<com.netease.nrtc.monitor.statistics.model.RxStreamStats> rxStats = new LongSparseArray<>();
        /**
         * Call stats are not queued; buildJson writes their current values once per report.
         */
        private CallStatsBuilder sessStats = new CallStatsBuilder();
        /**
         * Passed to SimulcastStats.decode along with each simulcast snapshot.
         */
        private com.netease.nrtc.monitor.statistics.model.TxSummary txStats = new com.netease.nrtc.monitor.statistics.model.TxSummary();
        private SparseArray<com.netease.nrtc.monitor.statistics.model.SimulcastStats> simulcastStats = new SparseArray<>(3);
        /**
         * Queue of encoded snapshot buffers, drained by buildJson and cleared by reset().
         */
        private com.netease.nrtc.monitor.statistics.gzip.ChunkQueues.ChunkQueue codecQueue = com.netease.nrtc.monitor.statistics.gzip.ChunkQueues.create();
        private int  sampleSize = 0;

        /**
         * -1 clears every level, as in Recorder.removeSimulcastVideo.
         */
        private void removeSimulcast(int videoType) {
            if (videoType == -1) {
                simulcastStats.clear();
            } else {
                simulcastStats.remove(videoType);
            }
        }

        private void pushSample() {
            // The order is audios, txstats, receive map, simulcast map; buildJson polls in this
            // same order.
            codecQueue.push(com.netease.nrtc.monitor.statistics.model.StatsHolder.encode(audios.getSchema()));
            codecQueue.push(com.netease.nrtc.monitor.statistics.model.StatsHolder.encode(txstats.getSchema()));
            codecQueue.push(com.netease.nrtc.monitor.statistics.model.RxStreamStats.encode(rxStats));
            codecQueue.push(com.netease.nrtc.monitor.statistics.model.SimulcastStats.encode(simulcastStats));
            sampleSize++;
        }

        com.netease.nrtc.monitor.statistics.define.VideoSendStats getVideoSendStats(int streamLevel) {
            com.netease.nrtc.monitor.statistics.model.SimulcastStats simulcastStats = this.simulcastStats.get(streamLevel);
            if (simulcastStats == null) {
                simulcastStats = new com.netease.nrtc.monitor.statistics.model.SimulcastStats();
                this.simulcastStats.put(streamLevel, simulcastStats);
            }
            // A level's entry is created on first request.
            return simulcastStats.getStats();
        }

        com.netease.nrtc.monitor.statistics.model.RxStreamStats getRxStreamStats(long uid) {
            // Per-uid entries persist across reports, with their values zeroed by resetStats,
            // until reset() clears the map.
            com.netease.nrtc.monitor.statistics.model.RxStreamStats n = rxStats.get(uid);
            if (n == null) {
                n = new RxStreamStats();
                rxStats.put(uid, n);
            }
            return n;
        }

        /**
         * Zeroes values for the next batch but keeps the uid and level entries; snapshots already
         * in codecQueue are not affected.
         */
        void resetStats() {
            sessStats.reset();
            txstats.reset();
            audios.reset();
            for (int i = 0; i < rxStats.size(); i++) {
                rxStats.valueAt(i).reset();
            }
            for (int i = 0; i < simulcastStats.size(); i++) {
                simulcastStats.valueAt(i).reset();
            }
        }

        public void buildJson(JSONObject json) throws JSONException {
            Checker.checkNotNull(json);
            // The count is the current batch position, for example 30 for a full batch, and is
            // passed to each receive decode.
            int sampleSize = getSampleSize();
            String TAG = "SessionStatistic";
            // Call stats go straight into the top-level object, and device-stats snapshots are
            // decoded into it as well. Transmit, receive and simulcast snapshots go into their own
            // containers.
            sessStats.writeTo(json);
            JSONObject txObject = new JSONObject();
            JSONObject rxObject = new JSONObject();
            JSONArray videobjObject = new JSONArray();
            Log.d(TAG, "buildRxJson countSampleSize:" + sampleSize);
            final int sessStatsModelMemorySize = codecQueue.getMemorySize();
            Log.d(TAG, "memorySize:" + sessStatsModelMemorySize);
            // Each iteration takes one sample's four buffers, and a null or empty buffer is
            // skipped without shifting the rest. Buffers are read through array() and
            // arrayOffset(), so they must be array-backed.
            while (!codecQueue.isEmpty()) {
                ByteBuffer audioBuffer = codecQueue.poll();
                if (audioBuffer != null && audioBuffer.remaining() > 0) {
                    com.netease.nrtc.monitor.statistics.model.StatsHolder
                            .decode(json, audios.getSchema(), audioBuffer.array(), audioBuffer.arrayOffset(), audioBuffer.remaining());
                }
                //发送数据
                ByteBuffer txBuffer = codecQueue.poll();
                if (txBuffer != null && txBuffer.remaining() > 0) {
                    com.netease.nrtc.monitor.statistics.model.StatsHolder
                            .decode(txObject, txstats.getSchema(), txBuffer.array(), txBuffer.arrayOffset(), txBuffer.remaining());
                }
                //接收数据
                ByteBuffer rxBuffer = codecQueue.poll();
                if (rxBuffer != null && rxBuffer.remaining() > 0) {
                    com.netease.nrtc.monitor.statistics.model.RxStreamStats.decode(rxObject, sessmetrics, rxBuffer, sampleSize);
                }
                //视频数据
                ByteBuffer videobuffer = codecQueue.poll();
                if (videobuffer != null && videobuffer.remaining() > 0) {
                    com.netease.nrtc.monitor.statistics.model.SimulcastStats.decode(videobjObject, txStats, videobuffer);
                }
            }
            // A container is added only when at least one snapshot filled it, so an empty batch
            // adds no tx, rx or multi_pub_video keys.
            if (txObject.length() > 0) {
                json.put("tx", txObject);
            }
            if (rxObject.length() > 0) {
                json.put("rx", rxObject);
            }
            if (videobjObject.length() > 0) {
                json.put("multi_pub_video", videobjObject);
            }
        }

        void reset() {
            // Unlike resetStats alone, this also forgets the batch position, the queued snapshots
            // and every per-uid entry. Simulcast level entries are kept with zeroed values.
            sampleSize = 0;
            resetStats();
            codecQueue.clear();  //buffer缓冲队列
            rxStats.clear();
        }

        boolean addSample() {
            pushSample();
            return sampleSize % 30 == 0; // 30 samples per report
        }

        /**
         * Position within the current batch of 30: 0 before any sample, 30 at a batch boundary,
         * otherwise the remainder, so 31 gives 1 and 45 gives 15.
         */
        int getSampleSize() {
            return sampleSize > 0 ? (sampleSize % 30 == 0 ? 30 : sampleSize % 30) : 0;
        }

        com.netease.nrtc.monitor.statistics.define.DeviceStats getDeviceStats() {
            return audios.getStats();
        }

        com.netease.nrtc.monitor.statistics.define.AudioStatistics getAudioStatistics() {
            return txstats.getStats();
        }

        LongSparseArray<com.netease.nrtc.monitor.statistics.model.RxStreamStats> getRxStatsMap() {
            return rxStats;
        }

        com.netease.nrtc.monitor.statistics.define.CallStats getCallStats() {
            return sessStats.getStats();
        }
    }
}

/*
 * Mutable holder for one snapshot of playback statistics: video and audio receive rates, frame
 * rates, stall and buffering counts, picture size, decode and timing gaps, and audio and video
 * cache levels. Callers fill it through setters and read it back through getters, and toString
 * renders every field for logging. No value is checked or derived here, and no accessor is
 * synchronized, so sharing one instance across threads needs outside locking.
 */
package com.netease.neliveplayer.proxy.statistics;

public class StatisticsModel {

    //------视频-----
    //(视频)接收码率
    private int videoReceiveBitRate;
    //(视频)接收帧率
    private int videoReceiveFrameRate;
    //(视频)播放帧率
    private int videoPlayFrameRate;
    //(音频)接收码率
    private int audioReceiveBitrate;
    //卡顿次数
    private int blockCount;
    //Buffering次数
    private int flushBuffer;
    //视频宽
    private int videoWidth;
    //视频高
    private int videoHeight;
    //视频出码率
    private int bitrateStreamContent;
    //(视频)解码时间
    private long decodeTime;
    //(视频)pts差值
    private long ptsDiff;
    //(视频)当前帧时间与显示时间的差值
    private long displayTimeDiff;
    //时间延迟
    private long timeDelay;
    //(视频)视频缓存时长
    private long videoCacheDuration;
    //(视频)视频缓存大小
    private long videoCacheBytes;
    //(视频)视频缓存包数量
    private long videoCachePackets;
    //(音频)音频缓存时长
    private long audioCacheDuration;
    //(音频)音频缓存大小
    private long audioCacheBytes;
    //(音频)缓存包数量
    private long audioCachePackets;
    //(音视频)播放音视频pts差值
    private float avPtsDiff;

    /**
     * Leaves every field at its default of zero until a setter runs, so a reader cannot tell an
     * unset value from a real zero.
     */
    public StatisticsModel() {

    }

    /**
     * Each getter returns exactly the last value set, with no unit conversion or scaling.
     */
    public int getVideoReceiveBitRate() {
        return videoReceiveBitRate;
    }

    /**
     * Setters accept any value, including negatives; any range checking is up to the caller.
     */
    public void setVideoReceiveBitRate(int videoReceiveBitRate) {
        this.videoReceiveBitRate = videoReceiveBitRate;
    }

    public int getVideoReceiveFrameRate() {
        return videoReceiveFrameRate;
    }

    public void setVideoReceiveFrameRate(int videoReceiveFrameRate) {
        this.videoReceiveFrameRate = videoReceiveFrameRate;
    }

    public int getVideoPlayFrameRate() {
        return videoPlayFrameRate;
    }

    public void setVideoPlayFrameRate(int videoPlayFrameRate) {
        this.videoPlayFrameRate = videoPlayFrameRate;
    }

    public int getAudioReceiveBitrate() {
        return audioReceiveBitrate;
    }

    public void setAudioReceiveBitrate(int audioReceiveBitrate) {
        this.audioReceiveBitrate = audioReceiveBitrate;
    }

    /**
     * blockCount and flushBuffer are stored as given and never incremented here, so any counting
     * happens in the caller before the set.
     */
    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public int getFlushBuffer() {
        return flushBuffer;
    }

    public void setFlushBuffer(int flushBuffer) {
        this.flushBuffer = flushBuffer;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getBitrateStreamContent() {
        return bitrateStreamContent;
    }

    public void setBitrateStreamContent(int bitrateStreamContent) {
        this.bitrateStreamContent = bitrateStreamContent;
    }

    /**
     * The timing and cache fields from here on are long, so they can hold values past the int
     * limit of 2147483647 without wrapping.
     */
    public long getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(long decodeTime) {
        this.decodeTime = decodeTime;
    }

    public long getPtsDiff() {
        return ptsDiff;
    }

    public void setPtsDiff(long ptsDiff) {
        this.ptsDiff = ptsDiff;
    }

    public long getDisplayTimeDiff() {
        return displayTimeDiff;
    }

    public void setDisplayTimeDiff(long displayTimeDiff) {
        this.displayTimeDiff = displayTimeDiff;
    }

    public long getTimeDelay() {
        return timeDelay;
    }

    public void setTimeDelay(long timeDelay) {
        this.timeDelay = timeDelay;
    }

    public long getVideoCacheDuration() {
        return videoCacheDuration;
    }

    public void setVideoCacheDuration(long videoCacheDuration) {
        this.videoCacheDuration = videoCacheDuration;
    }

    public long getVideoCacheBytes() {
        return videoCacheBytes;
    }

    public void setVideoCacheBytes(long videoCacheBytes) {
        this.videoCacheBytes = videoCacheBytes;
    }

    public long getVideoCachePackets() {
        return videoCachePackets;
    }

    public void setVideoCachePackets(long videoCachePackets) {
        this.videoCachePackets = videoCachePackets;
    }

    public long getAudioCacheDuration() {
        return audioCacheDuration;
    }

    public void setAudioCacheDuration(long audioCacheDuration) {
        this.audioCacheDuration = audioCacheDuration;
    }

    public long getAudioCacheBytes() {
        return audioCacheBytes;
    }

    public void setAudioCacheBytes(long audioCacheBytes) {
        this.audioCacheBytes = audioCacheBytes;
    }

    public long getAudioCachePackets() {
        return audioCachePackets;
    }

    public void setAudioCachePackets(long audioCachePackets) {
        this.audioCachePackets = audioCachePackets;
    }

    /**
     * avPtsDiff is the only float field, and its accessors spell the name as AVPtsDiff.
     */
    public float getAVPtsDiff() {
        return avPtsDiff;
    }

    public void setAVPtsDiff(float avPtsDiff) {
        this.avPtsDiff = avPtsDiff;
    }

    /**
     * Emits every field in declaration order as name=value pairs, for example
     * StatisticsModel{videoReceiveBitRate=0, ..., avPtsDiff=0.0}; a new field shows up in logs
     * only if it is appended here as well.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StatisticsModel{");
        sb.append("videoReceiveBitRate=").append(videoReceiveBitRate);
        sb.append(", videoReceiveFrameRate=").append(videoReceiveFrameRate);
        sb.append(", videoPlayFrameRate=").append(videoPlayFrameRate);
        sb.append(", audioReceiveBitrate=").append(audioReceiveBitrate);
        sb.append(", blockCount=").append(blockCount);
        sb.append(", flushBuffer=").append(flushBuffer);
        sb.append(", videoWidth=").append(videoWidth);
        sb.append(", videoHeight=").append(videoHeight);
        sb.append(", bitrateStreamContent=").append(bitrateStreamContent);
        sb.append(", decodeTime=").append(decodeTime);
        sb.append(", ptsDiff=").append(ptsDiff);
        sb.append(", displayTimeDiff=").append(displayTimeDiff);
        sb.append(", timeDelay=").append(timeDelay);
        sb.append(", videoCacheDuration=").append(videoCacheDuration);
        sb.append(", videoCacheBytes=").append(videoCacheBytes);
        sb.append(", videoCachePackets=").append(videoCachePackets);
        sb.append(", audioCacheDuration=").append(audioCacheDuration);
        sb.append(", audioCacheBytes=").append(audioCacheBytes);
        sb.append(", audioCachePackets=").append(audioCachePackets);
        sb.append(", avPtsDiff=").append(avPtsDiff);
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Holds the optional settings for a network call as plain fields with defaults, changed through
 * setters that each return the same object so calls can be chained, and read back through getters
 * named without a "get" prefix. Only setVideoQuality checks its argument; every other setter
 * stores the value exactly as given, null strings included. No setter depends on another, so calls
 * can come in any order and a later call to the same setter overwrites the earlier one.
 */
package com.netease.nimlib.sdk.avchat.model;

/**
 * 网络电话的配置
 */
public class AVChatOptionalConfig {
    /**
     * Proximity sensing, auto crop, auto rotate, front camera, audience role and frame-rate
     * reporting start enabled, while server recording of audio and video starts disabled.
     */
    private boolean autoCallProximity = true;
    private boolean autoVideoCrop = true;
    private boolean autoVideoRotate = true;
    private boolean serverRecordAudio = false;
    private boolean serverRecordVideo = false;
    private boolean defaultFrontCamera = true;
    /**
     * Stays within 0 to 5, because setVideoQuality replaces any value outside that range with 0.
     */
    private int videoQuality = 0;
    private boolean audienceRole = true;
    private boolean videoFpsReported = true;
    /**
     * 0 until setVideoMaxBitrate is called; the setter stores any int, negative ones included.
     */
    private int videoMaxBitrate = 0;
    /**
     * Gets its default of 15 in the constructor rather than in this declaration.
     */
    private int videoFrameRate; /* 帧率 */
    /**
     * The three audio effect modes share one default string, and their setters store any string
     * without checking it against a known set.
     */
    private String audioEffectNSMode = "audio_effect_mode_platform_builtin_priority";
    private String audioEffectAECMode = "audio_effect_mode_platform_builtin_priority";
    private String audioEffectAGCMode = "audio_effect_mode_platform_builtin_priority";
    /**
     * Neither rotation field is range-checked, so an offset of 400 or -30 is kept exactly as
     * passed.
     */
    private int defaultDeviceRotation = 0; /* 默认采集角度 */
    private int deviceRotationFixedOffset = 0; /* 采集角度微调 */
    /**
     * Encoder and decoder modes default to the same string and can be set independently of each
     * other.
     */
    private String videoEncoderMode = "media_codec_auto";
    private String videoDecoderMode = "media_codec_auto";

    /**
     * live starts false and liveUrl starts null; enabling live does not require or check a URL,
     * and setting a URL does not turn live on.
     */
    private boolean live;  /* 直播 */
    private String liveUrl; /* 直播推流地址 */

    public AVChatOptionalConfig() {
        // Without this assignment the frame rate would read 0 until setVideoFrameRate is called.
        videoFrameRate = 15;
    }

    /**
     * 是否启动距离感应功能，用于检查是否需要在有物体靠近时，关闭屏幕显示。默认为true。
     */
    public AVChatOptionalConfig enableCallProximity(boolean enable) {
        this.autoCallProximity = enable;
        return this;
    }

    /**
     * 视频是否自动裁剪，默认开启
     */
    public AVChatOptionalConfig enableVideoCrop(boolean enable) {
        autoVideoCrop = enable;
        return this;
    }

    /**
     * 视频是否自动旋转
     */
    public AVChatOptionalConfig enableVideoRotate(boolean enable) {
        autoVideoRotate = enable;
        return this;
    }

    /**
     * 观众设置
     */
    public AVChatOptionalConfig enableAudienceRole(boolean enable) {
        audienceRole = enable;
        return this;
    }

    /**
     * 服务器录制
     */
    public AVChatOptionalConfig enableServerRecordAudio(boolean record) {
        this.serverRecordAudio = record;
        return this;
    }

    /**
     * 服务器录制
     */
    public AVChatOptionalConfig enableServerRecordVideo(boolean record) {
        this.serverRecordVideo = record;
        return this;
    }

    /**
     * 使用前置摄像头
     */
    public AVChatOptionalConfig setDefaultFrontCamera(boolean front) {
        this.defaultFrontCamera = front;
        return this;
    }

    /**
     * 设置视频清晰度，不在0到5之间时取0
     */
    public AVChatOptionalConfig setVideoQuality(int quality) {
        // An out-of-range value resets quality to 0 instead of keeping the previous value: after
        // setVideoQuality(3), a call to setVideoQuality(7) or setVideoQuality(-1) leaves 0, while
        // setVideoQuality(5) keeps 5.
        if (quality < 0 || quality > 5) {
            quality = 0;
        }

        this.videoQuality = quality;
        return this;
    }

    /**
     * 设置是否得到视频的帧率统计
     */
    public AVChatOptionalConfig enableVideoFpsReported(boolean enable) {
        this.videoFpsReported = enable;
        return this;
    }

    /**
     * 设置音视频网络通话过程中允许的最大平均码率
     */
    public AVChatOptionalConfig setVideoMaxBitrate(int videoMaxBitrate) {
        this.videoMaxBitrate = videoMaxBitrate;
        return this;
    }

    /**
     * 设置视频帧率
     */
    public AVChatOptionalConfig setVideoFrameRate(int videoFrameRate) {
        // No bounds check, so 0 or a negative rate replaces the constructor's default of 15 as is.
        this.videoFrameRate = videoFrameRate;
        return this;
    }

    public int videoFrameRate() {
        return this.videoFrameRate;
    }

    /**
     * 降噪设置
     */
    public AVChatOptionalConfig setAudioEffectNSMode(String mode) {
        this.audioEffectNSMode = mode;
        return this;
    }

    public String audioEffectNSMode() {
        return audioEffectNSMode;
    }

    /**
     * Like the noise suppression setter, the AEC and AGC setters store whatever string they
     * receive.
     */
    public AVChatOptionalConfig setAudioEffectAECMode(String mode) {
        this.audioEffectAECMode = mode;
        return this;
    }

    public AVChatOptionalConfig setAudioEffectAGCMode(String mode) {
        this.audioEffectAGCMode = mode;
        return this;
    }

    public AVChatOptionalConfig setDefaultDeviceRotation(int defaultDeviceRotation) {
        this.defaultDeviceRotation = defaultDeviceRotation;
        return this;
    }

    /**
     * 微调采集角度
     *
     * @param offset 角度偏移
     * @return AVChatOptionalConfig自身
     */
    public AVChatOptionalConfig setDeviceRotationFixedOffset(int offset) {
        this.deviceRotationFixedOffset = offset;
        return this;
    }

    /**
     * 选择视频编码模式
     *
     * @param mode 编码模式
     * @return AVChatOptionalConfig自身
     */
    public AVChatOptionalConfig setVideoEncoderMode(String mode) {
        this.videoEncoderMode = mode;
        return this;
    }

    /**
     * 是否开启直播
     *
     * @param live 是否开启
     * @return AVChatOptionalConfig自身
     */
    public AVChatOptionalConfig enableLive(boolean live) {
        this.live = live;
        return this;
    }

    /**
     * Returns false unless enableLive(true) has been called.
     */
    public boolean live() {
        return this.live;
    }

    /**
     * 设置直播推流地址
     *
     * @param liveUrl 推流地址
     * @return AVChatOptionalConfig自身
     */
    public AVChatOptionalConfig setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
        return this;
    }

    /**
     * Returns null until setLiveUrl is called, even when live is true.
     */
    public String liveUrl() {
        return this.liveUrl;
    }

    public String videoEncoderMode() {
        return this.videoEncoderMode;
    }

    /**
     * 选择视频解码模式
     *
     * @param mode 解码模式
     * @return AVChatOptionalConfig自身
     */
    public AVChatOptionalConfig setVideoDecoderMode(String mode) {
        this.videoDecoderMode = mode;
        return this;
    }

    public String videoDecoderMode() {
        return this.videoDecoderMode;
    }

    public int deviceRotationFixedOffset() {
        return this.deviceRotationFixedOffset;
    }

    public int defaultDeviceRotation() {
        return this.defaultDeviceRotation;
    }

    public String audioEffectAGCMode() {
        return this.audioEffectAGCMode;
    }

    public String audioEffectAECMode() {
        return this.audioEffectAECMode;
    }

    public int videoMaxBitrate() {
        return this.videoMaxBitrate;
    }

    public boolean videoFpsReported() {
        return this.videoFpsReported;
    }

    public boolean autoCallProximity() {
        return this.autoCallProximity;
    }

    public boolean videoAutoCrop() {
        return this.autoVideoCrop;
    }

    public boolean videoAutoRotate() {
        return this.autoVideoRotate;
    }

    public boolean serverRecordAudio() {
        return this.serverRecordAudio;
    }

    public boolean serverRecordVideo() {
        return this.serverRecordVideo;
    }

    public boolean defaultFrontCamera() {
        return this.defaultFrontCamera;
    }

    /**
     * Always between 0 and 5 inclusive, given the clamping in setVideoQuality.
     */
    public int videoQuality() {
        return this.videoQuality;
    }

    public boolean audienceRole() {
        return this.audienceRole;
    }
}

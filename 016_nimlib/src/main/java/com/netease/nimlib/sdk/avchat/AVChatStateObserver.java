package com.netease.nimlib.sdk.avchat;

/**
 * 音视频状态回调和音视频录制、混音等回调监听
 */
public interface AVChatStateObserver extends AVChatStateObserverLite {

    /**
     * 截图结果回调
     *
     * @param account 截图对应的account
     * @param success 是否成功
     * @param file 文件路径
     */
    void onTakeSnapshotResult(String account, boolean success, String file);

    /**
     * 音视频录制开始回调
     * @param account 录制对应的account
     * @param file 文件路径
     */
    void onAVRecordingStart(String account, String file);

    /**
     * 音频录制开始回调
     * @param file 文件路径
     */
    void onAudioRecordingStart(String file);

    /**
     * 音视频录制完成回调
     * @param account 录制对应的account
     * @param file 文件路径
     */
    void onAVRecordingCompletion(String account, String file);

    /**
     * 音频录制完成回调
     * @param file 文件路径
     */
    void onAudioRecordingCompletion(String file);

    /**
     * 存储空间不足警告
     * @param storageSpace 剩余空间
     */
    void onLowStorageSpaceWarning(long storageSpace);
    /**
     * 混音播放进度更新
     * @param current 当前播放时间点
     * @param total 音频文件总时间
     */
    void onAudioMixingProgressUpdated(long current, long total);

    /**
     * 混音事件回调
     * @param error 事件码
     */
    void onAudioMixingEvent(int error);

    /**
     * 预加载音效完成后的回调
     *
     * @param id 音效id
     * @param success 结果
     */
    void onAudioEffectPreload(int id, int success);

    /**
     * 播放音效时的回调
     *
     * @param id 音效id
     * @param error 错误码
     */
    void onAudioEffectPlayEvent(int id, int error);

    /**
     * 推视频流的结果回调
     */
    void onPublishVideoResult(int code);

    /**
     * 停止推视频流的结果回调
     */
    void onUnpublishVideoResult(int code);

    /**
     * 订阅视频流的结果回调
     */
    void onSubscribeVideoResult(String account, int code, int streamId);

    /**
     * 取消订阅视频流的结果回调
     */
    void onUnsubscribeVideoResult(String account, int code, int streamId);

    /**
     * 远端用户开始推视频流的回调
     * @param account 推流用户
     * @param streams 可订阅的流
     */
    void onRemotePublishVideo(String account, int[] streams);

    /**
     * 远端用户停止推视频流的回调
     * @param account 推流用户
     */
    void onRemoteUnpublishVideo(String account);


    /**
     * 取消订阅音频流的结果回调
     * @param code 结果码
     */
    void onUnsubscribeAudioResult(int code);

    /**
     * 订阅音频流的结果回调
     * @param code 结果码
     */
    void onSubscribeAudioResult(int code);
}

package com.netease.nimlib.sdk.avchat;

/**
 * Adds callbacks for the snapshot, recording, storage and audio-mixing operations on
 * AVChatManager. It is registered through observeAVChatState, which accepts the Lite type.
 */
public interface AVChatStateObserver extends AVChatStateObserverLite {
    /**
     * 截图完成之后的通知
     *
     * @param filePath 文件地址
     * @param success  成功与否
     * @param status   状态备注信息，错误原因等
     */
    void onTakeSnapshotResult(String filePath, boolean success, String status);

    /**
     * 视频本地录制完毕
     *
     * @param filePath 文件路径
     * @param endpoint 录制的对应用户
     */
    void onAVRecordingCompletion(String filePath, String endpoint);

    /**
     * 音频录制完毕
     *
     * @param filePath 文件路径
     */
    void onAudioRecordingCompletion(String filePath);

    /**
     * 剩余可用空间警告
     *
     * @param leftSpace 剩余可用空间
     */
    void onLowStorageSpaceWarning(long leftSpace);

    /**
     * 伴音播放事件
     *
     * @param reasonCode 事件代码
     */
    void onAudioMixingEvent(int reasonCode);
}

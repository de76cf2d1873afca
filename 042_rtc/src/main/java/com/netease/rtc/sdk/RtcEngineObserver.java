package com.netease.rtc.sdk;

/**
 * Callbacks from the RTC engine. Implementations must define every method, as none has a default
 * body. Error, reason, status and device-error codes arrive as bare ints, with no constants
 * defined here.
 */
public interface RtcEngineObserver {
    /**
     * 加入信道回调
     * @param res code 错误码
     */
    abstract public void onConnectedServer(int res);

    /**
     * 其他用户加入当前信道
     * @param uid uid 用户 ID
     */
    abstract public void onUserJoin(long uid);

    /**
     * 其他用户离开当前信道
     * @param uid uid 用户 ID
     * @param reason reason 离开原因
     */
    abstract public void onUserLeave(long uid, int reason);

    /**
     * 协议协商失败
     * @param res res 错误码
     */
    abstract public void onProtocolIncompatible(int res);

    /**
     * 模块检测到网络状态的更新
     * @param statu statu 更新后的网络状态
     */
    abstract public void onNetworkStatusChange(int statu);

    /**
     * 通话成功建立
     */
    abstract public void onCallEstablished();

    /**
     * 模块打开设备时出错，则通知该回调
     * @param type type 返回的错误类型
     */
    abstract public void onOpenDeviceError(int type);

    /**
     * 返回原始数据
     * @param data 音频数据
     * @param duration 时长
     */
    abstract public void onReceiveRawData(byte[] data, int duration);

    /**
     * 与服务器断开连接
     */
    abstract public void onDisconnectServer();

}

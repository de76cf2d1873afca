package com.netease.nimlib.rts.internal;

/**
 * RTS 回调实现接口
 */
public interface RTSCallback
{
    /**
     * 连接建立后回调
     */
    void onConnected();

    /**
     * 通知 UI 层各种错误码
     * @param error 错误码
     */
    void onConnectError(int error);

    /**
     * 登录结果回调
     * @param code 错误码
     * @param filePath 文件路径
     * @param fileName 文件名
     */
    void onAuthResult(int code, String filePath, String fileName);

    /**
     * 收到数据
     * @param buff 二进制数据
     * @param readLen 数据长度
     * @param s_channel_id 接收频道号
     * @param clientid 客户端Id
     */
    void onReceiveData(byte[] buff, int readLen, long s_channel_id, long clientid);

    /**
     * 当对方加入会话的时候，收到的事件提示
     * @param clientId 加入的用户 Id
     */
    void onUserJoin(long clientId);

    /**
     * 当对方离开会话的时候，收到的事件提示
     * @param clientId 离开的用户 Id
     * @param reason 离开原因
     */
    void onUserLeave(long clientId, int reason);

    /**
     * 断开连接回调
     */
    void onDisconnected();
}

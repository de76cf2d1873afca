package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

/**
 * Check getErrorCode before relying on the message; getClientAntispamResult may be null whether
 * the change succeeded or failed.
 */
public interface V2NIMModifyMessageResult {
    /**
     * 修改后的消息体
     *
     * @return V2NIMMessage
     */
    V2NIMMessage getMessage();

    /**
     * 操作错误码
     *
     * @return 错误码
     */
    int getErrorCode();

    /**
     * 接口返回的内部云信反垃圾结果，不建议使用
     *
     * @return 信息
     */
    String getAntispamResult();

    /**
     * 手动反垃圾的异步检测信息，成功失败都有可能有具体信息，可能为null
     *
     * @return V2NIMClientAntispamResult
     */
    V2NIMClientAntispamResult getClientAntispamResult();
}

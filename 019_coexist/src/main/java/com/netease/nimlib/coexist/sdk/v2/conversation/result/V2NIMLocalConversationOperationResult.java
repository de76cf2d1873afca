package com.netease.nimlib.coexist.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.V2NIMError;

/**
 * 本地会话操作返回结果
 */
public interface V2NIMLocalConversationOperationResult {

    /**
     * 获取操作的会话ID。
     *
     * @return 会话ID，用于标识执行操作的具体会话。
     */
    String getConversationId();

    /**
     * 获取操作中的错误信息。
     *
     * @return 错误对象，包含操作过程中可能出现的错误信息。
     */
    V2NIMError getError();
}

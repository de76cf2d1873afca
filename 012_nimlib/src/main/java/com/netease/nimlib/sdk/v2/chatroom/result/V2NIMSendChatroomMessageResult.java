package com.netease.nimlib.sdk.v2.chatroom.result;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;

import java.io.Serializable;

/**
 * 发送聊天室消息返回结果
 */

public interface V2NIMSendChatroomMessageResult extends Serializable {
    /**
     * 获取消息
     *
     * @return 聊天室消息体
     */
    V2NIMChatroomMessage getMessage();

    /**
     * 获取第三方弱鉴权返回结果
     *
     * @return 第三方弱鉴权返回结果
     */
    String getAntispamResult();

    /**
     * 获取本端弱鉴权返回结果
     *
     * @return 本端弱鉴权返回结果
     */
    V2NIMClientAntispamResult getClientAntispamResult();
}

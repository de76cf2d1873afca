package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.enums.QChatKickOutReason;

import java.io.Serializable;

/**
 * QChat服务端踢下线消息接口
 */
public interface QChatKickedOutEvent extends Serializable {

    /**
     * 获取当前client type
     *
     * @return client type
     */
    int getClientType();

    /**
     * 获取被踢原因
     *
     * @return 被踢原因
     */
    QChatKickOutReason getKickReason();

    /**
     * 获取被踢扩展信息
     *
     * @return 扩展字段,json格式的string
     */
    String getExtension();

    /**
     * 获取当前自定义client type
     *
     * @return client type
     */
    int getCustomClientType();
}

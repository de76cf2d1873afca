package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.enums.QChatMultiSpotNotifyType;
import com.netease.nimlib.sdk.qchat.model.QChatClient;

import java.io.Serializable;

/**
 * QChat多端登录事件
 */
public interface QChatMultiSpotLoginEvent extends Serializable {

    /**
     * @return 获取通知类型
     */
    public QChatMultiSpotNotifyType getNotifyType();

    /**
     * @return 获取另一个client对象
     */
    public QChatClient getOtherClient();
}

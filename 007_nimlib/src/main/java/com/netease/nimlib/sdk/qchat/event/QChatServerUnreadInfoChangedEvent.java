package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.model.QChatServerUnreadInfo;

import java.util.List;

/**
 * QChat服务器未读信息变更广播接口
 */
public interface QChatServerUnreadInfoChangedEvent {

    /**
     * @return 获取变化的服务器未读信息
     */
    List<QChatServerUnreadInfo> getServerUnreadInfos();
}

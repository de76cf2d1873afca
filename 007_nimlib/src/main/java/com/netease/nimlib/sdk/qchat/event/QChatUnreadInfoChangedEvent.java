package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.List;

/**
 * QChat未读信息变更广播接口
 */
public interface QChatUnreadInfoChangedEvent {

    /**
     * @return 获取未读数变化的频道信息
     */
    List<QChatUnreadInfo> getUnreadInfos();

    /**
     * @return 获取发生变化的频道最后的未读状态
     */
    List<QChatUnreadInfo> getLastUnreadInfos();

}

package com.netease.nimlib.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;

import java.util.List;

/**
 * 消息附件-通话
 */
public interface V2NIMMessageCallAttachment extends V2NIMMessageAttachment {

    /**
     * 获取通话的类型
     *
     * @return 通话的类型
     */
    int getType();

    /**
     * 获取通话频道ID
     *
     * @return 通话频道ID
     */
    String getChannelId();

    /**
     * 获取通话的状态
     *
     * @return 通话的状态
     */
    int getStatus();

    /**
     * 获取通话时长
     *
     * @return 通话时长 {@link V2NIMMessageCallDuration}
     */
    List<V2NIMMessageCallDuration> getDurations();
}

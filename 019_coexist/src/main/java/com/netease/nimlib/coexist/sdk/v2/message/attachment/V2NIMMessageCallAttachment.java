package com.netease.nimlib.coexist.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

import com.netease.nimlib.coexist.sdk.v2.message.model.V2NIMMessageCallDuration;

import java.util.List;

/**
 * 音视频通话消息附件
 */
public interface V2NIMMessageCallAttachment extends V2NIMMessageAttachment {

    /**
     * 通话类型
     *
     * @return 通话类型
     */
    int getType();

    /**
     * 获取音视频通话的频道 ID
     *
     * @return 频道ID
     */
    String getChannelId();

    /**
     * 获取音视频通话的状态码
     *
     * @return 通话状态码
     */
    int getStatus();

    /**
     * 获取音视频通话的每个设备时长
     *
     * @return 通话时长集合
     */
    List<V2NIMMessageCallDuration> getDurations();
}

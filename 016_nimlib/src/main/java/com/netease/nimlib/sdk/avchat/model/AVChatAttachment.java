package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 *
 * 音视频录制附件
 *
 */
public interface AVChatAttachment extends MsgAttachment {

    /**
     *
     * 录制状态
     *
     */
    AVChatRecordState getState();

    /**
     *
     * 通话时长(s)
     *
     */
    int getDuration();

    /**
     *
     * 获得会话类型
     *
     */
    AVChatType getType();


    /**
     *
     * 是否是多人音视频
     *
     */
    boolean isMultiUser();


    /**
     *
     * 扩展消息
     *
     */
    String getExtendMessage();

}

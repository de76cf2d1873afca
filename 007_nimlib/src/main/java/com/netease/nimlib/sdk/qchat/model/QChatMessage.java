package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.Map;

/**
 * QChat信息消息统一接口
 */
public interface QChatMessage extends QChatMessageInternal {

    /**
     * 判断两个消息是否是相同的消息
     *
     * @param msg 要比较的消息
     * @return 是否是同一条消息
     */
    boolean isTheSame(QChatMessage msg);

    /**
     * 获取消息的方向，见{@link MsgDirectionEnum}
     *
     * @return 消息方向
     */
    MsgDirectionEnum getDirect();

    /**
     * 设置消息的方向
     *
     * @param direct, 见{@link MsgDirectionEnum}
     */
    void setDirect(MsgDirectionEnum direct);

    /**
     * 消息的本地扩展，信息只存于本地
     *
     * @return Map<String, Object>
     */
    Map<String, Object> getLocalExtension();

    /**
     * 设置消息的本地扩展字段，信息只存于本地
     *
     * @param localExtension 本地扩展字段
     */
    void setLocalExtension(Map<String, Object> localExtension);

    /**
     * 设置此消息是否已读
     *
     * @param checked, true表示已读，false表示未读
     */
    void setChecked(Boolean checked);

    /**
     * 获取此消息是否已读
     *
     * @return 是否已读
     */
    Boolean isChecked();

    /**
     * 该消息是否被删除
     *
     * @return true表示被删除，false表示未被删除
     */
    boolean isDeleted();

    /**
     * 设置本地消息状态
     *
     * @param status 消息状态
     */
    void setStatus(MsgStatusEnum status);

    /**
     * 获取本地消息状态
     *
     * @return 消息状态
     */
    MsgStatusEnum getStatus();

}

package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatDimension;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

import java.io.Serializable;

/**
 * Which messages the account gets pushed for one server, channel or channel category.
 */
public interface QChatUserPushConfig extends Serializable {

    QChatDimension getDimension();

    long getServerId();

    long getChannelId();

    long getChannelCategoryId();

    QChatPushMsgType getPushMsgType();
}

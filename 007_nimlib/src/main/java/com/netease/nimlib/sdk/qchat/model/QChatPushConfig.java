package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

import java.io.Serializable;

/**
 * The account's QChat push settings: whether pushes hide the message detail, the no-disturb
 * window, and which messages are pushed.
 */
public interface QChatPushConfig extends Serializable {

    boolean isPushShowNoDetail();

    boolean isNoDisturbOpen();

    int getNoDisturbStartHour();

    int getNoDisturbStartMinute();

    int getNoDisturbEndHour();

    int getNoDisturbEndMinute();

    QChatPushMsgType getPushMsgType();
}

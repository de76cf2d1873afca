package com.netease.nimlib.sdk.qchat.model.systemnotification;

import java.io.Serializable;

/**
 * What a system notification carries, by its type: each type's attachment interface extends this
 * one.
 */
public interface QChatSystemNotificationAttachment extends Serializable {
}

package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * A "someone is typing" event in a channel, as sendTypingEvent reports it and the typing observer
 * receives it.
 */
public interface QChatTypingEvent extends Serializable {
}

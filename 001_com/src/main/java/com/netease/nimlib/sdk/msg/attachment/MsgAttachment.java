package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * What a message carries besides its text, written to JSON to travel and to be stored.
 */
public interface MsgAttachment extends Serializable {

    String toJson(boolean send);
}

package com.netease.nimlib.v2.message;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

/**
 * Reads the raw body of a message's attachment into its V2 form. A parser returns null for a
 * message type it does not read, so that another parser can take it.
 */
public interface AttachmentParser {

    V2NIMMessageAttachment parse(@NonNull V2NIMMessageType messageType, String json);
}

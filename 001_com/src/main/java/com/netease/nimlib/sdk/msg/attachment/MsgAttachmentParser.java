package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * The app's reader for custom attachments: builds one back from its JSON.
 */
public interface MsgAttachmentParser extends Serializable {

    MsgAttachment parse(String attach);
}

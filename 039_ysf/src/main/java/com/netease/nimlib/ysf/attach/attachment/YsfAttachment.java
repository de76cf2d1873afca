package com.netease.nimlib.ysf.attach.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * An attachment of the YSF channel, with the text a recent contact shows for it.
 */
public interface YsfAttachment extends MsgAttachment {

    String getContent();
}

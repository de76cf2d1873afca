package com.netease.nimlib.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

/**
 * 自定义消息附件
 */
public interface V2NIMMessageCustomAttachment extends V2NIMMessageAttachment {

    /**
     * 解析该消息的消息附件数据
     *
     * @param messageAttachmentRaw 该消息的消息附件数据，直接交给开发者解析
     */
    void parse(String messageAttachmentRaw);

}

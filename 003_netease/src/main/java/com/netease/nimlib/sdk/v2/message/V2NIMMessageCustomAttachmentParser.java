package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;

/**
 * 自定义消息解析接口
 */
public interface V2NIMMessageCustomAttachmentParser {


    /**
     * 解析自定义消息
     * @param msgType 消息类型
     *
     * @param jsonObjectString 自定义消息Json内容
     *
     * @return  {@link V2NIMMessageCustomAttachment} 自定义消息解析成功结果
     */
     V2NIMMessageCustomAttachment parse(int msgType, String jsonObjectString);
}

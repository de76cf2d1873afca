package com.netease.nimlib.sdk.v2.message.attachment;

import java.io.Serializable;

/**
 * 消息附件，可根据消息类型获取对应的附件类型。
 */
public interface V2NIMMessageAttachment extends Serializable {

    /**
     * 获取实际的消息附件json格式数据
     *
     * @return 消息附件json数据
     */
    String getRaw();

}

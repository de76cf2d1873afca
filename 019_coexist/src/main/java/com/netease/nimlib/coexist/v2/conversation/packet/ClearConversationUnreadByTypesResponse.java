/*
 * Maps service 28, command 24 onto the shared online-sync parser and adds nothing beyond the log
 * tag printed in banners.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;

/**
 * V2:清空指定一些类型的会话未读数 - 会话在线同步通知
 */
@ResponseId(service = 28, command = "24")
public class ClearConversationUnreadByTypesResponse extends ConversationOnlineSyncBase {

    @Override
    public String getLogTag() {
        return "V2ClearConversationUnreadByTypesResponse";
    }
}

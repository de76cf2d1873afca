/*
 * Binds service 28, command 23 to the shared online-sync parser and supplies only the tag its log
 * banners print.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;

/**
 * V2:清空会话总未读数 - 会话在线同步通知
 */
@ResponseId(service = 28, command = "23")
public class ClearConversationTotalUnreadResponse extends ConversationOnlineSyncBase {

    @Override
    public String getLogTag() {
        return "V2ClearConversationTotalUnreadResponse";
    }
}

package com.netease.nimlib.sdk.v2.conversation.params;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;

/**
 * 会话更新参数
 Session update parameters
 */
public class V2NIMConversationUpdate {

    /**
     * 会话的扩展字段
     The extension field of the conversation
     */
    private String serverExtension;

    public V2NIMConversationUpdate() {
    }

    /**
     * @param serverExtension 会话的扩展字段
     The extension field of the conversation
     */
    public V2NIMConversationUpdate(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 获取会话的扩展字段
     Get the extension field of the conversation
     *
     * @return 会话的扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 设置会话的扩展字段
     Set the extension field of the conversation
     *
     * @param serverExtension 会话的扩展字段
     */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public String toString() {
        // The raw extension is printed only when NimLog.isDebugEnabled() holds; otherwise it is passed through g.a
        // first. Both branches keep the same layout.
        if (NimLog.isDebugEnabled()) {
            return "V2NIMConversationUpdate{" +
                    "serverExtension='" + serverExtension + '\'' +
                    '}';
        }
        return "V2NIMConversationUpdate{" +
                "serverExtension='" + TextMasker.mask(serverExtension) + '\'' +
            '}';
    }
}

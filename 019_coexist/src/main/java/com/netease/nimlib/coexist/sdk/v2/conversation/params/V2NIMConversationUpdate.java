/*
 * Carries the server extension string to set on a conversation, given through the constructor or
 * the setter.
 */
package com.netease.nimlib.coexist.sdk.v2.conversation.params;

import com.netease.nimlib.coexist.log.Logger;
import com.netease.nimlib.coexist.util.SensitiveDataMasker;

/**
 * 服务端会话更新对象
 */
public class V2NIMConversationUpdate {

    /**
     * 会话的扩展字段
     */
    private String serverExtension;

    public V2NIMConversationUpdate() {
    }

    public V2NIMConversationUpdate(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public String toString() {
        // Prints the extension in full only when debug logging is on; otherwise it passes through
        // SensitiveDataMasker.mask first.
        if (Logger.isDebugEnabled()) {
            return "V2NIMConversationUpdate{" +
                    "serverExtension='" + serverExtension + '\'' +
                    '}';
        } else {
            return "V2NIMConversationUpdate{" +
                    "serverExtension='" + SensitiveDataMasker.mask(serverExtension) + '\'' +
                    '}';
        }
    }
}

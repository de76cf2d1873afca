/*
 * Read-only view of a message's updated server status, content and remote extension map.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;
import java.util.Map;

public interface QChatMsgUpdateContent extends Serializable {
    Integer getServerStatus();

    String getContent();

    Map<String, Object> getRemoteExtension();
}

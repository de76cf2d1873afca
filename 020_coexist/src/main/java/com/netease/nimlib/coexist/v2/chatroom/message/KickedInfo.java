/*
 * Holds a kick reason together with a server extension string. Both are fixed at construction and
 * read through V2NIMChatroomKickedInfo.
 */
package com.netease.nimlib.coexist.v2.chatroom.message;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomKickedReason;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo;

public class KickedInfo implements V2NIMChatroomKickedInfo {
    private final V2NIMChatroomKickedReason kickedReason;
    private final String serverExtension;

    public KickedInfo(V2NIMChatroomKickedReason kickedReason, String str) {
        this.kickedReason = kickedReason;
        this.serverExtension = str;
    }

    @Override
    public V2NIMChatroomKickedReason getKickedReason() {
        return this.kickedReason;
    }

    @Override
    public String getServerExtension() {
        return this.serverExtension;
    }

    @Override
    public String toString() {
        // The label says V2NIMChatroomKickedInfo and prints the extension under the key
        // "extension", so search logs for those names.
        return "V2NIMChatroomKickedInfo{kickedReason=" + this.kickedReason + ", extension='" + this.serverExtension + '\'' + '}';
    }

    /**
     * The private no-argument form leaves both fields null.
     */
    private KickedInfo() {
        this(null, null);
    }
}

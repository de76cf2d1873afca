/*
 * Carries the result of sending a chatroom message: the message itself, a server antispam result
 * as text, and a client-side antispam result. Values are set only through the three-argument
 * constructor and only read afterwards, since there are no setters.
 */
package com.netease.nimlib.coexist.v2.chatroom.message;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;

public class SendChatroomMessageResultImpl implements V2NIMSendChatroomMessageResult {

    private V2NIMChatroomMessage message;

    private String antispamResult;

    private V2NIMClientAntispamResult clientAntispamResult;

    /**
     * Leaves all three fields null, so each getter returns null.
     */
    public SendChatroomMessageResultImpl() {
    }

    /**
     * Stores the arguments as given, with no null checks.
     */
    public SendChatroomMessageResultImpl(V2NIMChatroomMessage message, String antispamResult, V2NIMClientAntispamResult clientAntispamResult) {
        this.message = message;
        this.antispamResult = antispamResult;
        this.clientAntispamResult = clientAntispamResult;
    }

    @Override
    public V2NIMChatroomMessage getMessage() {
        return message;
    }

    @Override
    public String getAntispamResult() {
        return antispamResult;
    }

    @Override
    public V2NIMClientAntispamResult getClientAntispamResult() {
        return clientAntispamResult;
    }
}

/*
 * Immutable outcome of sending a message. It bundles the sent message with the anti-spam result
 * string and the client-side anti-spam result, each set once by the constructor.
 */
package com.netease.nimlib.v2.message.impl2;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;

public class SendMessageResultImpl implements V2NIMSendMessageResult {

    private final V2NIMMessage message;
    /**
     * Kept as the raw string it was built with; nothing here parses it.
     */
    private final String antispamResult;
    private final V2NIMClientAntispamResult clientAntispamResult;

    public SendMessageResultImpl(V2NIMMessage message, String antispamResult, V2NIMClientAntispamResult clientAntispamResult) {
        this.message = message;
        this.antispamResult = antispamResult;
        this.clientAntispamResult = clientAntispamResult;
    }

    @Override
    public V2NIMMessage getMessage() {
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

    @Override
    public String toString() {
        // Both anti-spam fields appear inside quotes, so a null field prints as 'null'.
        return "V2NIMSendMessageResultImpl{" +
                "message=" + message +
                ", antispamResult='" + antispamResult + '\'' +
                ", clientAntispamResult='" + clientAntispamResult + '\'' +
                '}';
    }
}

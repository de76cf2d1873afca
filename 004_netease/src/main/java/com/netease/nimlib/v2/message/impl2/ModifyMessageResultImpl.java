/*
 * Immutable outcome of a message modification. It holds the resulting message, an integer error
 * code, the server anti-spam result as a string and the client-side anti-spam result, all passed
 * in through the single constructor.
 */
package com.netease.nimlib.v2.message.impl2;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMModifyMessageResult;

public class ModifyMessageResultImpl implements V2NIMModifyMessageResult {

    private final V2NIMMessage message;
    /**
     * Stored and returned unchanged; no code is interpreted or checked here.
     */
    private final int errorCode;
    private final String antispamResult;
    private final V2NIMClientAntispamResult clientAntispamResult;


    public ModifyMessageResultImpl(V2NIMMessage message, int errorCode, String antispamResult, V2NIMClientAntispamResult clientAntispamResult) {
        this.message = message;
        this.errorCode = errorCode;
        this.antispamResult = antispamResult;
        this.clientAntispamResult = clientAntispamResult;
    }

    @Override
    public V2NIMMessage getMessage() {
        return this.message;
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getAntispamResult() {
        return this.antispamResult;
    }

    @Override
    public V2NIMClientAntispamResult getClientAntispamResult() {
        return clientAntispamResult;
    }

    @Override
    public String toString() {
        // The client anti-spam result is printed through its own toString inside quotes, and null
        // fields print as null.
        return "V2NIMModifyMessageResult{" +
                "message=" + message +
                ", errorCode=" + errorCode +
                ", antispamResult='" + antispamResult + '\'' +
                ", clientAntispamResult='" + clientAntispamResult + '\'' +
                '}';
    }
}

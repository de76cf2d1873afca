package com.netease.nimlib.report;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.v2.impl.message.MessageInfo;

/**
 * Records the outcome of each message sent in the log, as TransactionReporter does for calls.
 */
public final class SendMessageReporter {

    private static final SendMessageReporter INSTANCE = new SendMessageReporter();

    public static SendMessageReporter getInstance() {
        return INSTANCE;
    }

    private SendMessageReporter() {
    }

    public void onSendResponse(MessageInfo message) {
        NimLog.d("SendMessageReporter", "response " + message.getMessageClientId() + " status=" + message.getStatus());
    }

    public void reportSendResult(MessageInfo message, int code) {
        NimLog.d("SendMessageReporter", message.getMessageClientId() + " code=" + code);
    }
}

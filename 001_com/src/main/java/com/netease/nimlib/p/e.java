package com.netease.nimlib.p;

import com.netease.nimlib.session.MessageReceipt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The P2P read receipts in memory, by session: the latest each peer sent, and the latest time this
 * account told a peer it read up to.
 */
public class e {

    private static final e INSTANCE = new e();

    private final Map<String, MessageReceipt> received = new ConcurrentHashMap<>();

    private final Map<String, Long> sent = new ConcurrentHashMap<>();

    public static e b() {
        return INSTANCE;
    }

    public void a(List<MessageReceipt> receipts) {
        for (MessageReceipt receipt : receipts) {
            received.put(receipt.sessionId, receipt);
        }
    }

    public void b(com.netease.nimlib.sdk.msg.model.MessageReceipt receipt) {
        sent.put(receipt.getSessionId(), receipt.getTime());
    }
}

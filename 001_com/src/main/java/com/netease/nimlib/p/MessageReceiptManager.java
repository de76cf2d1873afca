package com.netease.nimlib.p;

import com.netease.nimlib.session.MessageReceipt;
import com.netease.nimlib.session.MsgDBHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The P2P read receipts in memory, by session: the latest each peer sent, and the latest time this
 * account told a peer it read up to.
 */
public class MessageReceiptManager {

    private static final MessageReceiptManager INSTANCE = new MessageReceiptManager();

    private final Map<String, MessageReceipt> received = new ConcurrentHashMap<>();

    private final Map<String, Long> sent = new ConcurrentHashMap<>();

    public static MessageReceiptManager getInstance() {
        return INSTANCE;
    }

    public void saveReceivedReceipts(List<MessageReceipt> receipts) {
        for (MessageReceipt receipt : receipts) {
            received.put(receipt.sessionId, receipt);
        }
    }

    public void saveSentReceipt(com.netease.nimlib.sdk.msg.model.MessageReceipt receipt) {
        sent.put(receipt.getSessionId(), receipt.getTime());
    }

    /**
     * The time of the last read receipt the session's peer sent (what MessageReceiptHelper reads),
     * from the stored receipts once none came in this run; 0 when there is none.
     */
    public long getReceivedReceiptTime(String sessionId) {
        MessageReceipt receipt = received.get(sessionId);
        if (receipt == null) {
            receipt = MsgDBHelper.queryReceipts(Collections.singletonList(sessionId)).get(sessionId);
            if (receipt == null) {
                return 0;
            }
            received.putIfAbsent(sessionId, receipt);
        }
        return receipt.time;
    }
}

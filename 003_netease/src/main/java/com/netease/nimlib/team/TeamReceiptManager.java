/*
 * Keeps the latest read receipt of each team message, keyed by message id, in one shared instance
 * whose concurrent map lets several threads update it.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The newest read receipt of each team message, by its client id.
 */
public class TeamReceiptManager {

    private static final TeamReceiptManager INSTANCE = new TeamReceiptManager();

    private final Map<String, TeamMessageReceipt> receipts = new ConcurrentHashMap<>();

    public static TeamReceiptManager getInstance() {
        return INSTANCE;
    }

    public void updateReceipts(List<TeamMessageReceipt> received) {
        for (TeamMessageReceipt receipt : received) {
            // A later receipt for the same id replaces the earlier one.
            receipts.put(receipt.getMsgId(), receipt);
        }
    }
}

/*
 * Keeps one process-wide map of rejection counts. onEnterRejected always counts under the fixed
 * QChat link id, while reset drops whichever id it is given, so only a reset with that same id
 * clears the count. A missing entry counts as zero, so the first rejection stores 1.
 */
package com.netease.nimlib.qchat.link;

import com.netease.nimlib.log.NimLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts, per link id, the logins the server refused since the link last broke.
 */
public final class LinkMonitor {

    private static final LinkMonitor INSTANCE = new LinkMonitor();

    private static final String QCHAT_LINK = "Default_QChat_Id";

    private final Map<String, Integer> rejected = new ConcurrentHashMap<>();

    public static LinkMonitor getInstance() {
        return INSTANCE;
    }

    public void onEnterRejected() {
        Integer count = rejected.get(QCHAT_LINK);
        rejected.put(QCHAT_LINK, count == null ? 1 : count + 1);
        NimLog.info("LinkMonitor", "qchat login rejected " + rejected.get(QCHAT_LINK) + " times");
    }

    public void reset(String linkId) {
        rejected.remove(linkId);
    }
}

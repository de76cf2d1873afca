package com.netease.nimlib;

import com.netease.nimlib.log.NimLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How long the logins of each link took: the last successful login's cost and the number of
 * logins that timed out, by link id.
 */
public final class LoginTimeRecorder {

    private static final LoginTimeRecorder INSTANCE = new LoginTimeRecorder();

    private final Map<String, Long> lastCosts = new ConcurrentHashMap<>();

    private final Map<String, Integer> timeouts = new ConcurrentHashMap<>();

    public static LoginTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void recordSuccess(long cost, String linkId) {
        lastCosts.put(linkId, cost);
        NimLog.info("LoginTimeRecorder", linkId + " login took " + cost + " ms");
    }

    public void recordTimeout(String linkId) {
        Integer count = timeouts.get(linkId);
        timeouts.put(linkId, count == null ? 1 : count + 1);
        NimLog.info("LoginTimeRecorder", linkId + " login timed out");
    }
}

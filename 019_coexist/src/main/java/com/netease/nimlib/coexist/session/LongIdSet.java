/*
 * Keeps one process-wide set of Long ids, reached through a holder singleton.
 */
package com.netease.nimlib.coexist.session;

import java.util.HashSet;
import java.util.Set;

public class LongIdSet {

    private final Set<Long> ids = new HashSet<>();

    /**
     * INSTANCE is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    private static class Holder {
        public static final LongIdSet INSTANCE = new LongIdSet();
    }

    /**
     * Returns false when the id is already present, so callers can detect duplicates.
     */
    public boolean addId(Long serverId) {
        return ids.add(serverId);
    }

    public static LongIdSet getInstance() {
        return Holder.INSTANCE;
    }

    private LongIdSet() {
    }
}

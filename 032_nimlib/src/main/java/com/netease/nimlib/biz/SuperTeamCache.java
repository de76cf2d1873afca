package com.netease.nimlib.biz;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each super team's members were last fetched in this login (the time tag the server gave);
 * 0 for a team not fetched yet, so its members are fetched again.
 */
public final class SuperTeamCache {

    private static final Map<String, Long> MEMBER_SYNC_TIMES = new ConcurrentHashMap<>();

    private SuperTeamCache() {
    }

    public static long getMemberSyncTime(String teamId) {
        Long time = MEMBER_SYNC_TIMES.get(teamId);
        return time == null ? 0 : time;
    }

    public static void setMemberSyncTime(String teamId, long time) {
        MEMBER_SYNC_TIMES.put(teamId, time);
    }
}

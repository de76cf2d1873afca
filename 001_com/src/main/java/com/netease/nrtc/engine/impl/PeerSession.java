package com.netease.nrtc.engine.impl;

/**
 * A remote user's video streams: the types it publishes (levels) and the type subscribed from it
 * (-1 when none).
 */
class PeerSession {
    private final long userId;
    private int[] levels;
    private int subscribeType = -1;

    PeerSession(long userId) {
        this.userId = userId;
    }

    long getUserId() {
        return userId;
    }

    int[] getLevels() {
        return levels;
    }

    void setLevels(int[] levels) {
        this.levels = levels;
    }

    void setCaps(int type) {
        this.subscribeType = type;
    }

    int getSubscribeType() {
        return subscribeType;
    }

    /**
     * The type to subscribe again: the one subscribed last.
     */
    int resolveType() {
        return subscribeType;
    }

    boolean isActive() {
        return subscribeType != -1;
    }

    boolean isMediaSubscribed() {
        return isActive();
    }
}

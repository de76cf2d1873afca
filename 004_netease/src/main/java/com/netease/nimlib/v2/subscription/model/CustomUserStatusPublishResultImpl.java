/*
 * Holds the server's answer to a publish. The three values are set once in the constructor, and
 * the interface getters return them unchanged.
 */
package com.netease.nimlib.v2.subscription.model;

import com.netease.nimlib.sdk.v2.subscription.result.V2NIMCustomUserStatusPublishResult;

/**
 * What the server answers to a published custom status.
 */
public class CustomUserStatusPublishResultImpl implements V2NIMCustomUserStatusPublishResult {

    private final String uniqueId;

    private final String serverId;

    private final long publishTime;

    /**
     * No argument is checked, so null ids or a zero time pass through to the getters as given.
     */
    public CustomUserStatusPublishResultImpl(String uniqueId, String serverId, long publishTime) {
        this.uniqueId = uniqueId;
        this.serverId = serverId;
        this.publishTime = publishTime;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
    public long getPublishTime() {
        return publishTime;
    }
}

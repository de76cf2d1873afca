/*
 * Holds one immutable pairing of a data sync type and its state, exposed through the
 * V2NIMDataSyncDetail getters and summarised by toString.
 */
package com.netease.nimlib.v2.auth.impl;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMDataSyncDetail;

/**
 * Both fields are set once in the constructor and never reassigned, so an instance never changes
 * after construction.
 */
public class DataSyncDetailImpl implements V2NIMDataSyncDetail {

    private final V2NIMDataSyncType type;
    private final V2NIMDataSyncState state;

    public DataSyncDetailImpl(V2NIMDataSyncType type, V2NIMDataSyncState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public V2NIMDataSyncType getType() {
        return type;
    }

    @Override
    public V2NIMDataSyncState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "V2NIMDataSyncDetailImpl{" +
                "type=" + type +
                ", state=" + state +
                '}';
    }
}

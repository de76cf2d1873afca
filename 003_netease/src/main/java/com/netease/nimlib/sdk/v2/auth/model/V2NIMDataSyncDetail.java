/*
 * Read-only pair describing one data sync item: which type of data it is and its current sync
 * state.
 */
package com.netease.nimlib.sdk.v2.auth.model;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;

public interface V2NIMDataSyncDetail {

    V2NIMDataSyncType getType();

    V2NIMDataSyncState getState();

}

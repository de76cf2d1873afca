/*
 * Keeps one shared record of data sync states by sync type and reports them, adding waiting
 * entries for types that the push manager's current sync level requires but that have not reported
 * yet. States arrive through putSyncState, are read through getDataSyncDetails and are wiped by
 * clearSyncStates. The report is empty while the inherited login status is logout.
 */
package com.netease.nimlib.coexist.v2;

import com.netease.nimlib.v2.LoginStateHolder;

import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMDataSyncDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.v2.auth.impl.DataSyncDetailImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSyncManager extends LoginStateHolder {

    private static final DataSyncManager dataSyncInstance = new DataSyncManager();

    public static DataSyncManager getDataSyncManager() {
        return dataSyncInstance;
    }

    private DataSyncManager() {
    }

    /**
     * At most one detail per type; the synchronized wrapper lets writers and readers run on
     * different threads.
     */
    protected final Map<V2NIMDataSyncType, DataSyncDetailImpl> dataSyncStates = Collections.synchronizedMap(new EnumMap<V2NIMDataSyncType, DataSyncDetailImpl>(V2NIMDataSyncType.class));
    private V2NIMKickedOfflineDetail kickedOfflineDetail;

    public V2NIMKickedOfflineDetail getKickedOfflineDetail() {
        return kickedOfflineDetail;
    }

    public void setKickedOfflineDetail(V2NIMKickedOfflineDetail kickedOfflineDetail) {
        this.kickedOfflineDetail = kickedOfflineDetail;
    }

    public void putSyncState(V2NIMDataSyncType type, V2NIMDataSyncState state) {
        // A new detail replaces any earlier one for the same type.
        DataSyncDetailImpl dataSyncDetail = new DataSyncDetailImpl(type, state);
        dataSyncStates.put(type, dataSyncDetail);
    }

    public List<V2NIMDataSyncDetail> getDataSyncDetails() {
        V2NIMLoginStatus status = getLoginStatus();
        if (status == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT) {
            return new ArrayList<>(0);
        }
        Map<V2NIMDataSyncType, DataSyncDetailImpl> states = dataSyncStates;
        // Starts from every stored detail, so a reported type outside the current level still
        // appears.
        List<V2NIMDataSyncDetail> result = new ArrayList<>(states.values());
        V2NIMDataSyncLevel level = PushManager.getInstance().getDataSyncLevel();
        // Types that have not reported a state yet are listed as waiting
        Set<V2NIMDataSyncType> dataSyncNeedTypes = new HashSet<>();
        // A null level counts as full and requires every type; any other level requires only the
        // main type. Example: a non-full level with nothing stored yields one waiting main entry.
        if (level == null || level == V2NIMDataSyncLevel.V2NIM_DATA_SYNC_TYPE_LEVEL_FULL) {
            dataSyncNeedTypes.addAll(Arrays.asList(V2NIMDataSyncType.values()));
        } else {
            dataSyncNeedTypes.add(V2NIMDataSyncType.V2NIM_DATA_SYNC_MAIN);
        }
        for (V2NIMDataSyncType type : dataSyncNeedTypes) {
            if (!states.containsKey(type)) {
                // Waiting entries are built on each call and are never stored in the map.
                DataSyncDetailImpl detail = new DataSyncDetailImpl(type, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_WAITING);
                result.add(detail);
            }
        }
        return result;
    }

    public void clearSyncStates() {
        dataSyncStates.clear();
    }

}

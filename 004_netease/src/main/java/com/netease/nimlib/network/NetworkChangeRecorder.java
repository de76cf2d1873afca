/*
 * Holds a process-wide history of network state beans. record stores each non-null bean as the
 * latest and appends it to a list trimmed to the ten newest. getLatest then answers without
 * scanning that list.
 */
package com.netease.nimlib.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.network.model.NetworkInfoBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkChangeRecorder {
    @NonNull
    private final CopyOnWriteArrayList<NetworkInfoBean> records = new CopyOnWriteArrayList<>();
    /**
     * Null until the first record call, and never cleared afterwards.
     */
    @Nullable
    private volatile NetworkInfoBean latest;

    private static class NetworkRecorderHolder {
        private static final NetworkChangeRecorder INSTANCE = new NetworkChangeRecorder();
    }

    public static NetworkChangeRecorder getInstance() {
        return NetworkRecorderHolder.INSTANCE;
    }

    private NetworkChangeRecorder() {
    }

    public void record(NetworkInfoBean bean) {
        if (bean == null) {
            return;
        }
        // latest is written before the append, so another thread may briefly see a latest bean
        // that getRecords does not yet hold.
        latest = bean;
        records.add(bean);

        // 只保留最近 10 条记录
        while (records.size() > 10) {
            // Removing from index 0 discards the oldest entry first.
            records.remove(0);
        }
    }

    public List<NetworkInfoBean> getRecords() {
        return records;
    }

    @Nullable
    public NetworkInfoBean getLatest() {
        return latest;
    }
}

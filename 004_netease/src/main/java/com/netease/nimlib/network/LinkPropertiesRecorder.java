/*
 * Keeps a process-wide history of network link snapshots. record wraps each non-null
 * LinkProperties in a LinkPropertiesBean, appends it, logs the new size, and then drops the oldest
 * entries until at most ten remain. getRecords reads this same list.
 */
package com.netease.nimlib.network;

import android.net.LinkProperties;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.network.model.LinkPropertiesBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinkPropertiesRecorder {

    private final CopyOnWriteArrayList<LinkPropertiesBean> records = new CopyOnWriteArrayList<>();

    private static class LinkRecorderHolder {
        private static final LinkPropertiesRecorder INSTANCE = new LinkPropertiesRecorder();
    }

    public static LinkPropertiesRecorder getInstance() {
        return LinkRecorderHolder.INSTANCE;
    }

    private LinkPropertiesRecorder() {
    }

    public void record(LinkProperties linkProperties) {
        if (linkProperties == null) {
            return;
        }
        LinkPropertiesBean bean = new LinkPropertiesBean(linkProperties);
        records.add(bean);
        NimLog.d("LinkPropertiesChangedRecorder", "record size: " + records.size());

        // 只保留最近 10 条记录
        while (records.size() > 10) {
            // add appends at the end, so index 0 is always the oldest. With eleven entries, one
            // removal leaves ten.
            records.remove(0);
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later records and trims.
     */
    public List<LinkPropertiesBean> getRecords() {
        return records;
    }
}

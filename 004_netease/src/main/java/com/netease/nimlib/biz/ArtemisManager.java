package com.netease.nimlib.biz;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.constant.ArtemisTaskType;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the network probes the report rules trigger, one at a time off the caller's thread. A DIG
 * task (task_type DIG) resolves its "hostname"; the result, under the task's "task_id", goes to
 * the SDK log, where the event that triggered it names the same id.
 */
public final class ArtemisManager {

    private static final String TAG = "ArtemisManager";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ArtemisManager() {
    }

    public static void triggerTask(Map<String, Object> params) {
        final Object taskId = params.get("task_id");
        final Object hostname = params.get("hostname");
        if (!Integer.valueOf(ArtemisTaskType.DIG.getValue()).equals(params.get("task_type")) || hostname == null) {
            NimLog.warn(TAG, "unsupported task " + params);
            return;
        }
        executor.execute(() -> {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(hostname.toString());
                NimLog.info(TAG, "task " + taskId + " DIG " + hostname + ": " + Arrays.toString(addresses));
            } catch (Exception e) {
                NimLog.info(TAG, "task " + taskId + " DIG " + hostname + " failed: " + e);
            }
        });
    }
}

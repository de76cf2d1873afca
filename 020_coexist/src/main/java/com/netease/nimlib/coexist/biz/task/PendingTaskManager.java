package com.netease.nimlib.coexist.biz.task;

import android.os.Handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.threading.HandlerProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The tasks of one client waiting for their replies, by serial id. A reply goes to its task; a
 * task that waits longer than its timeout is sent again while its retry policy allows, else fails
 * with TIMEOUT.
 */
public class PendingTaskManager {

    private final Map<Short, SendTask> tasks = new HashMap<>();

    private final Handler handler = HandlerProvider.getInstance().getMiscHandler();

    private short serial;

    public synchronized void reset() {
        tasks.clear();
    }

    /**
     * Gives the task's request a serial id and waits for its reply.
     */
    public synchronized boolean addTask(final SendTask task) {
        if (++serial <= 0) {
            serial = 1;
        }
        final short sn = serial;
        task.getRequest().getHeader().setSerialId(sn);
        tasks.put(sn, task);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (remove(sn) != null && !(task instanceof RequestTask && ((RequestTask) task).retry())) {
                    task.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_TIMEOUT.getCode());
                }
            }
        }, task.getTimeout());
        return true;
    }

    private synchronized SendTask remove(short serialId) {
        return tasks.remove(serialId);
    }

    /**
     * The reply goes to the task waiting for it; false when none waits.
     */
    public boolean handleResponse(Response event) {
        SendTask task = remove(event.getHeader().getSerialId());
        if (task == null) {
            return false;
        }
        task.dispatchEvent(event);
        return true;
    }

    /**
     * Packets that answer no request are not tasks'.
     */
    public boolean handleNotification(Response event) {
        return false;
    }

    public synchronized Request findRequest(Response event) {
        SendTask task = tasks.get(event.getHeader().getSerialId());
        return task == null ? null : task.getRequest();
    }
}

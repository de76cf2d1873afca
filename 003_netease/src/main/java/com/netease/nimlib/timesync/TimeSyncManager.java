package com.netease.nimlib.timesync;

import android.os.SystemClock;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.TaskPredicate;
import com.netease.nimlib.biz.event.system.NtpResponseEvent;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.ntp.NtpClient;
import com.netease.nimlib.ntp.NtpConfig;
import com.netease.nimlib.ntp.OriginTimestamp;

/**
 * The server's time as the NTP client keeps it, synced over the IM link after each login. Until a
 * first sample is taken the times it gives are -1, and callers fall back to the local clock.
 */
public class TimeSyncManager {

    private static final TimeSyncManager INSTANCE = new TimeSyncManager();

    /**
     * Sends the client's time request on the IM link; the reply's arrival is marked before the
     * client reads it, and a reply that did not come reaches it as a failed time reply.
     */
    private final TaskPredicate linkSender = new TaskPredicate() {
        @Override
        public boolean test(final RequestTask task) {
            RequestDispatcher.getInstance().send(new RequestTask(task.getRequest()) {
                @Override
                public void onResponse(Response response) {
                    client.markResponseReceived(response.getHeader().getSerialId(), SystemClock.elapsedRealtime());
                    task.onResponse(response instanceof NtpResponseEvent ? response : new NtpResponseEvent(response.getHeader()));
                }
            });
            return true;
        }
    };

    private final NtpClient client = new NtpClient(linkSender, new NtpConfig(10 * 60 * 1000, 5, 100, 5000));

    public static TimeSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called once logged in: takes a sample unless the one held is still good.
     */
    public void sync(NtpClient.NtpCallback callback) {
        client.resetRequestCount();
        client.refreshNow(callback, false);
    }

    public NtpClient getSyncInfo() {
        return client;
    }

    public boolean isSynced() {
        return client.isSynced();
    }

    public long getServerTime() {
        return client.getCurrentTime();
    }

    /**
     * The server's time at an elapsed-realtime instant, or -1 when not synced.
     */
    public long toServerTime(long elapsedRealtime) {
        OriginTimestamp origin = client.getOriginTimestamp();
        return origin == null ? -1 : origin.getNtpTimeAt(elapsedRealtime);
    }
}

/*
 * Keeps a server-aligned clock by sending time requests through one or two TaskPredicate senders
 * and keeping the best sample. Each request is tracked by its serial id. markRequestSent opens an
 * NtpRecord, and markResponseReceived and handleNtpResponse each fill in part of it, in either
 * order. Whichever of those two runs second lets checkNtpRecord accept or reject the sample. The
 * maps, counters and sync time are guarded by this instance's monitor, and callbacks fired from
 * checkNtpRecord run while that monitor is held.
 */
package com.netease.nimlib.ntp;

import androidx.annotation.Nullable;

import com.netease.nimlib.biz.TaskPredicate;
import com.netease.nimlib.biz.event.system.NtpResponseEvent;
import com.netease.nimlib.biz.request.system.BizResultHolder;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class NtpClient extends NtpSyncBase {

    /**
     * Always used by refreshNow; the secondary sender is optional and may be null.
     */
    private final TaskPredicate primarySender;
    private final NtpConfig config;
    /**
     * Pending samples keyed by serial id. An entry leaves when checkNtpRecord accepts or rejects
     * it or when a failed response arrives; a record that is not yet valid stays until its missing
     * half arrives.
     */
    private final Map<Short, NtpRecord> ntpRecords;
    /**
     * Filled only when a response arrives in sendRequest, and drained together with the matching
     * record.
     */
    private final Map<Short, NtpCallback> callbacks;
    private TaskPredicate secondarySender;
    /**
     * Wall-clock time of the last acceptance made because the TTL had run out. It starts at 0, so
     * the first valid record always takes that branch.
     */
    private long lastSyncTime = 0;
    /**
     * Counts successful responses since the last resetRequestCount, including responses whose
     * sample is later rejected.
     */
    private int requestCount;

    public NtpClient(TaskPredicate primarySender, NtpConfig config) {
        NimLog.d("NtpDaemon", "NtpDaemon " + config);
        this.primarySender = primarySender;
        this.config = config;
        this.requestCount = 0;
        this.ntpRecords = new HashMap<>();
        this.callbacks = new HashMap<>();
    }

    public void setSecondarySender(TaskPredicate sender) {
        this.secondarySender = sender;
    }

    public void removeSecondarySender(TaskPredicate sender) {
        if (secondarySender == sender) {
            secondarySender = null;
        }
    }

    public void resetRequestCount() {
        synchronized (this) {
            requestCount = 0;
        }
    }

    /**
     * Skips the network only when synced, not forced and still within the TTL, and then only if
     * requestCount exceeds the maximum or the best RTT is already acceptable. Example: ttl 60000,
     * last sync 10 s ago, requestCount 3 of max 5, best rtt 40 against acceptable 100 gives an
     * immediate success. Otherwise it sends to both senders, so the same callback can fire once
     * per response.
     */
    public void refreshNow(@Nullable NtpCallback callback, boolean forceRefresh) {

        NimLog.d("NtpDaemon", "refreshNow with callback " + callback + " forceRequest " + forceRefresh);

        boolean synced = false;
        long timeSynced = -1;

        synchronized (this) {
            if (isSynced()) {
                if (!forceRefresh && System.currentTimeMillis() - lastSyncTime <= config.getTtl()) {
                    if (requestCount > config.getMaxRequestCount()) {
                        NimLog.d("NtpDaemon", "refreshNow skip as requestCount " + requestCount + " config " + config + " " + callback);
                        synced = true;
                        timeSynced = getCurrentTime();
                    } else if (getOriginTimestamp().getNtpTimestamp().getRtt() <= config.getAcceptableRtt()) {
                        NimLog.d("NtpDaemon", "refreshNow skip as best rtt: " + getOriginTimestamp().getNtpTimestamp().getRtt() + " originTimestamp " + getOriginTimestamp() + " config " + config + " callback " + callback);
                        synced = true;
                        timeSynced = getCurrentTime();
                    }
                }
            }
        }

        // The callback runs after the monitor has been released.
        if (synced) {
            if (callback != null) {
                callback.onSuccess(timeSynced);
            }
            return;
        }

        sendRequest(primarySender, callback);

        if (secondarySender != null) {
            sendRequest(secondarySender, callback);
        }
    }

    /**
     * A null sender is a no-op. The caller's callback is stored under the response's serial id
     * only when the response arrives, just before handleNtpResponse, so checkNtpRecord can find
     * it. Any event that is not an NtpResponseEvent fails the cast.
     */
    private void sendRequest(TaskPredicate sender, @Nullable NtpCallback callback) {
        if (sender == null) {
            return;
        }
        sender.test(new RequestTask(new BizResultHolder()) {
            @Override
            public void onResponse(Response resp) {
                synchronized (NtpClient.this) {
                    NtpResponseEvent event = (NtpResponseEvent) resp;
                    if (resp.isSuccess()) {
                        NimLog.d("NtpDaemon", "[SID 6 , CID 23] response: serialId " + resp.getHeader().getSerialId() + " code " + resp.getResCode() + " " + event.getServerTime() + " ");
                    } else {
                        NimLog.d("NtpDaemon", "[SID 6 , CID 23] response: serialId " + resp.getHeader().getSerialId() + " code " + resp.getResCode());
                    }
                    NtpClient.this.callbacks.put(resp.getHeader().getSerialId(), callback);
                    handleNtpResponse(event);
                }
            }
        });
    }

    /**
     * Always starts a fresh record, replacing any earlier one with the same serial id. The
     * timestamp must be on the SystemClock.elapsedRealtime scale, because OriginTimestamp measures
     * elapsed time against it.
     */
    public void markRequestSent(short serialId, long elapsedRealtime) {
        synchronized (this) {
            NimLog.d("NtpDaemon", "markNtpRequestSentUi serialId " + serialId + " elapsedRealtime " + elapsedRealtime + " cache " + CollectionUtils.toLogString(ntpRecords.entrySet()));
            NtpRecord ntpRecord = new NtpRecord();
            ntpRecord.setRequestSentTimestamp(elapsedRealtime);
            ntpRecords.put(serialId, ntpRecord);
        }
    }

    /**
     * Returns false if no record exists: never marked sent, already consumed, or failed. If the
     * server time is still unset, checkNtpRecord returns false and the record waits for
     * handleNtpResponse.
     */
    public boolean markResponseReceived(short serialId, long elapsedRealtime) {
        synchronized (this) {
            NimLog.d("NtpDaemon", "markNtpResponseReceivedUi serialId " + serialId + " elapsedRealtime " + elapsedRealtime + " cache " + CollectionUtils.toLogString(ntpRecords.entrySet()));
            NtpRecord ntpRecord = ntpRecords.get(serialId);
            if (ntpRecord == null) {
                NimLog.w("NtpDaemon", "markNtpResponseReceived no record serialId " + serialId + " " + ntpRecords.containsKey(serialId) + " " + elapsedRealtime);
                return false;
            }
            ntpRecord.setResponseReceivedTimestamp(elapsedRealtime);

            return checkNtpRecord(serialId, ntpRecord);
        }
    }

    public boolean handleNtpResponse(NtpResponseEvent response) {

        synchronized (this) {
            short serial_id = response.getHeader().getSerialId();
            NimLog.d("NtpDaemon", "handleNtpResponse serialId " + serial_id + " resCode " + response.getResCode() + " serverTime " + response.getServerTime() + " cache " + CollectionUtils.toLogString(ntpRecords.entrySet()));
            NtpRecord ntpRecord = ntpRecords.get(serial_id);
            if (ntpRecord == null) {
                NimLog.w("NtpDaemon", "handleNtpResponse no record serialId: " + serial_id + " " + ntpRecords.containsKey(serial_id));
                return false;
            }
            // On failure the sample is dropped and the callback gets the result code with an empty
            // message.
            if (!response.isSuccess()) {
                ntpRecords.remove(serial_id);
                NtpCallback callback = callbacks.remove(serial_id);
                if (callback != null) {
                    callback.onFailure(response.getResCode(), "");
                    NimLog.d("NtpDaemon", "handleNtpResponse ntpCallback onFailed: " + serial_id + " " + response.getResCode());
                }
                return false;
            }

            // Incremented before validation, so samples rejected for RTT still count toward the
            // maximum.
            requestCount++;

            ntpRecord.setServerAndLocalTime(response.getServerTime(), System.currentTimeMillis());

            return checkNtpRecord(serial_id, ntpRecord);
        }
    }

    /**
     * Caller must hold the monitor. A record that is not valid is left in both maps. Otherwise the
     * record and callback are removed, and exactly one outcome follows: take it because the TTL
     * expired, reject it for exceeding maxRtt, reject it for being worse than the current origin,
     * or take it as a better sample.
     */
    private boolean checkNtpRecord(short serial_id, NtpRecord ntpRecord) {

        NimLog.d("NtpDaemon", "checkNtpRecord: " + serial_id + " " + ntpRecord);

        if (!ntpRecord.isValid()) {
            NimLog.e("NtpDaemon", "checkNtpRecord response received timestamp invalid: " + serial_id + " " + ntpRecord);
            return false;
        }

        ntpRecords.remove(serial_id);
        NtpCallback ntpCallback = callbacks.remove(serial_id);

        long now = System.currentTimeMillis();

        // Once the TTL has passed, any valid record replaces the current origin
        if (now - lastSyncTime > config.getTtl()) {
            lastSyncTime = now;
            setOriginTimestamp(ntpRecord.toOriginTimestamp());
            NimLog.d("NtpDaemon", "checkNtpRecord > TTL,serialId " + serial_id + " originTimestamp " + getOriginTimestamp() + " ntpRecord " + ntpRecord + " now " + getCurrentTime());

            if (ntpCallback != null) {
                ntpCallback.onSuccess(getCurrentTime());
            }
            return true;
        }

        // Within the TTL a slow sample is rejected. If synced, the caller still gets the current
        // time as a success; if not, it gets failure code -200.
        if (ntpRecord.getRoundTripTime() > config.getMaxRtt()) {
            String err = "checkNtpRecord skip as rtt exceed: serialId " + serial_id + " ntpRecord " + ntpRecord + " ntpConfig " + config;
            if (isSynced()) {
                NimLog.e("NtpDaemon", err + " now " + getCurrentTime());
            } else {
                NimLog.e("NtpDaemon", err);
            }
            if (ntpCallback != null) {
                if (isSynced()) {
                    ntpCallback.onSuccess(getCurrentTime());
                } else {
                    ntpCallback.onFailure(-200, err);
                }
            }
            return false;
        }

        // Keeps the lowest RTT seen. Example: an origin rtt of 80 and a new rtt of 120 is rejected
        // here; a new rtt of 50 falls through and replaces the origin.
        if (isSynced() && ntpRecord.getRoundTripTime() > getOriginTimestamp().getNtpTimestamp().getRtt()) {
            NimLog.e("NtpDaemon", "checkNtpRecord skip as rtt worse: serialId " + serial_id + " " + ntpRecord.getRoundTripTime() + " > " + getOriginTimestamp().getNtpTimestamp().getRtt() + " ntpRecord " + ntpRecord + " originTimestamp " + getOriginTimestamp() + " now " + getCurrentTime());
            if (ntpCallback != null) {
                ntpCallback.onSuccess(getCurrentTime());
            }
            return false;
        }

        // This replacement does not move lastSyncTime, so the TTL window still counts from the
        // last TTL-driven acceptance.
        setOriginTimestamp(ntpRecord.toOriginTimestamp());
        NimLog.d("NtpDaemon", "checkNtpRecord serialId " + serial_id + " originTimestamp " + getOriginTimestamp() + " ntpRecord " + ntpRecord + " now " + getCurrentTime());

        if (ntpCallback != null) {
            ntpCallback.onSuccess(getCurrentTime());
        }
        return true;
    }

    /**
     * Called on the refreshNow caller's thread for cached results, otherwise on whichever thread
     * delivers the response or the received mark.
     */
    public interface NtpCallback {
        void onSuccess(long now);

        void onFailure(int code, String message);
    }
}

/*
 * Base class of the three reporters. addEvent routes each event to the tracker registered for its
 * exact class. Subclasses decide, through onEventAdded and startMonitor, when flush runs. flush
 * drains every non-empty tracker into a single body alongside a common block of app, SDK, device,
 * session and user fields, then posts it with HttpClient. setupTrackers must run before any
 * addEvent; otherwise events are logged as having no tracker and are dropped.
 */
package com.netease.yunxin.report.sdk.report;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.yunxin.report.internal.HttpClient;
import com.netease.yunxin.report.internal.LogDispatcher;
import com.netease.yunxin.report.sdk.ReportComponent;
import com.netease.yunxin.report.sdk.event.AbsEvent;
import com.netease.yunxin.report.sdk.tracker.AbsEventTracker;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects events in the tracker of their class and posts them, gzipped JSON, to the component's
 * server. Every method runs on the manager's worker thread (the handler's).
 */
public abstract class AbsEventReport {

    private static final String TAG = "EventReport";

    protected final Handler handler;
    protected final File zipDir;
    protected final ReportComponent component;
    /**
     * Keyed by event class; a later setupTrackers entry for the same class replaces the earlier
     * tracker.
     */
    private final Map<Class, AbsEventTracker> trackers = new HashMap<>();
    private String sessionId;
    private long cid;
    private long uid;

    protected AbsEventReport(Handler handler, File zipDir, ReportComponent component) {
        this.handler = handler;
        this.zipDir = zipDir;
        this.component = component;
    }

    public void setupTrackers(Map<Class, AbsEventTracker> trackerMap) {
        if (trackerMap != null) {
            trackers.putAll(trackerMap);
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void configBaseInfo(long cid, long uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public void addEvent(AbsEvent event) {
        // The lookup uses the runtime class, so an instance of a subclass of a registered event
        // class finds no tracker.
        AbsEventTracker tracker = trackers.get(event.getClass());
        if (tracker == null) {
            LogDispatcher.logError(component.getSdkType(), TAG, "no tracker for " + event.getClass().getSimpleName());
            return;
        }
        tracker.track(event);
        onEventAdded();
    }

    protected int pendingCount() {
        int count = 0;
        for (AbsEventTracker tracker : trackers.values()) {
            count += tracker.size();
        }
        return count;
    }

    protected abstract void onEventAdded();

    public abstract void startMonitor();

    public void release() {
        // Only callbacks posted with this reporter as the token are removed, which stops the cycle
        // or beat loops of the subclasses while other work on the shared handler stays queued.
        handler.removeCallbacksAndMessages(this);
        flush();
    }

    /**
     * Sends what the trackers hold; returns whether the server took it (true when nothing was held).
     */
    protected boolean flush() {
        if (pendingCount() == 0) {
            return true;
        }
        try {
            JSONObject event = new JSONObject();
            for (AbsEventTracker tracker : trackers.values()) {
                if (tracker.size() > 0) {
                    // drain empties the tracker before the post, so these events are gone from it
                    // whether or not the request succeeds.
                    event.put(tracker.getEventName(), tracker.drain());
                }
            }
            // The assembler's common JSON, when present, is the base; the fixed keys below
            // overwrite any keys of the same name it already holds.
            JSONObject common = component.getAssembler() != null ? component.getAssembler().createCommonJson() : null;
            if (common == null) {
                common = new JSONObject();
            }
            common.put("app_key", component.getAppKey());
            common.put("sdk_type", component.getSdkType());
            common.put("sdk_ver", component.getSdkVersion());
            common.put("device_id", component.getDeviceID());
            if (!TextUtils.isEmpty(sessionId)) {
                common.put("session_id", sessionId);
            }
            // Zero or negative ids are left out, the same rule AbsEvent.toJson applies to each
            // event.
            if (cid > 0) {
                common.put("cid", cid);
            }
            if (uid > 0) {
                common.put("uid", uid);
            }
            JSONObject body = new JSONObject();
            body.put("common", common);
            body.put("event", event);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json;charset=utf-8");
            headers.put("Content-Encoding", "gzip");
            headers.put("sdktype", component.getSdkType());
            HttpClient.HttpResponse response = HttpClient.post(component.getServer(), headers,
                    body.toString().getBytes(StandardCharsets.UTF_8));
            LogDispatcher.logInfo(component.getSdkType(), TAG, getClass().getSimpleName() + " report " + response);
            // Only HTTP 200 counts as success; a null response or any exception, JSON errors
            // included, gives false.
            return response != null && response.statusCode == 200;
        } catch (Exception e) {
            LogDispatcher.logError(component.getSdkType(), TAG, "report failed " + e);
            return false;
        }
    }
}

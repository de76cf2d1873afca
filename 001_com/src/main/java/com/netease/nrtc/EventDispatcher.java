/*
 * Forwards engine events to a report library manager that exists only from a successful init until
 * the next release. init always drops the previous manager first, then builds a new one only when
 * the addresses carry a valid event report server. Otherwise manager stays null, and setSessionId
 * and dispatch do nothing. flush and each init release the manager and forget which event classes
 * were set up. All public methods are synchronized on the class, which guards both static fields.
 */
package com.netease.nrtc;

import android.content.Context;

import com.netease.nrtc.device.DeviceUtils;
import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.event.RtcEvent;
import com.netease.nrtc.utility.AddressUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.report.sdk.ReportComponent;
import com.netease.yunxin.report.sdk.ReportManager;
import com.netease.yunxin.report.sdk.tracker.AbsEventTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends the engine's events to the event server through the report library. It runs only when
 * the engine is given an event report server; without one, events are dropped.
 */
public final class EventDispatcher {

    private static final String SDK_TYPE = "nrtc";

    private static ReportManager manager;
    private static final Set<Class> tracked = new HashSet<>();

    private EventDispatcher() {
    }

    public static synchronized void init(Context context, String appKey, RtcServerAddresses addresses, String logDir) {
        release();
        if (addresses == null || !AddressUtils.isValid(addresses.eventReportServer)) {
            Trace.i("EventDispatcher", "no event report server, events are not reported");
            return;
        }
        ReportComponent component = new ReportComponent.Builder(context, appKey, SDK_TYPE,
                String.valueOf(EngineConfig2.sdkVersion), DeviceUtils.getDeviceId(context))
                .server(addresses.eventReportServer).build();
        manager = ReportManager.createInstance(SDK_TYPE, component);
        Trace.i("EventDispatcher", "report events to " + addresses.eventReportServer + ", log dir " + logDir);
    }

    /**
     * Events of one call are grouped by the session id.
     */
    public static synchronized void setSessionId(String sessionId) {
        if (manager != null) {
            manager.setSessionId(sessionId);
        }
    }

    public static synchronized void dispatch(RtcEvent event) {
        if (manager == null) {
            return;
        }
        // add returns true only for a class not seen since the last release. So each event class
        // gets one tracker, named by event.name(), registered before its first event is added. The
        // map holds just that new class.
        if (tracked.add(event.getClass())) {
            AbsEventTracker tracker = new AbsEventTracker() {
            };
            tracker.setEventName(event.name());
            HashMap<Class, AbsEventTracker> trackers = new HashMap<>();
            trackers.put(event.getClass(), tracker);
            manager.setupImmediatelyEventTrackers(trackers);
        }
        manager.addEvent(event);
    }

    /**
     * Sends what is still held and ends reporting until the next init.
     */
    public static synchronized void flush() {
        release();
    }

    private static void release() {
        if (manager != null) {
            manager.release();
            // With manager null, later calls do nothing until init succeeds again.
            manager = null;
        }
        tracked.clear();
    }
}

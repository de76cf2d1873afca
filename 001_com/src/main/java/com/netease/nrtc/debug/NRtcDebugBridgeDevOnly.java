/*
 * Keeps a list of observers for each event class. observe adds to that list, and post sends an
 * event to the list for its exact runtime class, so an observer of a superclass or interface gets
 * nothing. The map is guarded by the instance lock, but observers run outside it, on the thread
 * that called post.
 */
package com.netease.nrtc.debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge of developer builds: each posted event goes to the observers of its class.
 */
public class NRtcDebugBridgeDevOnly implements NRtcDebugBridge {

    private final Map<Class<?>, List<NRtcDebugObserver>> observers = new HashMap<>();

    @Override
    public synchronized void observe(Class<?> eventClass, NRtcDebugObserver observer) {
        List<NRtcDebugObserver> list = observers.get(eventClass);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(eventClass, list);
        }
        // Duplicates are not filtered, so an observer added twice for one class is called twice
        // per event.
        list.add(observer);
    }

    @Override
    public void post(Object event) {
        List<NRtcDebugObserver> list;
        synchronized (this) {
            List<NRtcDebugObserver> found = observers.get(event.getClass());
            // The copy is taken under the lock so that observers run without it. An observe or
            // clear made during delivery leaves the current round unchanged. A null event throws
            // at getClass.
            list = found == null ? new ArrayList<NRtcDebugObserver>() : new ArrayList<>(found);
        }
        for (NRtcDebugObserver observer : list) {
            observer.onNRtcDebugEvent(event);
        }
    }

    @Override
    public synchronized void clear() {
        observers.clear();
    }
}

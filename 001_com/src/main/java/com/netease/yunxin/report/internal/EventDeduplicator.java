/*
 * Flags an event as a duplicate when its unique key equals the last key recorded for the same
 * event class. Only the most recent key per class is kept, so A("x"), A("x") is a duplicate, but
 * A("x"), A("y"), A("x") is not.
 */
package com.netease.yunxin.report.internal;

import android.text.TextUtils;

import com.netease.yunxin.report.sdk.event.AbsEvent;

import java.util.HashMap;

public final class EventDeduplicator {

    /**
     * Keyed by the event's runtime class; each new, different key replaces the stored one.
     */
    private HashMap<Class, String> lastKeys = new HashMap<>();

    public final boolean isDuplicate(AbsEvent event) {
        synchronized (this) {
            String uniqueKey = event.uniqueKey();
            // Empty keys are never stored and never count as duplicates.
            if (TextUtils.isEmpty(uniqueKey)) {
                return false;
            }
            String lastKey = lastKeys.get(event.getClass());
            if (TextUtils.equals(lastKey, uniqueKey)) {
                return true;
            } else {
                lastKeys.put(event.getClass(), uniqueKey);
                return false;
            }
        }
    }
}

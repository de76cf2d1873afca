/*
 * Provides the process-wide high-availability manager, whose creation hook logs a debug line and
 * then gets its HighAvailableObject from HighAvailableObjectNext.
 */
package com.netease.nimlib.highavailable;

import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableObjectNext;
import com.netease.nimlib.log.NimLog;

public class HighAvailableManager extends BaseHighAvailableManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one manager.
     */
    private static final HighAvailableManager instance = new HighAvailableManager();

    public static HighAvailableManager getInstance() {
        return instance;
    }

    protected HighAvailableObject createHighAvailableObject() {
        NimLog.d("HighAvailableObjectManager", "createHAvailableObject");
        return HighAvailableObjectNext.createHAvailableObject();
    }
}

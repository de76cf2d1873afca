package com.netease.nimlib.highavailable;

import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.log.NimLog;

/**
 * Owns the one high-availability object of the process: init loads the native library and makes
 * the object through the subclass; its tool serves HTTP and DNS requests. Without the library
 * nothing is made, and getTool stays null.
 */
public abstract class BaseHighAvailableManager {

    private volatile HighAvailableObject highAvailableObject;

    protected abstract HighAvailableObject createHighAvailableObject();

    public boolean isInitialized() {
        return highAvailableObject != null;
    }

    /**
     * The callback is called once, when the attempt is over.
     */
    public void init(HighAvailableVoidCallback callback) {
        synchronized (this) {
            if (highAvailableObject == null) {
                if (!HighAvailableObject.isLoadLibSuccess()) {
                    HighAvailableObject.loadLibrary();
                }
                if (HighAvailableObject.isLoadLibSuccess()) {
                    try {
                        highAvailableObject = createHighAvailableObject();
                    } catch (Throwable e) {
                        NimLog.e("HighAvailableManager", "create high-availability object error", e);
                    }
                }
            }
        }
        if (callback != null) {
            callback.onCallBack();
        }
    }

    public HighAvailableTool getTool() {
        HighAvailableObject object = highAvailableObject;
        return object == null ? null : object.getHighAvailableTool();
    }
}

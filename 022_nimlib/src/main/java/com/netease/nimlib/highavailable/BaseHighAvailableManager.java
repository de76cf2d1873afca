package com.netease.nimlib.highavailable;

import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.v2.highavailable.HighAvailableObjectManager;

/**
 * The high-availability manager as its callers name it: init starts the library through
 * HighAvailableInitializer and makes the object through the subclass; its tool serves HTTP and DNS
 * requests. Without the library nothing is made, and getTool stays null.
 */
public abstract class BaseHighAvailableManager extends HighAvailableObjectManager {

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The callback is called once, when the attempt is over.
     */
    public void init(HighAvailableVoidCallback callback) {
        initHighAvailable("HighAvailableManager", initialized -> {
            if (callback != null) {
                callback.onCallBack();
            }
        });
    }
}

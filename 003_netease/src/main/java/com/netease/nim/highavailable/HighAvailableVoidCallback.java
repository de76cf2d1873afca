package com.netease.nim.highavailable;

/**
 * Called once when a high-availability step is done.
 */
public interface HighAvailableVoidCallback {

    void onCallBack();
}

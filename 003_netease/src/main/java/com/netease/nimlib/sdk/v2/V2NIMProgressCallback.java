package com.netease.nimlib.sdk.v2;

/**
 * Receives the progress of a long V2 call, in percent.
 */
public interface V2NIMProgressCallback {

    void onProgress(int progress);
}

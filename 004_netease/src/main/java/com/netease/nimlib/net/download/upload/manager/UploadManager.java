package com.netease.nimlib.net.download.upload.manager;

import com.netease.nimlib.log.NimLog;

/**
 * What the download side tells the upload side: a download from a resolved (hashed) address
 * failed. PathResolver resolves none, so this is only logged.
 */
public class UploadManager {

    private static final UploadManager instance = new UploadManager();

    public static UploadManager getInstance() {
        return instance;
    }

    public void onHashedUrlFailed() {
        NimLog.w("UploadManager", "download from a resolved address failed");
    }
}

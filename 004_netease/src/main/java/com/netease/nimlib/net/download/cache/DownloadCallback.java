package com.netease.nimlib.net.download.cache;

/**
 * What HttpDownloader reports of one download, under the key it was started with: its start, the
 * bytes written so far (the position in the file), its whole length, its end, or its failure or
 * the expiry of the file on the server.
 */
public interface DownloadCallback {

    void onStart2(String key);

    void onProgress2(String key, long bytes);

    void onLength(String key, long length);

    void onComplete(String key);

    void onFail2(String key, String reason);

    void onExpire2(String key, String reason);
}

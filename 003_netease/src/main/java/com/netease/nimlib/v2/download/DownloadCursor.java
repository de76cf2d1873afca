/*
 * Pairs an HttpDownloader with a byte offset that callers set through setOffset.
 */
package com.netease.nimlib.v2.download;

class DownloadCursor {

    HttpDownloader downloader;
    long offset;

    DownloadCursor(HttpDownloader downloader) {
        this.downloader = downloader;
    }

    void setOffset(long offset) {
        this.offset = offset;
    }
}

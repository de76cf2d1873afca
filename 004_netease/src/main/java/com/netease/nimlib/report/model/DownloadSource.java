package com.netease.nimlib.report.model;

/**
 * Where a download comes from: the file server's own (CDN) address, or the file storage of the
 * high-availability library.
 */
public enum DownloadSource {
    CDN,
    FCS_NEXT
}

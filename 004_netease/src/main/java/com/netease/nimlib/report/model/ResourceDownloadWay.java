package com.netease.nimlib.report.model;

/**
 * How a resource was downloaded, as a report counts it: from the file server, or through the file
 * storage of the high-availability library.
 */
public enum ResourceDownloadWay {
    kResourceDownlaodWayNOS(0),
    kResourceDownlaodWayFCSNext(1);

    private final int value;

    ResourceDownloadWay(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

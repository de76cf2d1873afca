/*
 * Holds one path string, which the constructor sets once and getPath returns unchanged.
 */
package com.netease.nimlib.sdk.v2.utility.option;

/**
 * Where messages are exported to.
 */
public class V2NIMExportMessageOption {

    private final String path;

    public V2NIMExportMessageOption(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

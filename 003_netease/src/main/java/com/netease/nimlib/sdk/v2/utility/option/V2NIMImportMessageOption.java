/*
 * Holds one path string, which the constructor sets once and getPath returns unchanged.
 */
package com.netease.nimlib.sdk.v2.utility.option;

/**
 * Where messages are imported from.
 */
public class V2NIMImportMessageOption {

    private final String path;

    public V2NIMImportMessageOption(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

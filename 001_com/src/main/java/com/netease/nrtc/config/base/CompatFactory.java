/*
 * Static helpers that build a remote-backed or file-backed compat and return it as BaseCompat.
 */
package com.netease.nrtc.config.base;

public class CompatFactory {
    public static BaseCompat createRemote(String url, String path, long expireTime, CompatInfo info) {
        return new RemoteCompat(url, path, expireTime, info);
    }

    public static BaseCompat createFile(String path, CompatInfo info) {
        return new FileCompat(path, info);
    }
}

/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp), not served: the VOD player's cache
 * settings. The stand-in player streams without a cache, so they are only kept.
 */
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }
}

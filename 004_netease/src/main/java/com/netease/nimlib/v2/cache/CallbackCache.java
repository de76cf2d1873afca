/*
 * Parks upload requests and response callbacks under string keys until a later step takes them
 * out, and keeps a small bounded string cache. Both pending maps are concurrent, so different
 * threads may add and remove, and removing hands each entry to one caller only.
 */
package com.netease.nimlib.v2.cache;

import android.util.LruCache;

import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.v2.nos.ResponseCallbacks;

import java.util.concurrent.ConcurrentHashMap;

public class CallbackCache {
    private ConcurrentHashMap<String, UploadKeyBuilder.PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, ResponseCallbacks.ResponseCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Bounded by entry count at 100, so adding a 101st key evicts the least recently used one.
     */
    private LruCache<String, String> stringCache = new LruCache<>(100);

    private CallbackCache() {
    }

    private static CallbackCache instance = new CallbackCache();

    public static CallbackCache getInstance() {
        return instance;
    }

    public void addRequest(String key, UploadKeyBuilder.PendingRequest request) {
        // ConcurrentHashMap throws NullPointerException for a null key or value, and a repeated
        // key replaces the earlier request.
        pendingRequests.put(key, request);
    }

    /**
     * Returns null when the key is absent or was already removed, so a second remove for the same
     * key gets null.
     */
    public UploadKeyBuilder.PendingRequest removeRequest(String key) {
        return pendingRequests.remove(key);
    }

    public void addCallback(String key, ResponseCallbacks.ResponseCallback callback) {
        pendingCallbacks.put(key, callback);
    }

    public ResponseCallbacks.ResponseCallback removeCallback(String key) {
        return pendingCallbacks.remove(key);
    }


    public void cacheString(String key, String value) {
        stringCache.put(key, value);
    }

    public String getCachedString(String key) {
        return stringCache.get(key);
    }
}

/*
 * Holds a snapshot of resolved upload addresses for one cache key, together with the LBS config
 * and the time it was stored. The address list is copied and wrapped as unmodifiable, so later
 * changes to the caller's list do not affect it.
 */
package com.netease.nimlib.net.nos.lbs;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上传地址缓存项。
 */
public class UploadAddressCache {

    private final UploadCacheKey key;

    private final List<UploadAddress> addresses;

    private final LbsConfig lbsConfig;

    private final long cachedAtMillis;

    public UploadAddressCache(@NonNull UploadCacheKey key, @NonNull List<UploadAddress> addresses,
                              long cachedAtMillis) {
        // Without a config, the defaults apply.
        this(key, addresses, LbsConfig.defaults(), cachedAtMillis);
    }

    public UploadAddressCache(@NonNull UploadCacheKey key, @NonNull List<UploadAddress> addresses,
                              @NonNull LbsConfig lbsConfig, long cachedAtMillis) {
        this.key = key;
        this.addresses = Collections.unmodifiableList(new ArrayList<>(addresses));
        this.lbsConfig = lbsConfig;
        this.cachedAtMillis = cachedAtMillis;
    }

    @NonNull
    public UploadCacheKey getKey() {
        return key;
    }

    @NonNull
    public List<UploadAddress> getAddresses() {
        return addresses;
    }

    @NonNull
    public LbsConfig getLbsConfig() {
        return lbsConfig;
    }

    public long getCachedAtMillis() {
        return cachedAtMillis;
    }

    public boolean hasAddresses() {
        return !addresses.isEmpty();
    }

    /**
     * 有地址且缓存时间加上 ttl 仍晚于当前时间时返回 true。
     */
    public boolean isValid(long nowMillis, long ttlMillis) {
        // Expiry is exact at the boundary: stored at 1000 with a ttl of 1800000, the entry is
        // valid at 1800999 but not at 1801000. An entry with cachedAtMillis of 0 or less, or with
        // an empty list, is never valid.
        return hasAddresses() && cachedAtMillis > 0 && cachedAtMillis + ttlMillis > nowMillis;
    }
}

/*
 * Persists one UploadAddressCache per key as a JSON string in private SharedPreferences. The
 * storage key is the cache key's getKey() string, and the stored object holds the refresh time,
 * the config JSON and the address array. save and load catch every error: a failed save is only
 * logged, and a missing or unreadable entry loads as null, which sends the manager to a network
 * refresh.
 */
package com.netease.nimlib.net.nos.lbs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM NOS 上传 LBS 缓存持久化。
 */
public class UploadLbsStorage {
    private static final String PREF_NAME = "IM_NOS_LBS";
    private static final String FIELD_LAST_REFRESH_TIME = "last_refresh_time";
    private static final String FIELD_LBS_CONFIG = "config";
    private static final String FIELD_UPLOAD_ADDRS = "uploadAddrs";

    public void save(@NonNull Context context, @NonNull UploadAddressCache entry) {
        try {
            JSONObject root = new JSONObject();
            // Stores cachedAtMillis, which load reads back so expiry keeps counting from the
            // original refresh and not from load time.
            JsonUtils.putObject(root, FIELD_LAST_REFRESH_TIME, entry.getCachedAtMillis());
            JsonUtils.putObject(root, FIELD_LBS_CONFIG, entry.getLbsConfig().toJson());
            JSONArray addressArray = new JSONArray();
            for (UploadAddress address : entry.getAddresses()) {
                addressArray.put(address.toJson());
            }
            JsonUtils.putObject(root, FIELD_UPLOAD_ADDRS, addressArray);
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so a load in the same process sees the new value.
            getPreferences(context)
                    .edit()
                    .putString(entry.getKey().getKey(), root.toString())
                    .apply();
            NimLog.d("IMNosLbsStorage", "save IM NOS upload cache, key=" + entry.getKey() +
                    ", storageKey=" + entry.getKey().getKey() +
                    ", addressCount=" + entry.getAddresses().size() +
                    ", lastSuccessfulRefreshTime=" + entry.getCachedAtMillis());
        } catch (Throwable throwable) {
            NimLog.e("IMNosLbsStorage", "save failed, key=" + entry.getKey(), throwable);
        }
    }

    @Nullable
    public UploadAddressCache load(@NonNull Context context, @NonNull UploadCacheKey key) {
        try {
            String raw = getPreferences(context).getString(key.getKey(), null);
            JSONObject root = JsonUtils.parseJsonObject(raw);
            // A null root is treated as a miss, the same as a key that was never saved.
            if (root == null) {
                NimLog.d("IMNosLbsStorage", "load IM NOS upload cache miss, key=" + key +
                        ", storageKey=" + key.getKey());
                return null;
            }
            JSONArray addressArray = root.optJSONArray(FIELD_UPLOAD_ADDRS);
            List<UploadAddress> addresses = new ArrayList<>();
            if (addressArray != null) {
                for (int i = 0; i < addressArray.length(); i++) {
                    // Entries that fromJson rejects are skipped, so one bad element does not drop
                    // the whole cache.
                    UploadAddress address = UploadAddress.fromJson(addressArray.optJSONObject(i));
                    if (address != null) {
                        addresses.add(address);
                    }
                }
            }
            // A missing time reads as 0, the same value getLastSuccessfulRefreshTime uses for
            // "never refreshed".
            long lastRefreshTime = root.optLong(FIELD_LAST_REFRESH_TIME, 0L);
            LbsConfig config = LbsConfig.fromJson(root.optJSONObject(FIELD_LBS_CONFIG));
            NimLog.d("IMNosLbsStorage", "load IM NOS upload cache hit, key=" + key +
                    ", storageKey=" + key.getKey() +
                    ", addressCount=" + addresses.size() +
                    ", lastSuccessfulRefreshTime=" + lastRefreshTime);
            return new UploadAddressCache(key, addresses, config, lastRefreshTime);
        } catch (Throwable throwable) {
            // Any failure, including corrupt JSON, returns null as if nothing were stored.
            NimLog.e("IMNosLbsStorage", "load failed, key=" + key, throwable);
            return null;
        }
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Holds one upload endpoint and converts it to and from JSON for caching. The endpoint has a URL,
 * an optional host, a source, a default flag and optional chunk-size bounds. The constructor
 * normalizes the chunk bounds so that 0 always means unset. toJson omits an unset host and unset
 * bounds, and fromJson restores them with the same defaults, rejecting entries whose URL is not
 * http or https.
 */
package com.netease.nimlib.net.nos.lbs;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.util.JsonUtils;

import java.net.URL;

import org.json.JSONObject;

/**
 * IM NOS 上传地址。
 */
public class UploadAddress {

    /**
     * 上传 URL。
     */
    private final String url;

    /**
     * 上传 Host，可为空。
     */
    private final String host;

    /**
     * 来源。
     */
    private final UploadSource source;

    /**
     * 是否为默认地址。
     */
    private final boolean defaultAddress;

    /**
     * 上传分片最小大小，单位字节；未设置时为 0。
     */
    private final int minChunkSizeBytes;

    /**
     * 上传分片最大大小，单位字节；未设置时为 0。
     */
    private final int maxChunkSizeBytes;

    public UploadAddress(@NonNull String url, @Nullable String host, @NonNull UploadSource source, boolean defaultAddress) {
        this(url, host, source, defaultAddress, 0, 0);
    }

    public UploadAddress(@NonNull String url, @Nullable String host, @NonNull UploadSource source, boolean defaultAddress,
                         int minChunkSizeBytes, int maxChunkSizeBytes) {
        this.url = url;
        this.host = host;
        this.source = source;
        this.defaultAddress = defaultAddress;
        // Negative bounds become 0, and a contradictory pair clears both: (-5, 4096) becomes (0,
        // 4096), while (8192, 4096) becomes (0, 0). A single positive bound is kept even without
        // the other.
        minChunkSizeBytes = Math.max(0, minChunkSizeBytes);
        maxChunkSizeBytes = Math.max(0, maxChunkSizeBytes);
        if (minChunkSizeBytes > 0 && maxChunkSizeBytes > 0 && minChunkSizeBytes > maxChunkSizeBytes) {
            minChunkSizeBytes = 0;
            maxChunkSizeBytes = 0;
        }
        this.minChunkSizeBytes = minChunkSizeBytes;
        this.maxChunkSizeBytes = maxChunkSizeBytes;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getHost() {
        return host;
    }

    @NonNull
    public UploadSource getSource() {
        return source;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public int getMinChunkSizeBytes() {
        return minChunkSizeBytes;
    }

    public int getMaxChunkSizeBytes() {
        return maxChunkSizeBytes;
    }

    /**
     * 转换为 JSON。
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.putObject(jsonObject, "url", url);
        // An empty host is left out, so fromJson sees it as absent and restores null.
        if (!TextUtils.isEmpty(host)) {
            JsonUtils.putObject(jsonObject, "host", host);
        }
        JsonUtils.putObject(jsonObject, "source", source.name());
        JsonUtils.putObject(jsonObject, "default_address", defaultAddress);
        // Zero bounds are not written, and readChunkSize turns a missing key back into 0.
        if (minChunkSizeBytes > 0) {
            JsonUtils.putObject(jsonObject, "min_chunk_size_bytes", minChunkSizeBytes);
        }
        if (maxChunkSizeBytes > 0) {
            JsonUtils.putObject(jsonObject, "max_chunk_size_bytes", maxChunkSizeBytes);
        }
        return jsonObject;
    }

    /**
     * 从 JSON 构建上传地址。
     */
    @Nullable
    public static UploadAddress fromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String url = JsonUtils.getString(jsonObject, "url");
        // Bad cache data yields null rather than an address, so callers must handle a null result.
        if (!isValidUrl(url)) {
            return null;
        }
        String host = jsonObject.optString("host", null);
        String sourceName = jsonObject.optString("source", null);
        // A missing, empty or unknown source name falls back to IM_NOS_LBS instead of failing.
        UploadSource source = UploadSource.IM_NOS_LBS;
        try {
            if (!TextUtils.isEmpty(sourceName)) {
                source = UploadSource.valueOf(sourceName);
            }
        } catch (IllegalArgumentException e) {
            source = UploadSource.IM_NOS_LBS;
        }
        boolean isDefault = jsonObject.optBoolean("default_address", false);
        int minChunkSizeBytes = readChunkSize(jsonObject, "min_chunk_size_bytes");
        int maxChunkSizeBytes = readChunkSize(jsonObject, "max_chunk_size_bytes");
        return new UploadAddress(url, TextUtils.isEmpty(host) ? null : host, source, isDefault, minChunkSizeBytes, maxChunkSizeBytes);
    }

    /**
     * Accepts only whole positive numbers that fit in an int; anything else reads as 0. For
     * example, the string "4096", 4096.5, -1 and 3000000000 all give 0.
     */
    private static int readChunkSize(@NonNull JSONObject jsonObject, @NonNull String key) {
        Object value = jsonObject.opt(key);
        if (!(value instanceof Number)) {
            return 0;
        }
        Number number = (Number) value;
        double doubleValue = number.doubleValue();
        long longValue = number.longValue();
        // A fractional value differs from its truncated long, so 4096.5 fails the doubleValue !=
        // longValue test.
        if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue) || doubleValue != longValue) {
            return 0;
        }
        if (longValue <= 0 || longValue > Integer.MAX_VALUE) {
            return 0;
        }
        return (int) longValue;
    }

    /**
     * 校验上传地址格式是否合法。
     */
    public static boolean isValidUrl(@Nullable String value) {
        // Requires a parseable URL with an http or https scheme, in any letter case, and a
        // non-empty host. A parse failure of any kind returns false.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            URL url = new URL(value);
            String protocol = url.getProtocol();
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                    && !TextUtils.isEmpty(url.getHost());
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "IMNosUploadAddress{" +
                "url='" + url + '\'' +
                ", host='" + host + '\'' +
                ", source=" + source +
                ", defaultAddress=" + defaultAddress +
                ", minChunkSizeBytes=" + minChunkSizeBytes +
                ", maxChunkSizeBytes=" + maxChunkSizeBytes +
                '}';
    }
}

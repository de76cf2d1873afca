/*
 * Identifies cached upload addresses by app key and bucket. The factory method of normalizes its
 * inputs so both fields are always non-null. Equality and hashing use only those two fields, and
 * the combined key string is derived from them.
 */
package com.netease.nimlib.net.nos.lbs;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * IM NOS 上传地址缓存键。
 * IM 的 LBS 接口固定 tp=1、sv=101100，缓存维度收敛为 appKey + bucket。
 */
public class UploadCacheKey {

    /** 应用标识。 */
    private final String appKey;

    /** 业务存储桶。 */
    private final String bucket;

    /** 内部缓存键。 */
    private final String key;

    private UploadCacheKey(@NonNull String appKey, @NonNull String bucket) {
        this.appKey = appKey;
        this.bucket = bucket;
        // The two parts are joined with an underscore, so appKey "abc" and bucket "nim" give
        // "abc_nim".
        this.key = appKey + "_" + bucket;
    }

    @NonNull
    public static UploadCacheKey of(String appKey, String bucket) {
        // A null or empty app key becomes "" and a null or empty bucket becomes "nim". As a
        // result, of(null, null) equals of("", ""), and both have the key "_nim".
        String finalAppKey = appKey;
        if (TextUtils.isEmpty(appKey)) {
            finalAppKey = "";
        }
        String finalBucket = bucket;
        if (TextUtils.isEmpty(bucket)) {
            finalBucket = "nim";
        }
        return new UploadCacheKey(finalAppKey, finalBucket);
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public String getBucket() {
        return bucket;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UploadCacheKey)) {
            return false;
        }
        UploadCacheKey other = (UploadCacheKey) obj;
        return Objects.equals(appKey, other.appKey)
                && Objects.equals(bucket, other.bucket);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appKey, bucket);
    }

    @Override
    public String toString() {
        return "IMNosUploadCacheKey{" +
                "appKey='" + appKey + '\'' +
                ", bucket='" + bucket + '\'' +
                '}';
    }
}

/*
 * Immutable holder for one parsed LBS response: a success flag, the address list, the runtime
 * config and the bucket name.
 */
package com.netease.nimlib.net.nos.lbs;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * IM NOS 上传 LBS 接口的解析结果。
 */
public class UploadLbsResult {
    private final boolean success;
    private final List<UploadAddress> addresses;
    private final LbsConfig config;
    private final String bucketName;

    public UploadLbsResult(boolean success,
                           @NonNull List<UploadAddress> addresses,
                           @NonNull LbsConfig config,
                           String bucketName) {
        this.success = success;
        // Copied, then wrapped read-only, so later changes to the caller's list do not show here
        // and callers can't change this one.
        this.addresses = Collections.unmodifiableList(new ArrayList<>(addresses));
        this.config = config;
        // May be null; the parser passes null on failure or when the response has no bucketname.
        this.bucketName = bucketName;
    }

    public boolean isSuccess() {
        return success;
    }

    @NonNull
    public List<UploadAddress> getAddresses() {
        return addresses;
    }

    /**
     * @return 服务端下发的运行配置
     */
    @NonNull
    public LbsConfig getConfig() {
        return config;
    }

    public String getBucketName() {
        return bucketName;
    }

    @Override
    public String toString() {
        return "IMNosUploadLbsResult{" +
                "success=" + success +
                ", addresses=" + addresses +
                ", config=" + config +
                ", bucketName='" + bucketName + '\'' +
                '}';
    }
}

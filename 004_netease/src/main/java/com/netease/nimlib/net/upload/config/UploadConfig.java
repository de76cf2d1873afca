/*
 * Holds the settings used for uploads: fixed connect and read timeouts, retry and thread counts,
 * and a chunk size that is chosen again on each call from the current network class.
 */
package com.netease.nimlib.net.upload.config;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.util.NetworkUtils;

/**
 * 上传配置
 */
public class UploadConfig {

    public static boolean enabled = true;

    private int defaultChunkSize = 128 * 1024;
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;
    private int retryCount = 2;
    private int threadCount = 2;
    private long cacheExpire = 2 * 60 * 60 * 1000L; // 缓存过期时间，2 小时



    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Network classes 0, 3 and 10 give 128 KiB, 1 gives 16 KiB and 2 gives 64 KiB; any other
     * class, or an exception while reading it, keeps defaultChunkSize. For example, class 2
     * returns 65536.
     */
    public int getChunkSize() {
        int chunkSize = defaultChunkSize;

        try {
            // 按当前网络类型选择分片大小
            int level = NetworkUtils.getNetworkClass(NimConfig.getContext());
            switch (level) {
                case 0:
                case 3:
                case 10:
                    chunkSize = 128 * 1024;
                    break;
                case 1:
                    chunkSize = 16 * 1024;
                    break;
                case 2:
                    chunkSize = 64 * 1024;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chunkSize;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

}

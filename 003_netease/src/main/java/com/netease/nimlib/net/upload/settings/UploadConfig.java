/*
 * Holds upload tuning values: fixed connect and read timeouts, retry counts, and a chunk size
 * chosen on each call from the current network class.
 */
package com.netease.nimlib.net.upload.settings;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.util.NetworkUtils;

/**
 * 上传相关配置参数
 */
public class UploadConfig {


    /**
     * This is static, so every instance shares it, and nothing in this class reads it.
     */
    public static boolean enabled = true;

    private int bufferSize = 128 * 1024;
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;

    private int retryCount = 2;

    private int chunkRetryCount = 2;

    private long sessionExpireMillis = 2 * 60 * 60 * 1000; // 2小时

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * 根据当前网络类型返回分片大小
     */
    public int getBufferSize() {
        // The 128 KB default stays when the network class is not listed or the lookup throws;
        // class 1 gives 16 * 1024 = 16384 bytes and class 2 gives 65536.
        int chunkSize = 128 * 1024;
        try {
            int type = NetworkUtils.getNetworkClass(NimConfig.getContext());
            switch (type) {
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

    public int getChunkRetryCount() {
        return chunkRetryCount;
    }
}

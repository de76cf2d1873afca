package com.netease.nimlib.coexist.sdk.v2.storage;

/**
 * 存储空间对象。
 */
public interface V2NIMStorageScene {
    /**
     * 获取文件存储空间名字
     * @return 文件存储空间名字
     */
    String getSceneName();

    /**
     * 获取文件URL过期时间（毫秒）
     * @return 获取文件URL过期时间（毫秒）
     */
    long getExpireTime();
}

package com.netease.nimlib.sdk.v2.storage;

/**
 * 文件在服务端存储的场景，主要用于区分可能存在的文件重名。
 */
public interface V2NIMStorageScene {

    /**
     * 获取场景名称
     *
     * @return 场景名称
     */
    public String getSceneName();

    /**
     * 获取过期时间
     *
     * @return 过期时间
     */
    long getExpireTime();

}

package com.netease.nimlib.v2.cache;

import com.netease.nimlib.sdk.v2.storage.V2NIMStorageScene;

/**
 * A storage scene: the scene's name and how long its files are kept (0: for good).
 */
public class CustomStorageScene implements V2NIMStorageScene {

    private final String sceneName;

    private final long expireTime;

    public CustomStorageScene(String sceneName, long expireTime) {
        this.sceneName = sceneName;
        this.expireTime = expireTime;
    }

    @Override
    public String getSceneName() {
        return sceneName;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        return "CustomStorageScene{sceneName='" + sceneName + "', expireTime=" + expireTime + "}";
    }
}

/*
 * Holds the fixed inputs for an upload task: the local file path and an optional storage scene
 * name. The no-argument constructor leaves both null, so isValid returns false for it.
 * getSceneName substitutes the default profile's scene name whenever none was given.
 */
package com.netease.nimlib.sdk.v2.storage;

import android.text.TextUtils;

public class V2NIMUploadFileParams {

    private final String filePath;

    private final String sceneName;

    public V2NIMUploadFileParams() {
        this.filePath = null;
        this.sceneName = null;
    }

    public V2NIMUploadFileParams(String filePath) {
        this.filePath = filePath;
        this.sceneName = null;
    }

    public V2NIMUploadFileParams(String filePath, String sceneName) {
        this.filePath = filePath;
        this.sceneName = sceneName;
    }

    /**
     * 获取文件路径
     *
     * @return 待上传文件的本地路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 获取场景名称
     *
     * @return 文件在服务端存储的场景名称，未设置时为{@link V2NIMStorageSceneConfig#DEFAULT_PROFILE}的场景名称
     */
    public String getSceneName() {
        // TextUtils.isEmpty treats both null and "" as unset, so either one falls back to the
        // default scene.
        if (TextUtils.isEmpty(sceneName)) {
            return V2NIMStorageSceneConfig.DEFAULT_PROFILE.getSceneName();
        }
        return sceneName;
    }

    /**
     * 参数是否合法
     *
     * @return 合法 true，非法 false
     */
    public boolean isValid() {
        return (filePath != null) && (!filePath.isEmpty());
    }
}

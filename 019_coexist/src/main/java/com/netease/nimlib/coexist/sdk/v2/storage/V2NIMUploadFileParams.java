/*
 * Carries a local file path and an optional storage scene name for an upload. Both fields are
 * final, and one of the three constructors sets them once. getSceneName uses the default profile
 * scene's name when no name was given, and isValid checks only the path.
 */
package com.netease.nimlib.coexist.sdk.v2.storage;

import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;

import android.text.TextUtils;

/**
 * 上传文件任务参数。
 */
public class V2NIMUploadFileParams {

    private final String filePath;
    private final String sceneName;

    public V2NIMUploadFileParams(){
        this.filePath = null;
        this.sceneName = null;
    }

    /**
     * 上传文件任务参数。
     * @param filePath 上传文件路径
     */
    public V2NIMUploadFileParams(String filePath) {
        this.filePath = filePath;
        this.sceneName = null;
    }

    /**
     * 上传文件任务参数。
     * @param filePath 上传文件路径
     * @param sceneName 文件存储场景名称
     */
    public V2NIMUploadFileParams(String filePath, String sceneName) {
        this.filePath = filePath;
        this.sceneName = sceneName;
    }

    /**
     * 获取文件路径
     * @return 本地文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     *  获取性文件存储场景名称
     * @return 文件存储场景名称（默认值为V2NIMStorageSceneConfig.DEFAULT_PROFILE）
     */
    public String getSceneName() {
        // TextUtils.isEmpty treats null and "" the same way. So both the one-argument constructor
        // and new V2NIMUploadFileParams(path, "") resolve to DEFAULT_PROFILE's scene name.
        if(TextUtils.isEmpty(sceneName)){
            return V2NIMStorageSceneConfig.DEFAULT_PROFILE.getSceneName();
        }else{
            return sceneName;
        }

    }

    /**
     * 参数是否有效
     * @return 参数不为空返回true，否则false
     */
    public boolean isValid(){
        return null != filePath && !filePath.isEmpty();
    }
}

package com.netease.nimlib.sdk;

import java.util.HashMap;

/**
 * How long uploaded files of each scene are kept, set in SDKOptions.mNosTokenSceneConfig.
 */
public class NosTokenSceneConfig implements java.io.Serializable {

    /**
     * Scene name to how long its files are kept, in milliseconds (0: for good).
     */
    private final HashMap<String, Long> nosTokenScene = new HashMap<>();

    public NosTokenSceneConfig appendCustomSceneByMilliseconds(String sceneName, long expireMilliseconds) {
        nosTokenScene.put(sceneName, expireMilliseconds);
        return this;
    }

    public HashMap<String, Long> getNosTokenScene() {
        return nosTokenScene;
    }
}

package com.basebizguotang.base;

import com.albenix.usermanager.model.AppImageInfoBean;

/**
 * The app's start configuration from the server, kept once the launch page has fetched it. Until
 * then it is an empty one: no images, no H5 settings, every feature flag off.
 */
public class AppConfigManager {
    private static final AppConfigManager INSTANCE = new AppConfigManager();
    private volatile AppImageInfoBean appInitData = new AppImageInfoBean();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    public AppImageInfoBean getAppInitData() {
        return appInitData;
    }

    public void setAppInitData(AppImageInfoBean appInitData) {
        this.appInitData = appInitData;
    }
}

package com.albenix.usermanager.model;

import java.io.Serializable;

/**
 * The app's start configuration from /v1/init/start.
 */
public class AppImageInfoBean implements Serializable {
    private LaunchInfoRespBeanNew login;

    public LaunchInfoRespBeanNew getLogin() {
        return login;
    }
}

package com.netease.neliveplayer.sdk.model;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * The player SDK's settings: library loading, time-outs, preload refresh, and the app's
 * listeners for uploads, decoder support and logs.
 */
public class NESDKConfig {
    public NEDynamicLoadingConfig dynamicLoadingConfig;
    public boolean isCloseTimeOutProtect;
    public long refreshPreLoadDuration = 30 * 60 * 1000;
    public NELivePlayer.OnDataUploadListener dataUploadListener;
    public NELivePlayer.OnSupportDecodeListener supportDecodeListener;
    public NELivePlayer.OnLogListener logListener;
}

package com.networkguotang.network;

import com.basebizguotang.base.AppConfig;

/**
 * What every API request carries: the device's identity, the signed-in user's tokens, and the
 * server it goes to (AppConfig's base URL until a server is picked).
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private volatile String deviceId = "";
    private volatile String imei = "";
    private volatile String channel = "";
    private volatile String accessToken = "";
    private volatile String authorization = "";
    private volatile String extraToken = "";
    private volatile String serverUrl;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setExtraToken(String extraToken) {
        this.extraToken = extraToken;
    }

    /**
     * The API server the next requests go to; null for AppConfig's. The statistics server is not
     * kept: no request of the app goes there.
     */
    public void setServerUrl(String serverUrl, String statisticsUrl) {
        this.serverUrl = serverUrl;
    }

    String getServerUrl() {
        return serverUrl != null ? serverUrl : AppConfig.getInstance().getBaseUrl();
    }

    String getDeviceId() {
        return deviceId;
    }

    String getImei() {
        return imei;
    }

    String getChannel() {
        return channel;
    }

    String getAccessToken() {
        return accessToken;
    }

    String getAuthorization() {
        return authorization;
    }

    String getExtraToken() {
        return extraToken;
    }
}

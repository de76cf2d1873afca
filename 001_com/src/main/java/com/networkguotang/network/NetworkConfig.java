package com.networkguotang.network;

/**
 * The device's identity, sent with every API request.
 */
public class NetworkConfig {
    private static final NetworkConfig INSTANCE = new NetworkConfig();
    private volatile String deviceId = "";
    private volatile String imei = "";
    private volatile String channel = "";

    public static NetworkConfig getInstance() {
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

    String getDeviceId() {
        return deviceId;
    }

    String getImei() {
        return imei;
    }

    String getChannel() {
        return channel;
    }
}

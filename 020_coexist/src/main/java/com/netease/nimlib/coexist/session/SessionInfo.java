package com.netease.nimlib.coexist.session;

/**
 * A login session: its id, the device it runs on and when it began.
 */
public class SessionInfo {

    private final String sessionId;

    private final String deviceId;

    private final long createTime;

    public SessionInfo(String sessionId, String deviceId, long createTime) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.createTime = createTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getCreateTime() {
        return createTime;
    }
}

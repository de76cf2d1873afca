/*
 * Describes one logged-in client device, filled from a SparseValueMap by fromProperty through the
 * public setters. The tags are scattered rather than sequential. Tags 6, 8, 12 and 13 give client
 * type, device id, custom tag and custom client type, and tag 30 gives the os. Tags 100 to 105
 * give, in order, platform type, terminal type, device model, ip, port and login time.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatClient;

/**
 * @description 设备信息
 */
public class QChatClientImpl implements QChatClient {

    private int clientType;
    private String os;
    private long loginTime;
    private String clientIp;
    /**
     * The port is kept as the string read from tag 104, not parsed into a number.
     */
    private String clientPort;
    private String deviceModel;
    private String deviceId;
    private String customTag;
    private int customClientType;
    private int platformType;
    private int terminalType;

    @Override
    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    @Override
    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    @Override
    public String getClientPort() {
        return clientPort;
    }

    public void setClientPort(String clientPort) {
        this.clientPort = clientPort;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    @Override
    public int getCustomClientType() {
        return customClientType;
    }

    public void setCustomClientType(int customClientType) {
        this.customClientType = customClientType;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * The packet must be non-null because it is dereferenced at once; unlike the other factories
     * in this package, there is no null guard here. Every tag is copied even when absent, so what
     * a missing tag yields depends on the SparseValueMap getters.
     */
    public static QChatClientImpl fromProperty(SparseValueMap packet) {
        QChatClientImpl qChatClient = new QChatClientImpl();
        // Fields are set through the setters rather than direct writes, but each setter only
        // assigns, so the result is the same.
        qChatClient.setClientType(packet.getInteger(6));
        qChatClient.setOs(packet.getString(30));
        qChatClient.setLoginTime(packet.getLong(105));
        qChatClient.setClientIp(packet.getString(103));
        qChatClient.setClientPort(packet.getString(104));
        qChatClient.setDeviceModel(packet.getString(102));
        qChatClient.setDeviceId(packet.getString(8));
        qChatClient.setCustomTag(packet.getString(12));
        qChatClient.setCustomClientType(packet.getInteger(13));
        qChatClient.setPlatformType(packet.getInteger(100));
        qChatClient.setTerminalType(packet.getInteger(101));

        return qChatClient;
    }
}

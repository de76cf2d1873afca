/*
 * Describes one logged-in client session, such as its type, OS, login time, device and connection
 * ids, address and push settings. It serves two interfaces: the V2NIMLoginClient getters and the
 * LoginClientInfo methods (deviceId, connectionId, clientIp, loginTimestamp and others), which
 * read the same fields. Instances are usually built by fromPacket from a SparseValueMap keyed by small
 * integers. Apart from loginType, all state is fixed at construction.
 */
package com.netease.nimlib.v2.auth.impl;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.LoginClientInfo;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;

import java.io.Serializable;

public class LoginClientImpl implements LoginClientInfo, V2NIMLoginClient, Serializable {

    private final V2NIMLoginClientType type;
    private final String os;
    private final long timestamp;
    private final String customTag;
    private final int customClientType;
    private final String clientId;
    private final String consid;
    private final String clientIP;
    private final int clientPort;
    private final int pushType;
    private final boolean hasTokenPreviously;
    /**
     * The only non-final field; setLoginType can change it after construction, so it is the one
     * value that may differ from what the packet held.
     */
    private int loginType;


    public LoginClientImpl(V2NIMLoginClientType type, String os, long timestamp, String customTag, int customClientType, String clientId, String consid, String clientIP
            , int clientPort, int pushType, boolean hasTokenPreviously, int loginType) {
        this.type = type;
        this.os = os;
        this.timestamp = timestamp;
        this.customTag = customTag;
        this.customClientType = customClientType;
        this.clientId = clientId;
        this.consid = consid;
        this.clientIP = clientIP;
        this.clientPort = clientPort;
        this.pushType = pushType;
        this.hasTokenPreviously = hasTokenPreviously;
        this.loginType = loginType;
    }

    @Override
    public V2NIMLoginClientType getType() {
        return type;
    }

    @Override
    public String getOs() {
        return os;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getCustomTag() {
        return customTag;
    }

    @Override
    public int getCustomClientType() {
        return customClientType;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    public String getConsid() {
        return consid;
    }

    @Override
    public String getClientIP() {
        return clientIP;
    }

    /**
     * Turns the boolean into the 1/0 form LoginClientInfo expects; a client built from a packet
     * without key 11 reports 0 here.
     */
    @Override
    public int hasTokenPreviouslyFlag() {
        return isHasTokenPreviously() ? 1 : 0;
    }

    /**
     * The LoginClientInfo methods below delegate to the V2 getters or fields, so both views always
     * report the same values.
     */
    @Override
    public String deviceId() {
        return getClientId();
    }

    @Override
    public int pushType() {
        return pushType;
    }

    @Override
    public String connectionId() {
        return getConsid();
    }

    @Override
    public String clientIp() {
        return clientIP;
    }

    @Override
    public long loginTimestamp() {
        return getTimestamp();
    }

    public boolean isHasTokenPreviously() {
        return hasTokenPreviously;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Maps the numbered keys of the record onto constructor arguments: keys 1–5, 7 and 9 are read
     * without a has() check, so the record is assumed to carry them, while keys 6, 8 and 10–12 are
     * optional.
     */
    public static LoginClientImpl fromPacket(SparseValueMap packet){
        String os = packet.getString(9);
        long ctime = packet.getLong(7);
        // A missing custom tag stays null and a missing custom client type becomes 0, so toString
        // may print customTag='null'.
        String customTag = packet.has(8) ? packet.getString(8) : null;
        int customCt = packet.has(6) ? packet.getInteger(6) : 0;
        String deviceId = packet.getString(1);
        String consId = packet.getString(2);
        String clientIP = packet.getString(3);
        int clientPort = packet.getInteger(4);
        int clientType = packet.getInteger(5);
        // absent optional fields fall back to -1, -1 and 3
        int pushType = packet.has(10) ? packet.getInteger(10) : -1;
        // Only the value 1 becomes true in the constructor call; the -1 fallback and any other
        // number, such as 0 or 2, all become false.
        int hasTokenPreviously = packet.has(11) ? packet.getInteger(11) : -1;
        int loginType = packet.has(12) ? packet.getInteger(12) : 3;
        // The raw client type from key 5 is converted with V2NIMLoginClientType.typeOfValue, while
        // clientPort and pushType stay plain ints.
        return new LoginClientImpl(V2NIMLoginClientType.typeOfValue(clientType), os, ctime, customTag, customCt, deviceId, consId, clientIP, clientPort, pushType, hasTokenPreviously == 1, loginType);
    }

    @Override
    public String toString() {
        return "V2NIMLoginClientImpl{" +
                "type=" + type +
                ", os='" + os + '\'' +
                ", timestamp=" + timestamp +
                ", customTag='" + customTag + '\'' +
                ", customClientType=" + customClientType +
                ", deviceId='" + clientId + '\'' +
                ", consid='" + consid + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", clientPort=" + clientPort +
                ", pushType=" + pushType +
                ", hasTokenPreviously=" + hasTokenPreviously +
                ", loginType=" + loginType +
                '}';
    }
}

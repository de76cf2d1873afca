/*
 * Describes one logged-in client, built by fromPacket from a tag-keyed packet. It exposes that
 * data through both the OnlineClient and V2NIMLoginClient accessors. fromPacket reads tags 1, 2,
 * 3, 4, 5, 7 and 9 directly. It checks tags 6, 8, 10, 11 and 12 with has() first and uses a
 * default when they are absent. Some accessor pairs return the same field under two names:
 * getDeviceId and getClientId, getConnectionId and getConsid, getIpAddress and getClientIP,
 * getLoginTime and getTimestamp. Every field is final except loginType, which setLoginType can
 * change after construction.
 */
package com.netease.nimlib.v2.login.client;

import com.netease.nimlib.push.OnlineClient;
import com.netease.nimlib.push.packet.codec.PacketReader;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;

import java.io.Serializable;

/**
 * 登录客户端
 * <p>
 * +------------+----------------------------------+-----------+
 * |    tag     |               name               |   type    |
 * +------------+----------------------------------+-----------+
 * |     1      |          my_clientId             |  string   |
 * |     2      |              consid              |  string   |
 * |     3      |              my_ip               |  string   |
 * |     4      |            my_port               |    uint   |
 * |     5      |          client_type             |    uint   |
 * |     6      |       custom_client_type         |    uint   |
 * |     7      |             timstamp             |    uint   |
 * |     8      |           custom_tag             |  string   |
 * |     9      |              os                  |  string   |
 * |     10     |             pushType             |    uint   |
 * |     11     |      hasTokenPreviously          |    int    |
 * |     12     |              loginType           |    int    |
 * +------------+----------------------------------+-----------+
 */
public class LoginClientInfo implements OnlineClient, V2NIMLoginClient, Serializable {

    /**
     * The deviceId argument is stored as clientId, so getClientId and getDeviceId return it.
     * hasTokenPreviously arrives already reduced to a boolean.
     */
    public LoginClientInfo(V2NIMLoginClientType type, String os, long timestamp, String customTag, int customClientType, String deviceId, String consid,
                           String clientIP, int clientPort, int pushType, boolean hasTokenPreviously, int loginType) {
        this.type = type;
        this.os = os;
        this.timestamp = timestamp;
        this.customTag = customTag;
        this.customClientType = customClientType;
        this.clientId = deviceId;
        this.consid = consid;
        this.clientIP = clientIP;
        this.clientPort = clientPort;
        this.pushType = pushType;
        this.hasTokenPreviously = hasTokenPreviously;
        this.loginType = loginType;
    }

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
     * This is the only mutable field. Code holding the instance can replace it through
     * setLoginType.
     */
    private int loginType;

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

    @Override
    public int getPreviousTokenFlag() {
        // Turns the stored boolean back into 1 or 0. A packet without tag 11 was decoded as false,
        // so it reports 0 here.
        return hasTokenPreviously() ? 1 : 0;
    }

    @Override
    public String getDeviceId() {
        return getClientId();
    }

    @Override
    public int getPushType() {
        return pushType;
    }

    @Override
    public String getConnectionId() {
        return getConsid();
    }

    @Override
    public String getIpAddress() {
        return clientIP;
    }

    @Override
    public long getLoginTime() {
        return getTimestamp();
    }

    public boolean hasTokenPreviously() {
        return hasTokenPreviously;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public static LoginClientInfo fromPacket(PacketReader reader) {
        // os (tag 9) and timestamp (tag 7) are read without a has() check, so the packet is
        // expected to carry them.
        String os = reader.getString(9);
        long timestamp = reader.getLong(7);
        // customTag stays null when tag 8 is absent.
        String customTag = null;
        if (reader.has(8)) {
            customTag = reader.getString(8);
        }

        // customClientType falls back to 0 when tag 6 is absent.
        int customClientType = 0;
        if (reader.has(6)) {
            customClientType = reader.getInt(6);
        }

        String deviceId = reader.getString(1);
        String consid = reader.getString(2);
        String clientIP = reader.getString(3);
        int clientPort = reader.getInt(4);
        int clientType = reader.getInt(5);
        // -1 marks a packet that carried no push type (tag 10).
        int pushType = -1;
        if (reader.has(10)) {
            pushType = reader.getInt(10);
        }

        // The raw int defaults to -1. Only the value 1 becomes true at construction, so 0, -1 or
        // any other number gives false.
        int hasTokenPreviously = -1;
        if (reader.has(11)) {
            hasTokenPreviously = reader.getInt(11);
        }

        // A missing tag 12 yields login type 3.
        int loginType = 3;
        if (reader.has(12)) {
            loginType = reader.getInt(12);
        }

        // The raw client type from tag 5 is mapped to the enum through typeOfValue before
        // construction.
        return new LoginClientInfo(V2NIMLoginClientType.typeOfValue(clientType),
                os, timestamp, customTag, customClientType,
                deviceId, consid, clientIP, clientPort, pushType, hasTokenPreviously == 1, loginType
        );
    }

    @Override
    public String toString() {
        // The label printed is V2NIMLoginClientImpl, and clientId is printed under the key
        // deviceId.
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

/*
 * Gathers eight client fields through chained setters. build then creates an f_2, hands each
 * stored field to one of its short-named methods and returns it as an OnlineClient. getD reads a
 * string back from such a client. Unset fields keep Java defaults, 0 or null.
 */
package com.netease.nimlib.v1.builder;

import com.netease.nimlib.biz.f_2;
import com.netease.nimlib.sdk.auth.OnlineClient;

@Deprecated
public final class OnlineClientBuilder {
    private int clientType;
    private String os;
    private long loginTime;
    private String clientIp;
    private String consId;
    private String deviceId;
    private String customTag;
    private int customClientType;

    private OnlineClientBuilder() {
        super();
    }

    public static OnlineClientBuilder builder() {
        return new OnlineClientBuilder();
    }

    /**
     * Yields null for any client that is not an f_2, including a null client, since instanceof is
     * false for null; otherwise it returns the result of a().
     */
    public static String getD(OnlineClient client) {
        return client instanceof f_2 ? ((f_2) client).a() : null;
    }

    public OnlineClientBuilder clientType(int clientType) {
        this.clientType = clientType;
        return this;
    }

    public OnlineClientBuilder os(String os) {
        this.os = os;
        return this;
    }

    public OnlineClientBuilder loginTime(long loginTime) {
        this.loginTime = loginTime;
        return this;
    }

    public OnlineClientBuilder clientIp(String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public OnlineClientBuilder consId(String consId) {
        this.consId = consId;
        return this;
    }

    public OnlineClientBuilder deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public OnlineClientBuilder customTag(String customTag) {
        this.customTag = customTag;
        return this;
    }

    public OnlineClientBuilder customClientType(int customClientType) {
        this.customClientType = customClientType;
        return this;
    }

    public OnlineClient build() {
        f_2 client = new f_2();

        // Several of these calls share a name and are told apart only by argument type, so each
        // field's declared type decides which one it reaches.
        client.b(clientType);
        client.a(os);
        client.a(loginTime);
        client.d(clientIp);
        client.c(consId);
        client.e(deviceId);
        client.b(customTag);
        client.a(customClientType);

        return client;
    }
}

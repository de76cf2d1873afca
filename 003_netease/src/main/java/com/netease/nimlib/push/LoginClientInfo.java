package com.netease.nimlib.push;

/**
 * A client logged in to the account, as the link reports it: the V1 view that the V2 login client
 * also gives.
 */
public interface LoginClientInfo {

    int hasTokenPreviouslyFlag();

    String deviceId();

    int pushType();

    String connectionId();

    String clientIp();

    long loginTimestamp();
}

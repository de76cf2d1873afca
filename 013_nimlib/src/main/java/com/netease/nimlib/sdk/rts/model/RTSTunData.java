package com.netease.nimlib.sdk.rts.model;

/**
 * Data on a session's data tunnel: the session, the account it comes from or goes to (null for
 * every member), and the bytes.
 */
public class RTSTunData {

    private final String localSessionId;

    private final String account;

    private final byte[] data;

    private final int length;

    public RTSTunData(String localSessionId, String account, byte[] data, int length) {
        this.localSessionId = localSessionId;
        this.account = account;
        this.data = data;
        this.length = length;
    }

    public String getSessionId() {
        return localSessionId;
    }

    public String getAccount() {
        return account;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}

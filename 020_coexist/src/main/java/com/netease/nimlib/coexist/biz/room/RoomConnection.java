/*
 * Mutable record of client id, account and room; refresh replaces all three under the object's
 * lock, which toString also takes, so a string never mixes old and new values.
 */
package com.netease.nimlib.coexist.biz.room;

/**
 * Which account is in which room through which chat-room client.
 */
public class RoomConnection {

    private int roomClientId;

    private String accountId;

    /**
     * Null until the first refresh; for example toString then reads RoomConnection{3, a, null}.
     */
    private String roomId;

    public RoomConnection(int roomClientId, String accountId) {
        this.roomClientId = roomClientId;
        this.accountId = accountId;
    }

    public synchronized void refresh(int roomClientId, String accountId, String roomId) {
        this.roomClientId = roomClientId;
        this.accountId = accountId;
        this.roomId = roomId;
    }

    @Override
    public synchronized String toString() {
        return "RoomConnection{" + roomClientId + ", " + accountId + ", " + roomId + "}";
    }
}

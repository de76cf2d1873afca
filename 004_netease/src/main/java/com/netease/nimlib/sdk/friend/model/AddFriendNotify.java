package com.netease.nimlib.sdk.friend.model;

/**
 * The attachment of a friend-addition system message: who it came from and what happened (added
 * directly, asked to be a friend, accepted or refused this account's request).
 */
public class AddFriendNotify {

    public enum Event {
        RECV_ADD_FRIEND_DIRECT(1),
        RECV_ADD_FRIEND_VERIFY_REQUEST(2),
        RECV_AGREE_ADD_FRIEND(3),
        RECV_REJECT_ADD_FRIEND(4);

        private final int value;

        Event(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Event eventOfValue(int value) {
            for (Event event : values()) {
                if (event.value == value) {
                    return event;
                }
            }
            return null;
        }
    }

    private final String account;

    private final Event event;

    public AddFriendNotify(String account, Event event) {
        this.account = account;
        this.event = event;
    }

    public String getAccount() {
        return account;
    }

    public Event getEvent() {
        return event;
    }
}

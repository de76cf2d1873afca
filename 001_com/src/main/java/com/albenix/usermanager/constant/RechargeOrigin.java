package com.albenix.usermanager.constant;

/**
 * Where a recharge was started from, sent with the order as its origin.
 */
public enum RechargeOrigin {
    ORIGIN_BY_USERINFO(2),
    /** A gift in a chat. */
    ORIGIN_BY_MESSAGE(1),
    /** A gift in a live room. */
    ORIGIN_BY_LiveList(3),
    /** The clan dialog of a chat whose message could not go out. */
    ORIGIN_BY_DIALOG_MIZU(5),
    /** A private picture or video of a chat. */
    ORIGIN_BY_PERSONAL(7);

    private final int type;

    RechargeOrigin(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

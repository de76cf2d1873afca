package com.albenix.usermanager.constant;

/**
 * Where a recharge was started from, sent with the order as its origin.
 */
public enum RechargeOrigin {
    ORIGIN_BY_USERINFO(2);

    private final int type;

    RechargeOrigin(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

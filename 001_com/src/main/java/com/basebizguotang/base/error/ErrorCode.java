package com.basebizguotang.base.error;

/**
 * The refusal codes of the app server that pages answer in their own way, as the text that
 * BaseObserver hands to handleException.
 */
public enum ErrorCode {
    /** Not enough coins for the gift. */
    NETWORK_ERROR_BALANCE_NOT_ENOUGH("4001"),
    /** The gift is for users who have made a first recharge. */
    NETWORK_ERROR_FIRST_RECHARGE("4002"),
    /** The receiver does not take the gift; nothing is to be said. */
    NETWORK_ERROR_REFUSED("4003"),
    /** The server's message is to be shown as it is. */
    NETWORK_ERROR_SHOW_MSG("4004"),
    /** Not enough coins to pay for a private picture or video. */
    NETWORK_ERROR_PAY_NOT_ENOUGH("4005"),
    /** The payment was refused for another reason, told in the message. */
    NETWORK_ERROR_PAY_WRONG("4006");

    private final String type;

    ErrorCode(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

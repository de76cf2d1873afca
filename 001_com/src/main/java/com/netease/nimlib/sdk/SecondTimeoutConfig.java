package com.netease.nimlib.sdk;

/**
 * A second timeout for sending messages, set in SDKOptions.secondTimeoutForSendMessage.
 */
public class SecondTimeoutConfig implements java.io.Serializable {

    /** Milliseconds a send's request is still matched to a late reply; 0 for none. */
    public long sendMessageSecondTimeout;
}

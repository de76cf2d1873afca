package com.netease.nimlib.sdk;

/**
 * A second timeout for sending messages, set in SDKOptions.secondTimeoutForSendMessage.
 */
public class SecondTimeoutConfig implements java.io.Serializable {
}

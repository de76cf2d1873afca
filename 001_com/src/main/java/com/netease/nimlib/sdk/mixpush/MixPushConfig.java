package com.netease.nimlib.sdk.mixpush;

/**
 * The push vendors' keys, set in SDKOptions.mixPushConfig.
 */
public class MixPushConfig implements java.io.Serializable {
}

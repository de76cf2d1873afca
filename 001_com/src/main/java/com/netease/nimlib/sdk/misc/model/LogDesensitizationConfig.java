package com.netease.nimlib.sdk.misc.model;

/**
 * Which values the SDK's log masks, set in SDKOptions.logDesensitizationConfig.
 */
public class LogDesensitizationConfig implements java.io.Serializable {
}

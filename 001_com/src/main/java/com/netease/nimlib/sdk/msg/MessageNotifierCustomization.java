package com.netease.nimlib.sdk.msg;

/**
 * The app's wording of status bar notifications, set in SDKOptions.messageNotifierCustomization.
 */
public interface MessageNotifierCustomization {
}

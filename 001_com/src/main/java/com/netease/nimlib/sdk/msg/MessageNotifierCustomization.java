package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The app's wording of status bar notifications, set in SDKOptions.messageNotifierCustomization;
 * an empty answer keeps the SDK's own.
 */
public interface MessageNotifierCustomization {

    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);
}

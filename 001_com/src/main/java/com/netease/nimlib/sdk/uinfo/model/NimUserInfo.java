package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

/**
 * An IM user's profile, with the extension the app's server attached to the account.
 */
public interface NimUserInfo extends UserInfo {

    String getSignature();

    String getExtension();

    Map<String, Object> getExtensionMap();
}

package com.netease.nimlib.sdk.uinfo;

/**
 * The app's source of user profiles for notifications, set in SDKOptions.userInfoProvider.
 */
public interface UserInfoProvider {
}

package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * What any user profile shows: account, name and avatar.
 */
public interface UserInfo extends Serializable {

    String getAccount();

    String getName();

    String getAvatar();
}

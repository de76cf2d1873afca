package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * The robot accounts the UI kit knows; a robot's chat opens without the app's customization.
 */
public interface IRobotInfoProvider {
    /**
     * The robot's profile, or null when the account is no robot.
     */
    UserInfo getRobotByAccount(String account);
}

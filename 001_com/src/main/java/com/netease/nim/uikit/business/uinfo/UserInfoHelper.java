package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Names of the people in a chat.
 */
public class UserInfoHelper {
    /**
     * The user's nickname, or the account when the profile has none (yet).
     */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        return info == null || TextUtils.isEmpty(info.getName()) ? account : info.getName();
    }
}

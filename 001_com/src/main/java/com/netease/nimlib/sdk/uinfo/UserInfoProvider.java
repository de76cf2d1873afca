package com.netease.nimlib.sdk.uinfo;

import android.graphics.Bitmap;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The app's source of user profiles for notifications, set in SDKOptions.userInfoProvider; null
 * or empty answers leave the SDK's own.
 */
public interface UserInfoProvider {

    /**
     * The sender's name in a notification of a message in the session.
     */
    String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType);

    /**
     * The picture of a notification: the sender's for a P2P session, else the team's (sessionId).
     */
    Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId);
}

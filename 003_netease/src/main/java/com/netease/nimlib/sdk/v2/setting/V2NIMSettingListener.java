package com.netease.nimlib.sdk.v2.setting;

import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

/**
 * 消息设置相关监听器
 */
public interface V2NIMSettingListener {
    /**
     * 当群聊免打扰配置被修改时的回调
     */
    void onTeamMessageMuteModeChanged(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode muteMode);

    /**
     * 当单聊免打扰配置被修改时的回调
     */
    void onP2PMessageMuteModeChanged(String accountId, V2NIMP2PMessageMuteMode muteMode);

    /**
     * 当PC登录在线时是否推送手机端的配置被修改时的回调
     */
    void onPushMobileOnDesktopOnline(boolean online);
}

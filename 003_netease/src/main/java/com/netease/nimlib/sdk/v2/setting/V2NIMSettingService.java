package com.netease.nimlib.sdk.v2.setting;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.List;
import java.util.Map;

/**
 * 消息设置管理类（单聊/群聊免打扰）
 */
public interface V2NIMSettingService {

    /**
     * 获取会话被静音状态
     *
     * @param conversationId 会话 ID。
     * @return 状态结果，true 说明被静音，false 说明正常状态
     */
    boolean getConversationMuteStatus(String conversationId);

    /**
     * 设置群消息免打扰模式
     *
     * @param teamId   群 ID。
     * @param teamType 群类型。
     * @param muteMode 群免打扰模式。
     */
    void setTeamMessageMuteMode(String teamId,
                                V2NIMTeamType teamType,
                                V2NIMTeamMessageMuteMode muteMode,
                                V2NIMSuccessCallback<Void> success,
                                V2NIMFailureCallback failure);

    /**
     * 获取群消息免打扰的状态
     *
     * @param teamId   群 ID。
     * @param teamType 群类型。
     */
    V2NIMTeamMessageMuteMode getTeamMessageMuteMode(String teamId, V2NIMTeamType teamType);

    /**
     * 获取所有群免打扰设置
     *
     * @param teamType 群类型。
     */
    void getAllTeamMessageMuteMode(V2NIMTeamType teamType,
                                   V2NIMSuccessCallback<Map<String, V2NIMTeamMessageMuteMode>> success,
                                   V2NIMFailureCallback failure);

    /**
     * 设置单聊消息消息免打扰设置
     *
     * @param accountId 发送免打扰的目标accountId
     * @param muteMode  是否免打扰
     */
    void setP2PMessageMuteMode(String accountId,
                               V2NIMP2PMessageMuteMode muteMode,
                               V2NIMSuccessCallback<Void> success,
                               V2NIMFailureCallback failure);

    /**
     * 获取单聊消息免打扰状态
     *
     * @param accountId 发送免打扰的目标accountId
     */
    V2NIMP2PMessageMuteMode getP2PMessageMuteMode(String accountId);

    /**
     * 获取单聊免打扰列表
     */
    void getP2PMessageMuteList(V2NIMSuccessCallback<List<String>> success,
                               V2NIMFailureCallback failure);

    /**
     * 设置当PC登录在线时是否推送手机端
     *
     * @param online 是否开启
     */
    void setPushMobileOnDesktopOnline(boolean online,
                                      V2NIMSuccessCallback<Void> success,
                                      V2NIMFailureCallback failure);

    /**
     * 获取当前登录PC在线时是否推送手机端
     */
    boolean getPushMobileOnDesktopOnline();

    /**
     * 设置免打扰模式
     */
    void setDndConfig(V2NIMDndConfig dndConfig,
                   V2NIMSuccessCallback<Void> success,
                   V2NIMFailureCallback failure);

    /**
     * 获取免打扰设置
     */
    V2NIMDndConfig getDndConfig();

    /**
     * 设置相关监听器
     */
    void addSettingListener(V2NIMSettingListener settingListener);

    /**
     * 移除设置相关监听器
     */
    void removeSettingListener(V2NIMSettingListener settingListener);
}

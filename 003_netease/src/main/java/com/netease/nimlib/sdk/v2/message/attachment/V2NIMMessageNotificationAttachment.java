package com.netease.nimlib.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageNotificationType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMUpdatedTeamInfo;

import java.util.List;

/**
 * Notification attachment. isChatBanned is true for a team mute and false for lifting it, and
 * getUpdatedTeamInfo carries the team update result.
 */
public interface V2NIMMessageNotificationAttachment extends V2NIMMessageAttachment {

    /**
     * 获取通知类型
     * @return {@link V2NIMMessageNotificationType}
     */
    V2NIMMessageNotificationType getType();

    /**
     * 获取通知扩展字段
     * @return 通知扩展字段
     */
    String getServerExtension();

    /**
     * 获取通知接收者列表
     * @return 通知接收者列表
     */
    List<String> getTargetIds();

    /**
     * 是否群禁言
     * @return true 群禁言 false 取消群禁言
     */
    boolean isChatBanned();

    /**
     * 获取群信息更新结果
     * @return 详见{@link V2NIMUpdatedTeamInfo}
     */
    V2NIMUpdatedTeamInfo getUpdatedTeamInfo();
}

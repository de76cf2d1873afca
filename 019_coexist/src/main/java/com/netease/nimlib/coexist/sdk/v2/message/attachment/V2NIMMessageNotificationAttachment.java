package com.netease.nimlib.coexist.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageNotificationType;
import com.netease.nimlib.coexist.sdk.v2.team.model.V2NIMUpdatedTeamInfo;

import java.util.List;

/**
 * 通知消息附件
 */
public interface V2NIMMessageNotificationAttachment extends V2NIMMessageAttachment {
    /**
     * 获取通知消息类型，参阅 {@link V2NIMMessageNotificationType}
     *
     * @return 通知类型
     */
    V2NIMMessageNotificationType getType();

    /**
     * 获取扩展字段。
     *
     * @return 扩展字段
     */
    String getServerExtension();

    /**
     * 获取通知相关联的账号列表.
     *
     * @return 相关联的账号列表
     */
    List<String> getTargetIds();

    /**
     * 本次禁言的状态，true表示禁言，false表示解除禁言
     *
     * @return 是否禁言
     */
    boolean isChatBanned();

    /**
     * 群更新信息
     *
     * @return 群更新信息
     */
    V2NIMUpdatedTeamInfo getUpdatedTeamInfo();
}

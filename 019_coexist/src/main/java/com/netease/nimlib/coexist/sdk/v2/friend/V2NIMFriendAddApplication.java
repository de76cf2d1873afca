package com.netease.nimlib.coexist.sdk.v2.friend;

import com.netease.nimlib.coexist.sdk.v2.common.V2NIMPostscript;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

import java.util.List;

/**
 * <H2>云信好友添加申请</H2>
 */
public interface V2NIMFriendAddApplication {

    /**
     * 获取申请者的 accountId
     * @return 申请者的 accountId
     */
    String getApplicantAccountId();

    /**
     * 获取申请被邀请者的 accountId
     * @return 申请被邀请者的 accountId
     */
    String getRecipientAccountId();

    /**
     * 获取同意或拒绝的操作者的 accountId
     * @return 操作人的帐号 ID
     */
    String getOperatorAccountId();

    /**
     * 获取申请或拒绝附言
     * @return 申请附言或拒绝附言。根据申请状态 [V2NIMFriendAddApplicationStatus] 判断
     */
    String getPostscript();

    /**
     * 获取申请状态
     * @return 申请状态
     */
    V2NIMFriendAddApplicationStatus getStatus();

    /**
     * 获取申请时间
     * @return 申请时间
     */
    long getTimestamp();

    /**
     * 是否已读
     * @return 是否已读的布尔值
     */
    boolean isRead();

    /**
     * 获取申请服务器ID
     * @return 服务器ID
     */
    String getServerId();

    /**
     * 获取更新时间戳
     */
    long getUpdateTimestamp();

    /**
     * 历史附言 [V2NIMPostscript] 列表
     * @return 历史附言列表
     */
    List<V2NIMPostscript> getPostscriptHistory();

}

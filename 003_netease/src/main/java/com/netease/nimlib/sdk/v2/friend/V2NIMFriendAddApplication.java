package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.common.V2NIMPostscript;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

import java.util.List;

/**
 * 好友申请（被申请）通知
 */
public interface V2NIMFriendAddApplication {

    /**
     * 获取申请人账号
     */
    String getApplicantAccountId();

    /**
     * 获取被申请人账号
     */
    String getRecipientAccountId();

    /**
     * 获取处理人帐号
     */
    String getOperatorAccountId();

    /**
     * 获取申请理由
     */
    String getPostscript();

    /**
     * 获取申请状态
     */
    V2NIMFriendAddApplicationStatus getStatus();

    /**
     * 获取申请时间
     */
    long getTimestamp();

    /**
     * 是否已读
     */
    boolean isRead();

    /**
     * 获取好友申请编号
     */
    String getServerId();

    /**
     * 获取更新时间
     */
    long getUpdateTimestamp();

    /**
     * 附言信息列表
     */
    List<V2NIMPostscript> getPostscriptHistory();
}

package com.netease.nimlib.coexist.sdk.v2.message;

import java.util.List;

/**
 * 群消息已读详情
 */
public interface V2NIMTeamMessageReadReceiptDetail {
    /**
     * 已读回执
     *
     * @return 已读回执
     */
    V2NIMTeamMessageReadReceipt getReadReceipt();

    /**
     * 获取已读列表
     *
     * @return 已读列表
     */
    List<String> getReadAccountList();

    /**
     * 获取未读列表
     *
     * @return 未读列表
     */
    List<String> getUnreadAccountList();
}

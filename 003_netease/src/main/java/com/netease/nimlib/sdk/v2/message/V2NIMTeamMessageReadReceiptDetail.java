package com.netease.nimlib.sdk.v2.message;

import java.util.List;

/**
 * 类描述：群消息已读回执详情的接口
 */
public interface V2NIMTeamMessageReadReceiptDetail {
    /**
     * 消息已读未读回执
     *
     * @return V2NIMTeamMessageReadReceipt
     */
    V2NIMTeamMessageReadReceipt getReadReceipt();

    /**
     * 已读的群成员 accountId
     *
     * @return List < String >
     */
    List<String> getReadAccountList();

    /**
     * 未读的群成员 accountId
     *
     * @return List < String >
     */
    List<String> getUnreadAccountList();
}
